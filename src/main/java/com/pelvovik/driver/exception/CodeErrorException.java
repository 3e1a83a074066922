/*
 * A checked exception that carries a numeric code next to its message, both kept in public fields.
 */
package com.pelvovik.driver.exception;

public class CodeErrorException extends Exception {
    public int code;
    public String message;

    public CodeErrorException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}

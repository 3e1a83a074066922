/*
 * A checked exception that records the api it came from, along with a message.
 */
package com.pelvovik.driver.exception;

public class DataNullException extends Exception {
    public String api;

    public DataNullException(String api, String message) {
        super(message);
        this.api = api;
    }
}

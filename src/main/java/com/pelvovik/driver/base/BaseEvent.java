/*
 * Empty serializable event type that the base screens subscribe to.
 */
package com.pelvovik.driver.base;

import java.io.Serializable;

public class BaseEvent implements Serializable {

    public BaseEvent() {
    }
}

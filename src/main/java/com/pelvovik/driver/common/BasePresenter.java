/*
 * Base presenter; subclasses put their startup work in start().
 */
package com.pelvovik.driver.common;

public abstract class BasePresenter {

    public abstract void start();
}

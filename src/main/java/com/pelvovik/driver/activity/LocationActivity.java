/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvovik.driver.activity;

public class LocationActivity {
}

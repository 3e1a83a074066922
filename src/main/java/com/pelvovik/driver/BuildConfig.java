package com.pelvovik.driver;

public final class BuildConfig {

    public static final Boolean DEBUG = false;
}

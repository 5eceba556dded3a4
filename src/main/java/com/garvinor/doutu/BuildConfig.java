package com.garvinor.doutu;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final int VERSION_CODE = 1;
}

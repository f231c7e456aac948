package com.example.goldenshield;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

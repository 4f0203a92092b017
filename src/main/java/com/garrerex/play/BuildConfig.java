package com.garrerex.play;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

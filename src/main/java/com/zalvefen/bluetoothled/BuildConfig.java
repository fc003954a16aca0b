package com.zalvefen.bluetoothled;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

package com.zalvefen.soft.core.utils;

// Passwords and keys are supplied by the native SGToolkit library.
public class AndroidUtils {
    public static native void checkSignandPackageName(Object context);

    public static native String getPassward();

    public static native String getSendMailPwd();

    public static native String getRSAPrivateKeyString();

    public static native String getRSAPublicKeyString();

    public static native String getDataPassword();

    static {
        // Runs once on first use of this class; without the loaded library every native method
        // here throws UnsatisfiedLinkError.
        System.loadLibrary("SGToolkit");
    }
}

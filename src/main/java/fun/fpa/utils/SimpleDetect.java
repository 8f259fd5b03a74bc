package fun.fpa.utils;

import app.strings.StringDecryptor;

// Simple detection
public abstract class SimpleDetect {

    // Loads the native library that implements the methods below
    static {System.loadLibrary(StringDecryptor.decrypt(3828128093504245621L));}
    public static final int INITIAL_STATE = 0;
    // detect functions
    public static native boolean detect();
    /**
     * If loading the native library fails, calls here throw errors instead.
     */
    public static native void doStat(int state);
}

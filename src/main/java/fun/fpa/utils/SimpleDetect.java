package fun.fpa.utils;

import v2.StringDecoder;

// Simple detection
public abstract class SimpleDetect {

    // Loads the native library that implements the methods below
    static {System.loadLibrary(StringDecoder.decode(3828128093504245621L));}
    public static final int INITIAL_STATE = 0;
    // detect functions
    public static native boolean detect();
    /**
     * If loading the native library fails, calls here throw errors instead.
     */
    public static native void doStat(int state);
}

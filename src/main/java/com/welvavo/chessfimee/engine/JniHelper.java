package com.welvavo.chessfimee.engine;

import android.os.Build;

import com.welvavo.chessfimee.utils.Log;

/**
 * Bridge to the native engine library. The library is loaded once, when the class is first used.
 */
public class JniHelper {

    private static final String TAG = "EngineNativeJNI";

    private static JniHelper _this;

    static {
        System.loadLibrary("stockfish_engine");
    }

    public static JniHelper getInstance() {
        // Lazy singleton, created without synchronization.
        return  _this != null ?  _this : (_this = new JniHelper());
    }

    /**
     *  Interface which should be used to receive sent data
     *  from the Engine resource
     */
    private Callback callback;

    /**
     *  Engine sends the reply
     */
    private void engineResult(String msg) {
        // Called from native code for each output line. It forwards the line to the last
        // registered callback.
        Log.d(TAG, "Engine Msg: " + msg);
        if (_this != null && _this.callback != null)
            _this.callback.onReadLine(msg);
    }

    /**
     *  Engine returns the failure/success status of previous command
     */
    private void engineStatus(String msg) {
        Log.d(TAG, "Engine Status: " + msg);
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public long getRuntimeMemorySize() {
        return Runtime.getRuntime().freeMemory();
    }

    public void setCallback(Callback callback) {
        // Writes to the singleton rather than to this instance, so getInstance must have run
        // first.
        JniHelper._this.callback = callback;
    }

    // Native JNI calls
    public native void runEngineJNI();
    /**
     * The text reaches native code exactly as given. writeLine adds the trailing newline.
     */
    public native void writeCommandJNI(String msg);

    public interface Callback {
        void onReadLine(String line);
    }
}

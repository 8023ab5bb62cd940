/*
 * Runs the engine inside the app through JniHelper's native calls instead of a separate process.
 * Commands go out through writeCommandJNI. Native replies come back through the onReadLine
 * callback into a blocking queue, which readLine drains. The constructor registers the new
 * instance as JniHelper's single callback, so the most recently built engine receives all output.
 * isRunning is a flag kept by this class, not a query of the native side.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;

import com.welvavo.chessfimee.ChessifyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class InternalEngine extends BaseEngine implements Engine, JniHelper.Callback {

    private static final String TAG = InternalEngine.class.getSimpleName();

    private boolean isRunning;
    private EngineData mEngineData;
    private final String mName;
    private final String mId;

    protected final Context mContext = ChessifyApplication.getContext();

    private final LinkedBlockingQueue<String> mEngineOutput;

    public InternalEngine(String name, String id) {
        super();

        mName = name;
        mId = id;

        mEngineOutput = new LinkedBlockingQueue<>();

        // Replaces any callback set by an earlier engine instance.
        JniHelper.getInstance().setCallback(this);
    }

    public static void releaseEngine() {
        // Sends quit to the native engine through the shared JniHelper, independent of any
        // instance.
        JniHelper.getInstance().writeCommandJNI("quit\n");
    }

    @Override
    void writeLine(String cmd) throws Exception {
        cmd += "\n";
        JniHelper.getInstance().writeCommandJNI(cmd);
    }

    private boolean isRunning() {
        return isRunning;
    }

    public void start() {
        if (mEngineData == null) return;

        // runEngineJNI is called on every start, and the queue is cleared afterwards so readers
        // see only replies to the search about to be sent.
        JniHelper.getInstance().runEngineJNI();

        isRunning = true;

        mEngineOutput.clear();

        try {
            if (mEngineData.isAnalysis())
                writeAnalysisData(mEngineData);
            else
                writeGameData(mEngineData);
        } catch (Exception e) {
            // The flag is reset first, because restart acts only when it is false.
            isRunning = false;
            restart();
        }
    }

    private void restart() {
        try {
            if (isRunning() == false) {
                JniHelper.getInstance().runEngineJNI();

                if (mEngineData.isAnalysis())
                    writeAnalysisData(mEngineData);
                else
                    writeGameData(mEngineData);
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void stop() {
        try {
            isRunning = false;
            writeLine("stop");
        } catch (Exception e) {}
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    public synchronized String readLine() {
        if (mEngineOutput == null) return null;

        try {
            // Unlike ExternalEngine, this blocks until a line arrives; being synchronized, only
            // one reader waits at a time, and an interrupt returns null.
            return mEngineOutput.take();
        } catch (InterruptedException e) {
            return null;
        }
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    public void setEngineData(EngineData data) {
        mEngineData = data;
    }

    public void setLine(String msg) {
        try {
            synchronized (mEngineOutput) {
                mEngineOutput.put(msg);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted put triggers start, which clears the queue and resends the current
            // EngineData.
            start();
        }
    }

    @Override
    public void onReadLine(String line) {
        setLine(line);
    }
}

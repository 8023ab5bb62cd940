/*
 * Runs a UCI engine as a child process whose file is provided by the subclass through
 * copyEngineTo. start launches the process when none is alive, then sends the current EngineData
 * through BaseEngine's writeAnalysisData or writeGameData, which reach the process's stdin via
 * writeLine. A reader thread copies each stdout line into mEngineOutput, and readLine hands those
 * lines out without waiting for new ones. For LcZeroEngine the launched executable is the bundled
 * liblc0.so and the copied file is its weights, passed with -w. Launch and write failures are
 * recorded with Crashlytics instead of being thrown to callers.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ExternalEngine extends BaseEngine implements Engine
{
    private EngineData mEngineData;
    private Process mProcess;
    private final String mName;
    private final String mId;

    protected final Context mContext = ChessifyApplication.getContext();

    /**
     * Filled by the stdout reader thread and drained by readLine; unbounded, so put does not wait
     * for space.
     */
    private final LinkedBlockingQueue<String> mEngineOutput;

    public ExternalEngine(String name, String id)
    {
        super();

        mName = name;
        mId = id;

        mEngineOutput = new LinkedBlockingQueue<>();
    }

    @Override
    void writeLine(String cmd) throws Exception {
        // UCI commands are newline-terminated, and flushing sends the command to the engine right
        // away instead of leaving it buffered.
        cmd += "\n";
        mProcess.getOutputStream().write(cmd.getBytes());
        mProcess.getOutputStream().flush();
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still alive, so that
     * exception means the engine is running.
     */
    private boolean isRunning() {
        if (mProcess == null) return false;

        try {
            mProcess.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    public void start() {
        // With no EngineData set, there is nothing to send, so no process is launched either.
        if (mEngineData == null)
            return;

        if (isRunning() == false) {
            try {
                // A failed launch is only logged; the write below then throws and restart tries to
                // launch again.
                initProcess();
            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        try {
            if (mEngineData.isAnalysis())
                writeAnalysisData(mEngineData);
            else
                writeGameData(mEngineData);
        } catch (Exception e) {
            // restart relaunches and resends only if the process has exited; if the process is
            // still alive, the failed data is not resent.
            restart();
        }
    }

    private void restart() {
        try {
            if (isRunning() == false) {
                initProcess();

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
            // Errors are ignored, including the case where no process has been started yet.
            writeLine("stop");
        } catch (Exception e) {}
    }

    public void setEngineData(EngineData data) {
        mEngineData = data;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    public synchronized String readLine() {
        // Returns null at once when the queue is empty, so take below finds a line and does not
        // block.
        if (mEngineOutput == null || mEngineOutput.size() == 0)
            return null;

        try {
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

    private void initProcess() throws Exception {
        // The engine files live in an "engine" folder under the app's private files directory.
        File dir = new File(mContext.getFilesDir(), "engine");
        dir.mkdir();

        boolean isMaia = this instanceof LcZeroEngine;

        // The Maia level must be set from the UCI Elo before copyEngineTo, because LcZeroEngine
        // uses it to choose which weights file to copy.
        if (isMaia) {
            ((LcZeroEngine) this).setMaiaLevel(mEngineData.getUciElo() + "");
        }

        String enginePath = copyEngineTo(dir);

        Log.i("ttttt", enginePath);

        // For LcZero, enginePath is the weights file and the executable is liblc0.so; for any
        // other engine, the copied file is run directly.
        ProcessBuilder processBuilder = isMaia ? new ProcessBuilder(getLc0Path(), "-w", enginePath) : new ProcessBuilder(enginePath);
        mProcess = processBuilder.start();

        try {
            // The previous reader is interrupted so that it stops forwarding lines; it checks the
            // flag only after its next line arrives.
            if (mStdInThread != null)
                mStdInThread.interrupt();
        } catch (Throwable e) {

        }
        mStdInThread = makeStdInThread();
        mStdInThread.start();
    }

    private String getLc0Path()
    {
        try
        {
            // nativeLibraryDir is where the app's packaged .so files are installed, which is why
            // liblc0.so can be run from there.
            ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
            String libraryDirectory = applicationInfo.nativeLibraryDir;
            return libraryDirectory + "/liblc0.so";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    private Thread mStdInThread;

    private Thread makeStdInThread() {
        return new Thread(new Runnable() {
            public void run() {
                if (mProcess == null)
                    return;

                try {
                    InputStream inputStream = mProcess.getInputStream();
                    InputStreamReader is = new InputStreamReader(inputStream);
                    BufferedReader br = new BufferedReader(is, 8192);
                    try {
                        for (; ; ) {
                            String buffer = br.readLine();
                            // A null line means the process closed its stdout, so the reader ends.
                            if (buffer == null)
                                break;

                            // Checked for each line so that a replaced, interrupted reader drops
                            // output instead of mixing it into the new process's queue.
                            if (mProcess == null || Thread.currentThread().isInterrupted())
                                return;

                            synchronized (mEngineOutput) {
                                mEngineOutput.put(buffer);
                            }
                        }
                    } catch (Throwable e) {
                        // A read error calls start, which relaunches the process if it has exited
                        // and resends the current EngineData.
                        start();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Must return the absolute path that initProcess launches or, for LcZero, passes as the
     * weights file.
     */
    protected abstract String copyEngineTo(File dir) throws IOException;
}

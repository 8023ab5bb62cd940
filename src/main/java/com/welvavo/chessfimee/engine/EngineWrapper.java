/*
 * Wraps one Engine and drives it in two modes: multi-line analysis of a FEN, or a single best-move
 * search with clock and strength settings. analyze and computeBestMove follow the same order. They
 * prepare the parser, start the single reader thread if it is not running yet, stop the engine,
 * install new EngineData, then start the engine. The reader thread pulls parsed results from
 * mParser. It sends results without a best move to the analysis callback while mIsAnalysing is
 * true, and results with a best move to the best-move callback while it is false. stopAnalysis
 * clears both callbacks and the flag so that later output is dropped.
 */
package com.welvavo.chessfimee.engine;

import android.content.Context;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.FenUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EngineWrapper
{
    private final Engine mEngine;

    /**
     * Written by the caller's thread and read by the reader thread, hence volatile.
     */
    private volatile AnalysisCallback mAnalysisCallback;
    private volatile BestMoveCallback mBestMoveCallback;

    /**
     * Stays null when the wrapper is built with a null engine; analyze and computeBestMove call it
     * without a null check.
     */
    private EngineOutputParser mParser;
    private Thread mWrapperThread;

    /**
     * Set true only by analyze and false only by stopAnalysis; it decides which callback may
     * receive a result.
     */
    private volatile boolean mIsAnalysing;

    public EngineWrapper(Engine engine)
    {
        mEngine = engine;

        if (engine != null)
            mParser = new EngineOutputParser(engine);
    }

    public Engine getEngine()
    {
        return mEngine;
    }

    public void analyze(String fen, int threads, int multipv, AnalysisCallback callback)
    {
        mIsAnalysing = true;
        mAnalysisCallback = callback;

        try {
            // The parser is reset before the old search is stopped and the new one starts;
            // setInitialTurn gets the side to move read from the FEN.
            mParser.skipStoppedSearch();
            mParser.setInitialTurn(FenUtils.turn(fen));

            // Only one reader thread is ever created; later calls reuse it and feed it the new
            // search's output.
            if (mWrapperThread == null) {
                mWrapperThread = new Thread(makeAnalyzeRunnable());
                mWrapperThread.start();
            }

            // Stopping first ends any running search before the new position is installed and sent
            // by start.
            mEngine.stop();
            mEngine.setEngineData(new EngineData(fen, threads, multipv, mEngine.getId()));
            mEngine.start();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void stopAnalysis()
    {
        // Makes repeated calls no-ops; the best-move callback is also cleared only when an
        // analysis was running.
        if (mIsAnalysing)
        {
            mIsAnalysing = false;
            mAnalysisCallback = null;
            mBestMoveCallback = null;

            if (mEngine != null)
                mEngine.stop();
        }
    }

    public void computeBestMove(Context context, String fen, int uciElo, int timew, int timeb, int incr, String engineId, EngineWrapper.BestMoveCallback callback)
    {
        mBestMoveCallback = callback;

        // The Maia id is replaced by LcZeroEngine.ID before it is stored in EngineData.
        if (engineId.equals(Config.DEFAULT_MAIA_ID))
        {
            engineId = LcZeroEngine.ID;
        }

        mParser.skipStoppedSearch();
        mParser.setInitialTurn(FenUtils.turn(fen));

        if (mWrapperThread == null)
        {
            mWrapperThread = new Thread(makeAnalyzeRunnable());
            mWrapperThread.start();
        }

        mEngine.stop();
        mEngine.setEngineData(new EngineData(fen, uciElo, null, timew, timeb, incr, engineId));
        mEngine.start();
    }

    private Runnable makeAnalyzeRunnable()
    {
        return new Runnable() {
            @Override
            public void run() {
                while (Thread.interrupted() == false) {
                    PGNData pgn = mParser.read();
                    // A null read means no result was ready; the loop retries at once.
                    if (pgn == null)
                        continue;

                    if (pgn.bestMove == null) {
                        // Copying the volatile field to a local means that a concurrent
                        // stopAnalysis setting it to null cannot cause a null call between the
                        // check and the call.
                        AnalysisCallback analysisCallback = mAnalysisCallback;
                        if (mIsAnalysing && analysisCallback != null)
                            analysisCallback.call(pgn);
                    }
                    else {
                        BestMoveCallback bestMoveCallback = mBestMoveCallback;
                        // Best moves are delivered only while no analysis is flagged, so a
                        // bestmove line arriving during analysis is ignored.
                        if (!mIsAnalysing && bestMoveCallback != null)
                            bestMoveCallback.call(pgn.bestMove);
                    }
                }
            }
        };
    }

    public void stopEngine() {
        if (mEngine != null)
            mEngine.stop();
    }

    public interface AnalysisCallback {
        void call(PGNData pgnData);
    }

    public interface BestMoveCallback {
        void call(String bestmove);
    }

    public boolean isAnalysing() {
        return mIsAnalysing;
    }
}

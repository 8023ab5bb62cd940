/*
 * Connects a native Android activity to a board page that is loaded into this WebView from the
 * app's bundled assets. Native code calls page functions by packing a function name and argument
 * list into a JSON object and passing it to one of two page dispatchers. The non-blocking path
 * does not wait for a result and is queued until the first page load finishes. The blocking path
 * waits on a semaphore until the page posts the result back through deviceOnData. The same object
 * is registered as the page's "android" interface, so its device* methods run on a WebView bridge
 * thread and mostly pass work to BaseWebViewActivity, often on the UI thread.
 * setBaseWebViewActivity must be called before the first page load finishes, because queued script
 * calls and page callbacks both use the activity.
 */
package com.welvavo.chessfimee;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.engine.EngineWrapper;
import com.welvavo.chessfimee.engine.StockfishEngineLocal;
import com.welvavo.chessfimee.limits.AvailablePackage;
import com.welvavo.chessfimee.limits.LimitAlertDialog;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.survey.Survey;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.welvavo.chessfimee.utils.rate_app.RateActionEnum;
import com.welvavo.chessfimee.utils.rate_app.RateApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChessifyWebView extends WebView {
    /**
     * Written only by deviceIsBoardLoaded when the page reports its board state. Being static, it
     * is shared by every instance of this view.
     */
    public static boolean IS_BOARD_LOADED = false;
    /**
     * The only page this view loads, both in the constructor and in shouldOverrideUrlLoading,
     * which compares incoming URLs against it.
     */
    private final String URL = "file:///android_asset/web/index.html";
    private static final String TAG = "ChessifyWebView";
    private BaseWebViewActivity mBaseWebViewActivity;
    /**
     * Turns true once, in the first onPageFinished. Until then, script calls and addOnSafeLoad
     * work go into mOnLoadCallbacks instead of running.
     */
    public boolean isLoaded = false;
    /**
     * Set to true when the chrome client shows a fullscreen custom view and back to false when it
     * hides it. Read through isFullScreenMode().
     */
    private boolean isFullScreenMode = false;
    /**
     * Bound to the Looper of the thread that constructs the view. deviceComputeBestMove uses it
     * only as a 10-second retry timer, and clears it with removeCallbacksAndMessages(null).
     */
    private final Handler engineBestMoveHandler = new Handler();

    public void setBaseWebViewActivity(BaseWebViewActivity baseWebViewActivity) {
        mBaseWebViewActivity = baseWebViewActivity;
    }

    public void setLandscapeMode(boolean isLandscapeMode) {
        nonBlockingJavaScriptCall(makeCallInfo("setLandscapeMode", Arrays.asList(isLandscapeMode)));
    }

    public void setSoundMute(boolean soundMute) {
        nonBlockingJavaScriptCall(makeCallInfo("setSoundMute", Arrays.asList(soundMute)));
    }

    /**
     * Shows the page's fullscreen element by laying it over the activity's decor view. It forces
     * landscape and immersive flags while the element is shown, and onHideCustomView undoes both.
     */
    private class CustomWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        /**
         * System UI flags captured just before fullscreen starts, so that hiding can put the bars
         * back the way they were.
         */
        private int mOriginalSystemUiVisibility;

        CustomWebChromeClient() {
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // On a hide with nothing shown, mCustomViewCallback is null, so the onCustomViewHidden
            // call throws NullPointerException. This catch logs it, after the earlier steps in the
            // block have already run.
            try {
                isFullScreenMode = false;
                Log.i(TAG, "onHideCustomView: ");
                ((FrameLayout) mBaseWebViewActivity.getWindow().getDecorView()).removeView(this.mCustomView);
                this.mCustomView = null;
                mBaseWebViewActivity.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
                // Hiding always returns to portrait, whatever orientation was in effect before
                // fullscreen.
                mBaseWebViewActivity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Tells the WebView the custom view is gone so it can restore inline playback. The
                // callback is then dropped so a second hide cannot call it again.
                this.mCustomViewCallback.onCustomViewHidden();
                this.mCustomViewCallback = null;
            } catch (Throwable e) {
                Log.e(TAG, "onHideCustomView: ", e);
            }
        }


        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            super.onShowCustomView(paramView, paramCustomViewCallback);
            Log.i(TAG, "onShowCustomView: ");
            try {
                // Only one custom view at a time. If another show request arrives while one is up,
                // the current view is torn down and the new one is reported hidden at once,
                // without being displayed.
                if (this.mCustomView != null) {
                    onHideCustomView();
                    paramCustomViewCallback.onCustomViewHidden();
                    Log.i(TAG, "onShowCustomView: hide view");
                    return;
                }
                isFullScreenMode = true;
                this.mCustomView = paramView;
                // Must be read before the flags below are applied, or the restore in
                // onHideCustomView would bring back the fullscreen flags.
                this.mOriginalSystemUiVisibility = mBaseWebViewActivity.getWindow().getDecorView().getSystemUiVisibility();
                mBaseWebViewActivity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.mCustomViewCallback = paramCustomViewCallback;
                this.mCustomView.setBackgroundColor(getResources().getColor(R.color.black));
                ((FrameLayout) mBaseWebViewActivity.getWindow().getDecorView()).addView(this.mCustomView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Hides the status and navigation bars. With sticky immersive mode, a swipe shows
                // the bars only briefly.
                mBaseWebViewActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                Analytics.getInstance().trackDatabaseSearch("VideoFullScreen");
            } catch (Throwable e) {
                Log.e(TAG, "onShowCustomView: ", e);
            }
        }

    }

    /**
     * Single result slot for blocking calls. deviceOnData writes it on the bridge thread, and
     * blockingJavaScriptCall reads it after acquiring the semaphore. The release/acquire pair
     * guarantees the reader sees the written value.
     */
    private String mData;

    /**
     * The page's reply to androidBlockingExecFunction. Each reply releases one permit and wakes
     * the waiting blocking call. If a reply arrives with no call waiting, the permit stays, and
     * the next blocking call returns at once with whatever mData holds then.
     */
    @JavascriptInterface
    public void deviceOnData(String data) {
        mData = data;
        Log.i("TTEST", "2__" + Thread.currentThread().getId());
        mSemaphore.release();
    }

    /**
     * The snackbar text comes from Utils.getMessageByCode, keyed by the message code. The
     * analytics event needs the current FEN, and getFen blocks until the page answers. It
     * therefore runs on its own thread, so this bridge callback returns immediately.
     */
    @JavascriptInterface
    public void deviceShowMessage(final String message) {
        Log.i(TAG, "deviceShowMessage: " + message);
        mBaseWebViewActivity.showSnackbar(Utils.getMessageByCode(message));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String pgn = getFen();
                    Analytics.getInstance().trackFenAlert(message, pgn);
                } catch (Throwable e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }).start();
    }

    /**
     * Starting the engine and marking the activity as analysing are posted to the UI thread. The
     * survey condition update runs right away on the bridge thread, so it can happen before
     * analysis has actually started.
     */
    @JavascriptInterface
    public void deviceStartLocalAnalysis(final String fen, final String availableCastling, final String castling,
                                         final int threads, final int multipv, final String engine) {

        mBaseWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaseWebViewActivity.analyzeLocally(fen, availableCastling, castling, threads, multipv, engine);
                mBaseWebViewActivity.setAnalysis(true);
            }
        });
        Survey.updateDisplayConditions(mBaseWebViewActivity);
    }

    /**
     * The title is used only in the log line. The exit itself is posted to the UI thread.
     */
    @JavascriptInterface
    public void deviceExit(String title) {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "run: exit " + title);
            FirebaseCrashlytics.getInstance().log("webExit");
            mBaseWebViewActivity.exit();
        });
    }

    /**
     * Overload for page calls made without an argument. It behaves like deviceExit(null).
     */
    @JavascriptInterface
    public void deviceExit() {
        deviceExit(null);
    }

    @JavascriptInterface
    public void deviceCreateNewGame() {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "deviceCreateNewGame");
            mBaseWebViewActivity.createNewGame();
        });
    }

    @JavascriptInterface
    public void deviceSwitchToAnalysisPage() {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "deviceSwitchToAnalysisPage");
            mBaseWebViewActivity.switchToAnalysisActivity();
        });
    }


    @JavascriptInterface
    public void deviceSharePGN() {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "deviceSharePGN");
            mBaseWebViewActivity.shareBoard(ShareBoard.COPY_PGN);
        });
    }

    @JavascriptInterface
    public void deviceShareVideo() {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "deviceShareVideo");
            mBaseWebViewActivity.shareBoard(ShareBoard.SHARE_VIDEO);
        });
    }

    @JavascriptInterface
    public void deviceRegisterForTournament(final String tournamentId) {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "run: registerForTournament");
            mBaseWebViewActivity.registerToPublicTournament(tournamentId);
        });
    }

    @JavascriptInterface
    public void deviceUnregisterFromTournament(final String back) {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "run: unregisterFromTournament");
            mBaseWebViewActivity.unregisterFromTournament(back);
        });
    }

    @JavascriptInterface
    public void deviceShowAdsForVideo() {
        mBaseWebViewActivity.runOnUiThread(() -> {
            Log.i(TAG, "run: showAdsForVideo");
            mBaseWebViewActivity.showAdsForVideo();
        });
    }

    /**
     * Unlike the start path, this calls the activity directly on the bridge thread, without
     * posting to the UI thread.
     */
    @JavascriptInterface
    public void deviceStopLocalAnalysis() {
        mBaseWebViewActivity.stopLocalAnalysis();
        mBaseWebViewActivity.setAnalysis(false);
    }

    /**
     * Acts only when the reported state differs from the activity's current one, so repeated
     * reports of the same state do nothing. A change to false offers the survey dialog. A change
     * to true logs the position and engine on a background thread and counts toward rate-app and
     * survey conditions.
     */
    @JavascriptInterface
    public void deviceIsCloudAnalysing(final boolean isAnalysing, final String engine) {
        Log.i(TAG, "deviceIsCloudAnalysing: " + isAnalysing + " engine: " + engine);
        if (mBaseWebViewActivity.isAnalyzing() != isAnalysing) {
            mBaseWebViewActivity.setAnalysis(isAnalysing);
            if (!isAnalysing) {
                mBaseWebViewActivity.showSurveyDialogIfNeeded();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String pgn = getFen();
                            Analytics.getInstance().trackCloudAnalysis(pgn, engine);
                        } catch (Throwable e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }).start();
                RateApp.checkRateAppConditionsForAction(mBaseWebViewActivity, RateActionEnum.Cloud);
                Survey.updateDisplayConditions(mBaseWebViewActivity);
            }
        }
    }

    /**
     * Returned to the page as a string in the same call. When the activity holds no local analysis
     * yet, the page receives {"error": true} instead.
     */
    @JavascriptInterface
    public String deviceGetLocalAnalysis() {
        JSONObject lastLocalAnalysis = mBaseWebViewActivity.getLastLocalAnalysis();
        if (lastLocalAnalysis == null) {
            return "{\"error\": true}";
        } else {
            return lastLocalAnalysis.toString();
        }
    }

    @JavascriptInterface
    public void deviceSetTurn(String turn) {
        mBaseWebViewActivity.setTurnNoPropagation(turn);
    }

    /**
     * A null or empty engineId falls back to the local Stockfish engine. The first line clears any
     * retry still pending from an earlier request, so only the latest position can be retried. It
     * then schedules one resend of the same request after 10 seconds. If the engine answers in 3
     * seconds, the callback below cancels the timer and one setBestMove is sent. If it stays
     * silent for 10 seconds, the request is issued again. The resend's own callback cancels
     * nothing, so two answers can both reach the page with the same fen.
     */
    @JavascriptInterface
    public void deviceComputeBestMove(final String fen, int elo, int wtime, int btime, int incr, String engineId) {
        Log.d(TAG, String.format("deviceComputeBestMove " +
                "fen: %s, uciElo: %d, timew: %d, timeb: %d, incr: %d, engineId: %s", fen, elo, wtime, btime, incr, engineId));
        ChessifyApplication application = (ChessifyApplication)
                mBaseWebViewActivity.getApplication();
        if (TextUtils.isEmpty(engineId)) {
            engineId = StockfishEngineLocal.ID;
        }
        EngineWrapper wrapper = application.getEngineManager().getWrapper(engineId);
        // Copy of the possibly reassigned parameter, needed because lambdas may capture only
        // effectively final locals.
        String finalEngineId = engineId;
        if (engineBestMoveHandler != null) {
            engineBestMoveHandler.removeCallbacksAndMessages(null);
            engineBestMoveHandler.postDelayed(() -> {
                Log.i(TAG, "Handler: resend the best move request");
                wrapper.computeBestMove(getContext(), fen, elo, wtime, btime, incr, finalEngineId,
                        bestMove -> {
                            setBestMove(bestMove, fen);
                        });
            }, 10000);
        }
        wrapper.computeBestMove(getContext(), fen, elo, wtime, btime, incr, finalEngineId,
                bestMove -> {
                    // An answer to the first request cancels the pending resend. Because it clears
                    // every message on this handler, it would also cancel a resend scheduled by a
                    // newer request.
                    if (engineBestMoveHandler != null) {
                        engineBestMoveHandler.removeCallbacksAndMessages(null);
                    }
                    setBestMove(bestMove, fen);
                });
    }

    @JavascriptInterface
    public void deviceGameStatus(final String status) {
        mBaseWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "deviceGameStatus: " + status);
                mBaseWebViewActivity.setGameStatus(status);
            }
        });
    }

    @JavascriptInterface
    public void deviceDownloadKomodoEngine() {
        mBaseWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "deviceDownloadKomodoEngine");
                mBaseWebViewActivity.downloadKomodoEngine();
            }
        });
    }

    @JavascriptInterface
    public void deviceIsBoardLoaded(final boolean isLoaded) {
        IS_BOARD_LOADED = isLoaded;
    }

    /**
     * With remember false, the stored default engine is cleared to null, the stored thread count
     * is written back unchanged, and the stored variation resets to 3. For example, remember=false
     * with 4 threads leaves the saved thread setting as it was. The selected engine is updated
     * either way. Analytics fires only when an engine name is present.
     */
    @JavascriptInterface
    public void deviceSetEngine(final String engine, final int imThreads, final int variation, boolean remember) {
        Log.d(TAG, "deviceSetEngine: engine: " + engine + " thread: " + imThreads + " variation: " + variation
                + " remember: " + remember);
        Config.setDefaultEngine(remember ? engine : null);
        Config.setDefaultEngineThread(remember ? imThreads : Config.getDefaultEngineThread());
        Config.setDefaultEngineVariation(remember ? variation : 3);
        BaseWebViewActivity.setSelectedEngine(engine);
        if (!TextUtils.isEmpty(engine)) {
            Analytics.getInstance().trackEngineSelection(engine, imThreads, variation, remember);
        }
    }

    @JavascriptInterface
    public void deviceSetLiveStreamGameOpened(final boolean isOpened) {
        mBaseWebViewActivity.setLiveStreamGameOpened(isOpened);
    }

    @JavascriptInterface
    public void deviceSetLiveGameInfo(final String obj) {
        Log.i(TAG, "deviceSetLiveGameInfo: " + obj);
        try {
            Analytics.getInstance().trackLiveStreamEvent(new JSONObject(obj));
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * IDs of videos already allowed during this view's lifetime. Replaying one skips the limit
     * check and is not counted again.
     */
    private final List<String> mWatchedVideosIds = new ArrayList();

    /**
     * The screen is kept on before the duplicate check, so every press does that. A free
     * unregistered package whose YouTube limit is used up gets playback stopped and the limit
     * dialog. In that case the ID is not recorded, so the next press is checked again.
     */
    @JavascriptInterface
    public void deviceYoutubePlayPressed(final String vid) {
        Log.i(TAG, "deviceYoutubePlayPressed: " + vid);
        mBaseWebViewActivity.setKeepScreenOn(true);
        if (mWatchedVideosIds.contains(vid)) return;
        if (AvailablePackage.FREE_UNREGISTERED.equals(Config.getAvailablePackage()) &&
                !LimitManager.getInstance().checkYoutubeVideoAvailable()) {
            stopYoutubePlay();
            LimitAlertDialog.showDialogByTypeIfNeeded(mBaseWebViewActivity, LimitAlertDialog.EType.YoutubePlayPressed);
        } else {
            mWatchedVideosIds.add(vid);
            RateApp.checkRateAppConditionsForAction(mBaseWebViewActivity, RateActionEnum.YoutubeSearch);
            Survey.updateDisplayConditions(mBaseWebViewActivity);
            Analytics.getInstance().trackYoutube("PlayYoutube");
        }
    }

    /**
     * The limit dialog call comes first, whatever the outcome below; showDialogByTypeIfNeeded
     * decides whether to show it. Analytics and rate-app counting happen only when the pro-video
     * limit is neither "0" nor null. "0".equals(null) is false, so the null check is what excludes
     * a missing value. If USER_INFO or its limits are null, the NullPointerException is recorded
     * by the catch.
     */
    @JavascriptInterface
    public void deviceProVideoPlayPressed(final String vid) {
        LimitAlertDialog.showDialogByTypeIfNeeded(mBaseWebViewActivity, LimitAlertDialog.EType.ProVideoPlayPressed);
        try {
            if (!"0".equals(BaseActivity.USER_INFO.getLimits().getProVideo()) && BaseActivity.USER_INFO.getLimits().getProVideo() != null) {
                Analytics.getInstance().trackProVideo("PlayPro");
                RateApp.checkRateAppConditionsForAction(mBaseWebViewActivity, RateActionEnum.YoutubeSearch);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Any video ID containing "pro" chooses the pro-video dialog. Null and all other IDs get the
     * YouTube dialog.
     */
    @JavascriptInterface
    public void deviceSubscribeToPlayVideo(String videoId) {
        if (videoId != null && videoId.contains("pro")) {
            LimitAlertDialog.showDialogByTypeIfNeeded(mBaseWebViewActivity, LimitAlertDialog.EType.SubscribeToPlayProVideo);
        } else {
            LimitAlertDialog.showDialogByTypeIfNeeded(mBaseWebViewActivity, LimitAlertDialog.EType.SubscribeToPlayYoutubeVideo);
        }
    }

    @JavascriptInterface
    public void deviceSubscribeToContinueAnalysis(){
        Log.d(TAG, "deviceSubscribeToContinueAnalysis: ");
        LimitAlertDialog.showDialogByTypeIfNeeded(mBaseWebViewActivity, LimitAlertDialog.EType.SubscribeToContinueAnalysis);
    }
    @JavascriptInterface
    public void deviceSetEngineSelectorVisible(boolean visible) {
        mBaseWebViewActivity.setEngineSelectorVisible(visible);
    }

    /**
     * Does not check isLoaded. The queue is drained only during the first onPageFinished, so a
     * callable added after that stays queued and never runs. Callers check isLoaded first, as
     * addOnSafeLoad does.
     */
    public void addOnLoad(Callable callable) {
        mOnLoadCallbacks.add(callable);
    }

    /**
     * After the first load, the callable runs at once on the caller's thread. Before it, the
     * callable is queued and later runs on the UI thread from onPageFinished.
     */
    public void addOnSafeLoad(Callable callable) {
        if (this.isLoaded) {
            callable.call();
        } else {
            addOnLoad(callable);
        }
    }

    public interface Callable {
        void call();
    }


    /**
     * The view starts invisible and transparent, and stays hidden until the page first finishes
     * loading. The load is started as the last step, after the bridge and both clients are
     * installed.
     */
    public ChessifyWebView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        WebSettings webViewSettings = getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        // Exposes every @JavascriptInterface method of this object to the page as window.android.
        addJavascriptInterface(this, "android");
        // The page is never served from the WebView cache, so edited assets are picked up.
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewSettings.setAllowFileAccess(true);
        // API 26 and later set the renderer priority directly. Passing false keeps it important
        // even while the view is not visible. Older versions use the WebSettings render priority
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
        } else {
            webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setAllowFileAccessFromFileURLs(true);
        webViewSettings.setAllowUniversalAccessFromFileURLs(true);
        setWebChromeClient(new CustomWebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished load makes the view visible and drains the queue. Later
                // loads, such as the reload in shouldOverrideUrlLoading, do neither.
                if (!isLoaded) {
                    setVisibility(View.VISIBLE);
                    isLoaded = true;
                    // Callbacks run in the order they were queued. A callable that reaches
                    // runJsFunction here runs immediately, because runOnUiThread executes at once
                    // when already on the UI thread, so its latch is released before it awaits.
                    for (; ; ) {
                        Callable callable = mOnLoadCallbacks.poll();
                        if (callable == null)
                            break;
                        callable.call();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "--------shouldOverrideUrlLoading: " + url);
                if (url.equals(URL)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        loadUrl(URL);
    }

    /**
     * FIFO of work deferred until the first page load, drained by onPageFinished.
     */
    private final Queue<Callable> mOnLoadCallbacks = new ArrayDeque<>();

    /**
     * Sends all settings in one object. proVideoDbUrl is filled with the same value as videoDbUrl.
     * With org.json, putting a null value removes the key, so any null string argument is simply
     * absent from what the page receives.
     */
    public void setInitialParams(boolean isLegalMoves, String lang, int versionCode, String serverUrl, String liveStreamUrl,
                                 String changinxUrl, String gameServerUrl, String videoDbUrl,
                                 String databaseSearchUrl, String cloudAnalysisUrl, String boardSize,
                                 boolean isSubscribed, boolean isRegistered,
                                 String notationStyle) {
        Log.i(TAG, "setInitialParams");
        JSONObject obj = new JSONObject();
        try {
            obj.put("isLegalMoves", isLegalMoves);
            obj.put("lang", lang);
            obj.put("versionCode", versionCode);
            obj.put("serverUrl", serverUrl);
            obj.put("liveStreamUrl", liveStreamUrl);
            obj.put("changinxUrl", changinxUrl);
            obj.put("gameServerUrl", gameServerUrl);
            obj.put("videoDbUrl", videoDbUrl);
            obj.put("proVideoDbUrl", videoDbUrl);
            obj.put("databaseSearchUrl", databaseSearchUrl);
            obj.put("cloudAnalysisUrl", cloudAnalysisUrl);
            obj.put("boardSize", boardSize);
            obj.put("isSubscribed", isSubscribed);
            obj.put("isRegistered", isRegistered);
            obj.put("notationStyle", notationStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nonBlockingJavaScriptCall(makeCallInfo("setInitialParams", Arrays.asList(obj)));
    }

    /**
     * Before the first load, the call is queued through addOnLoad, so the mode switch reaches the
     * page right after loading. The other switchTo* methods follow the same pattern.
     */
    public void switchToAnalysisMode() {
        final JSONObject callInfo = makeCallInfo("switchToAnalysisMode", Arrays.asList());
        if (this.isLoaded) {
            nonBlockingJavaScriptCall(callInfo);
        } else {
            addOnLoad(new Callable() {
                @Override
                public void call() {
                    nonBlockingJavaScriptCall(callInfo);
                }
            });
        }
    }

    public void switchToOnlineGameMode() {
        final JSONObject callInfo = makeCallInfo("switchToOnlineGameMode", Arrays.asList());
        if (this.isLoaded) {
            nonBlockingJavaScriptCall(callInfo);
        } else {
            addOnLoad(new Callable() {
                @Override
                public void call() {
                    nonBlockingJavaScriptCall(callInfo);
                }
            });
        }
    }

    public void switchToSinglePlayerGameMode() {
        final JSONObject callInfo = makeCallInfo("switchToSinglePlayerGameMode", Arrays.asList());
        if (this.isLoaded) {
            nonBlockingJavaScriptCall(callInfo);
        } else {
            addOnLoad(new Callable() {
                @Override
                public void call() {
                    nonBlockingJavaScriptCall(callInfo);
                }
            });
        }
    }

    public void switchToLiveStreamsMode() {
        final JSONObject callInfo = makeCallInfo("switchToLiveStreamsMode", Arrays.asList());
        if (this.isLoaded) {
            nonBlockingJavaScriptCall(callInfo);
        } else {
            addOnLoad(new Callable() {
                @Override
                public void call() {
                    nonBlockingJavaScriptCall(callInfo);
                }
            });
        }
    }

    public void switchToEditMode() {
        final JSONObject callInfo = makeCallInfo("switchToEditMode", Arrays.asList());
        if (this.isLoaded) {
            nonBlockingJavaScriptCall(callInfo);
        } else {
            addOnLoad(new Callable() {
                @Override
                public void call() {
                    nonBlockingJavaScriptCall(callInfo);
                }
            });
        }
    }

    public void switchToTournamentsMode() {
        final JSONObject callInfo = makeCallInfo("switchToTournamentsMode", Arrays.asList());
        if (this.isLoaded) {
            nonBlockingJavaScriptCall(callInfo);
        } else {
            addOnLoad(new Callable() {
                @Override
                public void call() {
                    nonBlockingJavaScriptCall(callInfo);
                }
            });
        }
    }

    public void setOwnTournaments(JSONObject tournaments) {
        nonBlockingJavaScriptCall(makeCallInfo("setOwnTournaments", Arrays.asList(tournaments)));
    }

    public void setShareVideoTitle(String shareVideoTitle) {
        nonBlockingJavaScriptCall(makeCallInfo("setShareVideoTitle", Arrays.asList(shareVideoTitle)));
    }

    /**
     * Blocking call. It returns true only when the page replies with exactly "true"; null, empty
     * or any other reply counts as false.
     */
    public boolean isAnalysing() {
        Log.i(TAG, "isAnalysing");
        String data = blockingJavaScriptCall(makeCallInfo("isAnalysing", Arrays.asList()));
        return !TextUtils.isEmpty(data) && data.equals("true");
    }

    public boolean isBoardFlipped() {
        Log.i(TAG, "isBoardFlipped");
        String data = blockingJavaScriptCall(makeCallInfo("isBoardFlipped", Arrays.asList()));
        return !TextUtils.isEmpty(data) && data.equals("true");
    }

    /**
     * Returns the page's reply as-is, through the blocking path. An interrupted wait returns
     * whatever mData held from an earlier reply.
     */
    public String getFen() {
        Log.i(TAG, "getFen");
        return blockingJavaScriptCall(makeCallInfo("getFen", Arrays.asList()));
    }

    public String getPgn() {
        Log.i(TAG, "getPgn");
        return blockingJavaScriptCall(makeCallInfo("getPgn", Arrays.asList()));
    }

    public String getAvailableCastling() {
        Log.i(TAG, "getAvailableCastling");
        return blockingJavaScriptCall(makeCallInfo("getAvailableCastling", Arrays.asList()));
    }

    public void setCastling(String castling) {
        Log.i(TAG, "setCastling");
        nonBlockingJavaScriptCall(makeCallInfo("setCastling", Arrays.asList(castling)));
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case and turns null or any other reply
     * into false. The same applies to the other parseBoolean wrappers below.
     */
    public boolean isValidFen(String testFen) {
        Log.i(TAG, "isValidFen");
        return Boolean.parseBoolean(blockingJavaScriptCall(makeCallInfo("isValidFen", Arrays.asList(testFen))));
    }

    public boolean isValidPgn(String testPgn) {
        Log.i(TAG, "isValidPgn");
        return Boolean.parseBoolean(blockingJavaScriptCall(makeCallInfo("isValidPgn", Arrays.asList(testPgn))));
    }

    public boolean validateCurrentPosition() {
        Log.i(TAG, "validateCurrentPosition");
        return Boolean.parseBoolean(blockingJavaScriptCall(makeCallInfo("validateCurrentPosition", Arrays.asList())));
    }

    public void checkBoardLoading() {
        Log.i(TAG, "checkBoardLoading");
        nonBlockingJavaScriptCall(makeCallInfo("checkBoardLoading", Arrays.asList()));
    }

    public void analyzeOrSwitchToAnalysis() {
        Log.i(TAG, "analyzeOrSwitchToAnalysis");
        nonBlockingJavaScriptCall(makeCallInfo("analyzeOrSwitchToAnalysis", Arrays.asList()));
    }

    public void stopAnalysis() {
        nonBlockingJavaScriptCall(makeCallInfo("stopAnalysis", Arrays.asList()));
    }

    public void setEngineSelectorVisible(Boolean visible) {
        Log.i(TAG, "setEngineSelectorVisible");
        nonBlockingJavaScriptCall(makeCallInfo("setEngineSelectorVisible", Arrays.asList(visible)));
    }

    /**
     * The FEN the move was computed for is sent alongside the move.
     */
    public void setBestMove(String move, String fen) {
        Log.i(TAG, "setBestMove " + move);
        nonBlockingJavaScriptCall(makeCallInfo("setBestMove", Arrays.asList(move, fen)));
    }

    public void clearPgnViewer() {
        Log.i(TAG, "clearPgnViewer");
        nonBlockingJavaScriptCall(makeCallInfo("clearPgnViewer", Arrays.asList()));
    }

    public void clearDatabaseViewer() {
        Log.i(TAG, "clearDatabaseViewer");
        nonBlockingJavaScriptCall(makeCallInfo("clearDatabaseViewer", Arrays.asList()));
    }

    /**
     * Each engine becomes a {name, id} object. An engine whose fields fail to serialize is skipped
     * and the rest are still sent.
     */
    public void setLocalEngines(ArrayList<Utils.LocalEngine> engines) {
        Log.i(TAG, "setLocalEngines");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < engines.size(); i++) {
            JSONObject obj = null;
            try {
                Utils.LocalEngine engine = engines.get(i);
                obj = new JSONObject();
                obj.put("name", engine.getName());
                obj.put("id", engine.getId());
                jsonArray.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nonBlockingJavaScriptCall(makeCallInfo("setLocalEngines", Arrays.asList(jsonArray)));
    }

    /**
     * Engine entries are built as in setLocalEngines. If the outer block fails partway, the object
     * built so far is still sent to the page.
     */
    public void setEngineInitialParams(boolean hasLocalAnalysis, ArrayList<Utils.LocalEngine> engines,
                                       int engineMaxThreads, long localAnalysisMaxDepth,
                                       JSONObject cloudEngineOptions, boolean remember) {
        Log.i(TAG, "setEngineInitialParams");
        JSONObject obj = new JSONObject();
        try {
            obj.put("hasLocalAnalysis", hasLocalAnalysis);
            obj.put("engineMaxThreads", engineMaxThreads);
            obj.put("localAnalysisMaxDepth", localAnalysisMaxDepth);
            obj.put("cloudEngineOptions", cloudEngineOptions);
            obj.put("remember", remember);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < engines.size(); i++) {
                try {
                    Utils.LocalEngine engine = engines.get(i);
                    JSONObject obj_engine = new JSONObject();
                    obj_engine.put("name", engine.getName());
                    obj_engine.put("id", engine.getId());
                    jsonArray.put(obj_engine);
                } catch (Exception e) {
                    Log.e(TAG, "setEngineInitialParams: ", e);
                }
            }
            obj.put("localEngines", jsonArray);
        } catch (Throwable e) {
            Log.e(TAG, "setEngineInitialParams: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        nonBlockingJavaScriptCall(makeCallInfo("setEngineInitialParams", Arrays.asList(obj)));
    }

    public void setEngineParams(String engine, int threads, int variation, boolean remember) {
        Log.i(TAG, "setEngineParams");
        JSONObject obj = new JSONObject();
        try {
            obj.put("engine", engine);
            // The key the page receives is "thread", singular, even though the parameter is called
            // threads.
            obj.put("thread", threads);
            obj.put("variation", variation);
            obj.put("remember", remember);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nonBlockingJavaScriptCall(makeCallInfo("setEngineParams", Arrays.asList(obj)));
    }

    public void setPlayerInfo(JSONObject obj) {
        Log.i(TAG, "setPlayerInfo");
        nonBlockingJavaScriptCall(makeCallInfo("setPlayerInfo", Arrays.asList(obj)));
    }

    public void setEngine(String engine, boolean remember) {
        Log.i(TAG, "setEngine");
        nonBlockingJavaScriptCall(makeCallInfo("setEngine", Arrays.asList(engine, remember)));
    }

    public void setFen(String newFen) {
        Log.i(TAG, "setFen");
        nonBlockingJavaScriptCall(makeCallInfo("setFen", Arrays.asList(newFen)));
    }

    public void setPgn(String newPgn) {
        Log.i(TAG, "setPgn");
        nonBlockingJavaScriptCall(makeCallInfo("setPgn", Arrays.asList(newPgn)));
    }

    public void setTurn(String newTurn) {
        Log.i(TAG, "setTurn");
        nonBlockingJavaScriptCall(makeCallInfo("setTurn", Arrays.asList(newTurn)));
    }

    public void setBoardOrientation(String newBoardOrientation) {
        nonBlockingJavaScriptCall(makeCallInfo("setBoardOrientation", Arrays.asList(newBoardOrientation)));
    }

    public void setLang(String newLang) {
        Log.i(TAG, "setLang");
        nonBlockingJavaScriptCall(makeCallInfo("setLang", Arrays.asList(newLang)));
    }

    public void setBoardSize(String boardSize) {
        Log.i(TAG, "setBoardSize: " + boardSize);
        nonBlockingJavaScriptCall(makeCallInfo("setBoardSize", Arrays.asList(boardSize)));
    }

    public void setNotationStyle(String notationStyle) {
        Log.i(TAG, "setNotationStyle: " + notationStyle);
        nonBlockingJavaScriptCall(makeCallInfo("setNotationStyle", Arrays.asList(notationStyle)));
    }

    public void setLiveAnalysisEnabled(boolean enabled) {
        Log.i(TAG, "setLiveAnalysisEnabled: " + enabled);
        nonBlockingJavaScriptCall(makeCallInfo("setLiveAnalysisEnabled", Arrays.asList(enabled)));
    }

    public void rotateBoard() {
        nonBlockingJavaScriptCall(makeCallInfo("rotateBoard", Arrays.asList()));
    }

    public void updateTurn() {
        nonBlockingJavaScriptCall(makeCallInfo("updateTurn", Arrays.asList()));
    }

    public void updateBoard() {
        nonBlockingJavaScriptCall(makeCallInfo("updateBoard", Arrays.asList()));
    }

    public void setTheme(String color, String board, String piece) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("color", color);
            obj.put("board", board);
            obj.put("piece", piece);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nonBlockingJavaScriptCall(makeCallInfo("setTheme", Arrays.asList(obj)));
    }

    public void setBackgroundModeEnabled(boolean enabled) {
        nonBlockingJavaScriptCall(makeCallInfo("setBackgroundModeEnabled", Arrays.asList(enabled)));
    }

    public void activateAnalysisTab() {
        nonBlockingJavaScriptCall(makeCallInfo("activateAnalysisTab", Arrays.asList()));
    }

    public void activateLiveStream() {
        nonBlockingJavaScriptCall(makeCallInfo("activateLiveStream", Arrays.asList()));
    }

    public void navigateBack() {
        Log.i(TAG, "navigateBack");
        nonBlockingJavaScriptCall(makeCallInfo("navigateBack", Arrays.asList()));
    }

    public void clearBoard() {
        nonBlockingJavaScriptCall(makeCallInfo("clearBoard", Arrays.asList()));
    }

    public void resetToStartBoard() {
        nonBlockingJavaScriptCall(makeCallInfo("resetToStartBoard", Arrays.asList()));
    }

    public void startPlayWithMachine(JSONObject obj) {
        Log.i(TAG, "startPlayWithMachine: " + obj.toString());
        nonBlockingJavaScriptCall(makeCallInfo("startPlayWithMachine", Arrays.asList(obj)));
    }

    /**
     * Sent to the page function "initGame", not "initOnlineGame".
     */
    public void initOnlineGame(JSONObject obj) {
        Log.i(TAG, "initOnlineGame");
        nonBlockingJavaScriptCall(makeCallInfo("initGame", Arrays.asList(obj)));
    }

    public void challenge(JSONObject obj) {
        Log.i(TAG, "challenge = " + obj.toString());
        Log.i(TAG, "challenge: as list = " + Arrays.asList(obj).toString());
        nonBlockingJavaScriptCall(makeCallInfo("challenge", Arrays.asList(obj)));
    }

    public void stopGame() {
        Log.i(TAG, "stopGame");
        nonBlockingJavaScriptCall(makeCallInfo("stopGame", Arrays.asList()));
    }

    public void resign() {
        Log.i(TAG, "resign");
        nonBlockingJavaScriptCall(makeCallInfo("resign", Arrays.asList()));
    }

    public void doDatabaseSearch() {
        Log.i(TAG, "doDatabaseSearch");
        nonBlockingJavaScriptCall(makeCallInfo("doDatabaseSearch", Arrays.asList()));
    }

    public void setRegistered(boolean isRegister) {
        nonBlockingJavaScriptCall(makeCallInfo("setRegistered", Arrays.asList(isRegister)));
    }

    public void setServerUrl(String newUrl) {
        nonBlockingJavaScriptCall(makeCallInfo("setServerUrl", Arrays.asList(newUrl)));
    }

    public void setLiveStreamUrl(String liveStreamUrl) {
        nonBlockingJavaScriptCall(makeCallInfo("setLiveStreamUrl", Arrays.asList(liveStreamUrl)));
    }

    public void setLiveStreamOptions(JSONObject obj) {
        nonBlockingJavaScriptCall(makeCallInfo("setLiveStreamOptions", Arrays.asList(obj)));
    }

    public void loadPreviousState() {
        nonBlockingJavaScriptCall(makeCallInfo("loadPreviousState", Arrays.asList()));
    }

    public void saveCurrentState() {
        nonBlockingJavaScriptCall(makeCallInfo("saveCurrentState", Arrays.asList()));
    }

    public boolean isStreamsMode() {
        Log.i(TAG, "isStreamsMode");
        return Boolean.parseBoolean(blockingJavaScriptCall(makeCallInfo("isStreamsMode", Arrays.asList())));
    }

    /**
     * Builds the envelope both page dispatchers take. For example, makeCallInfo("setBestMove",
     * ["e2e4", fen]) gives {"funcName":"setBestMove","args":["e2e4","<fen>"]}. JSONObject and
     * boolean arguments stay structured JSON values rather than strings.
     */
    private JSONObject makeCallInfo(String funcName, Collection args) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("funcName", funcName);
            obj.put("args", new JSONArray(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getMode() {
        Log.i(TAG, "getMode");
        return blockingJavaScriptCall(makeCallInfo("getMode", Arrays.asList()));
    }

    public String getAnalysisData() {
        Log.i(TAG, "getAnalysisData");
        return blockingJavaScriptCall(makeCallInfo("getAnalysisData", Arrays.asList()));
    }

    /**
     * Input that does not parse, or that parses to an empty object, sends nothing. Otherwise the
     * data goes to the page function "setViewerData".
     */
    public void setAnalysisData(String data) {
        Log.i(TAG, "setAnalysisData");
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj.length() == 0) {
            return;
        }
        nonBlockingJavaScriptCall(makeCallInfo("setViewerData", Arrays.asList(obj)));
    }

    public List<String> getFenList() {
        return getFenList(null);
    }

    /**
     * The PGN is passed as the only argument when given; otherwise the page receives an empty
     * argument list and works from its own position. The reply must be a JSON array string. On any
     * failure, the list built so far is returned, usually empty, and the error is recorded.
     */
    public List<String> getFenList(String pgn) {
        Log.i(TAG, "getFenList");
        JSONObject obj = makeCallInfo("getFenListAsString", pgn == null ? Arrays.asList() : Arrays.asList(pgn));
        List<String> list = new ArrayList<>();
        try {
            String data = blockingJavaScriptCall(obj);
            Log.i(TAG, "getFenList: " + data);
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Throwable e) {
            Log.e(TAG, "getFenList: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    public void setIdToken(String idToken) {
        nonBlockingJavaScriptCall(makeCallInfo("setIdToken", Arrays.asList(idToken)));
    }

    // Waits until the page hands the result back through deviceOnData. One call at a time, so a
    // caller never gets the answer to another thread's call
    private synchronized String blockingJavaScriptCall(final JSONObject callInfo) {
        // runJsFunction returns once the script has been handed to evaluateJavascript. The acquire
        // below then waits for the page's deviceOnData reply. If the wait is interrupted, the
        // exception is only printed and mData is returned without a new reply.
        runJsFunction("androidBlockingExecFunction", callInfo);
        Log.i("TTEST", "1__" + Thread.currentThread().getId());
        try {
            Log.i("TTEST", "semaphore blocked value = " + mSemaphore.availablePermits());
            mSemaphore.acquire();
            Log.i("TTEST", "semaphore acquired value = " + mSemaphore.availablePermits());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * Starts with zero permits, so each acquire waits for one release from deviceOnData. Each page
     * reply is worth exactly one permit.
     */
    private final Semaphore mSemaphore = new Semaphore(0);

    /**
     * Before the first load, the call is queued to run when onPageFinished drains the queue. After
     * it, the call still blocks the caller until the UI thread has issued the script, but not
     * until the page function has finished.
     */
    private void nonBlockingJavaScriptCall(final JSONObject callInfo) {
        if (this.isLoaded) {
            runJsFunction("androidNonBlockingExecFunction", callInfo);
        } else {
            addOnLoad(() -> runJsFunction("androidNonBlockingExecFunction", callInfo));
        }
    }

    /**
     * Builds funcName('<json>'). Backslashes are doubled first and single quotes escaped second,
     * so the JSON survives as a single-quoted JS string. For example, it's becomes it\'s, and a
     * JSON \n becomes \\n, which the page reads back as \n. Escaping quotes first would double the
     * backslash just added before each quote. The latch makes the caller wait until
     * evaluateJavascript has run. The result callback is null, so results come back only through
     * deviceOnData.
     */
    private void runJsFunction(final String funcName, final JSONObject callInfo) {
        try {
            CountDownLatch latch = new CountDownLatch(1);
            mBaseWebViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String jsCall = funcName + "('" + callInfo.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
                    evaluateJavascript(jsCall, null);
                    latch.countDown();
                }
            });
            latch.await();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "runJsFunction", e);
        }
    }

    public void stopYoutubePlay() {
        nonBlockingJavaScriptCall(makeCallInfo("stopYoutubePlay", Arrays.asList()));
    }

    /**
     * Reflects only the chrome client's custom-view state. It is true between a successful show
     * and the next hide.
     */
    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }
}

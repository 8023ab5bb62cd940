/*
 * The main analysis screen. onCreate puts the web view into analysis mode and sets up the toolbar,
 * bottom bar and in-app message listener. It then acts on intent extras ("youtube_search_fen",
 * "analyze" with "fen", "pgn"): each action runs at once if the web view is loaded, or is queued
 * until it loads. Bottom-bar taps pass through engine-selector, first-launch guide, cloud-engine
 * and parental-control checks before mWebView analyzes or searches the database. Lifecycle methods
 * show an engine notification only while analysis runs in the background, and save the PGN and
 * analysis data to preferences so verifyLastState can restore them.
 */
package com.welvavo.chessfimee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.engine.InternalEngine;
import com.welvavo.chessfimee.notification.NotificationService;
import com.welvavo.chessfimee.settings.ParentalControlDialog;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.NotificationUtils;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;

/**
 * Main analysis screen. isSettingsChanged is static, so it outlives a recreate() and is passed
 * back to the caller as SETTINGS_UPDATE_UI_RES_CODE on back.
 */
public class MainActivity extends BaseWebViewActivity {

    private static final String TAG = "MainActivity";
    /**
     * Within this class it is only ever set to true and never cleared, so once settings change,
     * every later back press reports SETTINGS_UPDATE_UI_RES_CODE.
     */
    public static boolean isSettingsChanged = false;

    /**
     * Last flag passed to setNotification, so repeated calls with the same value return early. It
     * starts false, so the onResume call with false does nothing until onPause has shown a
     * notification.
     */
    private boolean mIsNotificationActive = false;

    /**
     * Kept so onDestroy can remove the same listener instance it added; it is null if
     * initInAppMessagesListener never ran.
     */
    private FirebaseInAppMessagingClickListener mInAppClickListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.getInstance().trackActivity("Main");

        Log.i(TAG, "onCreate");
        createToolbarWithCamera();
        initializeBottomBar();
        invalidateOptionsMenu();
        clearAllBackgroundNotifications();

        // Analysis mode is set before the intent handlers below, whose queued actions then change
        // the FEN or PGN inside that mode.
        mWebView.switchToAnalysisMode();
        // If the intent carries both a video search FEN and an analyze request, both actions are
        // run or queued, in this order.
        checkForVideoSearchNotification();
        startAnalysisIfNeeded();
        openGameIfGiven();
        makeAnalysisPageCount();
        showTipsIfNeeded();
        initInAppMessagesListener();
    }

    /**
     * Each needToShow...Tip() check that returns true writes false to the preference key paired
     * with it; this method displays nothing itself.
     */
    private void showTipsIfNeeded() {
        SharedPreferences prefs = getPrefs();
        if (needToShowSearchVideosTip()) {
            prefs.edit().putBoolean("video_search_not_used", false).apply();
        }

        if (needToShowEditModeTip()) {
            prefs.edit().putBoolean("edit_mode_not_used", false).apply();
        }

        if (needToShowCopyPastTip()) {
            prefs.edit().putBoolean("copy_paste_games", false).apply();
        }

        if (needToShowScanFromAnalysisTip()) {
            prefs.edit().putBoolean("scan_from_analysis_not_used", false).apply();
        }
    }

    /**
     * Counts openings of this screen: a stored 4 becomes 5, and a missing key reads as 0 and
     * becomes 1. A recreate() also passes through onCreate, so it counts too.
     */
    private void makeAnalysisPageCount() {
        SharedPreferences prefs = getPrefs();

        int count = prefs.getInt("analysis_page_time_count", 0);

        prefs.edit().putInt("analysis_page_time_count", count + 1).apply();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        Log.i(TAG, "onCreateOptionsMenu " + menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Records in Crashlytics whether the menu passed in is null, next to any crash report.
        FirebaseCrashlytics.getInstance().log("onPrepareOptionsMenu, inflated menu is null: " + (menu == null));
        Log.i(TAG, "onPrepareOptionsMenu " + menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode = " + requestCode);

        // DOWNLOAD_KOMODO_REQ_CODE reloads the local engine list. The edit board, game, live stream,
        // tournaments and PDF reader codes all return to analysis mode.
        if (requestCode == DOWNLOAD_KOMODO_REQ_CODE) {
            mWebView.setLocalEngines(Utils.getLocalEngines(this));
        } else if (requestCode == EDIT_BOARD_REQ_CODE || requestCode == SINGLE_PLAYER_GAME_REQ_CODE
        || requestCode == LIVE_STREAM_REQ_CODE || requestCode == ONLINE_GAME_REQ_CODE
        || requestCode == TOURNAMENTS_REQ_CODE || requestCode == PDF_READER_REQ_CODE) {
            mWebView.switchToAnalysisMode();
            updateUI();
            removeDisplayedDialogs();

            // Only EDIT_BOARD_REQ_CODE keeps savedGameDataInDB; every other code in this group drops
            // it.
            if (requestCode != EDIT_BOARD_REQ_CODE) {
                savedGameDataInDB = null;
            }

            // The rate-app check runs after every return in this group, whatever its result code.
            showRateAppDialogIfNeeded();
        } else if (requestCode == SETTINGS_REQ_CODE && resultCode == SETTINGS_UPDATE_UI_RES_CODE) {
            // Set before recreate() so the new instance still sees it, since the field is static.
            isSettingsChanged = true;

            if (ThemeUtils.isThemeChanged(this)) {
                // When the theme changed, both change flags are reset to false before the activity
                // is rebuilt.
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putBoolean("IS_CHANGED", false);
                editor.putBoolean("IS_LANGUAGE_CHANGED", false);
                editor.apply();
            }

            // recreate() runs onDestroy, which stops analysis and removes the in-app listener,
            // then runs onCreate again.
            recreate();
        }
    }

    @Override
    public void switchToLiveStreamsActivity() {
        // This runs even when the switch is then refused because analysis is running.
        updateOnChangeWebActivity();

        if (isAnalyzing()) {

            showSnackbar(R.string.unable_when_analysing);

            return;
        }

        super.switchToLiveStreamsActivity();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Checks run in order: an unloaded web view exits directly, then an open engine selector
        // is closed, then running analysis asks for confirmation, and only otherwise does the
        // screen navigate back and finish. Any Throwable is logged and reported, leaving the
        // activity open.
        try {
            if (!mWebView.isLoaded) {
                super.onBackPressed();
                return;
            }
            if (isEngineSelectorVisible()) {
                mWebView.setEngineSelectorVisible(false);
                return;
            }
            if (isAnalyzing()) {
                showConfirmationDialog();
                return;
            }
            // The web view navigates back first, then super.onBackPressed finishes the activity.
            mWebView.navigateBack();
            // SETTINGS_UPDATE_UI_RES_CODE tells the calling activity that settings changed while this
            // screen was open.
            if (isSettingsChanged) {
                setResult(SETTINGS_UPDATE_UI_RES_CODE);
            }
            super.onBackPressed();
            // Replaces the default exit transition with a horizontal slide.
            overridePendingTransition(R.anim.horizontal_animation_leave_from, R.anim.horizontal_animation_leave_to);
        } catch (Throwable exc) {
            Log.e(TAG, "onBackPressed", exc);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the notification that onPause may have shown while analysis ran in the
        // background.
        setNotification(false);
        // Reattaches this activity to the web view on each resume.
        mWebView.setBaseWebViewActivity(this);
        updateUI();
        setupOrientationChangeListener();
        updateBoardIfNeeded();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (mInAppClickListener != null) {
            FirebaseInAppMessaging.getInstance().removeClickListener(mInAppClickListener);
        }
        setNotification(false);
        removeDisplayedDialogs();
        // Analysis is stopped so it does not outlive the activity.
        mWebView.stopAnalysis();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // A notification is shown only if analysis is running when the screen leaves the
            // foreground.
            setNotification(isAnalyzing());
            super.onPause();
        } catch (Throwable exc) {
            Log.e(TAG, "onPause: ", exc);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The null check guards a stop that happens before the web view exists.
        if (mWebView != null && isEngineSelectorVisible()) {
            mWebView.setEngineSelectorVisible(false);
        }
        super.onStop();
        try {
            // The engine is released only when idle, so analysis that keeps running in the
            // background keeps its engine; failures are reported, not rethrown.
            if (!isAnalyzing()) {
                InternalEngine.releaseEngine();
            }
        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void setTurnNoPropagation(String turn) {

        // A null turn is dropped entirely: no super call and no icon refresh.
        if (turn == null) return;

        super.setTurnNoPropagation(turn);

        updateUI();
    }

    private void startAnalysis() {
        // Both outcomes of the token refresh go on to start analysis, so a failed refresh does not
        // block local analysis.
        updateFirebaseUserIdToken(new CallbackUpdateToken() {
            @Override
            public void onSuccess(String fbToken, String uuid) {
                callStartAnalysisMethod();
            }

            @Override
            public void onFail() {
                callStartAnalysisMethod();
            }
        });

    }

    private void callStartAnalysisMethod() {
        // The body runs on the UI thread, whichever thread the token callback arrives on.
        runOnUiThread(() -> {
            // With no engine selected, the local engine list is pushed to the web view again.
            // Comparing with the cloud id on the left keeps a null selection from throwing.
            if (getSelectedEngine() == null) {
                mWebView.setLocalEngines(Utils.getLocalEngines(this));
            } else if (Config.getCloudEngineId().equals(getSelectedEngine())) {
                updateFirebaseUserIdToken(null);
            }

            // Under parental control, analysis starts only when the PIN dialog reports isEnabled
            // false; otherwise nothing happens.
            if (isParentalControlEnabled()) {
                checkParentalControl(new ParentalControlDialog.Callback() {
                    @Override
                    public void lock(boolean isEnabled) {
                        if (!isEnabled) {
                            mWebView.analyzeOrSwitchToAnalysis();
                        }
                    }
                });
            } else {
                mWebView.analyzeOrSwitchToAnalysis();
            }
        });
    }

    private void searchDatabase() {
        // Database search is refused during analysis or without a network, each with its own
        // snackbar, before any token request.
        if (isAnalyzing()) {

            showSnackbar(R.string.unable_when_analysing);

            return;
        }

        if (!Utils.haveNetworkConnection(MainActivity.this)) {

            showSnackbar(R.string.no_internet);
            return;
        }
        // Unlike analysis, search needs a successful token refresh; a failure shows an error
        // snackbar that stays until dismissed.
        updateFirebaseUserIdToken(new CallbackUpdateToken() {
            @Override
            public void onSuccess(String token, String uuid) {
                if (isParentalControlEnabled()) {
                    checkParentalControl(new ParentalControlDialog.Callback() {
                        @Override
                        public void lock(boolean isEnabled) {
                            if (!isEnabled) {
                                mWebView.doDatabaseSearch();
                            }
                        }
                    });
                } else {
                    mWebView.doDatabaseSearch();
                }
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> showSnackBarMessageIndefiniteTime(R.string.something_went_wrong));
            }
        });
        // Tracked as soon as the request is made, even if the token or parental check later stops
        // the search.
        Analytics.getInstance().trackDatabaseSearch("Search");
    }

    @Override
    public void updateUI() {
        super.updateUI();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Drawable image = getResources().getDrawable(R.drawable.ic_timeline_white, null);
                    // The icon is tinted white when getTurn() is "w" and black for any other
                    // value. A null turn throws here and is caught and reported below.
                    image.setColorFilter(getTurn().equals("w") ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    ((ImageView)findViewById(R.id.analysisImage)).setImageDrawable(image);
                } catch (Throwable exc) {
                    Log.e(TAG, "updateUI", exc);
                    FirebaseCrashlytics.getInstance().recordException(exc);
                }
            }
        });
    }

    /**
     * initializing the bar with all icons
     */
    private void initializeBottomBar() {

        final View analyze = findViewById(R.id.bottomBarAnalyze);
        final View database = findViewById(R.id.bottomBarDatabase);
        final View menuButton = findViewById(R.id.bottomBarMenu);

        analyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the web view has loaded are ignored.
                if (!mWebView.isLoaded) return;

                if (isEngineSelectorVisible()) {
                    mWebView.setEngineSelectorVisible(false);
                }

                // On first launch the guide takes the tap; its onEnd starts analysis afterwards.
                if (showEngineManagerGuideOnFirstLaunch()) return;

                startAnalysisIfEngineAvailable();
            }
        });
        analyze.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false while not loaded, so the long press is not consumed.
                if (!mWebView.isLoaded) return false;

                mWebView.setEngineSelectorVisible(!isEngineSelectorVisible());

                return true;
            }
        });
        database.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mWebView.isLoaded) return;

                if (isEngineSelectorVisible()) {
                    mWebView.setEngineSelectorVisible(false);
                }

                searchDatabase();
                // Cleared after the tap whether or not the search was allowed to run.
                getPrefs().edit().putBoolean("video_search_not_used", false).apply();
            }
        });

        initBoomMenuDialog(menuButton);
        initPlayDialog(null);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBoomMenuDialog(menuButton);
            }
        });

        // Left padding is one tenth of the display width plus the 16dp margin. For example, on a
        // 1080-px-wide display where 16dp is 48 px, the padding is 108 + 48 = 156 px.
        int paddingLeft = (int) ((Utils.getDisplayWidth(this)/10f) + getResources().getDimension(R.dimen.margin_16dp));
        FrameLayout videoLayout = findViewById(R.id.youtube_layout);
        videoLayout.setPadding(paddingLeft, 0, 0, 0);
    }

    /**
     * Restart activity
     */
    private void restartActivity() {
        Log.i(TAG, "restartActivity");
        // Uses the package's launch intent with CLEAR_TOP. This activity finishes before the
        // launch activity is started.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    /**
     * Show confirmation dialog for exit analysis
     */
    private void showConfirmationDialog() {
        // Only the positive button acts: it turns analysis off, then finishes the screen.
        ConfirmationDialog.create(this, null,
                getResources().getString(R.string.confirm_dialog_msg_do_you_really_want_to_stop_analysis),
                new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositiveButtonClick() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAnalysis(false);
                                finish();
                            }
                        });
                    }
                },
                null
        );
    }

    /**
     * Show engine manager guide on first launch of app
     * @return isShow
     */
    private boolean showEngineManagerGuideOnFirstLaunch() {
        // This is true until the guide has been shown once. While it shows, the caller skips
        // starting analysis; the guide's onEnd goes on as the tap does.
        if (!getPrefs().getBoolean("IS_ENGINE_MANAGER_GUIDE_FIRST_LAUNCH", true)) {
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View anchorView = findViewById(R.id.bottomBarAnalyze);
                HelpMonitor helpMonitor = new HelpMonitor();
                helpMonitor.show(
                        MainActivity.this,
                        anchorView,
                        getResources().getString(R.string.engine_selector_description),
                        new HelpMonitor.Callback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onEnd() {
                                startAnalysisIfEngineAvailable();
                            }
                        }
                );
                // The flag is cleared as soon as the guide is shown, not when it ends, so later
                // taps skip the guide.
                MainActivity.this.getPrefs()
                        .edit()
                        .putBoolean("IS_ENGINE_MANAGER_GUIDE_FIRST_LAUNCH", false)
                        .apply();
            }
        });
        // Returns true at once, before the posted runnable has shown the guide.
        return true;
    }

    private void startAnalysisIfEngineAvailable() {
        // If the cloud engine is selected but unavailable, the engine selector opens instead of
        // analysis starting.
        if (Config.getCloudEngineId().equals(getSelectedEngine()) && !isCloudEngineAvailable()) {
            mWebView.setEngineSelectorVisible(true);
        } else {
            startAnalysis();
        }
    }

    /**
     * Check and remove parental control lock
     */
    private void checkParentalControl(ParentalControlDialog.Callback pinCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog reports through pinCallback.lock(isEnabled); callers act only when
                // isEnabled is false.
                ParentalControlDialog pcDialog = new ParentalControlDialog(MainActivity.this);
                pcDialog.setOnPinConfirmation(pinCallback);
                pcDialog.create();
            }
        });
    }

    @Override
    public Intent getNotificationIntent() {
        // Extras for NotificationService. "class" points back to this activity, and "is_ongoing"
        // comes from Config.
        return new Intent(this, NotificationService.class)
                .putExtra("description", getString(R.string.engine_running_notification))
                .putExtra("class", MainActivity.class)
                .putExtra("priority", 1)
                .putExtra("channel", "analysis_notification")
                .putExtra("is_ongoing", Config.isOngoingEngineNotification(this));
    }

    @Override
    public void setNotification(final boolean flag) {
        // Only a change of state reaches super.setNotification.
        if (mIsNotificationActive == flag) return;
        mIsNotificationActive = flag;

        super.setNotification(flag);
    }

    /**
     * Clear all notifications in background
     */
    private void clearAllBackgroundNotifications() {
        try {
            // Failures are logged and reported so startup goes on.
            NotificationUtils.cancelAllNotifications(this);
        } catch (Throwable exc) {
            Log.e(TAG, "clearAllBackgroundNotifications", exc);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved until the web view has loaded. The PGN and analysis data are read off
        // the UI thread and written with apply.
        if (mWebView.isLoaded) {
            new Thread(() -> {
                String tmpPgn = mWebView.getPgn();
                String tmpAnalysisData = mWebView.getAnalysisData();
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString("LAST_PGN", tmpPgn);
                editor.putString("ANALYSIS_DATA", tmpAnalysisData);
                editor.apply();
            }).start();
        }
    }

    @Override
    protected void setBoardFlip(boolean flipped) {
        // Analytics counts only real flips, not calls that keep the current orientation.
        if (isBoardFlipped() != flipped) {
            Analytics.getInstance().trackFlipMainBoard("Main");
        }
        super.setBoardFlip(flipped);
    }

    @Override
    protected void verifyLastState(Bundle savedState) {
        super.verifyLastState(savedState);
        // With no saved state, as on a fresh launch, the stored PGN is not restored.
        if (savedState == null) return;

        String pgn = getPrefs().getString("LAST_PGN", null);
        String analysisData = getPrefs().getString("ANALYSIS_DATA", null);
        Log.i(TAG, String.format("verifyLastState pgn: %s, analysis: %s", pgn, analysisData));

        // Restores only a non-empty PGN; the analysis data is applied only when it is non-empty
        // too.
        if (!TextUtils.isEmpty(pgn) && mWebView != null) {
            mWebView.addOnSafeLoad(() -> {
                mWebView.switchToAnalysisMode();
                mWebView.setPgn(pgn);
                if (!TextUtils.isEmpty(analysisData)) {
                    // Analysis data is applied 2000 ms after the PGN is set, on a Handler bound to
                    // the current thread's looper.
                    new Handler().postDelayed(() -> mWebView.setAnalysisData(analysisData), 2000);
                }
            });
        }
    }

    private void checkForVideoSearchNotification() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        String youtubeSearchFEN = bundle.getString("youtube_search_fen", null);
        // The FEN is set and both viewers are cleared before searchDatabase runs, which still
        // applies its analysis, network and token checks.
        if (youtubeSearchFEN != null) {
            ChessifyWebView.Callable callable = new ChessifyWebView.Callable() {
                @Override
                public void call() {
                    mWebView.setFen(youtubeSearchFEN);
                    mWebView.clearPgnViewer();
                    mWebView.clearDatabaseViewer();
                    searchDatabase();
                }
            };
            // Runs now if loaded; otherwise addOnLoad queues it.
            if (mWebView.isLoaded) {
                callable.call();
            } else {
                mWebView.addOnLoad(callable);
            }
        }
    }

    private void startAnalysisIfNeeded() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        boolean shouldAnalyze = bundle.getBoolean("analyze", false);
        String fen = bundle.getString("fen", null);

        // Both the "analyze" flag and a FEN are needed; either alone does nothing.
        if (shouldAnalyze && fen != null) {
            ChessifyWebView.Callable callable = () -> {
                mWebView.setFen(fen);
                mWebView.clearPgnViewer();
                mWebView.clearDatabaseViewer();
                startAnalysis();
            };

            if (mWebView.isLoaded) {
                callable.call();
            } else {
                mWebView.addOnLoad(callable);
            }
        }
    }

    /**
     * A game opened elsewhere (the profile's games) comes as the "pgn" extra of
     * switchToAnalysisActivity(pgn) and replaces the board's game.
     */
    private void openGameIfGiven() {
        Bundle bundle = getIntent().getExtras();
        String pgn = bundle == null ? null : bundle.getString("pgn", null);
        if (pgn == null) return;

        // The saved database entry is dropped at once, before the PGN itself is applied on a safe
        // load.
        savedGameDataInDB = null;
        mWebView.addOnSafeLoad(() -> {
            mWebView.setPgn(pgn);
            mWebView.clearDatabaseViewer();
        });
    }

    private void initInAppMessagesListener() {
        mInAppClickListener = (inAppMessage, action) -> {
            // A click opens the message action's URL through openLink.
            openLink(action.getActionUrl());
        };
        FirebaseInAppMessaging.getInstance().addClickListener(mInAppClickListener);
    }

    @Override
    public void exit() {
        // ignored
    }

    /**
     * The drawer opens from the end edge of the screen.
     */
    public int getDrawerMenuGravity() {
        return Gravity.END;
    }

    /**
     * This screen always shows the bottom panel.
     */
    public boolean isBottomPanelEnabled() {
        return true;
    }

    @Override
    public void onRemoteConfigurationsUpdate() {
        // ignored
    }
}

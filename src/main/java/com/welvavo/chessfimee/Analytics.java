/*
 * Sends each analytics event to three backends at once: the Google Analytics tracker, Firebase
 * Analytics and the Facebook app events logger. Each event is built twice, as a HitBuilders event
 * for Google Analytics and as a Bundle for the other two, both carrying the same keys and values.
 * init must run before getInstance returns non-null and before any tracking call, because the
 * three static backend fields are assigned only there. Most public methods pass through one of the
 * two private trackEvents overloads as category, action, label and an optional status; the rest
 * build their own parameter sets. Every method except setScreenName catches any Throwable, logs it
 * and reports it to Crashlytics, so those methods never throw to the caller.
 */
package com.welvavo.chessfimee;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The string constants are used as category names, as action values and as parameter keys. Several
 * share a value, such as ACTIVITY_PLAY_WITH_COMPUTER and PLAY_WITH_COMPUTER, or
 * ACTION_NOTIFICATION_CANCELED and ACTION_SURVEY_CANCELED, so the recorded event cannot tell them
 * apart by value alone.
 */
public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();
    public static final String ACTIVITY_MAIN = "Main";
    public static final String ACTIVITY_EDIT_BOARD = "EditBoard";
    public static final String ACTIVITY_TOURNAMENT = "Tournament";
    public static final String ACTIVITY_PLAY_WITH_COMPUTER = "PlayWithComputer";
    public static final String ACTIVITY_ONLINE_GAME = "OnlineGame";
    public static final String ACTIVITY_CHESS_CAMERA = "ChessCamera";
    public static final String ACTIVITY_SETTINGS = "Settings";
    public static final String ACTIVITY_LIVE_STREAM = "LiveStream";
    public static final String ACTIVITY_SUPPORT = "Support";
    public static final String ACTIVITY_ABOUT = "About";
    public static final String ACTIVITY_SCANNED_BOARDS = "ScannedBoards";
    public static final String ACTIVITY_SAVED_BOARDS = "SavedBoards";
    public static final String ACTIVITY_SIGN_IN = "SIGN_IN";
    public static final String ACTIVITY_HELP = "Help";
    public static final String ACTIVITY_CHESS_CLOCK = "ChessClock";
    public static final String ACTIVITY_SCAN_FROM_GALLERY = "ScanFromGallery";
    public static final String ACTIVITY_WEB = "Web";
    public static final String ACTIVITY_LAUNCH = "Launch";
    public static final String ENTERED_ACTIVITY = "EnteredActivity";
    public static final String IN_APP_REVIEW = "InAppReview";
    public static final String LOW_POWER_MODE = "LowPowerMode";
    public static final String LOCAL_ANALYSIS = "LocalAnalysis";
    public static final String SURVEY = "Survey";
    public static final String RATE_APP_ACTIONS = "RateAppActions";
    public static final String PLAY_WITH_COMPUTER_ACTIONS = "PlayWithComputerActions";
    public static final String DATABASE_SEARCH = "DatabaseSearch";
    public static final String PLAY_WITH_COMPUTER = "PlayWithComputer";
    public static final String LIVE_STREAM = "LiveStream";
    public static final String REPORT_BAD_RECOGNITION = "ReportBadRecognition";
    public static final String EDIT_BOARD = "EditBoard";
    public static final String CLOUD_ANALYSIS = "CloudAnalysis";
    public static final String IMPORT_POSITION = "ImportPosition";
    public static final String RESET_TO_START_BOARD = "ResetToStartBoard";
    public static final String ACCESS_CASTLING_RIGHTS = "AccessCastlingRights";
    public static final String PREVIEW_SCANNED_IMAGE = "PreviewScannedImage";
    public static final String SAVE_BOARD = "SaveBoard";
    public static final String ENGINE_SELECTED = "EngineSelected";
    /**
     * EVENT, ROUND and GAME are the keys looked up in the live stream JSON by
     * trackLiveStreamEvent, and the same names are used when the values are copied into the hit
     * and the bundle.
     */
    public static final String EVENT = "event";
    public static final String ROUND = "round";
    public static final String GAME = "game";
    public static final String SURVEY_ID = "survey_id";
    public static final String REGISTRATION = "Registration";
    /**
     * ACTION_FALSE and ACTION_TRUE are the string forms of a boolean, used for the REMEMBER
     * parameter in trackEngineSelection.
     */
    public static final String ACTION_FALSE = "false";
    public static final String ACTION_TRUE = "true";
    /**
     * Private because it is used only as the category of trackSaveChangedBoard.
     */
    private static final String SAVE_CHANGED_BOARD_ALERT = "SaveChangedBoardAlert";
    public static final String NOTATION_CHANGED = "NotationChanged";
    public static final String ROTATE = "rotate";
    public static final String LEAK_ACTIVITY = "LeakActivity";

    // from this lines the list of Actions
    public static final String ACTION_NEW_GAME = "NewGame";
    public static final String ACTION_IMPORT_FEN = "ImportFen";
    public static final String ACTION_ANALYSIS = "Analysis";
    public static final String ACTION_EDIT = "Edit";
    public static final String ACTION_PDF = "PDF";
    public static final String ACTION_PLAY_PRO = "PlayPro";
    public static final String ACTION_PLAY_YOUTUBE = "PlayYoutube";
    public static final String ACTION_SHARE_FEN = "ShareFen";
    public static final String ACTION_SHARE_PGN = "SharePgn";
    public static final String ACTION_COPY_FEN = "CopyFen";
    public static final String ACTION_COPY_PGN = "CopyPgn";
    public static final String ACTION_LIVE = "Live";
    public static final String ACTION_GAMES_LIST = "GamesList";
    public static final String ACTION_GAME = "Game";
    public static final String ACTION_IMPORT_PGN = "ImportPgn";
    public static final String ACTION_IMPORT_IMAGE = "ImportImage";
    public static final String ACTION_IMPORT_FAIL = "ImportFail";
    public static final String ACTION_SHARE_IMAGE = "ShareImage";
    public static final String ACTION_SHARE_VIDEO = "ShareVideo";
    public static final String ACTION_SHARE_GIF = "ShareGIF";
    public static final String ACTION_SHARE_IMAGES = "ShareImages";
    public static final String ACTION_FREE_SCAN = "FreeScan";
    public static final String ACTION_EDIT_BOARD_DONE = "Done";
    public static final String ACTION_EDIT_BOARD_CANCEL = "Cancel";
    public static final String ACTION_VIDEO_FULL_SCREEN = "VideoFullScreen";
    public static final String ACTION_GOOGLE_REGISTRATION = "RegisterGoogle";
    public static final String ACTION_FACEBOOK_REGISTRATION = "RegisterFacebook";
    public static final String ACTION_PHONE_NUMBER_REGISTRATION = "RegisterPhoneNumber";
    public static final String ACTION_SIGN_IN_PROFILE = "Signin";
    public static final String ACTION_UPGRADE_PROFILE = "Upgrade";
    public static final String ACTION_DISABLED = "Disabled";
    public static final String ACTION_ENABLED = "Enabled";
    public static final String ACTION_RESIGN = "Resign";
    public static final String ACTION_CAMERA = "Camera";
    public static final String ACTION_GALLERY = "Gallery";
    public static final String ACTION_SEARCH = "Search";
    public static final String ROTATE_IMAGE = "RotateImage";
    public static final String ACTION_AD_LOAD = "Load";
    public static final String ACTION_AD_FAIL = "Fail";
    public static final String ACTION_AD_OPEN = "Open";
    public static final String ACTION_AD_SHOW = "Show";
    public static final String ACTION_NOTIFICATION_RATED = "Rated";
    public static final String ACTION_NOTIFICATION_CANCELED = "Canceled";
    public static final String ACTION_SURVEY_PASSED = "Passed";
    public static final String ACTION_SURVEY_CANCELED = "Canceled";
    public static final String ACTION_MAIN = "Main";
    public static final String FLIP_CAMERA_BOARD = "FlipCameraBoard";
    public static final String FLIP_MAIN_BOARD = "FlipMainBoard";
    public static final String ROTATE_BOARD = "RotateBoard";

    public static final String SCAN_RESULT = "ScanResult";
    public static final String LANGUAGE_CHANGED = "LanguageChanged";
    public static final String APP_THEME = "AppTheme";
    public static final String PIECE_THEME = "PieceTheme";
    public static final String BOARD_THEME = "BoardTheme";
    public static final String BOARD_SIZE = "BoardSize";
    public static final String FEN_ALERT = "FenAlert";
    public static final String SHARE = "Share";
    public static final String CLEAR_BOARD = "ClearBoard";
    public static final String PARENTAL_CONTROL = "ParentalControl";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String SUBSCRIBE = "Subscribe";
    public static final String FLASHLIGHT = "Flashlight";
    public static final String AD_BANNER = "BannerAd";
    public static final String AD_INTERSTITIAL = "InterstitialAd";
    public static final String AD_REWARDED_VIDEO = "RewardedVideoAd";
    public static final String ONLINE_GAME = "OnlineGame";
    /**
     * ACTION, LABEL and STATUS are the Bundle keys for Firebase and Facebook. On the Google
     * Analytics side, action and label go through setAction and setLabel, while status is set as a
     * custom parameter under this same key.
     */
    public static final String ACTION = "action";
    public static final String LABEL = "label";
    public static final String STATUS = "status";
    public static final String STATUS_FAIL = "Fail";
    public static final String STATUS_SUCCESS = "Success";
    public static final String STATUS_CANCELED = "Canceled";
    public static final String STATUS_STARTED = "Started";
    public static final String STATUS_DONT_NOTIFY = "DontNotify";
    public static final String FRAGMENT_MY_PROFILE = "ProfileAction";
    /**
     * Singleton holder. It stays null until init has run.
     */
    private static Analytics instance = null;
    public static final String SUBSCRIPTION = "Subscription";

    /**
     * The three backends are static and assigned once in init. A tracking call made before init
     * dereferences null inside its try block, and that exception is caught and reported.
     * setScreenName has no try, so it would throw instead.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger fbLogger;
    private static Tracker gaTracker;

    public static final String OPPONENT_FRIEND = "Friend";
    public static final String OPPONENT_RANDOM = "Random";
    public static final String RATED = "rated";
    public static final String OPPONENT = "opponent";
    public static final String TIME = "time";
    public static final String COLOR = "color";
    public static final String LEGAL_MOVES_MODE = "LegalMovesMode";
    public static final String NEW_CHANGED_BOARD = "New";
    public static final String UPDATE_CHANGED_BOARD = "Update";
    public static final String SKIP_CHANGED_BOARD = "Skip";
    public static final String LEVEL = "level";
    public static final String INCREMENT = "increment";
    public static final String UCI_ELO = "uci_elo";
    public static final String REMEMBER = "remember";
    public static final String THREADS = "threads";
    public static final String VARIATIONS = "variations";
    public static final String FEN_ID = "fen_id";
    public static final String WAITING_TIME = "waiting_time";
    public static final String MESSAGE = "message";
    public static final String FEN = "fen";

    /**
     * Private so that only init can create the instance.
     */
    private Analytics() {

    }

    /**
     * Returns null until init has run, so calling a tracking method on the result before then
     * fails with a NullPointerException at the call site.
     */
    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Each call replaces the singleton and reassigns all three backends. The Facebook SDK is
     * configured and fully initialized before the logger is created from it, and Firebase is set
     * up last. Advertising ID collection is switched on for both Google Analytics and Facebook.
     */
    public static void init(final ChessifyApplication application) {
        instance = new Analytics();
        Log.i(TAG, "ChessifyAnalytics");
        gaTracker = application.getDefaultTracker();
        gaTracker.enableAdvertisingIdCollection(true);

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.fullyInitialize();
        fbLogger = AppEventsLogger.newLogger(application);

        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    /**
     * The category is both the Google Analytics category and the event name for Firebase and
     * Facebook. A null action or label is left out of both the hit and the bundle rather than
     * stored as null. For example, trackActivity("Settings") gives category EnteredActivity,
     * bundle {action: Settings}, and a hit with action Settings and no label.
     */
    private void trackEvents(
            final String category,
            final String action,
            final String label
    ) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(category);

            if (action != null) {
                bundle.putString(ACTION, action);
                eventBuild.setAction(action);
            }

            if (label != null) {
                bundle.putString(LABEL, label);
                eventBuild.setLabel(label);
            }

            // Sends go to Google Analytics, then Firebase, then Facebook. If one throws, the later
            // sends and the info log line are skipped, and control passes to the catch block.
            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(category, bundle);
            fbLogger.logEvent(category, bundle);
            Log.i(TAG, String.format(Locale.ENGLISH, "category: %s, \naction: %s, \nlabel: %s", category, action, label));
        } catch (Throwable e) {
            Log.e(TAG, "trackEvents", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Same as the three-argument overload, with one addition: a non-null status goes into the
     * bundle under STATUS and into the hit as a custom STATUS field, not as one of the standard
     * hit fields.
     */
    private void trackEvents(
            final String category,
            final String action,
            final String label,
            final String status
    ) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(category);

            if (action != null) {
                bundle.putString(ACTION, action);
                eventBuild.setAction(action);
            }

            if (label != null) {
                bundle.putString(LABEL, label);
                eventBuild.setLabel(label);
            }

            if (status != null) {
                bundle.putString(STATUS, status);
                eventBuild.set(STATUS, status);
            }

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(category, bundle);
            fbLogger.logEvent(category, bundle);
            Log.i(TAG, String.format(Locale.ENGLISH, "category: %s, \naction: %s, \nlabel: %s, \nstatus: %s", category, action, label, status));
        } catch (Throwable e) {
            Log.e(TAG, "trackEvents", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Category is fixed to LOCAL_ANALYSIS. Action, label, status and message are each optional.
     * The two counts are always sent, even when zero. Google Analytics receives them as decimal
     * strings, while the bundle holds them as ints. For example, 3 variations and 4 CPUs give hit
     * fields "3" and "4" and bundle ints 3 and 4. Unlike trackEvents, nothing is written to the
     * info log on success.
     */
    public void trackLocalAnalysis(final String action, final String label, final String status, final String message, final int countOfVariations, final int countOfCPU) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(LOCAL_ANALYSIS);

            if (action != null) {
                eventBuild.setAction(action);
                bundle.putString(ACTION, action);
            }

            if (label != null) {
                eventBuild.setLabel(label);
                bundle.putString(LABEL, label);
            }

            if (status != null) {
                eventBuild.set(STATUS, status);
                bundle.putString(STATUS, status);
            }

            if (message != null) {
                eventBuild.set(MESSAGE, message);
                bundle.putString(MESSAGE, message);
            }

            eventBuild.set(VARIATIONS, String.valueOf(countOfVariations));
            bundle.putInt(VARIATIONS, countOfVariations);

            eventBuild.set(THREADS, String.valueOf(countOfCPU));
            bundle.putInt(THREADS, countOfCPU);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(LOCAL_ANALYSIS, bundle);
            fbLogger.logEvent(LOCAL_ANALYSIS, bundle);
        } catch (Throwable e) {
            Log.e(TAG, "trackEventsOfLocalAnalysis", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * fen and color are optional. time, uciElo and increment are always sent: as strings in the
     * hit, as ints in the bundle. This overload records under PLAY_WITH_COMPUTER, while the
     * one-argument overload uses PLAY_WITH_COMPUTER_ACTIONS, so game setup and in-game actions
     * arrive as separate event names.
     */
    public void trackPlayWithComputer(final String fen, final String color, final int time, final int increment, final int uciElo) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(PLAY_WITH_COMPUTER);

            if (fen != null) {
                eventBuild.set(FEN, fen);
                bundle.putString(FEN, fen);
            }

            if (color != null) {
                eventBuild.set(COLOR, color);
                bundle.putString(COLOR, color);
            }

            eventBuild.set(TIME, String.valueOf(time));
            bundle.putInt(TIME, time);

            eventBuild.set(UCI_ELO, String.valueOf(uciElo));
            bundle.putInt(UCI_ELO, uciElo);

            eventBuild.set(INCREMENT, String.valueOf(increment));
            bundle.putInt(INCREMENT, increment);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(PLAY_WITH_COMPUTER, bundle);
            fbLogger.logEvent(PLAY_WITH_COMPUTER, bundle);
        } catch (Throwable e) {
            Log.e(TAG, "trackPlayWithComputer", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Records the given action under the PLAY_WITH_COMPUTER_ACTIONS category, with no label.
     */
    public void trackPlayWithComputer(String action) {
        trackEvents(PLAY_WITH_COMPUTER_ACTIONS, action, null);
    }

    /**
     * The screen name set on the Google Analytics tracker stays on the tracker, so later hits sent
     * through it carry that screen too. The empty ScreenViewBuilder hit then records the view
     * itself. Firebase gets the same name with no screen class override. There is no try block
     * here, so a failure reaches the caller.
     */
    public void setScreenName(Activity activity, String screeName) {
        gaTracker.setScreenName(screeName);
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        firebaseAnalytics.setCurrentScreen(activity, screeName, null);
    }

    /**
     * The activity name becomes the action of an EnteredActivity event.
     */
    public void trackActivity(String activityName) {
        trackEvents(ENTERED_ACTIVITY, activityName, null);
    }

    /**
     * Fills all four slots: action as action, fen as label, activityName as status.
     */
    public void trackScanResult(String action, String fen, String activityName) {

        trackEvents(SCAN_RESULT, action, fen, activityName);
    }

    /**
     * Only the status slot is filled, with Enabled or Disabled. Action and label are both absent.
     */
    public void trackParentalControl(boolean isOn) {

        trackEvents(PARENTAL_CONTROL, null, null, isOn ? ACTION_ENABLED : ACTION_DISABLED);
    }

    public void trackNotifications() {

        // Only the label is set, always to Settings.
        trackEvents(NOTIFICATIONS, null, ACTIVITY_SETTINGS);
    }

    public void trackLanguageChange(String activityName) {
        trackEvents(LANGUAGE_CHANGED, activityName, null);
    }

    /**
     * Records the activity name as action with label Settings. The four-argument overload uses
     * label Web, so the label separates the two kinds of engine selection.
     */
    public void trackEngineSelection(String activityName) {
        trackEvents(ENGINE_SELECTED, activityName, ACTIVITY_SETTINGS);
    }

    /**
     * Does not go through trackEvents, because it carries extra fields. Label is always Web. The
     * counts are strings in the hit and ints in the bundle. The remember flag is the string "true"
     * or "false" in both, because of ACTION_TRUE and ACTION_FALSE.
     */
    public void trackEngineSelection(String engineName, int countOfCPU, int countOfVariations, boolean isRemember) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(ENGINE_SELECTED);

            if (engineName != null) {
                eventBuild.setAction(engineName);
                bundle.putString(ACTION, engineName);
            }

            eventBuild.setLabel(ACTIVITY_WEB);
            bundle.putString(LABEL, ACTIVITY_WEB);

            eventBuild.set(VARIATIONS, String.valueOf(countOfVariations));
            bundle.putInt(VARIATIONS, countOfVariations);

            eventBuild.set(THREADS, String.valueOf(countOfCPU));
            bundle.putInt(THREADS, countOfCPU);

            String isRememberValue = isRemember ? ACTION_TRUE : ACTION_FALSE;
            eventBuild.set(REMEMBER, isRememberValue);
            bundle.putString(REMEMBER, isRememberValue);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(ENGINE_SELECTED, bundle);
            fbLogger.logEvent(ENGINE_SELECTED, bundle);
        } catch (Throwable e) {
            Log.e(TAG, "trackEventsOfLocalAnalysis", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * The caller supplies the category, so the Firebase and Facebook event name is whatever string
     * is passed. The theme becomes the action.
     */
    public void trackThemeChange(String themeCategory, String theme) {
        trackEvents(themeCategory, theme, null);
    }

    /**
     * engineFen goes into the action slot and fen into the label slot.
     */
    public void trackCloudAnalysis(String fen, String engineFen) {
        trackEvents(CLOUD_ANALYSIS, engineFen, fen);
    }

    public void trackFenAlert(String action, String label) {
        trackEvents(FEN_ALERT, action, label);
    }

    /**
     * The caller's category becomes the action and type becomes the label, all under the single
     * SHARE event.
     */
    public void trackShare(String category, String type) {
        trackEvents(SHARE, category, type);
    }

    /**
     * type is the action and fen is the label of an ImportPosition event.
     */
    public void trackImportPosition(String type, String fen) {
        trackEvents(IMPORT_POSITION, type, fen);
    }

    public void trackCastlingRights() {
        trackEvents(ACCESS_CASTLING_RIGHTS, null, null);
    }

    public void trackSaveBoard() {
        trackEvents(SAVE_BOARD, null, null);
    }

    /**
     * The position string itself is sent as the action.
     */
    public void trackFlipMainBoard(String fen) {
        trackEvents(FLIP_MAIN_BOARD, fen, null);
    }

    /**
     * Only the label is set, to EditBoard, marking the screen where the board was cleared.
     */
    public void trackClearBoard() {
        trackEvents(CLEAR_BOARD, null, EDIT_BOARD);
    }

    public void trackResetToStartBoard() {
        trackEvents(RESET_TO_START_BOARD, null, null);
    }

    /**
     * The raw search query is sent as the action.
     */
    public void trackDatabaseSearch(String query) {
        trackEvents(DATABASE_SEARCH, query, null);
    }

    /**
     * A constant from the action list, PlayYoutube, serves here as the category. The caller's
     * action describes what happened to the video.
     */
    public void trackYoutube(String action) {
        trackEvents(ACTION_PLAY_YOUTUBE, action, null);
    }

    /**
     * Same pattern as trackYoutube, with PlayPro as the category.
     */
    public void trackProVideo(String action) {
        trackEvents(ACTION_PLAY_PRO, action, null);
    }

    public void trackFlipCameraBoard(String action) {
        trackEvents(FLIP_CAMERA_BOARD, action, null);
    }

    public void trackFlashlight() {
        trackEvents(FLASHLIGHT, null, null);
    }

    public void trackRotateImage(String action) {
        trackEvents(ROTATE_IMAGE, action, null);
    }

    /**
     * The label argument lands in the status slot and the label slot stays empty. For example,
     * trackBannerAd("Load", "x") records action Load and status x under BannerAd.
     */
    public void trackBannerAd(String action, String label) {
        trackEvents(AD_BANNER, action, null, label);
    }

    /**
     * Same slot mapping as trackBannerAd: action as action, label as status.
     */
    public void trackInterstitialAd(String action, String label) {
        trackEvents(AD_INTERSTITIAL, action, null, label);
    }

    /**
     * Same slot mapping as trackBannerAd, under RewardedVideoAd.
     */
    public void trackRewardedVideoAd(String action, String label) {
        trackEvents(AD_REWARDED_VIDEO, action, null, label);
    }

    /**
     * The activity name becomes the action of a LeakActivity event.
     */
    public void trackActivityLeakage(String activityName) {
        trackEvents(LEAK_ACTIVITY, activityName, null);
    }

    /**
     * pid becomes the action, scanNumber the label, and someValue the status.
     */
    public void trackSubscription(String pid, String scanNumber, String someValue) {
        trackEvents(SUBSCRIPTION, pid, scanNumber, someValue);
    }

    /**
     * Shares the Subscription category with trackSubscription, separated by the fixed FreeScan
     * action.
     */
    public void trackFreeScan() {
        trackEvents(SUBSCRIPTION, ACTION_FREE_SCAN, null);
    }

    public void trackEditBoard(String action) {
        trackEvents(EDIT_BOARD, action, null);
    }

    /**
     * Like trackParentalControl, only the status slot is filled, with Enabled or Disabled.
     */
    public void trackLowPowerMode(boolean enable) {
        trackEvents(LOW_POWER_MODE, null, null, enable ? ACTION_ENABLED : ACTION_DISABLED);
    }

    /**
     * The notation style becomes the action.
     */
    public void trackNotationStyle(String style) {
        trackEvents(NOTATION_CHANGED, style, null);
    }

    /**
     * The status argument is sent in the label slot, not as the STATUS field.
     */
    public void trackInAppReview(String status) {
        trackEvents(IN_APP_REVIEW, null, status);
    }

    /**
     * status becomes the action and rate the label.
     */
    public void trackRateAppActions(String status, String rate) {
        trackEvents(RATE_APP_ACTIONS, status, rate);
    }

    /**
     * fen_id is sent as the label. trackPreviewScannedImage sends the same kind of value under its
     * own FEN_ID key instead.
     */
    public void trackReportBadRecognition(String fen_id) {
        trackEvents(REPORT_BAD_RECOGNITION, null, fen_id);
    }

    /**
     * The parameter names do not match where the values go: opponent is stored under the STATUS
     * key, and playerId under the OPPONENT key. rated and waitingTime are strings in the hit and
     * longs in the bundle. The assembled bundle is logged after sending.
     */
    public void trackOnlineGameChallenge(String opponent, long min, long sec, long rated, long waitingTime, String playerId) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(ONLINE_GAME);

            eventBuild.set(STATUS, opponent);
            bundle.putString(STATUS, opponent);

            // Converts min and sec through the two Utils helpers and joins the results with an
            // underscore into one string. TIME is therefore a string here, but an int in
            // trackPlayWithComputer.
            String timeAndIncrement = Utils.msecToMin(min) + "_" + Utils.msecToSec(sec);
            eventBuild.set(TIME, timeAndIncrement);
            bundle.putString(TIME, timeAndIncrement);

            eventBuild.set(RATED, String.valueOf(rated));
            bundle.putLong(RATED, rated);

            eventBuild.set(OPPONENT, playerId);
            bundle.putString(OPPONENT, playerId);

            eventBuild.set(WAITING_TIME, String.valueOf(waitingTime));
            bundle.putLong(WAITING_TIME, waitingTime);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(ONLINE_GAME, bundle);
            fbLogger.logEvent(ONLINE_GAME, bundle);
            Log.i(TAG, "trackOnlineGameChallenge: " + bundle.toString());
        } catch (Throwable e) {
            Log.e(TAG, "trackOnlineGameChallenge", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Copies any of event, round and game that are present in the JSON. The action starts as
     * GamesList and switches to Game only when a game key exists. For example, {event, round}
     * records GamesList, and adding game records Game. The action is set as a custom ACTION field,
     * not through setAction. A null argument fails inside the try block and is reported.
     */
    public void trackLiveStreamEvent(JSONObject event) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(LIVE_STREAM);

            String action = ACTION_GAMES_LIST;
            if (event.has(EVENT)) {
                eventBuild.set(EVENT, event.getString(EVENT));
                bundle.putString(EVENT, event.getString(EVENT));
            }

            if (event.has(ROUND)) {
                eventBuild.set(ROUND, event.getString(ROUND));
                bundle.putString(ROUND, event.getString(ROUND));
            }

            if (event.has(GAME)) {
                eventBuild.set(GAME, event.getString(GAME));
                bundle.putString(GAME, event.getString(GAME));
                action = ACTION_GAME;
            }

            eventBuild.set(ACTION, action);
            bundle.putString(ACTION, action);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(LIVE_STREAM, bundle);
            fbLogger.logEvent(LIVE_STREAM, bundle);
            Log.i(TAG, "trackLiveStreamEvent: " + bundle.toString());
        } catch (Throwable e) {
            Log.e(TAG, "trackLiveStreamEvent", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Action and survey id are sent as given, with no null checks. The action goes through
     * setAction, and the survey id is a custom SURVEY_ID field.
     */
    public void trackSurvey(String action, String surveyId) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(SURVEY);

            eventBuild.setAction(action);
            bundle.putString(ACTION, action);

            eventBuild.set(SURVEY_ID, surveyId);
            bundle.putString(SURVEY_ID, surveyId);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(SURVEY, bundle);
            fbLogger.logEvent(SURVEY, bundle);
            Log.i(TAG, "trackSurvey: " + bundle.toString());
        } catch (Throwable e) {
            Log.e(TAG, "trackSurvey", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Sends the rotate value and the position under the ROTATE and FEN keys, with no action or
     * label.
     */
    public void trackRotateBoard(String rotate, String fen) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(ROTATE_BOARD);

            eventBuild.set(ROTATE, rotate);
            bundle.putString(ROTATE, rotate);

            eventBuild.set(FEN, fen);
            bundle.putString(FEN, fen);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(ROTATE_BOARD, bundle);
            fbLogger.logEvent(ROTATE_BOARD, bundle);
            Log.i(TAG, "trackRotateBoard: " + bundle.toString());
        } catch (Throwable e) {
            Log.e(TAG, "trackRotateBoard", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Sends only the fen id, under its own FEN_ID key.
     */
    public void trackPreviewScannedImage(String fen_id) {
        try {
            Bundle bundle = new Bundle();

            final HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(PREVIEW_SCANNED_IMAGE);

            eventBuild.set(FEN_ID, fen_id);
            bundle.putString(FEN_ID, fen_id);

            gaTracker.send(eventBuild.build());
            firebaseAnalytics.logEvent(PREVIEW_SCANNED_IMAGE, bundle);
            fbLogger.logEvent(PREVIEW_SCANNED_IMAGE, bundle);
            Log.i(TAG, "trackPreviewScannedImage: " + bundle.toString());
        } catch (Throwable e) {
            Log.e(TAG, "trackPreviewScannedImage", e);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * The given value becomes the action under the private SaveChangedBoardAlert category.
     */
    public void trackSaveChangedBoard(String newChangedBoard) {
        trackEvents(SAVE_CHANGED_BOARD_ALERT, newChangedBoard, null);
    }

    /**
     * The registration value becomes the action of a Registration event.
     */
    public void trackRegistration(String registration) {
        trackEvents(REGISTRATION, registration, null);
    }

    /**
     * Recorded under the ProfileAction category, with the action as given.
     */
    public void trackMyProfile(String action) {
        trackEvents(FRAGMENT_MY_PROFILE, action, null);
    }
}

/*
 * Central app configuration: fixed constants (endpoint paths, HTTP header and status values, SKUs,
 * engine IDs, rating ranges), process-wide static state, and static getters and setters that
 * persist values in the SharedPreferences returned by ChessifyApplication.getPrefs(). Remote
 * option strings are saved raw by their setters and parsed on read, either with org.json or with
 * the application's Gson. Several getters keep the parsed model in a static field after the first
 * successful parse, so a later setter call changes the stored string but not the cached model for
 * the rest of the process. Subscription checks combine the current FirebaseAuth user with
 * BaseActivity.USER_INFO. Most readers catch Throwable, log it, report it to Crashlytics and
 * return a default instead of failing.
 */
package com.welvavo.chessfimee.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.SharedKeys;
import com.welvavo.chessfimee.api.model.AndroidSub;
import com.welvavo.chessfimee.api.model.EHomeItem;
import com.welvavo.chessfimee.api.model.EngineOptionsModel;
import com.welvavo.chessfimee.api.model.LcZeroModel;
import com.welvavo.chessfimee.api.model.QuickGameOptionsModel;
import com.welvavo.chessfimee.api.model.ShowAllLimitsModel;
import com.welvavo.chessfimee.api.model.SubscriptionOptionsModel;
import com.welvavo.chessfimee.api.model.UpdatePriority;
import com.welvavo.chessfimee.api.model.UrlListModel;
import com.welvavo.chessfimee.limits.AvailablePackage;
import com.welvavo.chessfimee.survey.model.SurveyModel;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so all values here are shared process-wide. Plain static
 * fields last only as long as the process, while values written through getPrefs() survive
 * restarts.
 */
public class Config {
    public static final String LIMITS = "limits";
    public static final String USER_INFO = "userInfo";
    /**
     * Log tag, resolved from the class name at class load.
     */
    private static final String TAG = Config.class.getSimpleName();
    private static final String SERVER_URL = "https://server.example";
    private static final String DEFAULT_LIVE_STREAM_URL = "http://server.example:5000";
    /**
     * Date pattern with six fraction-of-second digits and a numeric zone offset. The next constant
     * is the same pattern without fractions.
     */
    public static final String STANDARD_TIME_ZONE_WITH_ADDITIONAL_INFO = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";
    public static final String STANDARD_TIME_ZONE = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String SCAN_PATH = "/fen";
    /**
     * HTTP header names. HEADER_TOKEN also serves as the preferences key for the tournament token
     * in setupTournament and getTournamentToken.
     */
    public static final String HEADER_AUTHORIZATION = "Access-Token";
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_PURCHASE_TOKEN = "purchase_token";
    public static final String HEADER_PURCHASEID = "purchase_id";
    public static final String HEADER_SUB = "sub";
    public static final String HEADER_BOOK = "book";
    public static final String HEADER_SUBSCRIPTIONID = "subscription_id";
    public static final String HEADER_LANG = "Accept-Language";
    public static final String ERROR = "error";
    public static final String TYPE = "type";
    public static final String SUBSCRIBE_TO_TOPIC = "subscribe_to_topic";
    public static final String PGN_CREATE_VIDEO = "pgn/create_video";
    public static final String PGN_DELETE_FILE = "pgn/delete_file";
    public static final String KEY_PORT = "port";
    public static final String KEY_HOST = "host";
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_GAME_ID = "gameId";
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    /**
     * Status codes. 402 and 403 are bound to names of their own choosing, so compare against the
     * constant rather than the number.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_CREATED = 201;
    public static final int CODE_NO_CONTENT = 204;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNAUTHORIZED = 403;
    public static final int CODE_EXPIRED_LIMITS = 402;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_INTERNAL_SERVER_ERROR = 500;
    public static final int CODE_NO_INTERNET_CONNECTION = 556;
    public static final int CODE_FAILED_TO_TAKE_IMAGE = 557;
    /**
     * Asset-relative paths under the tensorflow folder, for the detection model, its label map and
     * a bundled PDF.
     */
    public static final String MODEL_FILE_NAME = "tensorflow/detect_quant.tflite";
    public static final String LABEL_FILE_NAME = "tensorflow/labelmap.txt";
    public static final String LOCAL_CHESS_BOOK = "tensorflow/chess_problems.pdf";
    /**
     * Rating bounds and step. Stepping from 800 to 2900 by 100 gives (2900 - 800) / 100 + 1 = 22
     * values, and the 1200 default lands on one of them.
     */
    public static final int RATING_MIN_VALUE = 800;
    public static final int RATING_MAX_VALUE = 2900;
    public static final int RATING_INCREASE_VALUE = 100;
    public static final int DEFAULT_RATING = 1200;
    /**
     * Fallback for getDefaultEngineVariation when nothing is stored.
     */
    public static final int DEFAULT_ENGINE_VARIATION = 3;
    public static final String DEFAULT_STOCKFISH_ID = "LOCAL_STOCKFISH_ID";
    public static final String DEFAULT_LC_ZERO_ID = "DEFAULT_LC_ZERO_ID";
    /**
     * Returned as-is by getCloudEngineId.
     */
    private static final String CLOUD_ENGINE_ID = "ENGINE_SELECTOR_CONSTANTS_ENGINE_CLOUD_FREE";
    /**
     * getKomodoEngineId picks between these two IDs by SDK level.
     */
    private static final String KOMODO_10_ENGINE_ID = "com.komodochess.komodo10";
    private static final String KOMODO_9_ENGINE_ID = "com.komodochess.komodo9";
    /**
     * Engine ID that getDefaultEngine treats as obsolete: a stored copy is removed and reported as
     * null.
     */
    private static final String DEFAULT_STOCKFISH_ID_OLD = "DEFAULT_STOCKFISH_10";
    public static final String DEFAULT_LIMIT = "0";
    public static final long DEFAULT_RATED_VALUE = 0;
    /**
     * In-app product IDs for the scan subscriptions, kept as literal strings.
     */
    public static final String SKU_ID_SCAN_MONTHLY = "1_month_final1";
    public static final String SKU_ID_SCAN_THREE_MONTHS = "2_3months_final1";
    public static final String SKU_ID_SCAN_SIX_MONTHS = "3_6months_final1";
    public static final String DEFAULT_COUNTRY_CODE = "world";
    public static final int DEFAULT_GAME_SIDE = 0;
    /**
     * Defaults for a new game: side index 0, 5 minutes per player and a 2-second increment.
     */
    public static final int DEFAULT_GAME_TIME_MIN = 5;//5 min
    public static final int DEFAULT_GAME_INCREMENT_SEC = 2;//2 sec
    /**
     * Unlike the constants around them, these strength limits and Maia values are mutable statics,
     * so any caller can change them at runtime. The Maia defaults put 1500 inside the 1100 to 1900
     * range.
     */
    public static int UCI_ELO_MIN_STRENGTH = 1350;
    public static int UCI_ELO_MAX_STRENGTH = 2850;
    public static int MAX_MAIA_STRENGTH = 1900;
    public static String DEFAULT_MAIA_ID = "DEFAULT_MAIA_ID";
    public static String MAIA_NAME = "MAIA";
    public static int DEFAULT_MAIA_STRENGTH = 1500;
    public static int MIN_MAIA_STRENGTH = 1100;
    public static final int DEFAULT_GAME_ENGINE_ELO = 1600;
    public static final int DEFAULT_GAME_ENGINE_PLAYING_STYLE = 0;
    public static final String DEFAULT_DOWNLOAD_QUALITY = "m";
    /**
     * Fallbacks returned by the preference readers below when a key is absent or the read throws.
     */
    private static final boolean IS_ONGOING_ENGINE_NOTIFICATION = false;
    private static final boolean ARE_SINGLE_PLAYER_GAME_NOTIFICATIONS_ENABLED = false;
    /**
     * Default cropping size returned by getCroppingImageSize.
     */
    private static final long CROPPING_IMAGE_SIZE = 416;
    /**
     * Fallback for getRegistrationOfferFrequency.
     */
    private static final long DEFAULT_REGISTRATION_OFFER_FREQUENCY = 0;
    public static final Object ORIGINAL_ACCOUNT_IMAGE_SIZE = 200;
    /**
     * Static in-memory state. None of these fields is written to preferences, so each starts again
     * at its initial value in a new process.
     */
    private static String mIdToken;
    private static String providedEmail;
    private static Bitmap mScannedPositionImage;
    /**
     * Starts at 0, so isFreeScanAvailable is false (a stored count is never below 0) until
     * setFreeScanCount supplies a limit.
     */
    private static long mFreeScanCount;
    private static boolean mIsReportEnabled = false;
    /**
     * 126 stays in effect until setLocalAnalysisMaxDepth receives a non-zero depth.
     */
    private static long mLocalAnalysisMaxDepth = 126;
    private static List<String> mAdsQueueList = null;
    private static long mSubscriptionOfferFrequency = 0;
    /**
     * Filled by setCloudEngineOptionsStr and setVideoDbOptionsStr. A parse failure leaves the
     * previous object in place.
     */
    private static JSONObject mCloudEngineOptionsObj = null;
    private static JSONObject mVideoDbOptionsObj = null;
    private static String mSharedImageDescription = null;
    /**
     * Lazy caches for the parsed option models. Each is filled by its getter on the first
     * successful parse and is never reset by the matching setter.
     */
    private static SurveyModel mSurveyOptionsModel = null;
    private static EngineOptionsModel mEngineOptionsModel = null;
    private static UrlListModel mUrlListModel = null;
    private static UpdatePriority mUpdatePriorityModel = null;
    private static SubscriptionOptionsModel mSubscriptionOptionsModel = null;
    private static ShowAllLimitsModel mShowAllLimitsModel = null;

    //http Requests
    public static final String USER_UPDATE = "user_update";
    /**
     * Request path segments that callers join to a base URL.
     */
    public static final String UPDATE_GUEST_ID = "update_guest_id";
    public static final String USER_REGISTER = "user_register";
    public static final String GET_USER_INFO = "mobile_user_info";
    public static final String GET_GUEST_INFO = "guest_info";
    public static final String TOURNAMENT_REGISTRATION = "tournament_registration";
    public static final String UNREGISTER_FROM_TOURNAMENT = "unregister_from_tournament";
    public static final String GET_ACTIVE_GAME = "active_game";
    public static final String VERIFY_ANDROID_RECEIPT = "verify_android_receipt";
    public static final String REGISTER_GUEST_TOURNAMENT = "register_guest_tournament";
    public static final String GAMES = "games";

    //subscriptions
    public static final String SILVERMONTH = "silvermonth";
    public static final String SILVERYEAR = "silveryear";
    public static final String GOLDMONTH = "goldmonth";
    public static final String GOLDYEAR = "goldyear";
    public static final String BRONZEMONTH = "bronzemonth";
    public static final String BRONZEYEAR = "bronzeyear";
    public static final String SUPERFAST10000 = "superfast_10000";
    public static final String SUPERFAST100000 = "superfast_100000";
    public static final String SUPERFASTUNLIMITED = "superfast_unlimited";
    public static final String SILVERMONTHSALE = "silvermonth_sale";
    public static final String SILVERYEARSALE = "silveryear_sale";
    public static final String GOLDMONTHSALE = "goldmonth_sale";
    public static final String GOLDYEARSALE = "goldyear_sale";
    public static final String BRONZEMONTHSALE = "bronzemonth_sale";
    public static final String BRONZEYEARSALE = "bronzeyear_sale";

    /**
     * Used by callers as a request or product key.
     */
    public static final String ADD_BOOK = "add_book";
    /**
     * Sale numbers set only by setHolidaySalesNumbers. The ints start at 0, and
     * isHolidaySaleEnabled is a boxed Boolean that stays null until then.
     */
    public static int BRONZEYEAR_SALE;
    public static int SUPERFAST10000_SALE;
    public static int SUPERFAST100000_SALE;
    public static int SUPERFASTUNLIMITED_SALE;
    public static int SILVERYEAR_SALE;
    public static int SILVERMONTH_SALE;
    public static int GOLDYEAR_SALE;
    public static int GOLDMONTH_SALE;
    public static Boolean isHolidaySaleEnabled;
    public static int BRONZEMONTH_SALE;

    //google subscriptions
    public static final String ANDROID_SUB = "android_sub";

    /**
     * Game type identifiers sent or compared as plain strings.
     */
    public static final String GAME_TYPE_CLASSIC = "classic";
    public static final String GAME_TYPE_RAPID = "rapid";
    public static final String GAME_TYPE_BLITZ = "blitz";

    /**
     * Reads the URL model through getUrlList. With no stored list it falls back to the built-in
     * server URL. When a list exists, the model's field is returned as-is, even if that field is
     * null. The URL getters below follow the same pattern.
     */
    public static String getServerUrl() {
        return getUrlList() != null ? getUrlList().getMain() : SERVER_URL;
    }

    public static String getShareVideoUrl() {
        return getUrlList() != null ? getUrlList().getCreateVideo() : SERVER_URL;
    }

    public static String getScanUrl() {
        return getUrlList() != null ? getUrlList().getScan() : SERVER_URL;
    }

    public static String getDatabaseSearchUrl() {
        return getUrlList() != null ? getUrlList().getDatabaseSearch() : SERVER_URL;
    }

    /**
     * Same pattern as getServerUrl, here for the receipt verification endpoint.
     */
    public static String getVerifyAndroidReceipt() {
        return getUrlList() != null ? getUrlList().getVerifyAndroidReceipt() : SERVER_URL;
    }

    /**
     * In-memory flag only, so it resets to false in a new process.
     */
    public static boolean isReportEnabled() {
        return mIsReportEnabled;
    }

    public static void setReportEnabled(boolean isReportEnabled) {
        Config.mIsReportEnabled = isReportEnabled;
    }

    /**
     * Returns 126 until a non-zero depth has been set in this process.
     */
    public static long getLocalAnalysisMaxDepth() {
        return mLocalAnalysisMaxDepth;
    }

    /**
     * @param maxDepth ignored when 0
     */
    public static void setLocalAnalysisMaxDepth(long maxDepth) {
       // Zero acts as "no value", so a depth of 30 set earlier stays 30 after a call with 0.
       if (maxDepth == 0)
           return;
        Config.mLocalAnalysisMaxDepth = maxDepth;
    }

    /**
     * Any Throwable falls back to the default false. That covers a failed ChessifyApplication cast
     * of the application context and the ClassCastException SharedPreferences throws when the key
     * holds a non-boolean.
     */
    public static boolean isOngoingEngineNotification(Context context) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
            return sharedPrefs.getBoolean("isOngoingEngineNotificationType", IS_ONGOING_ENGINE_NOTIFICATION);
        } catch (Throwable e) {
            Log.e(TAG, "isOngoingEngineNotification", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return IS_ONGOING_ENGINE_NOTIFICATION;
        }
    }

    /**
     * Unlike the reader, this does not catch failures: a cast failure propagates, which is why the
     * method declares Throwable.
     */
    public static void setOngoingEngineNotification(Context context, boolean isEnabled) throws Throwable {
        SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
        // Compares with the current effective value, so storing false when nothing was ever
        // written also skips the write.
        if (isEnabled == isOngoingEngineNotification(context))
            return;
        sharedPrefs.edit().putBoolean("isOngoingEngineNotificationType", isEnabled).apply();
    }

    /**
     * Same read-with-fallback shape as isOngoingEngineNotification, for a separate key that also
     * defaults to false.
     */
    public static boolean areSinglePlayerGameNotificationsEnabled(Context context) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
            return sharedPrefs.getBoolean("areSinglePlayerGameNotificationsEnabled", ARE_SINGLE_PLAYER_GAME_NOTIFICATIONS_ENABLED);
        } catch (Throwable e) {
            Log.e(TAG, "areSinglePlayerGameNotificationsEnabled", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return ARE_SINGLE_PLAYER_GAME_NOTIFICATIONS_ENABLED;
        }
    }

    public static void setSinglePlayerGameNotificationsEnabled(Context context, boolean isEnabled) throws Throwable {
        SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
        // Skips the write when the value would not change, using the safe reader for the
        // comparison.
        if (isEnabled == areSinglePlayerGameNotificationsEnabled(context))
            return;
        sharedPrefs.edit().putBoolean("areSinglePlayerGameNotificationsEnabled", isEnabled).apply();
    }

    /**
     * Returns 416 when no size was stored or the read fails.
     */
    public static long getCroppingImageSize(Context context) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
            return sharedPrefs.getLong("croppingImageSize", CROPPING_IMAGE_SIZE);
        } catch (Throwable e) {
            Log.e(TAG, "getCroppingImageSize", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return CROPPING_IMAGE_SIZE;
        }
    }

    public static void setCroppingImageSize(Context context, long size) throws Throwable {
        // A size of 0 is ignored before any preference access, so 0 can never be stored.
        if (size == 0)
            return;
        SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
        // Equal values are not rewritten. For example, calling with 416 on a fresh install writes
        // nothing, because the reader already reports 416.
        if (size == getCroppingImageSize(context))
            return;
        sharedPrefs.edit().putLong("croppingImageSize", size).apply();
    }

    public static long getFreeScanCount() {
        return mFreeScanCount;
    }

    public static void setFreeScanCount(long freeScanCount) {
        Config.mFreeScanCount = freeScanCount;
    }

    /**
     * Compares the persisted lifetime scan count with the in-memory limit. A count of 3 with a
     * limit of 5 gives true, and a count of 5 gives false. Any failure reads as "no free scan".
     */
    public static boolean isFreeScanAvailable(Context context) {
        try {
            return (getScanCount(context) < getFreeScanCount());
        } catch (Throwable e) {
            Log.e(TAG, "isFreeScanAvailable", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Read-increment-write: the current count comes from getScanCount, so 4 becomes 5. The same
     * number is also set as a Crashlytics custom key. Failures are logged and the count is left
     * unchanged.
     */
    public static void addToScanCount(Context context) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            long scannedImagesCount = getScanCount(context) + 1;
            editor.putLong("SCAN_COUNT", scannedImagesCount).apply();
            FirebaseCrashlytics.getInstance().setCustomKey("ALL_SCANS_COUNT", scannedImagesCount);
        } catch (Throwable e) {
            Log.e(TAG, "addToScanCount", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Has no try block, so a cast failure reaches the caller. isFreeScanAvailable and
     * addToScanCount both catch it.
     */
    public static long getScanCount(Context context) {
        SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
        return sharedPrefs.getLong("SCAN_COUNT", 0);
    }

    /**
     * Holds whatever list reference was set, or null if none was.
     */
    public static List<String> getAdsQueueList() {
        return mAdsQueueList;
    }

    public static void setAdsQueueList(List<String> adsQueueList) {
        Config.mAdsQueueList = adsQueueList;
    }

    /**
     * In-memory value, 0 until set.
     */
    public static long getSubscriptionOfferFrequency() {
        return mSubscriptionOfferFrequency;
    }

    public static void setSubscriptionOfferFrequency(long num) {
        Config.mSubscriptionOfferFrequency = num;
    }

    /**
     * Unlike the other URL getters, these return null rather than a server URL when no list is
     * stored.
     */
    public static String getPrivacyPolicyUrl() {
        return getUrlList() != null ? getUrlList().getPrivacyPolicy() : null;
    }

    public static String getTermsOfUseUrl() {
        return getUrlList() != null ? getUrlList().getTermsOfUse() : null;
    }

    /**
     * Falls back to the built-in server URL when no list is stored.
     */
    public static String getAuthorizationBaseUrl() {
        return getUrlList() != null ? getUrlList().getAuthorization() : SERVER_URL;
    }

    public static String getCloudAnalysisUrl() {
        return getUrlList() != null ? getUrlList().getCloudAnalysis() : SERVER_URL;
    }

    /**
     * Persisted, unlike the subscription offer frequency above. The reader returns 0 when nothing
     * has been stored.
     */
    public static void setRegistrationOfferFrequency(long registrationOfferFrequency) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putLong("registrationOfferFrequency", registrationOfferFrequency).apply();
    }

    public static long getRegistrationOfferFrequency() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getLong("registrationOfferFrequency", DEFAULT_REGISTRATION_OFFER_FREQUENCY);
    }

    /**
     * Two separate apply() calls store the token under the HEADER_TOKEN key and the tournament ID.
     * Both getters below return null until this has run.
     */
    public static void setupTournament(String token, String tournamentId) {
        SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs();
        sharedPrefs.edit().putString(HEADER_TOKEN, token).apply();
        sharedPrefs.edit().putString("tournament_id", tournamentId).apply();
    }

    /**
     * Reads the stored online-options JSON and returns tournaments.enabled. An empty string,
     * invalid JSON, or a missing object or key all give false.
     */
    public static boolean isTournamentEnabled() {
        try {
            String onlineGameOptionsStr = Config.getOnlineGameOptionsString();
            Log.i(TAG, "onlineGameOptionsString: " + onlineGameOptionsStr);
            if (TextUtils.isEmpty(onlineGameOptionsStr)) return false;
            JSONObject jsonObject = new JSONObject(onlineGameOptionsStr);
            JSONObject tournamentsJSONObject = jsonObject.getJSONObject("tournaments");
            return tournamentsJSONObject.getBoolean("enabled");
        } catch (Throwable e) {
            Log.e(TAG, "isTournamentEnabled: ", e);
            return false;
        }
    }

    /**
     * Same as isTournamentEnabled, but for the play_with_friend object. Defaults to false.
     */
    public static boolean isPlayWithFriendEnabled() {
        try {
            String onlineGameOptionsStr = Config.getOnlineGameOptionsString();
            Log.i(TAG, "onlineGameOptionsString: " + onlineGameOptionsStr);
            if (TextUtils.isEmpty(onlineGameOptionsStr)) return false;
            JSONObject jsonObject = new JSONObject(onlineGameOptionsStr);
            JSONObject friendJSONObject = jsonObject.getJSONObject("play_with_friend");
            return friendJSONObject.getBoolean("enabled");
        } catch (Throwable e) {
            Log.e(TAG, "isPlayWithFriendEnabled: ", e);
            return false;
        }
    }

    /**
     * Unlike the two checks above, this defaults to true when options are absent or unreadable, so
     * play against the machine stays on without remote data.
     */
    public static boolean isPlayWithMachineEnabled() {
        try {
            String onlineGameOptionsStr = Config.getOnlineGameOptionsString();
            Log.i(TAG, "onlineGameOptionsString: " + onlineGameOptionsStr);
            if (TextUtils.isEmpty(onlineGameOptionsStr)) return true;
            JSONObject jsonObject = new JSONObject(onlineGameOptionsStr);
            JSONObject playWithMachineJSONObject = jsonObject.getJSONObject("play_with_machine");
            return playWithMachineJSONObject.getBoolean("enabled");
        } catch (Throwable e) {
            Log.e(TAG, "isPlayWithMachineEnabled: ", e);
            return true;
        }
    }

    /**
     * Reads lc_zero_enabled from the same play_with_machine object. Also defaults to true when
     * anything is missing.
     */
    public static boolean isLCZeroGameEnabled() {
        try {
            String onlineGameOptionsStr = Config.getOnlineGameOptionsString();
            Log.i(TAG, "onlineGameOptionsString: " + onlineGameOptionsStr);
            if (TextUtils.isEmpty(onlineGameOptionsStr)) return true;
            JSONObject jsonObject = new JSONObject(onlineGameOptionsStr);
            JSONObject playWithMachineJSONObject = jsonObject.getJSONObject("play_with_machine");
            return playWithMachineJSONObject.getBoolean("lc_zero_enabled");
        } catch (Throwable e) {
            Log.e(TAG, "isPlayWithMachineEnabled: ", e);
            return true;
        }
    }

    /**
     * True only when the quick_game model parses and reports enabled. A null model gives false.
     */
    public static boolean isQuickGameEnabled() {
        try {
            QuickGameOptionsModel optionsModel = getQuickGameOptionsModel();
            return optionsModel != null && optionsModel.isEnabled();
        } catch (Throwable e) {
            Log.e(TAG, "isQuickGameEnabled: ", e);
            return false;
        }
    }

    /**
     * Null until setupTournament has stored a token.
     */
    public static String getTournamentToken() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString(HEADER_TOKEN, null);
    }

    public static String getTournamentId() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("tournament_id", null);
    }

    /**
     * Uses the usual URL-list fallback to the built-in server URL.
     */
    public static String getChanginxUrl() {
        return getUrlList() != null ? getUrlList().getChanginx() : SERVER_URL;
    }

    public static String getGameServerUrl() {
        return getUrlList() != null ? getUrlList().getGameServer() : SERVER_URL;
    }

    /**
     * Parses the quick_game sub-object with the application's Gson on every call, without caching.
     * Null when the options were never stored or the object is missing.
     */
    public static QuickGameOptionsModel getQuickGameOptionsModel() {
        try {
            String onlineGameOptionsStr = Config.getOnlineGameOptionsString();
            if (TextUtils.isEmpty(onlineGameOptionsStr)) {
                Log.e(TAG, "ONLINE GAME OPTIONS NOT RECEIVED FROM FIREBASE");
                return null;
            }
            JSONObject onlineGameOptionsJSONObject = new JSONObject(onlineGameOptionsStr);
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            return chessifyApplication.getGson().fromJson(onlineGameOptionsJSONObject.getJSONObject("quick_game").toString(), QuickGameOptionsModel.class);
        } catch (Throwable e) {
            Log.e(TAG, "getQuickGameOptionsModel: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Empty input is dropped, so the last stored options stay in effect.
     */
    public static void setOnlineGameOptionsStr(String onlineGameOptionsStr) {
        if (TextUtils.isEmpty(onlineGameOptionsStr))
            return;
        Log.i(TAG, "setOnlineGameOptionsStr = " + onlineGameOptionsStr);
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("onlineGameOptions", onlineGameOptionsStr).apply();
    }

    /**
     * Raw JSON string, or null before the first setOnlineGameOptionsStr call. The is*Enabled
     * checks and getQuickGameOptionsModel parse it.
     */
    public static String getOnlineGameOptionsString() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("onlineGameOptions", null);
    }

    /**
     * Parses immediately and keeps the object only in memory. Invalid JSON is reported and the
     * previous object is kept.
     */
    public static void setCloudEngineOptionsStr(String cloudEngineOptionsObj) {
        if (TextUtils.isEmpty(cloudEngineOptionsObj))
            return;
        try {
            mCloudEngineOptionsObj = new JSONObject(cloudEngineOptionsObj);
        } catch (JSONException e) {
            Log.e(TAG, "setCloudEngineOptionsStr: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static JSONObject getCloudEngineOptions() {
        return mCloudEngineOptionsObj;
    }

    /**
     * Stores the raw string only. If getEngineOptions has already cached a model in this process,
     * that cached model keeps being returned.
     */
    public static void setEngineOptions(String engineOptions) {
        if (TextUtils.isEmpty(engineOptions))
            return;
        try {
            ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("engineOptions", engineOptions).apply();
        } catch (Throwable e) {
            Log.e(TAG, "setEngineOptions: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the cached model when present. Otherwise it parses the stored string once and keeps
     * the result. While nothing is stored it returns null, and it tries again on the next call.
     */
    public static EngineOptionsModel getEngineOptions() {
        if (mEngineOptionsModel != null)
            return mEngineOptionsModel;
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            String engineOptions = chessifyApplication.getPrefs().getString("engineOptions", null);
            if (!TextUtils.isEmpty(engineOptions))
                mEngineOptionsModel = chessifyApplication.getGson().fromJson(engineOptions, EngineOptionsModel.class);
        } catch (Throwable e) {
            Log.e(TAG, "getEngineOptions: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mEngineOptionsModel;
    }

    /**
     * Persists the raw URL list. As with engine options, a model already cached by getUrlList is
     * not replaced.
     */
    public static void setUrlList(String urlList) {
        if (TextUtils.isEmpty(urlList))
            return;
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            chessifyApplication.getPrefs().edit().putString("urlList", urlList).apply();
        } catch (Throwable e) {
            Log.e(TAG, "setUrlList: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Persists the raw update-priority JSON, which getUpdatePriorities parses and caches.
     */
    public static void setUpdatePriorities(String updatePriorities) {
        if (TextUtils.isEmpty(updatePriorities))
            return;
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            chessifyApplication.getPrefs().edit().putString("updatePriority", updatePriorities).apply();
        } catch (Throwable e) {
            Log.e(TAG, "setUrlList: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Feeds every URL getter. Parsing happens at most once per process after data exists; until
     * then each call re-reads preferences and returns null.
     */
    public static UrlListModel getUrlList() {
        if (mUrlListModel != null)
            return mUrlListModel;
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            String urlList = chessifyApplication.getPrefs().getString("urlList", null);
            if (!TextUtils.isEmpty(urlList))
                mUrlListModel = chessifyApplication.getGson().fromJson(urlList, UrlListModel.class);
        } catch (Throwable e) {
            Log.e(TAG, "getUrlList: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mUrlListModel;
    }

    /**
     * Same lazy parse-and-cache as getUrlList, for the updatePriority key.
     */
    public static UpdatePriority getUpdatePriorities() {
        if (mUpdatePriorityModel != null)
            return mUpdatePriorityModel;
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            String urlList = chessifyApplication.getPrefs().getString("updatePriority", null);
            if (!TextUtils.isEmpty(urlList))
                mUpdatePriorityModel = chessifyApplication.getGson().fromJson(urlList, UpdatePriority.class);
        } catch (Throwable e) {
            Log.e(TAG, "getUrlList: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mUpdatePriorityModel;
    }

    /**
     * Without engine options it builds a fresh LcZeroModel with fixed arguments. With options it
     * returns their LcZero part, which may be null. The second getEngineOptions call hits the
     * cache.
     */
    public static LcZeroModel getLcZeroEngineOptions() {
        return getEngineOptions() != null ? getEngineOptions().getLcZero() : new LcZeroModel(1, false, false);
    }

    /**
     * Failures are logged and reported, and the version is left as it was.
     */
    public static void setCachedLcZeroVersion(int version) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext().getApplicationContext()).getPrefs();
            sharedPrefs.edit().putInt("CACHED_LCZERO_VERSION", version).apply();
        } catch (Throwable e) {
            Log.e(TAG, "setDownloadedLcZeroVersion", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Defaults to 1 when no version was cached.
     */
    public static int getCachedLcZeroVersion() {
        SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext().getApplicationContext()).getPrefs();
        return sharedPrefs.getInt("CACHED_LCZERO_VERSION", 1);
    }

    /**
     * Stored flag for LcZero updates. The reader below defaults to true.
     */
    public static void setUpdateLcZeroEnabled(boolean enable) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext().getApplicationContext()).getPrefs();
            sharedPrefs.edit().putBoolean("UPDATE_LCZERO_ENABLED", enable).apply();
        } catch (Throwable e) {
            Log.e(TAG, "setUpdateLcZeroEnabled", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static boolean isUpdateLcZeroEnabled() {
        SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext().getApplicationContext()).getPrefs();
        return sharedPrefs.getBoolean("UPDATE_LCZERO_ENABLED", true);
    }

    /**
     * In-memory only, like the cloud engine options. It supplies freeVideosCount to
     * getFreeVideoDbViewsCount.
     */
    public static void setVideoDbOptionsStr(String videoDbOptionsObj) {
        if (TextUtils.isEmpty(videoDbOptionsObj))
            return;
        try {
            mVideoDbOptionsObj = new JSONObject(videoDbOptionsObj);
        } catch (JSONException e) {
            Log.e(TAG, "setVideoDbOptionsStr: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static String getVideoDbUrl() {
        return getUrlList() != null ? getUrlList().getVideoDb() : SERVER_URL;
    }

    /**
     * Returns 10 when no options were set. It also returns 10 when freeVideosCount is missing or
     * not a number, because getLong then throws and the catch falls through.
     */
    public static long getFreeVideoDbViewsCount() {
        try {
            if (mVideoDbOptionsObj != null)
                return mVideoDbOptionsObj.getLong("freeVideosCount");
        } catch (Throwable e) {
            Log.e(TAG, "getFreeVideoDbViewsCount: ", e);
        }
        return 10;
    }

    /**
     * Compares the persisted view count with the free limit. With the default limit of 10, views 0
     * to 9 give true. Failures give false.
     */
    public static boolean isFreeVideoDbAvailable(Context context) {
        try {
            return (getVideoDbViewsCount(context) < getFreeVideoDbViewsCount());
        } catch (Throwable e) {
            Log.e(TAG, "isFreeVideoDbAvailable", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same read-increment-write as addToScanCount, using its own preference key and Crashlytics
     * key.
     */
    public static void addToVideoDbViewsCount(Context context) {
        try {
            SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
            SharedPreferences.Editor editor = sharedPrefs.edit();
            long scannedImagesCount = getVideoDbViewsCount(context) + 1;
            editor.putLong("VIDEO_DB_VIEWS_COUNT", scannedImagesCount).apply();
            FirebaseCrashlytics.getInstance().setCustomKey("ALL_VIDEO_DB_VIEWS_COUNT", scannedImagesCount);
        } catch (Throwable e) {
            Log.e(TAG, "addToVideoDbViewsCount", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Not guarded: cast failures reach the caller.
     */
    public static long getVideoDbViewsCount(Context context) {
        SharedPreferences sharedPrefs = ((ChessifyApplication) context.getApplicationContext()).getPrefs();
        return sharedPrefs.getLong("VIDEO_DB_VIEWS_COUNT", 0);
    }

    /**
     * Held only in memory, so it is null in a new process until set.
     */
    public static String getIdToken() {
        return mIdToken;
    }

    public static void setIdToken(String idToken) {
        Config.mIdToken = idToken;
    }

    /**
     * Persists the chosen engine ID. Passing null removes the key, because SharedPreferences
     * treats a null string that way.
     */
    public static void setDefaultEngine(String engineID) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("defaultEngine", engineID).apply();
    }

    /**
     * Migration step: a stored value equal to the old Stockfish ID is deleted and reported as
     * null, so callers fall back to their own default. After removal, later calls see no key and
     * also return null.
     */
    public static String getDefaultEngine() {
        String storedEngineID = ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("defaultEngine", null);
        if (storedEngineID != null && storedEngineID.equals(DEFAULT_STOCKFISH_ID_OLD)) {
            ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().remove("defaultEngine").apply();
            return null;
        }
        return storedEngineID;
    }

    /**
     * Sets the "isEngineThreadUpdated" flag too, so getDefaultEngineThread keeps the count chosen.
     */
    public static void setDefaultEngineThread(int threadCount) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putInt("defaultEngineThread", threadCount)
                .putBoolean("isEngineThreadUpdated", true).apply();
    }

    /**
     * Returns the engine thread count. The first call ever, marked by the "isEngineThreadUpdated"
     * flag, writes the core-based default and returns it, unless setDefaultEngineThread stored one.
     * Later calls return the stored value. For example, 8 cores gives 2 threads and 4 cores gives
     * 1, because the test is strictly greater than 4.
     */
    public static int getDefaultEngineThread() {
        // Uses the application-level preferences, so every caller shares one thread setting.
        SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs();

        //default value for Engine Threads
        int defaultEngineThread = (Utils.getNumberOfCores() > 4) ? 2 : 1;

        //in this code block, we update default engine thread only for the first time (when isEngineThreadUpdated is equal to false)
        if (!sharedPrefs.getBoolean("isEngineThreadUpdated", false)) {
            // Writes the computed default and then sets the flag with a separate apply(). After
            // this branch, only setDefaultEngineThread changes the stored count.
            sharedPrefs.edit().putInt("defaultEngineThread", defaultEngineThread).apply();
            sharedPrefs.edit().putBoolean("isEngineThreadUpdated", true).apply();
            return defaultEngineThread;
        }

        //if user don't setup it by self, that it will be setup automatically (by code above)
        return sharedPrefs.getInt("defaultEngineThread", defaultEngineThread);
    }

    /**
     * Persists the number of engine lines. The reader falls back to 3.
     */
    public static void setDefaultEngineVariation(int defaultEngineVariationCount) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putInt("defaultEngineVariation", defaultEngineVariationCount).apply();
    }

    public static int getDefaultEngineVariation() {
        SharedPreferences sharedPrefs = ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs();
        return sharedPrefs.getInt("defaultEngineVariation", DEFAULT_ENGINE_VARIATION);
    }

    /**
     * In-memory only.
     */
    public static String getProvidedEmail() {
        return providedEmail;
    }

    public static void setProvidedEmail(String providedEmail) {
        Config.providedEmail = providedEmail;
    }

    /**
     * In-memory only; null until set.
     */
    public static String getSharedImageDescription() {
        return mSharedImageDescription;
    }

    public static void setSharedImageDescription(String sharedImageDescription) {
        Config.mSharedImageDescription = sharedImageDescription;
    }

    /**
     * Stores the JSON as given, without validation. Invalid text only fails later, in
     * getMinSupportedVersionJson.
     */
    public static void setMinSupportedVersion(String json) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("minSupportedVersion", json).apply();
    }

    /**
     * With nothing stored, it parses "{}" and returns an empty object. Stored text that is not
     * valid JSON throws JSONException to the caller.
     */
    public static JSONObject getMinSupportedVersionJson() throws JSONException {
        String minSupportedJson = ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("minSupportedVersion", "{}");
        return new JSONObject(minSupportedJson);
    }

    /**
     * Empty input is ignored, so the last stored options remain.
     */
    public static void setLiveStreamOptionsStr(String liveStreamOptions) {
        if (TextUtils.isEmpty(liveStreamOptions))
            return;
        Log.i(TAG, "setLiveStreamOptionsStr = " + liveStreamOptions);
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("liveStreamOptions", liveStreamOptions).apply();
    }

    /**
     * With nothing stored, it returns a built default: disabled, inactive, the default stream URL,
     * refresh_time 5000 and an empty hidden_events_ids array. If the stored text fails to parse,
     * the catch returns an empty object instead, so callers then find none of these keys.
     */
    public static JSONObject getLiveStreamOptionsJson() {
        try {
            String liveStreamOptionsStr = ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("liveStreamOptions", null);
            if (TextUtils.isEmpty(liveStreamOptionsStr)) {
                JSONObject JSONObject = new JSONObject();
                JSONObject.put("enabled", false);
                JSONObject.put("is_active", false);
                JSONObject.put("url", DEFAULT_LIVE_STREAM_URL);
                JSONObject.put("refresh_time", 5000);
                JSONObject.put("hidden_events_ids", new JSONArray());
                return JSONObject;
            }
            return new JSONObject(liveStreamOptionsStr);
        } catch (Throwable e) {
            Log.e(TAG, "getLiveStreamOptionsJson: ", e);
            return new JSONObject();
        }
    }

    /**
     * Falls back to the default live-stream URL rather than the main server URL.
     */
    public static String getLiveStreamUrl() {
        return getUrlList() != null ? getUrlList().getLiveStream() : DEFAULT_LIVE_STREAM_URL;
    }

    /**
     * Persists raw rate-app options. Parsing is left to callers of getRateAppOptionsStr.
     */
    public static void setRateAppOptionsStr(String rateAppOptionsStr) {
        if (TextUtils.isEmpty(rateAppOptionsStr))
            return;
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("rateAppOptions", rateAppOptionsStr).apply();
    }

    public static String getRateAppOptionsStr() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("rateAppOptions", null);
    }

    /**
     * Persists raw survey JSON. A model already cached by getSurveyOptionsModel is not replaced.
     */
    public static void setSurveyOptionsStr(String surveyOptionsStr) {
        if (TextUtils.isEmpty(surveyOptionsStr))
            return;
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("surveyOptions", surveyOptionsStr).apply();
    }

    /**
     * Returns the cached model if any. Otherwise it parses the stored JSON and caches it. Returns
     * null when nothing is stored or parsing fails, and tries again on the next call.
     */
    public static SurveyModel getSurveyOptionsModel(Context context) {
        SurveyModel surveyOptionsModel = null;
        if (mSurveyOptionsModel != null)
            return mSurveyOptionsModel;
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) context.getApplicationContext());
            String surveyOptionsString = chessifyApplication.getPrefs().getString("surveyOptions", null);
            if (TextUtils.isEmpty(surveyOptionsString)) {
                return null;
            }
            surveyOptionsModel = chessifyApplication.getGson().fromJson(surveyOptionsString, SurveyModel.class);
            mSurveyOptionsModel = surveyOptionsModel;
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "getSurveyOptionsModel: ", e);
        }
        return surveyOptionsModel;
    }

    /**
     * Persists the raw home item order, which getHomeItemsSequence parses on each call.
     */
    public static void setHomeItemsSequenceStr(String homeItemsSequenceStr) {
        if (TextUtils.isEmpty(homeItemsSequenceStr))
            return;
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("homeItemsSequence", homeItemsSequenceStr).apply();
    }

    /**
     * Parses a JSON list of EHomeItem with a TypeToken for the generic type.
     */
    public static List<EHomeItem> getHomeItemsSequence(Context context) {
        List<EHomeItem> homeItemsList = new ArrayList<>();
        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) context.getApplicationContext());
            String homeItemsSequenceStr = chessifyApplication.getPrefs().getString("homeItemsSequence", null);
            if (!TextUtils.isEmpty(homeItemsSequenceStr)) {
                homeItemsList = chessifyApplication.getGson().fromJson(homeItemsSequenceStr, new TypeToken<List<EHomeItem>>() {
                }.getType());
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "getHomeItemsSequence: ", e);
        } finally {
            // Runs on every path, including after an exception. A null or empty result becomes the
            // fixed six-item order, so callers never receive an empty list. For example, a stored
            // "[]" yields analyze, play, scan, pdf_scan, live, clock.
            if (homeItemsList == null || homeItemsList.isEmpty()) {
                homeItemsList = new ArrayList<>();
                homeItemsList.add(EHomeItem.analyze);
                homeItemsList.add(EHomeItem.play);
                homeItemsList.add(EHomeItem.scan);
                homeItemsList.add(EHomeItem.pdf_scan);
                homeItemsList.add(EHomeItem.live);
                homeItemsList.add(EHomeItem.clock);
            }
        }
        return homeItemsList;
    }

    /**
     * Defaults to "l" when nothing has been stored.
     */
    public static String getBoardSize() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("board_size", "l");
    }

    public static void setBoardSize(String size) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("board_size", size).apply();
    }

    /**
     * Defaults to "symbols" when nothing has been stored.
     */
    public static String getNotationStyle() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getString("notation_style", "symbols");
    }

    public static void setNotationStyle(String notationStyle) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("notation_style", notationStyle).apply();
    }

    /**
     * False until the user checks the option.
     */
    public static boolean isReportNeverAskAgainChecked() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getBoolean("never_ask_again_report_recognition", false);
    }

    public static void setReportNeverAskAgainChecked(boolean notAskAgain) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putBoolean("never_ask_again_report_recognition", notAskAgain).apply();
    }

    /**
     * The bitmap is held by a static field until replaced or set to null, so it stays reachable
     * while the process lives.
     */
    public static Bitmap getScannedPositionImage() {
        return mScannedPositionImage;
    }

    public static void setScannedPositionImage(Bitmap mScannedPosition) {
        Config.mScannedPositionImage = mScannedPosition;
    }

    /**
     * Always the fixed cloud engine ID, whatever the device.
     */
    public static String getCloudEngineId() {
        return CLOUD_ENGINE_ID;
    }

    /**
     * API level 30 and above gets the Komodo 9 ID. Lower levels get Komodo 10. For example, SDK 29
     * returns the Komodo 10 ID.
     */
    public static String getKomodoEngineId() {
        final int ANDROID_VERSION_R = 30;
        if (Build.VERSION.SDK_INT >= ANDROID_VERSION_R)
            return Config.KOMODO_9_ENGINE_ID;
        else
            return Config.KOMODO_10_ENGINE_ID;
    }

    /**
     * Persists raw subscription options. A model already cached by getSubscriptionOptions stays in
     * use.
     */
    public static void setSubscriptionOptionsStr(String subscriptionOptionsStr) {
        if (TextUtils.isEmpty(subscriptionOptionsStr))
            return;
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("subscriptionOptions", subscriptionOptionsStr).apply();
    }

    /**
     * Lazy parse-and-cache. Returns null when nothing is stored. A parse failure also leaves the
     * cache null, so later calls try again.
     */
    public static SubscriptionOptionsModel getSubscriptionOptions() {

        if (mSubscriptionOptionsModel != null)
            return mSubscriptionOptionsModel;

        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            String subscriptionOptionStr = chessifyApplication.getPrefs().getString("subscriptionOptions", null);
            if (TextUtils.isEmpty(subscriptionOptionStr))
                return null;

            mSubscriptionOptionsModel = chessifyApplication.getGson().fromJson(subscriptionOptionStr, SubscriptionOptionsModel.class);

        } catch (Throwable e) {
            Log.e(TAG, "getSubscriptionOptions: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mSubscriptionOptionsModel;
    }

    /**
     * Persists raw show-all-limits JSON for getShowAllLimits.
     */
    public static void setShowAllLimitsStr(String optionsStr) {
        if (TextUtils.isEmpty(optionsStr))
            return;
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putString("showAllLimits", optionsStr).apply();
    }

    /**
     * When nothing is stored, it returns a new default ShowAllLimitsModel on each call without
     * caching it. Once stored JSON parses, that model is cached for the rest of the process. A
     * parse failure returns null.
     */
    public static ShowAllLimitsModel getShowAllLimits() {
        if (mShowAllLimitsModel != null)
            return mShowAllLimitsModel;

        try {
            ChessifyApplication chessifyApplication = ((ChessifyApplication) ChessifyApplication.getContext());
            String showAllLimitsStr = chessifyApplication.getPrefs().getString("showAllLimits", null);
            if (TextUtils.isEmpty(showAllLimitsStr))
                return new ShowAllLimitsModel();

            mShowAllLimitsModel = chessifyApplication.getGson().fromJson(showAllLimitsStr, ShowAllLimitsModel.class);

        } catch (Throwable e) {
            Log.e(TAG, "getSubscriptionOptions: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mShowAllLimitsModel;
    }

    /**
     * Decision order: no signed-in user or an anonymous one gives FREE_UNREGISTERED. A signed-in
     * user whose product ID matches silver, gold or bronze while the subscription is active gets
     * that tier. Anything else gives FREE_REGISTERED. For example, "goldyear" with active "true"
     * gives GOLD, but with active "false" it gives FREE_REGISTERED.
     */
    public static AvailablePackage getAvailablePackage() {
        try {
            final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null || firebaseUser.isAnonymous()) {
                return AvailablePackage.FREE_UNREGISTERED;
            }
            if (BaseActivity.USER_INFO != null) {
                final AndroidSub androidSub = BaseActivity.USER_INFO.getAndroidSub();
                if (androidSub != null) {
                    if (("silvermonth".equals(androidSub.getProductId()) || "silveryear".equals(androidSub.getProductId())) && isSubscriptionActive()) {
                        return AvailablePackage.SILVER;
                    } else if (("goldmonth".equals(androidSub.getProductId()) || "goldyear".equals(androidSub.getProductId())) && isSubscriptionActive()) {
                        return AvailablePackage.GOLD;
                    } else if (("bronzemonth".equals(androidSub.getProductId()) || "bronzeyear".equals(androidSub.getProductId())) && isSubscriptionActive()) {
                        return AvailablePackage.BRONZE;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AvailablePackage.FREE_REGISTERED;
    }

    /**
     * Only GOLD and SILVER count as subscribed here. A bronze subscriber gets false even when
     * active.
     */
    public static boolean isSubscribed() {
        try {
            return (AvailablePackage.GOLD == getAvailablePackage() || AvailablePackage.SILVER == getAvailablePackage()) && isSubscriptionActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exact, case-sensitive match of the product ID, plus the active flag. False when there is no
     * user info or subscription.
     */
    public static boolean isSubscribedToPackage(String product) {
        try {
            if (BaseActivity.USER_INFO != null && BaseActivity.USER_INFO.getAndroidSub() != null) {
                return product.equals(BaseActivity.USER_INFO.getAndroidSub().getProductId())
                        && isSubscriptionActive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The active field is compared as the string "true", so any other value, including null, means
     * inactive.
     */
    public static boolean isSubscriptionActive() {
        try {
            if (BaseActivity.USER_INFO != null && BaseActivity.USER_INFO.getAndroidSub() != null) {
                return "true".equals(BaseActivity.USER_INFO.getAndroidSub().getActive());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any missing key or a non-integer value throws JSONException to the caller. Fields are
     * assigned in order, so an exception can leave the earlier ones updated and the later ones
     * unchanged.
     */
    public static void setHolidaySalesNumbers(String holidayPromo) throws JSONException {


        JSONObject jsonObject = new JSONObject(holidayPromo);

        // Only an integer 1 enables the sale. For example, 2 or 0 gives false.
        isHolidaySaleEnabled = jsonObject.getInt("enabled") == 1;

        // Both promo objects are fetched before any sale number is assigned. A missing cloud
        // object therefore throws with only isHolidaySaleEnabled updated.
        JSONObject subJsonObject = jsonObject.getJSONObject("android_sub_promo");
        JSONObject cloudJsonObject = jsonObject.getJSONObject("android_cloud_promo");

        SILVERMONTH_SALE = subJsonObject.getInt("silvermonth");
        SILVERYEAR_SALE = subJsonObject.getInt("silveryear");
        GOLDMONTH_SALE = subJsonObject.getInt("goldmonth");
        GOLDYEAR_SALE = subJsonObject.getInt("goldyear");
        BRONZEMONTH_SALE = subJsonObject.getInt("bronzemonth");
        BRONZEYEAR_SALE = subJsonObject.getInt("bronzeyear");

        SUPERFAST10000_SALE = cloudJsonObject.getInt("superfast_10000");
        SUPERFAST100000_SALE = cloudJsonObject.getInt("superfast_100000");
        SUPERFASTUNLIMITED_SALE = cloudJsonObject.getInt("superfast_unlimited");


    }

    /**
     * Stores true only for exactly 1. For example, 2 stores false.
     */
    public static void setShowLiveChat(long value) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putBoolean("show_live_chat", value == 1).apply();
    }

    public static boolean isShowLiveChat() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getBoolean("show_live_chat", false);
    }

    /**
     * Invalid JSON or a missing "valentine" key leaves the flag false, and false is then written,
     * overwriting any earlier true.
     */
    public static void setValentine(String value) {

        boolean valentine = false;

        try {

            JSONObject jsonObject = new JSONObject(value);
            valentine = jsonObject.getLong("valentine") == 1;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putBoolean("valentine", valentine).apply();
    }

    public static boolean isValentine() {
        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getBoolean("valentine", false);
    }

    /**
     * The Long is unboxed and compared with 1, so only 1 enables landscape mode.
     */
    public static void setLandscapeModeEnabled(Long isLandscapeModeEnabled) {
        ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().edit().putBoolean(SharedKeys.isLandscapeModeEnabled, isLandscapeModeEnabled == 1).apply();

    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean isLandscapeModeEnabled() {

        return ((ChessifyApplication) ChessifyApplication.getContext()).getPrefs().getBoolean(SharedKeys.isLandscapeModeEnabled, false);


    }

}

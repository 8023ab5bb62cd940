/*
 * Gathers shared text labels into one class of static fields: lookup names, MIME type strings,
 * tags and identifiers, plus one pair of float dimensions. The class has no methods and no state
 * beyond these fields, so other code reads them as SharedKeys.NAME. Most fields are static final
 * String literals, which Java treats as compile-time constants and copies into each class that
 * reads them, so changing a value means recompiling those readers. A few fields omit final; they
 * are read at run time and any code can reassign them.
 */
package com.welvavo.chessfimee;

/**
 * No constructor is declared, so Java supplies a public no-argument one, though an instance adds
 * nothing because every member is static.
 */
public class SharedKeys {

    public static final String INTENT_KEY_FEN = "fen";
    /**
     * "flipped" differs from the "isFlipped" held by IS_FLIPPED_FROM_SCAN, so the two fields
     * cannot stand in for each other.
     */
    public static final String INTENT_KEY_IS_FLIPPED = "flipped";
    public static final String INTENT_KEY_FID = "fid";
    /**
     * "pgn" is also the value of LABEL_PGN further down, so any lookup done with one of these
     * fields matches the other.
     */
    public static final String INTENT_KEY_PGN = "pgn";
    public static final String INTENT_KEY_YOUTUBE_SEARCH_FEN = "youtube_search_fen";

    /**
     * In this block some values repeat the field name in upper case, while
     * FLEXIBLE_UPDATE_LAST_SHOWN_DATE stores different lowercase text, so exact text must come
     * from the field rather than from its name.
     */
    public static final String WHATS_NEW_ALREADY_SHOWN = "WHATS_NEW_ALREADY_SHOWN";
    public static final String APPLICATION_OPEN_COUNT_KEY = "APPLICATION_OPEN_COUNT";
    public static final String FLEXIBLE_UPDATE_LAST_SHOWN_DATE = "flexible_update_last_time_shown_date";
    /**
     * The int literal 500 widens to 500.0f; HEIGHT holds the same value, so the pair describes a
     * square and changing only one makes it a rectangle.
     */
    public static final float PDF_OBJECT_DETECTOR_WIDTH = 500;
    public static final float PDF_OBJECT_DETECTOR_HEIGHT = 500;

    public static final String KEY_UPDATE_VERSION = "version";
    public static final String KEY_UPDATE_FORCE_UPDATE = "force_update";
    public static final String LABEL_UPDATE = "update";
    public static final String APP_UPDATE_LAST_CHECKED_VERSION = "app_last_update_checked_version";

    /**
     * The field name starts in lower case, but its value is "IS_CHANGED"; string comparisons see
     * only that value.
     */
    public static final String sharedIsThemeChanged = "IS_CHANGED";
    /**
     * "image/" is a MIME type with no subtype; a full type needs one appended, as "image/" + "png"
     * gives "image/png", while the GIF constant below already has that complete form.
     */
    public static final String APP_SHARE_IMAGE_TYPE = "image/";
    public static final String APP_SHARE_GIF_TYPE = "image/gif";
    public static final String APP_SHARE_VIDEO_TYPE = "video/*";
    /**
     * The PGN and FEN types use the "x-" form for unregistered application types, whereas PDF uses
     * the registered "application/pdf".
     */
    public static final String APP_SHARE_PGN_TYPE = "application/x-chess-pgn";
    public static final String APP_SHARE_PDF_TYPE = "application/pdf";
    public static final String APP_SHARE_FEN_TYPE = "application/x-chess-fen";
    public static final String sharedPiece = "PIECE_THEME";
    public static final String sharedBoard = "BOARD_THEME";
    public static final String sharedBoardState = "BOARD_STATE";
    public static final String sharedFen = "FEN";
    public static final String sharedDefaultEngine = "defaultEngine";
    public static final String sharedDefaultEngineThread = "defaultEngineThread";
    public static final String sharedDefaultEngineVariation = "defaultEngineVariation";
    public static final String sharedPlayerColor = "PLAYER_COLOR";
    public static final String sharedTurn = "TURN";
    public static final String sharedFirstPlayerName = "FIRST_PLAYER_NAME";
    public static final String sharedSecondPlayerName = "SECOND_PLAYER_NAME";
    public static final String sharedTimeType = "TIME_TYPE";
    public static final String sharedBasicTimeOfFirstPlayer = "BASIC_TIME_OF_FIRST_PLAYER";
    public static final String sharedIncrementTimeOfFirstPlayer = "INCREMENT_TIME_OF_FIRST_PLAYER";
    public static final String sharedBasicTimeOfSecondPlayer = "BASIC_TIME_OF_SECOND_PLAYER";
    public static final String sharedIncrementTimeOfSecondPlayer = "INCREMENT_TIME_OF_SECOND_PLAYER";
    public static final String sharedEnginePlayingStyle = "ENGINE_PLAYING_STYLE";
    public static final String sharedEngineLevelElo = "ENGINE_LEVEL_ELO";
    public static final String sharedEngineUciElo = "ENGINE_UCI_ELO";
    public static final String sharedLastPgn = "LAST_PGN";
    public static final String sharedActivityName = "ACTIVITY_NAME";
    public static final String sharedGameEngine = "GAME_ENGINE";
    public static final String sharedAnalysisData = "ANALYSIS_DATA";
    /**
     * Unlike most neighbours this field is not final, so it is read at run time and an assignment
     * anywhere changes what every later reader sees; prevOrientation, savedPgn, LANDSCAPE_MODE and
     * gameStatus below behave the same way.
     */
    public static String isLandscapeModeEnabled = "isLandscapeModeEnabled";
    public static final String NOTATION_STYLE = "notation_style";
    public static String prevOrientation = "prevOrientations";
    public static String savedPgn = "savedPgn";
    public static String LANDSCAPE_MODE = "landscape_mode";
    public static final String isDark = "isDark";
    public static final String isSystemFollows = "system_follows";
    public static String gameStatus = "game_status";
    public static final String BOARD_SIZE = "board_size";
    public static final String DIALOG_TAG = "dialog";
    public static final String USER_PREFERRED_FOLDER_FOR_SCAN = "user_preferred_scan_folder";
    public static final String DEEP_LINK_SUBSCRIPTION = "promo_subscription";
    public static final String LABEL_VIDEO_SEARCH = "videoSearch";
    public static final String LABEL_SUBSCRIPTION = "subscriptions";
    public static final String LABEL_SUPERFAST_ANALYSIS = "purchaseSuperfastAnalysis";
    public static final String LABEL_ONLINE_GAME = "onlineGame";
    /**
     * Equal string literals are interned, so this field and INTENT_KEY_PGN refer to the same
     * String object and compare equal even with ==.
     */
    public static final String LABEL_PGN = "pgn";
    public static final String LABEL_PROMOTION = "promotion";
    /**
     * "tournament" is likewise the value of KEY_UPDATE_TOURNAMENT, so the two fields are
     * indistinguishable by their text.
     */
    public static final String LABEL_TOURNAMENT = "tournament";
    public static final String LABEL_LIVE_STREAM = "liveStream";
    public static final String USER_NICKNAME = "USER_NICKNAME";
    public static final String PLAY_WITH_FRIEND_KEY = "play_with_friend";
    public static final String sharedScanCount = "SCAN_COUNT";
    public static final String sharedParentalControlPIN = "PARENTAL_CONTROL_PIN";
    public static final String sharedAppLanguage = "APP_LANGUAGE";
    /**
     * The value ends with a space after DESTINATION, so only that exact string, space included,
     * matches it; going through the field avoids retyping it. This field is also not final.
     */
    public static String sharedFolderSaveDestination = "FOLDER_SAVE_DESTINATION ";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_IMAGE_URI = "image_uri";
    public static final String KEY_DYNAMIC_LINK = "dynamic_link";
    public static final String CAME_FROM_SCAN = "fromScan";
    public static final String IS_FLIPPED_FROM_SCAN = "isFlipped";
    public static final String SCAN_FROM_ANALYSIS_NOT_USED = "scan_from_analysis_not_used";
    public static final String REPORT_NEVER_ASK_AGAIN = "never_ask_again_report_recognition";

    public static final String COMPARE_BOARD_WITH_ORIGINAL_NOT_USED = "compare_board_with_original_not_used";
    public static final String SELECT_TURN_NOT_USED = "select_turn_not_used";
    /**
     * The value is "copy_paste_games", without the "_not_used" ending that the field name and most
     * neighbouring values carry.
     */
    public static final String COPY_PAST_GAMES_NOT_USED = "copy_paste_games";
    public static final String EDIT_MODE_NOT_USED = "edit_mode_not_used";
    public static final String VIDEO_SEARCH_NOT_USED = "video_search_not_used";
    public static final String STREAM_TIP_NOT_USED = "stream_live_not_used";
    public static final String SCAN_PREVIEW_SAVING_KEY = "scan_bitmap_preview_save_key";
    public static final String WHAT_TIME_IN_ANALYSIS_PAGE = "analysis_page_time_count";
    public static final String SCAN_TIPS_NOT_USED = "scan_tips_not_used";
    public static final String sharedIsNotificationsEnabled = "IS_NOTIFICATIONS_ENABLED";
    public static final String sharedIsParentalControlMode = "IS_PARENTAL_CONTROL_MODE";
    public static final String sharedIsLanguageChanged = "IS_LANGUAGE_CHANGED";
    public static final String sharedIsEngineThreadUpdated = "isEngineThreadUpdated";
    /**
     * Non-final fields such as this one, rotated, sharedCurrentFolderKey, sharedFolderKey and
     * theme are not compile-time constants, so unlike the final ones they cannot serve as case
     * labels in a switch on strings.
     */
    public static String sharedIsSoundMode = "SOUND_MODE";
    public static String rotated = "rotated";
    public static final String sharedConstantsModeStreams = "APP_CONSTANTS_MODE_STREAMS";
    public static final String HOLIDAY_PROMO = "holiday_promo";
    public static final String VALENTINE = "valentine";
    /**
     * The value "shareCurrentFolder" differs from the field name sharedCurrentFolderKey; any
     * string comparison sees only the value.
     */
    public static String sharedCurrentFolderKey = "shareCurrentFolder";
    public static String sharedFolderKey = "folderName";
    public static String theme = "theme";
    public static final String sharedCachedLcZeroVersion = "CACHED_LCZERO_VERSION";
    public static final String sharedUpdateLcZeroEnabled = "UPDATE_LCZERO_ENABLED";
    public static final String sharedVideoDbViewsCount = "VIDEO_DB_VIEWS_COUNT";
    public static final String sharedGameInitialFen = "GAME_START_FEN";
    public static final String sharedStartNewGame = "START_NEW_GAME";
    public static final String sharedPlayVsComputerBasicTime = "PLAY_VS_COMPUTER_BASIC_TIME";
    public static final String sharedPlayVsComputerIncrement = "PLAY_VS_COMPUTER_INCREMENT";
    public static final String sharedIsEngineGuideFirstLaunch = "IS_ENGINE_MANAGER_GUIDE_FIRST_LAUNCH";
    public static final String sharedLowPowerMode = "LOW_POWER_MODE";
    public static final String sharedIsSurveysEnabled = "IS_SURVEYS_ENABLED";

    //initial remote values
    public static final String remoteServerUrl = "serverUrl";
    /**
     * Values in this remote group are camelCase names except ads_queue_for_scan and
     * show_live_chat, which use underscores; because String comparison is case-sensitive, each
     * must be matched exactly as written.
     */
    public static final String remoteAuthorizationBaseUrl = "authorizationBaseUrl";
    public static final String remoteSharedImageDescription = "sharedImageDescription";
    public static final String remoteIsLiveStreamActive = "isLiveStreamActive";
    public static final String remoteLiveStreamUrl = "liveStreamUrl";
    public static final String remoteMinSupportedVersion = "minSupportedVersion";
    public static final String remoteTermsOfUseUrl = "termsOfUseUrl";
    public static final String remotePrivacyPolicyUrl = "privacyPolicyUrl";
    public static final String remoteIsOngoingEngineNotificationType = "isOngoingEngineNotificationType";
    public static final String remoteIsBannerAdEnabled = "isBannerAdEnabled";
    public static final String remoteIsInterstitialAdEnabled = "isInterstitialAdEnabled";
    public static final String remoteIsRewardedAdEnabled = "isRewardedAdEnabled";
    public static final String remoteAreAdsEnabled = "areAdsEnabled";
    public static final String remoteAdsQueueForScan = "ads_queue_for_scan";
    public static final String remoteFreeScanCount = "freeScanCount";
    public static final String remoteShowAllLimits = "showAllLimits";
    public static final String remoteRateAppOptions = "rateAppOptions";
    public static final String remoteSubscriptionOptions = "subscriptionOptions";
    public static final String remoteSubscriptionOfferFrequency = "subscriptionOfferFrequency";
    public static final String remoteSurveyOptions = "surveyOptions";
    public static final String remoteRegistrationOfferFrequency = "registrationOfferFrequency";
    public static final String remoteLocalAnalysisMaxDepth = "localAnalysisMaxDepth";
    public static final String remoteCloudAnalysisMaxDepth = "cloudAnalysisMaxDepth";
    public static final String remoteEngineOptions = "engineOptions";
    public static final String remoteCloudEngineOptions = "cloudEngineOptions";
    public static final String remoteUpdatePriorities = "updatePriority";
    public static final String remoteShareActivityTranslations = "shareActivityTranslations";
    public static final String remoteIsReportEnabled = "isReportEnabled";
    public static final String remoteReportUrl = "reportUrl";
    public static final String remoteOnlineGameOptions = "onlineGameOptions";
    public static final String remoteShowLiveChat = "show_live_chat";
    public static final String remoteAreSinglePlayerGameNotificationsEnabled = "areSinglePlayerGameNotificationsEnabled";
    public static final String remoteAreStreamsEnabled = "areStreamsEnabled";
    public static final String remoteStreamsRefreshTimeMSec = "streamsRefreshTimeMSec";
    public static final String remoteHomeItemsSequence = "homeItemsSequence";
    public static final String remoteLiveStreamOptions = "liveStreamOptions";
    public static final String remoteUrlList = "urlList";
    public static final String remoteSharePgnAsVideoUrl = "sharePgnAsVideoUrl";
    public static final String remoteVideoDbOptions = "videoDbOptions";
    public static final String remoteCroppingImageSize = "croppingImageSize";
    /**
     * The LOG_ values are upper-case names without the LOG_ prefix, so LOG_FCM_TOKEN holds
     * "FCM_TOKEN".
     */
    public static final String LOG_FCM_TOKEN = "FCM_TOKEN";
    public static final String LOG_SUBSCRIPTION_RESPONSE_CODE = "SUBSCRIPTION_RESPONSE_CODE";
    public static final String LOG_PURCHASE_RESPONSE_CODE = "PURCHASE_RESPONSE_CODE";
    public static final String LOG_SUBSCRIBED = "SUBSCRIBED";
    public static final String LOG_ALL_VIDEO_DB_VIEWS_COUNT = "ALL_VIDEO_DB_VIEWS_COUNT";
    public static final String LOG_ALL_SCANS_COUNT = "ALL_SCANS_COUNT";
    public static final String LOG_LOCAL_ANALYSIS_DEPTH = "LOCAL_ANALYSIS_DEPTH";
    /**
     * "final static" and "static final" mean the same in Java, since modifier order has no effect.
     */
    public final static String remoteScanUrl = "scanUrl";
    /**
     * These values are short lowercase words; DEEP_LINK_TOURNAMENT_TOKEN holds only "token" and
     * DEEP_LINK_TID only "tid", so the text alone does not show which feature a value belongs to.
     */
    public final static String DEEP_LINK_ANALYZE_FEN = "analyze";
    public final static String DEEP_LINK_VIDEO_SEARCH = "video_search";
    public final static String DEEP_LINK_LIVE_STREAM = "live";
    public final static String DEEP_LINK_CLOUD_ANALYSIS = "promo_cloud";
    public final static String DEEP_LINK_TOURNAMENT_ID = "tournament_id";
    public final static String DEEP_LINK_TOURNAMENT_TOKEN = "token";
    public final static String DEEP_LINK_TID = "tid";
    public final static String KEY_BUTTONS = "buttons";
    /**
     * KEY_LEFT_PAGE keeps a "key_" prefix in its value, but KEY_START_PAGE stores plain
     * "start_page", so the prefix in the field names is no guide to the text.
     */
    public final static String KEY_LEFT_PAGE = "key_left_page";
    public final static String KEY_START_PAGE = "start_page";
    public final static String KEY_UPDATE_MAIN = "main";
    public final static String KEY_UPDATE_TOURNAMENT = "tournament";
    public final static String KEY_MD5 = "key_md5";
    public static final String RATED_GAME_ENABLED = "rated_game_enabled";
    /**
     * Both range fields hold names, not numbers; the class itself fixes no rating bound.
     */
    public static final String sharedRatingMinRange = "ratingMinRange";
    public static final String sharedRatingMaxRange = "ratingMaxRange";
}

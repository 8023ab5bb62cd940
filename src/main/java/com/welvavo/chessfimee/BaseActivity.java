/*
 * Shared base for the app's screens: each subclass supplies its layout through getLayoutResID, and
 * onCreate applies the saved theme, records whether the screen was rotated, refreshes the Firebase
 * ID token and makes sure a saved-boards folder exists. The rest is a toolbox every screen uses:
 * navigation helpers that start activities with the request codes declared here, permission
 * checks, snackbars and a loading overlay, and Retrofit calls whose arguments include the language
 * code and the ID token cached in Config. Deep links and push-notification extras both lead to
 * handleDeepLink. The static USER_INFO and GAMES are filled by handleInfoResponse and emptied by
 * signOutAndClearData, so every screen sees the same profile.
 */
package com.welvavo.chessfimee;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackDownloadFile;
import com.welvavo.chessfimee.api.interfaces.CallbackGenerateDeepLink;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.interfaces.CallbackResponseMessage;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.api.interfaces.CallbackWithResponseCode;
import com.welvavo.chessfimee.api.interfaces.TokenCallback;
import com.welvavo.chessfimee.api.model.GameModel;
import com.welvavo.chessfimee.api.model.RequestDeleteFile;
import com.welvavo.chessfimee.api.model.RequestDownloadFile;
import com.welvavo.chessfimee.api.model.RequestGuestInfoModel;
import com.welvavo.chessfimee.api.model.RequestRegisterGuestTournamentModel;
import com.welvavo.chessfimee.api.model.RequestRegisterModel;
import com.welvavo.chessfimee.api.model.RequestSubscribeToTopic;
import com.welvavo.chessfimee.api.model.RequestTokenModel;
import com.welvavo.chessfimee.api.model.RequestTournamentModel;
import com.welvavo.chessfimee.api.model.RequestUnregisterFromTournamentModel;
import com.welvavo.chessfimee.api.model.RequestUpdateGuestIdModel;
import com.welvavo.chessfimee.api.model.RequestUserUpdateModel;
import com.welvavo.chessfimee.api.model.ScanResponse;
import com.welvavo.chessfimee.api.model.ScanResponseHandler;
import com.welvavo.chessfimee.api.model.UserInfoModel;
import com.welvavo.chessfimee.chesscamera.ChessCamera;
import com.welvavo.chessfimee.chessclock.ChessClockDialog;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.firebase.RemoteConfig;
import com.welvavo.chessfimee.game.OnlineGameActivity;
import com.welvavo.chessfimee.game.PlayWithFriendOptionsFragment;
import com.welvavo.chessfimee.game.PlayWithMachineOptionsFragment;
import com.welvavo.chessfimee.game.QuickGameOptionsFragment;
import com.welvavo.chessfimee.game.SinglePlayerGameActivity;
import com.welvavo.chessfimee.game.TournamentActivity;
import com.welvavo.chessfimee.help.HelpActivity;
import com.welvavo.chessfimee.help.WhatsNewDialogFragment;
import com.welvavo.chessfimee.pdfreader.PdfReaderActivity;
import com.welvavo.chessfimee.pdfreader.PdfScannerActivity;
import com.welvavo.chessfimee.profile.EditProfileFragmentDialog;
import com.welvavo.chessfimee.profile.PhoneVerificationDialog;
import com.welvavo.chessfimee.profile.ProfileFragment;
import com.welvavo.chessfimee.profile.camera.AccountImageCamera;
import com.welvavo.chessfimee.savedgames.SavedGamesActivity;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.dialogs.SavePgnDialogFragment;
import com.welvavo.chessfimee.settings.SettingsActivity;
import com.welvavo.chessfimee.signin.AutomaticSignOutDialog;
import com.welvavo.chessfimee.signin.FinalRegistration;
import com.welvavo.chessfimee.signin.SignInActivity;
import com.welvavo.chessfimee.signin.SignInWithAnonymous;
import com.welvavo.chessfimee.subscriptions.OneTimePurchaseFragmentDialog;
import com.welvavo.chessfimee.subscriptions.SubscriptionsActivity;
import com.welvavo.chessfimee.support.SupportActivity;
import com.welvavo.chessfimee.survey.Survey;
import com.welvavo.chessfimee.survey.SurveyDialog;
import com.welvavo.chessfimee.survey.SurveyDialogFragment;
import com.welvavo.chessfimee.utils.AppColor;
import com.welvavo.chessfimee.utils.CallbackOnLoad;
import com.welvavo.chessfimee.utils.DrawImage;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.LoadingDialogFragment;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.SnackbarUtil;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.UpdateUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.welvavo.chessfimee.utils.boom_menu.BoomMenuHelper;
import com.welvavo.chessfimee.utils.play_menu.OnItemSelectedListener;
import com.welvavo.chessfimee.utils.play_menu.PlayMenuHelper;
import com.welvavo.chessfimee.utils.rate_app.InAppReview;
import com.welvavo.chessfimee.utils.rate_app.RateApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nightonke.boommenu.BoomMenuButton;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract so that every screen must name its layout. It implements the permission-result callback
 * so that camera and storage answers come back to onRequestPermissionsResult here, where they can
 * restart a scan or the account-image camera.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = "BaseActivity";

    /**
     * Request and result codes shared by every screen for startActivityForResult and
     * requestPermissions. The handlers below compare incoming codes against these by value only. A
     * new code therefore needs a number that no other code checked in the same handler already
     * uses.
     */
    public static final int CHESSCAMERA_REQ_CODE = 1;
    public static final int SAVED_SCANNED_REQ_CODE = 2;
    public static final int LIVE_STREAM_REQ_CODE = 5;
    public static final int CHESSCAMERA_FAIL_RES_CODE = 6;
    public static final int DOWNLOAD_KOMODO_REQ_CODE = 7;
    public static final int NOTIFICATION_REQ_CODE = 8;
    public static final int ANALYZE_REQ_CODE = 9;
    public static final int CHESS_CLOCK_REQ_CODE = 10;
    public static final int EDIT_BOARD_REQ_CODE = 11;
    public static final int SETTINGS_REQ_CODE = 12;
    public static final int SETTINGS_UPDATE_UI_RES_CODE = 13;
    public static final int GALLERY_REQ_CODE = 14;
    public static final int SIGN_IN_REQ_CODE = 15;
    public static final int REGISTERED_RES_CODE = 16;
    public static final int MY_PROFILE_REQ_CODE = 17;
    public static final int ONLINE_GAME_REQ_CODE = 18;
    public static final int SINGLE_PLAYER_GAME_REQ_CODE = 4;
    public static final int TOURNAMENTS_REQ_CODE = 19;
    public static final int SHARE_IMAGE_REQ_CODE = 20;
    public static final int SHARE_GIF_REQ_CODE = 21;
    public static final int EDIT_PROFILE_REQ_CODE = 22;
    public static final int UPDATE_APP_REQ_CODE = 23;
    public static final int SHARE_VIDEO_REQ_CODE = 24;
    public static final int APP_STORE_REQ_CODE = 25;
    public static final int SHARE_IMAGES_REQ_CODE = 26;
    public static final int PERMISSION_GALLERY_REQ_CODE = 27;
    public static final int PDF_READER_REQ_CODE = 28;
    public static final int SUBSCRIPTIONS_REQ_CODE = 29;
    public static final int PERMISSION_STORAGE_REQ_CODE = 30;

    public static final int PDF_SCANNER_REQ_CODE = 31;
    public static final int PDF_SCANNER_RES_CODE = 32;
    public static final int PDF_SCANNER_BACK_RES_CODE = 33;
    public static final int SAVED_PDF_BOARDS_REQ_CODE = 34;
    public static final int SAVED_PDF_BOARDS_RES_CODE = 35;
    public static final int ACCOUNT_IMAGE_CAMERA_REQ_CODE = 36;
    public static final int ACCOUNT_IMAGE_CAMERA_RES_CODE = 37;
    public static final int ACCOUNT_IMAGE_PICKER_REQ_CODE = 38;
    public static final int ACCOUNT_IMAGE_PICKER_RES_CODE = 39;
    public static final int CAMERA_EDIT_PROFILE_PERMISSION = 40;
    public static final int READ_STORAGE_PERMISSION = 41;
    public static final int CAMERA_SCAN_PERMISSION = 39;
    public static final int CHESSCAMERA_RES_CODE = 42;
    public static final int IN_APP_UPDATE_REQ_CODE = 43;
    /**
     * Static, so every screen reads the same list. handleInfoResponse replaces it whenever a reply
     * carries a games array, and signOutAndClearData clears it.
     */
    public static List<GameModel> GAMES = new ArrayList<>();
    /**
     * Profile of the signed-in user or guest, parsed from the info reply. It is null until the
     * first successful info request and again after sign-out. The tournament, limit, nickname and
     * email checks below all treat null as "nothing known yet".
     */
    public static UserInfoModel USER_INFO;
    /**
     * When set, removeDisplayedDialogs also finishes the PDF reader this screen started, then
     * clears the flag.
     */
    public static boolean isFromPdf;
    protected static boolean hasActiveGame = false;
    /**
     * Static, so the analysing state survives moving between screens. Every screen's play,
     * purchase and main menus refuse to open while it is true.
     */
    private static boolean mIsAnalyzing;
    /**
     * Last state requested of showLoadingViewDialog. It is shared across instances, so a repeated
     * show or hide request is ignored even when it comes from another screen.
     */
    private static boolean isLoadingDialogShowing=false;
    /**
     * Last keep-screen-on request for this instance. It is reapplied in onCreate and after
     * returning from settings, where the low-power preference may have changed.
     */
    private boolean keepScreenWakeOn = false;
    /**
     * Theme colour this instance was built with. onStart compares it with the saved theme to
     * decide whether the screen must be recreated.
     */
    public AppColor.EColor activityColor = AppColor.DEFAULT_COLOR;
    public static final int FILE_SELECT_CODE = 0;
    private ProfileFragment mProfileFragment;
    protected BoomMenuButton mPlayGameDialogButton;
    protected BoomMenuButton mPurchaseDialogButton;
    private BoomMenuButton mBoomMenuButton;
    private QuickGameOptionsFragment quickGameOptionsFragment;
    private PlayWithFriendOptionsFragment playWithFriendOptionsFragment;
    private PlayWithMachineOptionsFragment playWithMachineOptionsFragment;
    private OneTimePurchaseFragmentDialog oneTimePurchaseFragmentDialog;
    private EditProfileFragmentDialog editProfileFragmentDialog;
    private AlertDialog chessClockDialog;
    private RemoteConfig mRemoteConfig;
    /**
     * Limits the billing grace-period warning to once per process, across all screens.
     */
    public static boolean isProblemWithGracePeriodHasBeenShown = false;
    /**
     * True when the screen was recreated in a different orientation than the one it was saved
     * with; read through isRotated.
     */
    private boolean rotated;

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The night mode is set before setContentView inflates the layout, so the views are
        // created with the theme the user chose.
        updateAppTheme();

        // Only a recreated screen has saved state. The orientation stored by onSaveInstanceState
        // is compared with the current one. On a fresh start, rotated stays false.
        if (savedInstanceState != null) {
            int prevOrientaton = savedInstanceState.getInt(SharedKeys.prevOrientation);
            int curOrientation = getResources().getConfiguration().orientation;
            setRotated(prevOrientaton != curOrientation);
        }
        // Reapplies the field's value, which is false on a new instance, so that the window flag
        // and the field agree.
        setKeepScreenOn(keepScreenWakeOn);

        FirebaseCrashlytics.getInstance().log("onCreate");
        setContentView(getLayoutResID());
        // A null callback only refreshes the cached ID token, or signs in anonymously when there
        // is no Firebase user. Nothing here waits for the result.
        updateFirebaseUserIdToken(null);
        checkIfFoldersExist();
    }

    abstract public int getLayoutResID();

    /**
     * Seeds the saved-boards database with one folder, named by the all_boards string, when it has
     * none. This gives saving a destination on first use. On later runs the list is not empty and
     * nothing is written.
     */
    protected void checkIfFoldersExist(){
        DBHandler dbHandler = new DBHandler(this);
        if(dbHandler.getFoldersName().isEmpty())
            dbHandler.insertFolder(getResources().getString(R.string.all_boards));
    }
    /**
     * The theme may have changed in another screen while this one was stopped. If the saved colour
     * differs from activityColor, the field is updated first and the screen is recreated with both
     * transitions set to none. Because the field is updated first, the next onStart finds the
     * colours equal and does not recreate again.
     */
    protected void onStart() {
        super.onStart();
        if (needToForceUpdateTheme()) {
            Log.i(getClass().getSimpleName(), "onStart: needToForceUpdateTheme");
            activityColor = ThemeUtils.getThemeColor(this).getEColor();
            overridePendingTransition(0, 0);
            recreate();
            overridePendingTransition(0, 0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        FirebaseCrashlytics.getInstance().log("onResume");
        // A loading overlay left over from before the pause is hidden when the screen returns.
        setLoadingViewVisible(false);
        // Analytics gets the runtime subclass name, so each screen reports under its own class
        // name rather than this base class.
        setScreenName(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseCrashlytics.getInstance().log("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseCrashlytics.getInstance().log("onDestroy");
        // Destroying any instance clears the shared analysing flag and this instance's
        // keep-screen-on request.
        setAnalysis(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FirebaseCrashlytics.getInstance().log("onRestart");
    }

    /**
     * The layout must contain a Toolbar with id toolbar. A null listener leaves navigation clicks
     * to the action bar's home handling. A non-null one replaces that handling.
     */
    public void createToolbar(View.OnClickListener onClickListener)
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);
        // The title colour comes from a resource that differs between day and night themes, so the
        // title stays readable in both.
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.dark_white_light_black));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(onClickListener!= null)
            toolbar.setNavigationOnClickListener(onClickListener);


    }

    /**
     * Reuses the back-arrow toolbar, but swaps its navigation icon for a camera and makes the icon
     * start a scan.
     */
    public void createToolbarWithCamera()
    {
       createToolbar(new View.OnClickListener() {
           @Override
           public void onClick(final View v) {
               v.setClickable(false);
               // Marks the scan-from-analysis tip as used, so needToShowScanFromAnalysisTip stops
               // offering it.
               getPrefs().edit().putBoolean("scan_from_analysis_not_used",false).apply();
               switchToScanActivity();
               // The button stays unclickable for one second after a tap, so a quick double tap
               // cannot start two scans.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       v.setClickable(true);
                   }
               },1000);
           }
       });
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_camera_toolbar);
    }

    /**
     * Preferences come from the application object. Every screen, together with the theme and
     * locale code, therefore shares one store.
     */
    public SharedPreferences getPrefs() {
        return ((ChessifyApplication)getApplication()).getPrefs();
    }

    /**
     * Used from attachBaseContext. At that point the screen's own getApplication has not been set
     * yet, so the application is reached through the given context.
     */
    public SharedPreferences getPrefs(Context context) {
        return ((ChessifyApplication)context.getApplicationContext()).getPrefs();
    }


    /**
     * Needs a view with id coordinator_layout. Snackbar.make throws when it is given no view to
     * attach to.
     */
    private void showSnackbar(String message, int duration) {
        Snackbar.make(findViewById(R.id.coordinator_layout), message, duration)
                .show();
    }

    /**
     * Posts to the UI thread, so Retrofit and Firebase callbacks can call it directly.
     */
    public void showSnackbar(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSnackbar(message, Snackbar.LENGTH_LONG);
            }
        });
    }

    public void showSnackbarShort(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSnackbar(message, Snackbar.LENGTH_SHORT);
            }
        });
    }

    public void showSnackbar(int messageId)
    {
        showSnackbar(getResources().getString(messageId));
    }

    public void showSnackbarShort(int messageId)
    {
        showSnackbarShort(getResources().getString(messageId));
    }

    /**
     * Returns 0 when the resource does not hold a dimension.
     */
    protected float getActionBarHeight() {
        float heightPx = 0;

        TypedValue tv = new TypedValue();
        // Passing true follows resource references until the final dimension value is reached.
        getResources().getValue(R.dimen.action_bar_small_size, tv, true);
        if (tv.type == TypedValue.TYPE_DIMENSION) {
            // Converts to pixels for this screen's density and rounds the result. A non-zero size
            // becomes at least one pixel.
            heightPx = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return heightPx;
    }

    private void setScreenName(Activity activity) {
        String screenName = getClass().getSimpleName();
        Analytics.getInstance().setScreenName(activity, screenName);
    }

    /**
     * A saved APP_LANGUAGE wins; without one, the device language is used. Only a language code is
     * kept, so a region in the device locale is dropped. For example, a device set to English (US)
     * with no saved choice gives "en".
     */
    public Locale getLocale() {
        SharedPreferences prefs = getPrefs();
        String lang = prefs.getString("APP_LANGUAGE", Locale.getDefault().getLanguage());
        return new Locale(lang);
    }

    public Locale getLocale(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String lang = prefs.getString("APP_LANGUAGE", Locale.getDefault().getLanguage());
        return new Locale(lang);
    }

    public void updateLocale()
    {
        ContextWrapper.wrap(getApplicationContext(), getLocale());
    }

    /**
     * Every screen's resources are wrapped in the saved locale before anything loads strings.
     * Preferences are read through newBase because the screen is not yet attached to its
     * application.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapper.wrap(newBase, getLocale(newBase)));
    }

    /**
     * Parental control counts as off until the preference is written by setParentalControlEnabled.
     */
    public boolean isParentalControlEnabled() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("IS_PARENTAL_CONTROL_MODE", false);
    }

    /**
     * Sound counts as on when the preference has never been written.
     */
    public boolean isSoundModeEnabled() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(SharedKeys.sharedIsSoundMode, true);
    }

    /**
     * Once RemoteConfig.isUpdated is set, later calls return at once and never invoke the
     * callback. Otherwise the fetch runs on a new thread. An exception there is logged and
     * reported to Crashlytics, again without calling the callback.
     */
    protected void verifyRemoteConfigurations(final CallbackOnLoad callbackOnLoad) {
        if (RemoteConfig.isUpdated) {
            Log.i(TAG, "verifyRemoteConfigurations already updated");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "verifyRemoteConfigurations");
                try {
                    // The RemoteConfig helper is created lazily, on the worker thread, the first
                    // time a fetch is needed, and is then kept for this instance.
                    if (mRemoteConfig == null) {
                        mRemoteConfig = new RemoteConfig(BaseActivity.this);
                    }
                    mRemoteConfig.fetchConfigValues(callbackOnLoad);
                } catch (Throwable throwable) {
                    Log.e(TAG, "verifyRemoteConfigurations", throwable);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            }
        }).start();
    }

    /**
     * Reads the "enabled" flag from Config's live-stream options. A missing key, a value that is
     * not a boolean, or any exception while reading gives false.
     */
    public boolean areStreamsEnabled() {
        try {
            JSONObject jsonObject = Config.getLiveStreamOptionsJson();
            boolean enabled = false;
            if (jsonObject.has("enabled")) {
                enabled = jsonObject.getBoolean("enabled");
            }
            return enabled;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Same reading as areStreamsEnabled, but for the "is_active" flag; any failure gives false.
     */
    public boolean isLiveStreamActive() {
        try {
            JSONObject jsonObject = Config.getLiveStreamOptionsJson();
            boolean active = false;
            if (jsonObject.has("is_active")) {
                active = jsonObject.getBoolean("is_active");
            }
            return active;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Closes the option, profile and other known dialogs first, so none is left above the analysis
     * screen.
     */
    protected void switchToAnalysisActivity() {
        removeDisplayedDialogs();

        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        // REORDER_TO_FRONT moves an existing MainActivity to the front instead of stacking a
        // second copy. An existing instance then receives this intent through onNewIntent rather
        // than onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Started for a result under ANALYZE_REQ_CODE. onActivityResult here has no branch for
        // that code, so subclasses may handle it.
        startActivityForResult(intent, ANALYZE_REQ_CODE);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    public void switchToAnalysisActivity(String pgn) {
        removeDisplayedDialogs();

        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The game text goes in the "pgn" extra.
        intent.putExtra("pgn", pgn);
        startActivityForResult(intent, ANALYZE_REQ_CODE);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    public void switchToAnalysisActivityForYoutubeVideoSearch(String fen) {
        removeDisplayedDialogs();

        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Started without a result, unlike the pgn variant, so returning from this search does not
        // reach onActivityResult.
        intent.putExtra("youtube_search_fen", fen);
        startActivity(intent);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    public void switchToAnalysisActivityToAnalyzeFen(String fen) {
        removeDisplayedDialogs();

        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("fen", fen);
        // The "analyze" extra is sent together with the position in "fen". The video-search
        // variant sends its position under a different key.
        intent.putExtra("analyze", true);
        startActivity(intent);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    public void switchToOnlineGameActivity(String data) {
        switchToOnlineGameActivity(data, null);
    }

    /**
     * Like switchToOnlineGameActivity, but the game screen gets a "topic" extra instead of a game
     * description. It returns silently when checkNetworkConnection reports no connection.
     */
    public void switchToOnlineGameActivityByTopic(String data) {

        if (Utils.checkNetworkConnection(this) == false) {
            return;
        }

        Intent intent = new Intent(BaseActivity.this, OnlineGameActivity.class);
        intent.putExtra("topic", data);

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, ONLINE_GAME_REQ_CODE);
    }

    /**
     * Returns silently when checkNetworkConnection reports no connection. The game description
     * goes in "game". The dynamic-link extra is added only when one is given.
     */
    public void switchToOnlineGameActivity(String data, String dynamicLink) {
        if (Utils.checkNetworkConnection(this) == false) {
            return;
        }

        Intent intent = new Intent(BaseActivity.this, OnlineGameActivity.class);
        intent.putExtra("game", data);

        if (dynamicLink != null) {
            intent.putExtra("dynamic_link", dynamicLink);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, ONLINE_GAME_REQ_CODE);
    }

    /**
     * No network check is made here, unlike the online game, and the result returns under
     * SINGLE_PLAYER_GAME_REQ_CODE.
     */
    public void switchToSinglePlayerGameActivity(String data) {
        Intent intent = new Intent(BaseActivity.this, SinglePlayerGameActivity.class);
        intent.putExtra("game", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, SINGLE_PLAYER_GAME_REQ_CODE);
    }


    /**
     * Needs a connection. The known dialogs are dismissed before the stream list is brought to the
     * front.
     */
    protected void switchToLiveStreamsActivity() {
        if (Utils.checkNetworkConnection(this) == false) {
            return;
        }

        removeDisplayedDialogs();

        Intent intent = new Intent(BaseActivity.this, LiveStreamActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, LIVE_STREAM_REQ_CODE);
    }


    /**
     * The result comes back under SETTINGS_REQ_CODE. onActivityResult uses it only to reapply the
     * keep-screen-on flag.
     */
    protected void switchToSettingsActivity() {
        Intent intent = new Intent(BaseActivity.this, SettingsActivity.class);
        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    protected void switchToPDFReaderActivity() {
        Intent intent = new Intent(BaseActivity.this, PdfReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, PDF_READER_REQ_CODE);
    }

    /**
     * Without a network connection, a snackbar is shown and nothing is started.
     */
    public void switchToSubscriptionsActivity() {
        if (Utils.haveNetworkConnection(this) == false) {
            showSnackbar(R.string.no_internet);
            return;
        }

        Intent intent = new Intent(BaseActivity.this, SubscriptionsActivity.class);
        startActivityForResult(intent, SUBSCRIPTIONS_REQ_CODE);
    }

    protected void switchToHelpActivity() {
        Intent intent = new Intent(BaseActivity.this, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Needs a connection, like the plans page. Without one, only the no-internet snackbar appears.
     */
    protected void switchToSupportActivity() {
        if (Utils.haveNetworkConnection(this) == false) {
            showSnackbar(R.string.no_internet);
            return;
        }

        Intent intent = new Intent(BaseActivity.this, SupportActivity.class);
        startActivity(intent);
    }

    protected void switchToAboutActivity() {
        Intent intent = new Intent(BaseActivity.this, AboutActivity.class);
        startActivity(intent);
    }


    /**
     * The clock is a dialog, not a screen. It is kept in a field so that onSaveInstanceState can
     * record whether it was showing.
     */
    protected void switchToChessClockActivity() {
        chessClockDialog = new ChessClockDialog(this).createDialog();
    }

    protected void switchToSavedBoardsActivity() {
        Intent intent = new Intent(BaseActivity.this, SavedGamesActivity.class);
        startActivityForResult(intent, SAVED_SCANNED_REQ_CODE);
    }

    /**
     * Scanning always goes through requestScan, which checks the network and the camera
     * permissions first.
     */
    protected void switchToScanActivity() {
        requestScan();
    }

    protected void switchToGalleryActivity(final Uri imageUri) {
        switchToGallery(imageUri);
    }

    /**
     * Opens ChessCamera under GALLERY_REQ_CODE. With a uri, the uri is passed as a string in
     * "image_uri"; without one, the camera screen gets no image extra.
     */
    private void switchToGallery(Uri imageUri) {
        Intent intent = new Intent(BaseActivity.this, ChessCamera.class);
        if (imageUri != null) {
            Log.i(TAG, "switchToGallery: uri = " + imageUri.toString());
            intent.putExtra("image_uri", imageUri.toString());
        }
        startActivityForResult(intent, GALLERY_REQ_CODE);
    }

    protected void switchToEditBoardActivity() {
        // Opening the editor by hand marks the edit-mode tip as used, so needToShowEditModeTip
        // stops offering it.
        getPrefs().edit().putBoolean("edit_mode_not_used",false).apply();

        Intent intent = new Intent(BaseActivity.this, EditBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, EDIT_BOARD_REQ_CODE);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    protected void switchToEditBoardActivityFromScan(boolean isFlipped) {


        Intent intent = new Intent(BaseActivity.this, EditBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // "fromScan" and "isFlipped" tell the editor that the board comes from a scan and which
        // way it faces. This path does not touch the tip flag.
        intent.putExtra("fromScan",true);
        intent.putExtra("isFlipped",isFlipped);
        startActivityForResult(intent, EDIT_BOARD_REQ_CODE);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    protected void switchToEditBoardActivityWithOptions(HashMap<String, String> mapOtions) {

        Intent intent = new Intent(BaseActivity.this, EditBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Each map entry becomes a string extra with the same key. A null map throws here.
        for (String key : mapOtions.keySet()) {
            intent.putExtra(key, mapOtions.get(key));
        }
        startActivityForResult(intent, EDIT_BOARD_REQ_CODE);
        overridePendingTransition(R.anim.horizontal_animation_enter_from, R.anim.horizontal_animation_enter_to);
    }

    /**
     * Needs a network connection, and then both the camera and network-state permissions. When
     * either is missing, obtainPermissions asks for them, and the scan resumes from
     * onRequestPermissionsResult once the user answers.
     */
    protected void requestScan() {
        if (Utils.haveNetworkConnection(this) == false) {
            showSnackbar(R.string.no_internet);
            return;
        }

        if (isCameraPermissionGranted() && isNetworkPermissionGranted()) {
            Intent intent = new Intent(BaseActivity.this, ChessCamera.class);
            startActivityForResult(intent, CHESSCAMERA_REQ_CODE);
            // Both transitions are set to none, so the camera appears immediately.
            this.overridePendingTransition(0,0);
        } else {
            obtainPermissions();
        }
    }

    /**
     * Walks the device cameras and returns true at the first one facing back. Any error from the
     * camera service is reported to Crashlytics and counts as having no back camera.
     */
    protected boolean hasBackCamera(){
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK)
                    return true;
            }
        } catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }

        return false;
    }

    protected void obtainPermissions() {

        // All three permissions are requested together under CAMERA_SCAN_PERMISSION.
        // onRequestPermissionsResult then decides whether to retry the scan.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                CAMERA_SCAN_PERMISSION);
    }

    /**
     * True only when camera, network state and image reading are all granted.
     */
    private boolean areAllPermissionsGranted() {
        return isCameraPermissionGranted()
                && isNetworkPermissionGranted()
                && isReadStoragePermissionGranted();
    }

    protected boolean isNetworkPermissionGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From Android 13 (TIRAMISU) onward, reading images needs READ_MEDIA_IMAGES; older versions
     * check READ_EXTERNAL_STORAGE.
     */
    protected boolean isReadStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            return ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;

        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for whichever image-read permission the running Android version uses, under the
     * caller's request code, so the caller can recognise the answer.
     */
    protected void obtainReadStoragePermission(int requestCode) {
        Log.v(TAG, "ReadStorage Permission is revoked");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    requestCode);
            return;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                requestCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i("+++++++++++", "OnRequestPermission result BaseActivity");
        // The superclass call lets fragments that asked for permissions receive their answers as
        // well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Current grant states are checked instead of the grantResults array, so a permission
        // granted earlier also counts. Without network-state permission, nothing below runs,
        // whatever the request code.
        if (isNetworkPermissionGranted() == false) {
            return;
        }

        // The edit-profile request opens the account-image camera under its own request code when
        // the camera was allowed. Its result is then forwarded to the edit-profile dialog by
        // onActivityResult.
        if (requestCode == CAMERA_EDIT_PROFILE_PERMISSION) {
            if (isCameraPermissionGranted()) {
                startActivityForResult(new Intent(BaseActivity.this, AccountImageCamera.class), ACCOUNT_IMAGE_CAMERA_REQ_CODE);
            } else {
                showSnackbar(R.string.no_permissions);
            }
        }

        // For a scan, an allowed camera retries requestScan, which now passes its permission
        // check. A refused camera still opens ChessCamera when image reading is allowed.
        if (requestCode == CAMERA_SCAN_PERMISSION) {
            if(isCameraPermissionGranted()){
                requestScan();
            }
            else {
                showSnackbar(R.string.no_permissions);
                if (isReadStoragePermissionGranted()) {
                    startActivityForResult(new Intent(BaseActivity.this, ChessCamera.class), CHESSCAMERA_REQ_CODE);
                    overridePendingTransition(0, 0);
                }
                else {
                    showSnackbar(R.string.no_permissions);
                }
            }

        }

    }

    /**
     * Shows a platform AlertDialog with a single OK button. With an argument, the string resource
     * is formatted with it.
     */
    void alert(int msg) {
        alert(msg, null);
    }

    void alert(int msg, Object arg) {
        // Throws when called from any thread other than the main thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Dialog could be shown only from the main thread");
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setNeutralButton("OK", null);
        if (arg == null) {
            builder.setMessage(msg);
        } else {
            String message = getResources().getString(msg, arg);
            builder.setMessage(message);
        }
        builder.create().show();

    }


    public boolean isAnalyzing() {
        return mIsAnalyzing;
    }

    /**
     * The flag is static, so every screen sees the change. The screen also stays on while
     * analysing, subject to the low-power rule in setKeepScreenOn.
     */
    public void setAnalysis(boolean isAnalyzing) {
        mIsAnalyzing = isAnalyzing;


        setKeepScreenOn(isAnalyzing);

        FirebaseCrashlytics.getInstance().log(String.format("%s Analysis", isAnalyzing ? "Stop" : "Start"));
    }

    /**
     * Each check below returns false early: no connection, a guest tournament token is stored, the
     * screen was opened from a push notification, the frequency is zero or negative, or this is
     * the sign-in screen.
     */
    public boolean needToShowRegistrationOffer() {
        if (Utils.haveNetworkConnection(this) == false) {
            return false;
        }

        if (Config.getTournamentToken() != null) {
            return false;
        }

        if (isFCMContainsData(getIntent()) == true) {
            return false;
        }

        long frequency = Config.getRegistrationOfferFrequency();
        if (frequency <= 0) {
            return false;
        }

        if (this instanceof SignInActivity) {
            return false;
        }

        long appOpenCount = getPrefs().getLong("APPLICATION_OPEN_COUNT", 0);
        Log.i(TAG, "APPLICATION OPEN COUNT: " + appOpenCount + " REGISTRATION FREQUENCY: " + frequency);
        // Offers on every frequency-th app open. With a frequency of 3, open counts 3, 6 and 9
        // qualify, and 4 does not. A count of 0 also qualifies, because 0 % 3 is 0.
        boolean ret = (appOpenCount % frequency == 0);

        return ret;

    }

    /**
     * Needs loading_indicator_layout and screen_wait in the layout. If either is missing, the
     * resulting exception is caught and logged.
     */
    public void setLoadingViewVisible(final boolean isVisible) {
        runOnUiThread(() -> {
            try {

                findViewById(R.id.loading_indicator_layout).setVisibility(isVisible ? View.VISIBLE : View.GONE);

                if (isVisible) {
                    // The wait screen appears 100 ms later, and only if the indicator is still
                    // visible at that moment. A load that finishes within that time therefore
                    // never shows the wait screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isLoadingViewVisible())
                                    findViewById(R.id.screen_wait).setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                Log.e(TAG, "setLoadingViewVisible", e);
                            }
                        }
                    }, 100);
                } else {
                    // Hiding removes the wait screen immediately, with no delay.
                    findViewById(R.id.screen_wait).setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                Log.e(TAG, "setLoadingViewVisible: " + e.getLocalizedMessage());
            }

        });
    }

    public boolean isLoadingViewVisible() {
        View view = findViewById(R.id.loading_indicator_layout);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void onCancelDialog() {
        Log.i(TAG, "onCancelDialog");
    }

    /**
     * Writes the preference and reports to analytics only on a real change. Setting the current
     * value again does nothing.
     */
    public void setParentalControlEnabled(boolean isEnabled) {
        SharedPreferences prefs = getPrefs();
        boolean original = prefs.getBoolean("IS_PARENTAL_CONTROL_MODE", false);

        if (original != isEnabled) {
            prefs.edit().putBoolean("IS_PARENTAL_CONTROL_MODE", isEnabled).apply();

            Analytics.getInstance().trackParentalControl(isEnabled);
        }
    }

    /**
     * Returns before starting anything when the url is null.
     */
    public void openLink(String url) {

        try {
            Log.i(TAG, "openLink: url = " + url);

            if (url == null)
                return;

            // First tries the default browser through a main-selector intent. If that throws, for
            // example because no browser app exists, the failure is reported and a plain VIEW
            // intent is started instead. That second start can itself throw to the caller.
            Intent defaultBrowserIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            defaultBrowserIntent.setData(Uri.parse(url));
            startActivity(defaultBrowserIntent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(throwable);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The reply must be JSON with a "message" field. Otherwise the handler only logs and reports,
     * and the callback is not called.
     */
    public void registerRequest(final RequestRegisterModel requestRegisterModel, final CallbackResponse callback) {
        Log.i(TAG, "registerRequest: RequestRegisterModel: " + requestRegisterModel.toString());
        FirebaseCrashlytics.getInstance().log("Register request");
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().register(getLanguageISO1(),Config.getIdToken(),requestRegisterModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    ResponseBody body = response.body();
                    Log.i(TAG, "registerRequest: code:" + code + " msg=" + response.message() + " body= " + body);
                    // Error replies carry their text in errorBody, so the same JSON parsing works
                    // for both success and error replies.
                    body = body == null ? response.errorBody() : body;
                    String result = body.string();
                    Log.i(TAG, "registerRequest RESULT BODY = " + result);
                    JSONObject resultObj = new JSONObject(result);
                    String message = resultObj.getString("message");
                    // A 200 reply reports success and shows a lasting confirmation. A 400 marks
                    // the nickname as taken in FinalRegistration before failing. Any other code
                    // fails and shows the server's message when it has one.
                    switch (code) {
                        case 200:
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            showSnackBarMessageIndefiniteTime(R.string.successfully_registered);
                            break;
                        case 400:
                            FinalRegistration.nickNameExists = true;
                            callback.onFail();
                            break;
                        default:
                            if (callback != null) {
                                callback.onFail();
                            }
                            if (message != null && !message.isEmpty()) {
                                showSnackBarMessageIndefiniteTime(message);
                            }
                            break;
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "registerRequest: ", throwable);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "registerRequest onFailure: ", t);
                // A transport failure shows a lasting "server unavailable" notice before reporting
                // failure.
                showSnackBarMessageIndefiniteTime(R.string.sorry_server_unavailable);
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }


    /**
     * Passes the server's message and its JSON "status" to the callback; the HTTP code itself is
     * not used. An empty message sends nothing. A parse error and a transport failure both report
     * status 404, with a generic text and a "server unavailable" text respectively.
     */
    public void userUpdateRequest(final RequestUserUpdateModel requestUserUpdateModel, final CallbackWithResponseCode callback) {
        Log.i(TAG, "userUpdateRequest: RequestUserUpdateModel: " + requestUserUpdateModel.toString());
        FirebaseCrashlytics.getInstance().log("Update user request");
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().userUpdate(getLanguageISO1(),Config.getIdToken(),requestUserUpdateModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    ResponseBody body = response.body();
                    Log.i(TAG, "userUpdateRequest: code:" + code + " msg=" + response.message() + " body= " + body);
                    body = body == null ? response.errorBody() : body;
                    String result = body.string();
                    Log.i(TAG, "userUpdateRequest RESULT BODY = " + result);
                    JSONObject resultObj = new JSONObject(result);
                    String message = resultObj.getString("message");
                    int resCode = resultObj.getInt("status");

                    if (message != null && !message.isEmpty()) {
                        if (callback != null) {
                            callback.onReceive(message, resCode);
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "userUpdateRequest: ", throwable);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    if (callback != null) {
                        callback.onReceive(getResources().getString(R.string.something_went_wrong), 404);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "userUpdateRequest onFailure: ", t);
                showSnackBarMessageIndefiniteTime(R.string.sorry_server_unavailable);
                if (callback != null) {
                    callback.onReceive(getResources().getString(R.string.sorry_server_unavailable), 404);
                }
            }
        });
    }


    /**
     * Registered, non-anonymous users refresh their ID token and then fetch their profile by that
     * token. Everyone else needs a guest tournament token from Config. Without one, the callback
     * fails at once.
     */
    public void updateUserInfo(final CallbackResponse callback) {
        if (isUserRegistered()) {
            updateFirebaseUserIdToken(new CallbackUpdateToken() {
                @Override
                public void onSuccess(String token, String uID) {
                    // The fresh token is sent in the request body. The cached ID token, just
                    // updated by the same refresh, goes as the call's token argument.
                    userInfoRequest(token, new CallbackResponse() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFail() {
                            if (callback != null) {
                                callback.onFail();
                            }
                            // When the profile cannot be loaded, the user is signed out, local
                            // data is cleared, and a dialog offers the sign-in screen. This runs
                            // on the UI thread because it touches views.
                            runOnUiThread(() -> {
                                try {
                                    signOutAndClearData();
                                    AutomaticSignOutDialog.create(BaseActivity.this, () -> switchToSignInActivity());
                                } catch (Throwable throwable) {
                                    Log.e(TAG, "onFail: ", throwable);
                                    FirebaseCrashlytics.getInstance().recordException(throwable);
                                }
                            });
                        }

                        @Override
                        public void onError() throws Throwable {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            });
            return;
        }

        String token = Config.getTournamentToken();

        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        // Guests are identified by the stored tournament token, which the server uses as their
        // uuid.
        guestInfoRequest(token, callback);
    }


    /**
     * Both this reply and the guest reply go through handleInfoResponse. A transport failure calls
     * onFail directly.
     */
    public void userInfoRequest(final String tokenId, final CallbackResponse callback) {
        FirebaseCrashlytics.getInstance().log("User info request");
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().userInfo(getLanguageISO1(),Config.getIdToken(),new RequestTokenModel(tokenId)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.i(TAG, "userInfoRequest onResponse");
                handleInfoResponse(response, callback);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "userInfoRequest onFailure: ", t);
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    public void guestInfoRequest(final String uuid, final CallbackResponse callback) {
        FirebaseCrashlytics.getInstance().log("Guest info request");
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().guestInfo(getLanguageISO1(),Config.getIdToken(),new RequestGuestInfoModel(uuid)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.i(TAG, "guestInfoRequest onResponse");
                handleInfoResponse(response, callback);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "guestInfoRequest onFailure: ", t);
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Success needs HTTP 200 together with a JSON status of 200. HTTP 200 with any other status
     * returns without calling the callback. Other HTTP codes, parse errors and transport failures
     * call onFail.
     */
    public void getActiveGameRequest(final String id, final CallbackResponse callback) {
        try {
            FirebaseCrashlytics.getInstance().log("Active game request");
            ChessifyApplication app = (ChessifyApplication) getApplication();
            app.getApiService().getActiveGame(getLanguageISO1(),Config.getIdToken(),new RequestTokenModel(id)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        int code = response.code();
                        Log.i(TAG, "getActiveGameRequest: code:" + code + " msg=" + response.message());

                        if (code == 200) {
                            String result = response.body().string();
                            Log.i(TAG, "getActiveGameRequest body = " + result);
                            JSONObject resultObj = new JSONObject(result);
                            if (resultObj.getInt("status") == 200) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                            return;
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "onResponse: ", throwable);
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }
                    if (callback != null) {
                        callback.onFail();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e(TAG, "getActiveGameRequest onFailure: ", t);
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "getActiveGameRequest: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * The reply is only logged. Parsing the body as JSON means a malformed reply throws and is
     * recorded to Crashlytics.
     */
    public void subscribeToTopicRequest(final String firebaseToken, String eventName) {
        try {
            ChessifyApplication app = (ChessifyApplication) getApplication();
            app.getApiService().subscribeToTopic(getLanguageISO1(),Config.getIdToken(),new RequestSubscribeToTopic(firebaseToken, eventName)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        int code = response.code();
                        Log.i(TAG, "subscribeToTopicRequest: code:" + code + " msg=" + response.message());

                        if (code == 200) {
                            String result = response.body().string();
                            Log.i(TAG, "subscribeToTopicRequest body = " + result);
                            new JSONObject(result);
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "onResponse: ", throwable);
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e(TAG, "subscribeToTopicRequest onFailure: ", t);
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "subscribeToTopicRequest: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Accepts HTTP 200 when the JSON has no "status" or a status of 200, and its "data" holds a
     * "userInfo" object. Any other HTTP code, or data without that object, calls onFail. A parse
     * error calls nothing.
     */
    private void handleInfoResponse(Response<ResponseBody> response, CallbackResponse callback) {
        try {
            int code = response.code();
            Log.i(TAG, "handleInfoResponse: code:" + code + " msg=" + response.message());

            ResponseBody body = response.body();
            body = body == null ? response.errorBody() : body;
            String result = body.string();

            Log.i(TAG, "----handleInfoResponse RESULT BODY = " + result);
            Gson gson = ((ChessifyApplication) getApplication()).getGson();
            switch (code) {
                case 200:
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.has("status")) {
                        // A mismatched status returns from the whole method, so updateUI and the
                        // grace-period check are skipped on this path only.
                        if (resultObj.getLong("status") != 200) {
                            Log.e(TAG, "onResponse handleInfoResponse: ERROR... STATUS = " + resultObj.getLong("status") + " MESSAGE = " + resultObj.getString("message"));
                            if (callback != null) {
                                callback.onFail();
                            }
                            return;
                        }
                    }

                    JSONObject jsonData = resultObj.getJSONObject("data");
                    if (jsonData.has("userInfo") && jsonData.get("userInfo") instanceof JSONObject) {
                        // USER_INFO is replaced as a whole, not merged. Fields missing from the
                        // reply are therefore lost from the previous profile.
                        USER_INFO = gson.fromJson(jsonData.getJSONObject("userInfo").toString(), UserInfoModel.class);
                        Log.i(TAG, "onResponse: USER_INFO_WITH_GAMES" + USER_INFO);

                        // Without a "games" key, the previous GAMES list is kept unchanged.
                        if (jsonData.has("games")) {
                            Type type_game = new TypeToken<List<GameModel>>() {
                            }.getType();
                            GAMES = gson.fromJson(jsonData.getJSONArray("games").toString(), type_game);
                            Log.i(TAG, "onResponse: handleInfoResponse GAMES = " + GAMES);
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }

                        // Runs after the callback, so tournament topic subscriptions follow every
                        // successful profile load.
                        onUserDataUpdate();

                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    break;
                default:
                    if (callback != null) {
                        callback.onFail();
                    }
                    break;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "handleInfoResponse: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
        // Reached after success, onFail, and a caught exception alike, so the loading view is
        // hidden in all those cases.
        updateUI();

        try {
            // The grace-period dialog appears once per process, when the Android subscription
            // reports its grace period as the string "true".
            if(!isProblemWithGracePeriodHasBeenShown && USER_INFO != null && USER_INFO.getAndroidSub() != null){
                String gracePeriod = USER_INFO.getAndroidSub().getGracePeriod();
                if ("true".equals(gracePeriod)) {
                    showProblemWithBilling();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply handling is the same for all tournament requests. The message and JSON status go to
     * onReceive, and an empty message sends nothing. A parse error calls onFail. A transport
     * failure sends "server unavailable" with status 404.
     */
    public void tournamentRegistrationRequest(String firebaseToken, String tournamentToken, String tournamentId,
                                              final CallbackWithResponseCode callback) {
        RequestTournamentModel requestTournamentModel = new RequestTournamentModel(firebaseToken, tournamentToken, tournamentId);
        Log.i(TAG, "tournamentRegistrationRequest: RequestTournamentModel: " + requestTournamentModel.toString());
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().tournamentRegistration(getLanguageISO1(),Config.getIdToken(),requestTournamentModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    Log.i(TAG, "tournamentRegistrationRequest: code:" + code + " msg=" + response.message());
                    ResponseBody body = response.body();
                    body = body == null ? response.errorBody() : body;
                    String result = body.string();
                    Log.i(TAG, "tournamentRegistrationRequest RESULT BODY = " + result);

                    JSONObject resultObj = new JSONObject(result);
                    String message = resultObj.getString("message");
                    int resCode = resultObj.getInt("status");

                    if (message != null && !message.isEmpty()) {
                        if (callback != null) {
                            callback.onReceive(message, resCode);
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "tournamentRegistrationRequest: ", throwable);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "tournamentRegistrationRequest onFailure: ", t);
                if (callback != null) {
                    callback.onReceive(getResources().getString(R.string.sorry_server_unavailable), 404);
                }
            }
        });
    }

    /**
     * Guest version of tournament registration: the guest uuid takes the place of the Firebase
     * token and tournament token.
     */
    public void registerGuestTournamentRequest(String uuid, String tournamentId,
                                               final CallbackWithResponseCode callback) {
        RequestRegisterGuestTournamentModel requestTournamentModel = new RequestRegisterGuestTournamentModel(uuid, tournamentId);
        Log.i(TAG, "registerGuestTournamentRequest: RequestTournamentModel: " + requestTournamentModel.toString());
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().registerGuestTournament(getLanguageISO1(),Config.getIdToken(),requestTournamentModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    Log.i(TAG, "registerGuestTournamentRequest: code:" + code + " msg=" + response.message());
                    ResponseBody body = response.body();
                    body = body == null ? response.errorBody() : body;
                    String result = body.string();
                    Log.i(TAG, "registerGuestTournamentRequest RESULT BODY = " + result);

                    JSONObject resultObj = new JSONObject(result);
                    String message = resultObj.getString("message");
                    int resCode = resultObj.getInt("status");

                    if (message != null && !message.isEmpty()) {
                        if (callback != null) {
                            callback.onReceive(message, resCode);
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "registerGuestTournamentRequest: ", throwable);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "registerGuestTournamentRequest onFailure: ", t);
                if (callback != null) {
                    callback.onReceive(getResources().getString(R.string.sorry_server_unavailable), 404);
                }
            }
        });
    }

    public void unregisterFromTournamentRequest(String tournamentId, final CallbackWithResponseCode callback) {
        // The cached ID token is sent both inside the request body and as the call's token
        // argument.
        RequestUnregisterFromTournamentModel requestUnregisterFromTournamentModel = new RequestUnregisterFromTournamentModel(Config.getIdToken(),tournamentId);
        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getApiService().unregisterFromTournament(getLanguageISO1(),Config.getIdToken(),requestUnregisterFromTournamentModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    Log.i(TAG, "unregisterFromTournamentRequest: code:" + code + " msg=" + response.message());
                    ResponseBody body = response.body();
                    body = body == null ? response.errorBody() : body;
                    String result = body.string();
                    Log.i(TAG, "unregisterFromTournamentRequest RESULT BODY = " + result);

                    JSONObject resultObj = new JSONObject(result);
                    String message = resultObj.getString("message");
                    int resCode = resultObj.getInt("status");

                    if (message != null && !message.isEmpty()) {
                        if (callback != null) {
                            callback.onReceive(message, resCode);
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "unregisterFromTournamentRequest: ", throwable);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "unregisterFromTournamentRequest onFailure: ", t);
                if (callback != null) {
                    // Unlike the registration requests, a transport failure here reports the
                    // generic "something went wrong" text with status 404.
                    callback.onReceive(getResources().getString(R.string.something_went_wrong), 404);
                }
            }
        });
    }

    public void updateGuestIdRequest(String userId, String guestId, String tournamentId, final CallbackResponseMessage callback) {
        try {
            // Returns (null, false) when USER_INFO already lists the tournament stored in Config,
            // whatever tournamentId the caller passed.
            if (USER_INFO != null && USER_INFO.getTournaments() != null && USER_INFO.getTournaments().has(Config.getTournamentId())) {
                Log.i(TAG, "onSuccess: ALREADY REGISTERED TO TOURNAMENT: " + Config.getTournamentId());
                callback.onReceive(null, false);
                return;
            }

            RequestUpdateGuestIdModel requestUpdateGuestIdModel = new RequestUpdateGuestIdModel(userId, guestId,tournamentId);
            Log.i(TAG, "updateGuestIdRequest: RequestTournamentModel: " + requestUpdateGuestIdModel.toString());
            ChessifyApplication app = (ChessifyApplication) getApplication();
            app.getApiService().updateGuestId(getLanguageISO1(),Config.getIdToken(),requestUpdateGuestIdModel).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        int code = response.code();
                        Log.i(TAG, "updateGuestIdRequest: code:" + code + " msg=" + response.message());
                        ResponseBody body = response.body();
                        body = body == null ? response.errorBody() : body;
                        String result = body.string();
                        Log.i(TAG, "updateGuestIdRequest RESULT BODY = " + result);

                        JSONObject resultObj = new JSONObject(result);
                        String message = resultObj.getString("message");
                        int resCode = resultObj.getInt("status");
                        // A 200 for a registered user clears the stored tournament token and id,
                        // so the guest path is not taken again.
                        if (resCode == 200 && isUserRegistered()) {
                            Config.setupTournament(null, null);
                        }

                        if (message != null && !message.isEmpty()) {
                            if (callback != null) {
                                // The flag sent to the callback is false only for a status of 204.
                                callback.onReceive(message, resCode != 204);
                            }
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "updateGuestIdRequest: ", throwable);
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                        if (callback != null) {
                            callback.onReceive(null, false);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e(TAG, "updateGuestIdRequest onFailure: ", t);
                    if (callback != null) {
                        // A transport failure passes the "server unavailable" text with the flag
                        // set to true.
                        callback.onReceive(getResources().getString(R.string.sorry_server_unavailable), true);
                    }
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "updateGuestIdRequest: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * SignInActivity.IS_SHOWING is set before the start, so later calls return without opening a
     * second sign-in screen until the flag is cleared again.
     */
    public void switchToSignInActivity() {
        if (SignInActivity.IS_SHOWING) {
            return;
        }

        SignInActivity.IS_SHOWING = true;
        Intent intent = new Intent(BaseActivity.this, SignInActivity.class);
        startActivityForResult(intent, SIGN_IN_REQ_CODE);
    }


    /**
     * An existing dialog instance is reused, and nothing happens if it is already added: showing,
     * or restored with a recreated activity and not yet visible.
     */
    public void switchToEditProfilePage() {
        Log.i(TAG, "switchToEditProfilePage");
        // The dialog class keeps its live instance, so a dialog restored with a recreated screen
        // is found here instead of a second one being made.
        editProfileFragmentDialog = (EditProfileFragmentDialog) EditProfileFragmentDialog.getInstance();
        if (editProfileFragmentDialog == null) {
            editProfileFragmentDialog = new EditProfileFragmentDialog(this);
        } else {
            if (editProfileFragmentDialog.isAdded()) {
                return;
            }
        }
        editProfileFragmentDialog.show(getSupportFragmentManager(), "editProfileFragment");
    }


    public void showSnackBarMessageIndefiniteTime(String msg) {
        View coordinatorLayout = findViewById(R.id.coordinator_layout);
        // Unlike showSnackbar, a layout without coordinator_layout falls back to the window's
        // decor view instead of failing.
        if (coordinatorLayout == null) {
            coordinatorLayout = getWindow().getDecorView();
        }

        // The snackbar stays until dismissed. onUserInteraction dismisses it through SnackbarUtil
        // on the next touch.
        SnackbarUtil.Companion.create(this, coordinatorLayout, msg, Snackbar.LENGTH_INDEFINITE, getString(R.string.submit_button));
    }

    public void showSnackBarMessageIndefiniteTime(int msgId) {
        showSnackBarMessageIndefiniteTime(getResources().getString(msgId));
    }

    public GoogleSignInAccount getGoogleSignedAccount(Context context) {
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        return lastSignedInAccount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions below are logged only, so a malformed result cannot crash the screen.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case SIGN_IN_REQ_CODE:
                    updateUI();
                    break;
            }
            if (requestCode == UPDATE_APP_REQ_CODE) {
                // Coming back from the update page shows the update dialog again if the check
                // still asks for it, for example when an update is forced.
                showUpdateDialogIfNeeded();
            }
            if (requestCode == SETTINGS_REQ_CODE) {
                // Settings may have changed the low-power preference, so the keep-screen-on
                // request is reapplied. The return skips the image-result forwarding below.
                setKeepScreenOn(keepScreenWakeOn);
                return;
            }

            // Account images from the camera or picker go to the open edit-profile dialog only
            // when the request code, the result code and the data all match.
            if(
                    (requestCode == ACCOUNT_IMAGE_PICKER_REQ_CODE || requestCode == ACCOUNT_IMAGE_CAMERA_REQ_CODE)
                    && (resultCode == ACCOUNT_IMAGE_CAMERA_RES_CODE || ACCOUNT_IMAGE_PICKER_RES_CODE == resultCode)
                    && data != null
            ){
                ((EditProfileFragmentDialog) EditProfileFragmentDialog.getInstance()).onActivityResult(requestCode,resultCode,data);
            }


        } catch (Throwable throwable) {
            Log.e(TAG, "onActivityResult: ", throwable);
        }
    }

    /**
     * Refreshes the profile dialog if it has been created, hides the loading view, and reloads the
     * monthly limits from the application.
     */
    public void updateUI() {
        Log.i(TAG, "updateUI");

        if (mProfileFragment != null && mProfileFragment.isDialogAlreadyCreated()) {
            mProfileFragment.update();
        }


        setLoadingViewVisible(false);
        updateMonthlyLimits();
    }

    /**
     * Subscribes to the push topic of each tournament key whose value in USER_INFO is a JSON
     * object. Keys with other values are skipped.
     */
    public void onUserDataUpdate() {
        try {
            Log.i(TAG, "USER DATA LOADED");
            if (USER_INFO != null) {
                JSONObject jsonObject = USER_INFO.getTournaments();
                if (jsonObject != null) {
                    Iterator<String> keys = jsonObject.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();

                        if (jsonObject.get(key) instanceof JSONObject) {
                            subscribeToTopic(Utils.getTournamentTopic(key));
                        }
                    }


                }
            }

            if (mProfileFragment != null && mProfileFragment.isDialogAlreadyCreated()) {
                mProfileFragment.update();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "onUserDataUpdate: ", throwable);
        }


    }


    /**
     * This is the count read by needToShowRegistrationOffer. An unset count reads as 0, so the
     * first call stores 1.
     */
    protected void addAppOpenCount() {
        try {
            SharedPreferences prefs = getPrefs();
            long appOpenCount = prefs.getLong("APPLICATION_OPEN_COUNT", 0) + 1;
            prefs.edit().putLong("APPLICATION_OPEN_COUNT", appOpenCount).apply();
        } catch (Throwable throwable) {
            Log.e(TAG, "addAppOpenCount: ", throwable);
        }
    }

    /**
     * Asks Firebase Dynamic Links to resolve a link from the launch intent. When there is none, a
     * VIEW intent pointing at the app's own site is tried instead. Both routes end in
     * handleDeepLinkWithDelay.
     */
    public void getDeepLinks() {
        Intent intent = getIntent();
        Log.i(TAG, "getDeepLinks: " + ((intent != null) ? intent.getDataString() : null));
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnCompleteListener(new OnCompleteListener<PendingDynamicLinkData>() {
            @Override
            public void onComplete(@NonNull Task<PendingDynamicLinkData> task) {
                try {
                    Log.i(TAG, "getDeepLinks: addOnCompleteListener");
                    // getResult throws when the lookup failed. The catch then hides the loading
                    // view, and the plain-link route is not tried.
                    PendingDynamicLinkData data = task.getResult();
                    if (data != null) {
                        String url = data.getLink().toString();
                        handleDeepLinkWithDelay(url);
                        Log.i(TAG, "getDeepLinks : Found deep link! link = " + url);
                    } else {
                        handleExternalLinkToChessify(intent);
                    }
                } catch (Throwable throwable) {
                    setLoadingViewVisible(false);
                    Log.e(TAG, "getDeepLinks onSuccess: ", throwable);
                }

            }
        });
    }

    private synchronized void handleDeepLinkWithDelay(final String url) {
        setLoadingViewVisible(true);
        // The intent data is cleared first, so a recreated or resumed screen does not handle the
        // same link a second time.
        getIntent().setData(null);
        new Thread(() -> {
            try {
                // The link is handled on a new thread after a two-second pause while the loading
                // view shows. handleDeepLink therefore runs off the UI thread, and its view
                // changes go through runOnUiThread inside setLoadingViewVisible.
                Thread.sleep(2000);
                handleDeepLink(url);
            } catch (Throwable throwable) {
                FirebaseCrashlytics.getInstance().recordException(throwable);
                Log.e(TAG, "handleReceivedRemoteIntent: ", throwable);
            }
        }).start();
    }

    private void handleDeepLink(String url) {
        try {
            URI deepLink = new URI(url);
            Log.i(TAG, "getDeepLinks onSuccess: " + deepLink.toURL());
            // The query string is split into lists of values, and only the first value of each
            // parameter is used. Keys are checked in a fixed order: play_with_friend, live,
            // promo_cloud, promo_subscription, video_search, analyze, then the tournament
            // parameters. The first key found decides the target.
            final Map<String, List<String>> params = Utils.splitQuery(deepLink.toURL());

            // A link with no query parameters only hides the loading view.
            if (params.isEmpty()) {
                setLoadingViewVisible(false);
                return;
            }

            setLoadingViewVisible(true);
            String playWithFriendId;
            if (params.containsKey(("play_with_friend"))) {
                final String id = params.get("play_with_friend").get(0);
                playWithFriendId = id;
                Log.i(TAG, "getDeepLinks: id = " + id);


                // With no Firebase user at all, a random guest UUID is used as the player's id. A
                // signed-in or anonymous user joins with a freshly refreshed ID token.
                if (getUser_2() == null) {
                    String newNickname = Utils.generateRandomGuestUUID();
                    connectToOnlineGame(newNickname, playWithFriendId);
                } else {
                    updateFirebaseUserIdToken(new CallbackUpdateToken() {
                        @Override
                        public void onSuccess(String token, String uID) {
                            connectToOnlineGame(token, id);
                        }

                        @Override
                        public void onFail() {
                            setLoadingViewVisible(false);
                        }
                    });

                }
            } else if (params.containsKey(("live"))) {
                switchToLiveStreamsActivity();
            } else if (params.containsKey(("promo_cloud"))) {
                // The purchase page opens as if reached from the analysis limit when the user has
                // no superfast analysis left.
                switchToOneTimePurchasePage(!hasSuperFastAnalysis());
            } else if (params.containsKey(("promo_subscription"))) {
                switchToSubscriptionsActivity();
            } else if (params.containsKey(("video_search"))) {
                // Without a fen parameter, the analysis screen opens with nothing preloaded.
                final List<String> listFen = params.get("fen");

                String fen = (listFen != null && !listFen.isEmpty()) ? listFen.get(0) : null;

                if (fen != null) {
                    switchToAnalysisActivityForYoutubeVideoSearch(fen);
                } else {
                    switchToAnalysisActivity();
                }

            } else if (params.containsKey(("analyze"))) {
                final List<String> listFen = params.get("fen");

                String analyzeFen = (listFen != null && !listFen.isEmpty()) ? listFen.get(0) : null;

                if (analyzeFen != null) {
                    switchToAnalysisActivityToAnalyzeFen(analyzeFen);
                } else {
                    switchToAnalysisActivity();
                }

            } else {
                String tournamentToken = null;
                String tournamentId = null;

                // CHECK TOKEN PARAM
                if (params.containsKey(("token"))) {
                    tournamentToken = params.get("token").get(0);
                }

                // CHECK TOURNAMENT ID PARAM
                if (params.containsKey(("tournament_id"))) {
                    tournamentId = params.get("tournament_id").get(0);
                }

                // CHECK TID PARAM
                if (params.containsKey(("tid"))) {
                    // Read after tournament_id, so tid wins when a link carries both.
                    tournamentId = params.get("tid").get(0);
                }

                Log.i(TAG, "getDeepLinks onSuccess: tournamentToken = " + tournamentToken + " tournamentId = " + tournamentId);

                // For example, "?tid=42&token=abc" stores token abc for tournament 42 and starts
                // registration. "?tid=42" alone only opens the tournament page.
                if (!TextUtils.isEmpty(tournamentId)) {
                    if (!TextUtils.isEmpty(tournamentToken)) {
                        Config.setupTournament(tournamentToken, tournamentId);
                        updateUserTournamentsInfo(true);
                    } else {
                        openTournamentPage();
                    }
                } else {
                    // A link with no tournament id whose text contains "auth" anywhere goes to the
                    // edit-profile dialog, if one is live. Otherwise the link is dropped.
                    String url_ = deepLink.toURL().toString();
                    if (!TextUtils.isEmpty(url_) && url_.contains("auth")) {
                        EditProfileFragmentDialog editProfileFragmentDialog = (EditProfileFragmentDialog) EditProfileFragmentDialog.getInstance();
                        if (editProfileFragmentDialog != null) {
                            editProfileFragmentDialog.onReceiveDeepLink(url_);
                        }
                    }
                    setLoadingViewVisible(false);
                }
            }

        } catch (Throwable throwable) {
            setLoadingViewVisible(false);
            Log.e(TAG, "getDeepLinks onSuccess: ", throwable);
        } finally {
            // Runs on every path, including after an exception, so the same link cannot be handled
            // twice.
            getIntent().setData(null);
        }
    }

    protected void handleExternalLinkToChessify(Intent intent) {
        try {
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                String url = intent.getDataString();
                // Only VIEW intents whose data starts with the app's own site address are routed;
                // every other intent is ignored.
                if (url != null && url.startsWith("https://chess-app.example")) {
                    Log.i(TAG, "handleExternalLinkToChessify: loadLinkByBrowser");
                    handleDeepLinkWithDelay(url);
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "handleExternalLinkToChessify: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * A tapped push notification opens LaunchActivity with the message data as extras. Each key is
     * handled as the deep link to the same screen, its value as that link's; "update" opens the
     * store page as the update dialog does.
     */
    protected void handleReceivedRemoteIntent(Intent intent) {
        try {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null) {
                return;
            }
            // "update" is checked before the other keys, so it wins when a push carries several of
            // them.
            if (extras.containsKey("update")) {
                UpdateUtils.openPlayStoreChessify(this, 23);
                return;
            }
            // Pairs each push key with its link parameter. The first pair whose key is present is
            // used, in this order. For example, a push with tournament set to 7 becomes the link
            // "?tid=7", which handleDeepLink treats as a tournament without a token and so opens
            // the tournament page.
            String[][] linkKeys = {{"onlineGame", "play_with_friend"}, {"liveStream", "live"}, {"purchaseSuperfastAnalysis", "promo_cloud"},
                    {"subscriptions", "promo_subscription"}, {"videoSearch", "video_search"}, {"tournament", "tid"}};
            for (String[] keys : linkKeys) {
                if (extras.containsKey(keys[0])) {
                    // A key whose value is missing or not a string reads as empty, and the link
                    // then carries an empty parameter value.
                    String value = extras.getString(keys[0], "");
                    Uri.Builder link = Uri.parse("https://chess-app.example/").buildUpon().appendQueryParameter(keys[1], value);
                    // A video search's value is the position to search for.
                    if (keys[0].equals("videoSearch") && !value.isEmpty()) {
                        link.appendQueryParameter("fen", value);
                    }
                    handleDeepLinkWithDelay(link.build().toString());
                    return;
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "handleReceivedRemoteIntent: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * When USER_INFO already lists the tournament, a notice is shown and the tournament page
     * opens.
     */
    public void registerToPublicTournament(final String tournamentId, final boolean switchSignInPage) {
        try {
            Log.i(TAG, "registerToPublicTournament: " + tournamentId);

            if (USER_INFO != null && USER_INFO.getTournaments() != null && USER_INFO.getTournaments().has(tournamentId)) {
                setLoadingViewVisible(false);
                showSnackBarMessageIndefiniteTime(R.string.you_are_already_registered_for_tournament);
                openTournamentPage();
                return;
            }

            setLoadingViewVisible(true);


            // Starts from a random 15-character token and replaces it with USER_INFO's token when
            // one exists.
            String token = Utils.generateRandomString(15);
            if (USER_INFO != null && !TextUtils.isEmpty(USER_INFO.getToken())) {
                token = USER_INFO.getToken();
            }

            // A registered user stores the tournament and token and registers through
            // updateUserTournamentsInfo. A guest is sent to sign in, unless switchSignInPage is
            // false, and to the tournament page.
            if (isUserRegistered()) {
                Config.setupTournament(token, tournamentId);
                updateUserTournamentsInfo(true);
            } else {

                if (switchSignInPage) {
                    switchToSignInActivity();
                }
                openTournamentPage();

            }
        } catch (Throwable throwable) {
            Log.e(TAG, "registerToPublicTournament: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    public void registerToPublicTournament(final String tournamentId) {
        registerToPublicTournament(tournamentId, true);
    }

    /**
     * A 200 status reloads the user info, whose updateUI hands the page the user's tournaments.
     */
    public void unregisterFromTournament(final String tournamentId) {
        Log.i(TAG, "unregisterFromTournament: ");
        setLoadingViewVisible(true);
        unregisterFromTournamentRequest(tournamentId, new CallbackWithResponseCode() {
            @Override
            public void onReceive(String message, int code) {
                // The server's message is shown for every status, not only for failures.
                showSnackBarMessageIndefiniteTime(message);
                setLoadingViewVisible(false);
                if (code == 200) {
                    updateUserInfo(null);
                }
            }

            @Override
            public void onFail() {
                setLoadingViewVisible(false);
            }
        });
    }

    /**
     * Builds the default challenge JSON for this player and friend-game id and opens the online
     * game with it. A failure is only logged.
     */
    protected void connectToOnlineGame(String uuid, String playWithFriendId) {
        try {
            String gameObj = Utils.getChallengeDefaultJsonStr(uuid, playWithFriendId);
            switchToOnlineGameActivity(gameObj, null);
        } catch (Throwable throwable) {
            Log.e(TAG, "connectToOnlineGame: ", throwable);
        }
    }

    /**
     * A guest's id is the tournament token stored in Config.
     */
    protected String getGuestUserId() {
        return Config.getTournamentToken();
    }

    /**
     * Works only when Config holds both a tournament token and an id; otherwise the loading view
     * is just hidden.
     */
    public void updateUserTournamentsInfo(boolean showResponseMessage) {
        Log.d(TAG, "updateUserTournamentsInfo");


        final String tournamentToken = Config.getTournamentToken();
        final String tournamentId = Config.getTournamentId();

        if (!TextUtils.isEmpty(tournamentToken) && !TextUtils.isEmpty(tournamentId)) {
            Log.d(TAG, "updateUserTournamentsInfo: TOURNAMENT FOUND");

            CallbackWithResponseCode callbackWithResponseCode;


            // With showResponseMessage, every outcome ends on the tournament page. Without it, the
            // request is sent with a null callback and nothing follows the reply.
            if (showResponseMessage) {
                callbackWithResponseCode = new CallbackWithResponseCode() {
                    @Override
                    public void onReceive(final String message, final int code) {
                        // Status 204 is not shown to the user, but still ends on the tournament
                        // page like every other non-200 status.
                        boolean showMessage = code != 204;
                        if (showMessage) {
                            showSnackBarMessageIndefiniteTime(message);
                        }

                        if (code == 200) {
                            updateUserInfo(new CallbackResponse() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        updateUI();

                                        // The tournament topic is subscribed only when the
                                        // reloaded profile actually lists the tournament.
                                        if (USER_INFO != null && USER_INFO.getTournaments() != null && USER_INFO.getTournaments().has(tournamentId)) {
                                            subscribeToTopic(Utils.getTournamentTopic(tournamentId));
                                        }

                                        setLoadingViewVisible(false);
                                        openTournamentPage();
                                    } catch (Throwable throwable) {
                                        Log.i(TAG, "onSuccess: ");
                                    }
                                }

                                @Override
                                public void onFail() {
                                    updateUI();
                                    setLoadingViewVisible(false);
                                    openTournamentPage();
                                }

                                @Override
                                public void onError() {
                                    updateUI();
                                    setLoadingViewVisible(false);
                                    openTournamentPage();
                                }
                            });
                        } else {
                            updateUI();
                            setLoadingViewVisible(false);

                            openTournamentPage();
                        }

                    }

                    @Override
                    public void onFail() {
                        updateUI();
                        setLoadingViewVisible(false);
                        openTournamentPage();
                    }
                };
            } else {
                callbackWithResponseCode = null;
            }


            Log.i(TAG, "onSuccess: UPDATING USER DATA WITH DEEP LINK TOKEN");
            // Registered users register with a freshly refreshed ID token. Guests register with
            // the stored tournament token as their uuid.
            if (isUserRegistered()) {
                final CallbackWithResponseCode callback = callbackWithResponseCode;
                updateFirebaseUserIdToken(new CallbackUpdateToken() {
                    @Override
                    public void onSuccess(String token, String uID) {
                        setLoadingViewVisible(true);

                        tournamentRegistrationRequest(token, tournamentToken, tournamentId, callback);
                    }

                    @Override
                    public void onFail() {
                        setLoadingViewVisible(false);
                    }
                });
            } else {
                registerGuestTournamentRequest(tournamentToken, tournamentId, callbackWithResponseCode);

            }

        } else {
            Log.e(TAG, "updateUserTournamentsInfo: NO TOURNAMENTS");
            setLoadingViewVisible(false);
        }
    }

    /**
     * Does not start TournamentActivity when this screen already is one, or while
     * LaunchActivity.hasActiveGame is set. The loading view is hidden in either case.
     */
    protected void openTournamentPage() {
        try {
            if (!(this instanceof TournamentActivity)) {
                if (!LaunchActivity.hasActiveGame) {
                    switchToTournamentActivity();
                }
            }
            setLoadingViewVisible(false);
        } catch (Throwable throwable) {
            Log.e(TAG, "openTournamentPage: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Current Firebase user. It is null only when no session exists, not even an anonymous one.
     */
    public FirebaseUser getUser_2() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Needs a connection; without one, only the no-internet snackbar is shown.
     */
    public void switchToProfilePage(boolean shouldUpdateData) {
        try {
            if (Utils.haveNetworkConnection(this) == false) {
                showSnackbar(R.string.no_internet);
                return;
            }


            // One ProfileFragment per screen, created on the first call with that call's
            // shouldUpdateData. Later calls reuse it and ignore the argument.
            if (mProfileFragment == null) {
                mProfileFragment = new ProfileFragment(this, shouldUpdateData);
            }


            if (mProfileFragment.isDialogAlreadyCreated()) {
                return;
            }

            // setDialogCreating(true) is called before show, so a later call sees the dialog as
            // created and returns early.
            mProfileFragment.setDialogCreating(true);

            mProfileFragment.show(getSupportFragmentManager(), "profileFragment");
            Analytics.getInstance().trackMyProfile(null);

        } catch (Throwable throwable) {
            Log.e(TAG, "switchToProfilePage", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }


    }

    protected void initPlayDialog(View view) {
        try {
            Log.i(TAG, "initPlayDialog");
            // With a null view, the menu button is looked up in the screen's layout; otherwise it
            // is looked up inside the given view.
            if (view == null) {
                mPlayGameDialogButton = findViewById(R.id.boom_play);
            } else {
                mPlayGameDialogButton = view.findViewById(R.id.boom_play);
            }

            // A menu that is animating or open is left alone, so its items are not rebuilt
            // mid-animation.
            if (mPlayGameDialogButton.isAnimating() || mPlayGameDialogButton.isBoomed()) {
                return;
            }

            // Items for game modes that Config disables are passed to PlayMenuHelper as disabled.
            final List<Integer> disabledIds = new ArrayList<>();
            if (!Config.isTournamentEnabled()) {
                disabledIds.add(R.id.item_tournament);
            }
            if (!Config.isQuickGameEnabled()) {
                disabledIds.add(R.id.item_quick_game);
            }
            if (!Config.isPlayWithFriendEnabled()) {
                disabledIds.add(R.id.item_play_with_friend);
            }
            if (!Config.isPlayWithMachineEnabled()) {
                disabledIds.add(R.id.item_play_with_machine);
            }

            final PlayMenuHelper playMenuHelper = new PlayMenuHelper(this, mPlayGameDialogButton, disabledIds);
            playMenuHelper.setOnItemSelectedListener(new OnItemSelectedListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onItemClick(int viewId) {
                    try {
                        Log.i(TAG, "onItemClick: " + viewId);

                        // Each selection opens the tournament page or one of the three option
                        // dialogs. Exceptions from them are reported to Crashlytics, not thrown.
                        if (viewId == R.id.item_tournament) {
                                BaseActivity.this.switchToTournamentActivity();
                        } else if (viewId == R.id.item_quick_game) {
                                BaseActivity.this.openQuickGamePage();
                        } else if (viewId == R.id.item_play_with_friend) {
                                BaseActivity.this.openPlayWithFriendGamePage();
                        } else if (viewId == R.id.item_play_with_machine) {
                                BaseActivity.this.openPlayWithMachineGamePage();
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "onItemClick: ", throwable);
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }
                }
            });

        } catch (Throwable throwable) {
            Log.e(TAG, "initPlayDialog: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }


    }

    protected void initBoomMenuDialog(View view) {
        try {
            Log.i(TAG, "initBoomDialog");
            // The button is looked up in the screen's layout.
            if (view == null) {
                mBoomMenuButton = findViewById(R.id.boom_menu);
            } else {
                mBoomMenuButton = findViewById(R.id.boom_menu);
            }

            if (mBoomMenuButton.isAnimating() || mBoomMenuButton.isBoomed()) {
                return;
            }

            // No item of the main menu is disabled.
            final List<Integer> disabledIds = new ArrayList<>();


            final BoomMenuHelper boomMenuHelper = new BoomMenuHelper(this, mBoomMenuButton, disabledIds);
            boomMenuHelper.setOnItemSelectedListener(new OnItemSelectedListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onItemClick(int viewId) {
                    try {
                        Log.i(TAG, "onItemClick: " + viewId);

                        // Each item routes to one screen or dialog. nav_play_game opens the play
                        // menu through showPlayGameDialog, which refuses while analysing.
                        if (viewId == R.id.nav_profile) {
                                BaseActivity.this.switchToProfilePage(true);
                        } else if (viewId == R.id.nav_analysis) {
                                BaseActivity.this.switchToAnalysisActivity();
                        } else if (viewId == R.id.nav_play_game) {
                                BaseActivity.this.showPlayGameDialog(null);
                        } else if (viewId == R.id.nav_pdf_reader) {
                                BaseActivity.this.switchToPDFReaderActivity();
                        } else if (viewId == R.id.nav_live_stream) {
                                BaseActivity.this.switchToLiveStreamsActivity();
                        } else if (viewId == R.id.nav_chess_clock) {
                                BaseActivity.this.switchToChessClockActivity();
                        } else if (viewId == R.id.nav_saved_boards) {
                                BaseActivity.this.switchToSavedBoardsActivity();
                        } else if (viewId == R.id.nav_subscriptions) {
                                BaseActivity.this.switchToSubscriptionsActivity();
                        } else if (viewId == R.id.nav_about) {
                                BaseActivity.this.switchToAboutActivity();
                        } else if (viewId == R.id.nav_settings) {
                                BaseActivity.this.switchToSettingsActivity();
                        } else if (viewId == R.id.nav_support) {
                                BaseActivity.this.switchToSupportActivity();
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "onItemClick: ", throwable);
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }
                }
            });

        } catch (Throwable throwable) {
            Log.e(TAG, "initBoomMenuDialog: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }


    }

    /**
     * A new dialog is made on each call. The field lets onSaveInstanceState record whether the
     * dialog was visible.
     */
    protected void openQuickGamePage() throws Throwable {
        this.quickGameOptionsFragment = new QuickGameOptionsFragment(this);

        FragmentManager fm = getSupportFragmentManager();
        quickGameOptionsFragment.show(fm, "quickDialog");
    }

    protected void openPlayWithMachineGamePage() throws Throwable {
        this.playWithMachineOptionsFragment = new PlayWithMachineOptionsFragment(this);

        FragmentManager fm = getSupportFragmentManager();
        playWithMachineOptionsFragment.show(fm, "playVsMachineDialog");
    }

    protected void openPlayWithFriendGamePage() throws Throwable {
        this.playWithFriendOptionsFragment = new PlayWithFriendOptionsFragment(this);

        FragmentManager fm = getSupportFragmentManager();
        playWithFriendOptionsFragment.show(fm, "playWithFriendDialog");
    }

    public void showSaveBoardDialog(String pgn, String boardName, String folderName, SavePgnDialogFragment.Callback callback) {
        SavePgnDialogFragment dialog = SavePgnDialogFragment.newInstance(boardName, pgn, folderName);
        dialog.setCallback(callback);
        // commitAllowingStateLoss lets the dialog be added even after state has been saved. The
        // cost is that the dialog is lost if the screen is then recreated.
        getSupportFragmentManager().beginTransaction().add(dialog, "saveBoardDialog").commitAllowingStateLoss();
    }

    /**
     * The folder saved in preferences wins; the caller's default is used until one is saved.
     */
    public String getFolderDestinationToSaveBoards(String defaultFolderName) {
        return getPrefs().getString(SharedKeys.sharedFolderSaveDestination, defaultFolderName);
    }

    public void switchToTournamentActivity() throws Throwable {
        try {
            if (Utils.checkNetworkConnection(this) == false) {
                return;
            }

            Config.getMinSupportedVersionJson();
            // When the "tournament" entry of Config's minimum-version JSON requires a newer app,
            // the update dialog is shown instead of the tournament page.
            boolean shouldShowUpdateAppDialog = needToShowUpdateAppDialog("tournament");

            if (shouldShowUpdateAppDialog) {
                showUpdateDialogIfNeeded("tournament");
                return;
            }

            Intent intent = new Intent(BaseActivity.this, TournamentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, TOURNAMENTS_REQ_CODE);
        } catch (Throwable throwable) {
            Log.e(TAG, "switchToTournamentActivity: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    public boolean isTournamentAvailableForCurrentUser() {
        return !TextUtils.isEmpty(Config.getTournamentId())
                && !TextUtils.isEmpty(Config.getTournamentToken());
    }

    /**
     * The purchase menu button must be assigned before this is called. Without its menu, the plans
     * page opens.
     */
    protected void showPurchaseDialog(View view) {
        try {
            // Refused while analysing, like the other menus.
            if (isAnalyzing()) {
                showSnackbar(R.string.unable_when_analysing);
                return;
            }

            // A menu that was never initialised falls back to the plans page.
            if (mPurchaseDialogButton.isSuccessfullyInitialized()) {
                mPurchaseDialogButton.boom();
            } else {
                switchToSubscriptionsActivity();
            }

        } catch (Throwable throwable) {
            Log.e(TAG, "showPlayGameDialog: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    protected void showPlayGameDialog(View view) {
        try {
            if (isAnalyzing()) {
                showSnackbar(R.string.unable_when_analysing);
                return;
            }

            if (mPlayGameDialogButton.isSuccessfullyInitialized()) {
                // With only play-versus-machine enabled, the menu is skipped and its options
                // dialog opens directly. With nothing enabled, an error snackbar is shown.
                if (!Config.isTournamentEnabled()
                        && !Config.isQuickGameEnabled()
                        && !Config.isPlayWithFriendEnabled()) {
                    if (Config.isPlayWithMachineEnabled()) {
                        openPlayWithMachineGamePage();
                    } else {
                        showSnackbar(R.string.something_went_wrong);
                    }
                } else {
                    mPlayGameDialogButton.boom();
                }
            } else {
                // A menu that was never initialised uses the same fallback: the machine options
                // dialog, or the error snackbar.
                if (Config.isPlayWithMachineEnabled()) {
                    openPlayWithMachineGamePage();
                } else {
                    showSnackbar(R.string.something_went_wrong);
                }
            }

        } catch (Throwable throwable) {
            Log.e(TAG, "showPlayGameDialog: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    protected void showBoomMenuDialog(View view) {
        try {
            if (isAnalyzing()) {
                showSnackbar(R.string.unable_when_analysing);
                return;
            }

            // mBoomMenuButton must already be set by initBoomMenuDialog; otherwise the catch
            // reports the failure.
            mBoomMenuButton.boom();


        } catch (Throwable throwable) {
            Log.e(TAG, "showPlayGameDialog: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    protected void showProblemWithBilling(){
        try{
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        openPlayStoreAccount();
                        break;
                }
            };
            // Needs USER_INFO with an Android subscription. The product id, in upper case,
            // replaces SUBTYPE in the warning text.
            String msg = getString(R.string.grace_period_warning_message).replace("SUBTYPE", USER_INFO.getAndroidSub().getProductId().toUpperCase());
            builder.setTitle(R.string.something_went_wrong)
                    .setMessage(msg)
                    .setPositiveButton(R.string.update_details, dialogClickListener);

            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(dialog -> {
                Button btn2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (btn2 != null) {
                    btn2.setTextColor(getResources().getColor(R.color.negative_color));
                }
                if (btn1 != null) {
                    btn1.setTextColor(ContextCompat.getColor(this, R.color.green_light));
                }
            });

            // The message text is aligned to the right when the view can be found.
            TextView tv = alertDialog.findViewById(android.R.id.message);
            if(tv != null) tv.setGravity(Gravity.RIGHT);

            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            // The dialog is marked as shown only after show() returns. If showing fails, the next
            // info reply can try again.
            isProblemWithGracePeriodHasBeenShown = true;
        }catch (Throwable throwable){
            throwable.printStackTrace();
            FirebaseCrashlytics.getInstance().log(throwable.getMessage());
        }
    }

    /**
     * Anonymous Firebase sessions do not count as registered.
     */
    public boolean isUserRegistered(FirebaseUser user) {
        return user != null && !user.isAnonymous();
    }

    public boolean isUserRegistered() {
        return isUserRegistered(getUser_2());
    }

    /**
     * Back first closes an open play menu, then an open purchase menu. Only when neither is open
     * does normal back navigation run.
     */
    @Override
    public void onBackPressed() {
        FirebaseCrashlytics.getInstance().log("onBackPressed");

        try {
            if (mPlayGameDialogButton != null
                    && mPlayGameDialogButton.isSuccessfullyInitialized()
                    && mPlayGameDialogButton.isBoomed()
                    && mPlayGameDialogButton.getBuilders() != null
                    && !mPlayGameDialogButton.getBuilders().isEmpty()) {
                mPlayGameDialogButton.reboom();
                return;
            }
            if (mPurchaseDialogButton != null
                    && mPurchaseDialogButton.isSuccessfullyInitialized()
                    && mPurchaseDialogButton.isBoomed()
                    && mPurchaseDialogButton.getBuilders() != null
                    && !mPurchaseDialogButton.getBuilders().isEmpty()) {
                mPurchaseDialogButton.reboom();
                return;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "onBackPressed: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }

        super.onBackPressed();
    }

    public void generatePlayWithFriendDynamicLink(String timeText, final CallbackGenerateDeepLink callbackGenerateDeepLink) {
        // A random 15-character id becomes the play_with_friend parameter, the same parameter
        // handleDeepLink reads. The callback gets the short link together with that id.
        final String link = Utils.generateRandomString(15);
        UserInfoModel model = USER_INFO;
        // Without USER_INFO, the challenge title uses the anonymous label instead of a nickname.
        String nickname = (model == null) ? getString(R.string.anonymous) : model.getNickname();

        String title = String.format("%s %s %s", getString(R.string.challenge_from), nickname, timeText);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(title)
                                .setDescription(getString(R.string.join_the_game))
                                .build())
                .setLink(Uri.parse("https://chess-app.example/?play_with_friend=" + link))
                .setDomainUriPrefix("https://links.chess-app.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.welvavo.chessfimee")
                                .setMinimumVersion(132)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                                .setMinimumVersion("2.2.0")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {

                            Uri shortLink = task.getResult().getShortLink();
                            task.getResult().getPreviewLink();

                            if (callbackGenerateDeepLink != null) {
                                callbackGenerateDeepLink.onSuccess(shortLink, link);
                            }

                        } else {
                            if (callbackGenerateDeepLink != null) {
                                callbackGenerateDeepLink.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * With no Firebase user, an anonymous sign-in starts and the callback is handed to it; the
     * method returns without a refresh.
     */
    public void updateFirebaseUserIdToken(final CallbackUpdateToken callback) {
        final FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();

        if (mUser == null) {
            new SignInWithAnonymous(FirebaseAuth.getInstance(), this)
                    .signIn(callback);

            Log.e(TAG, "updateFirebaseUserIdToken: FIREBASE USER IS NULL");
            return;
        }

        // true forces a fresh token from the server instead of a cached one.
        mUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                try {
                    if (task.isSuccessful()) {
                        String idToken = task.getResult().getToken();
                        Log.i(TAG, "updateFirebaseUserIdToken: token updated");
                        // The token is stored before onFirebaseIdTokenUpdate and the callback run.
                        // Every API request reads it from Config.
                        Config.setIdToken(idToken);

                        onFirebaseIdTokenUpdate();
                        if (callback != null) {
                            callback.onSuccess(idToken, mUser.getUid());

                        }
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "updateFirebaseUserIdToken onComplete: ", throwable);

                    if (callback != null) {
                        callback.onFail();
                    }
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            }
        });

    }

    /**
     * Hook called after each successful token refresh; does nothing here.
     */
    protected void onFirebaseIdTokenUpdate() {
        Log.i(TAG, "onFirebaseIdTokenUpdate");

    }


    /**
     * uuid starts as the Firebase uid, and nickname as USER_INFO's nickname.
     */
    public JSONObject getPlayerInfoJson(boolean isPublicGame) {
        JSONObject res = new JSONObject();
        try {

            String uuid = null;
            String nickname = null;


            if (getUser_2() != null) {
                uuid = getUser_2().getUid();
            }

            if (USER_INFO != null) {
                nickname = USER_INFO.getNickname();

                // For a guest, a public game keeps the uid and derives a guest nickname from it. A
                // private game uses USER_INFO's token as the uuid and keeps its nickname.
                if (!isUserRegistered()) {
                    if (isPublicGame) {
                        nickname = Utils.generateGuestNickname(uuid);
                    } else {
                        uuid = USER_INFO.getToken();
                    }
                }
            }

            // Any nickname still empty is derived from the uuid. A value still null is passed to
            // put as null, which removes that key from the object.
            if (TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(uuid)) {
                nickname = Utils.generateGuestNickname(uuid);
            }

            res.put("uuid", uuid);
            res.put("nickname", nickname);

        } catch (Throwable throwable) {
            Log.e(TAG, "setPlayerInfo: ", throwable);
        }
        return res;

    }

    /**
     * Gets each known dialog type's live instance from its static getInstance and skips nulls.
     * Each dialog is dismissed with state loss allowed, so this also works after state has been
     * saved, as in onSaveInstanceState.
     */
    public void removeDisplayedDialogs() {
        try {
            List fragments = new ArrayList<>();
            fragments.add(QuickGameOptionsFragment.getInstance());
            fragments.add(PlayWithMachineOptionsFragment.getInstance());
            fragments.add(PlayWithFriendOptionsFragment.getInstance());
            fragments.add(ProfileFragment.getInstance());
            fragments.add(WhatsNewDialogFragment.getInstance());
            fragments.add(SavePgnDialogFragment.getInstance());
            fragments.add(LoadingDialogFragment.getInstance());
            fragments.add(OneTimePurchaseFragmentDialog.getInstance());
            fragments.add(PhoneVerificationDialog.getInstance());

            Log.i(TAG, "removeDisplayedDialogs");
            for (DialogFragment fragment : (List<DialogFragment>) fragments) {
                if (fragment != null) {

                    // Each step is guarded separately, so one failing dialog cannot stop the rest
                    // from being dismissed.
                    try {
                        fragment.onDestroy();
                    } catch (Throwable throwable) {
                    }

                    try {
                        fragment.dismissAllowingStateLoss();

                    } catch (Throwable throwable) {
                    }

                }
            }

            // Finally, the PDF reader is finished if this screen opened it.
            finishPdfActivitiesIfExists();

        } catch (Throwable throwable) {
            Log.e(TAG, "removeDisplayedDialogs: ", throwable);
        }

    }


    /**
     * The result is only logged, and failures are not retried.
     */
    public void subscribeToTopic(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = String.format("%s to topic: %s", task.isSuccessful()
                                ? "Successfully subscribed" : "Failed subscribe", topic);
                        Log.d(TAG, msg);
                    }
                });
    }

    public void unsubscribeFromTopic(final String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = String.format("%s from topic: %s", task.isSuccessful()
                                ? "Successfully unsubscribed" : "Failed to unsubscribe", topic);
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * Language code of the saved locale, sent as the first argument of every API request.
     */
    public String getLanguageISO1() {
        return getLocale().getLanguage();
    }

    protected void showWhatsNewPage() {
        try {
            WhatsNewDialogFragment myDialogFragment = new WhatsNewDialogFragment();
            myDialogFragment.show(getSupportFragmentManager(), "whatsNew");
            // The flag is written right after show, so the page appears only once even if it is
            // dismissed at once.
            getPrefs().edit().putBoolean("WHATS_NEW_ALREADY_SHOWN", true).apply();
        } catch (Throwable throwable) {
            Log.e(TAG, "showWhatsNewPage: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Not shown when the app was opened from a push notification.
     */
    protected boolean needToShowWhatsNew() {
        return !getPrefs().getBoolean("WHATS_NEW_ALREADY_SHOWN", false)
                && !isFCMContainsData(getIntent());
    }

    protected boolean needToShowUpdateAppDialog() {
        return needToShowUpdateAppDialog("main");
    }

    /**
     * Each tip below keeps showing until its preference flag is written false.
     */
    protected boolean needToShowScanTips(){
        return getPrefs().getBoolean("scan_tips_not_used",true);
    }

    protected boolean needToShowStreamTips(){
        return getPrefs().getBoolean("stream_live_not_used",true);
    }

    protected boolean needToShowSelectTurnTip(){
        return getPrefs().getBoolean("select_turn_not_used",true);
    }

    protected boolean needToShowCompareBoardTip(){
        return getPrefs().getBoolean("compare_board_with_original_not_used",true);
    }


    /**
     * The analysis tips also wait for analysis_page_time_count to reach a threshold: 2 for video
     * search, 3 for edit mode, 4 for copy-paste and 5 for scan from analysis. With a count of 3,
     * only the first two can show.
     */
    protected boolean needToShowSearchVideosTip(){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("video_search_not_used",true)
                && prefs.getInt("analysis_page_time_count",0)>=2;
    }

    protected boolean needToShowEditModeTip(){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("edit_mode_not_used",true)
                && prefs.getInt("analysis_page_time_count",0)>=3;
    }

    protected boolean needToShowCopyPastTip(){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("copy_paste_games",true)
                && prefs.getInt("analysis_page_time_count",0)>=4;
    }

    protected boolean needToShowScanFromAnalysisTip(){
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("scan_from_analysis_not_used",true)
                && prefs.getInt("analysis_page_time_count",0)>=5;
    }


    protected boolean needToShowUpdateAppDialog(String pageName) {
        // appVersionCode, 276 here, is compared with the version in the page's entry of Config's
        // minimum-version JSON. A missing entry keeps latestVersion equal to it, which means no
        // update.
        final int appVersionCode = 276;

        int latestVersion = appVersionCode;

        boolean forceUpdate = false;
        try {
            final JSONObject json = Config.getMinSupportedVersionJson();
            if (json.has(pageName)) {
                final JSONObject tournamentJson = json.getJSONObject(pageName);
                latestVersion = tournamentJson.getInt("version");
                forceUpdate = tournamentJson.getBoolean("force_update");
            }
        } catch (JSONException e) {
            Log.e(TAG, "needToShowUpdateAppDialog: ", e);
            // Malformed JSON means no dialog.
            return false;
        }

        int appLastUpdateCheckedVersion = getPrefs().getInt("app_last_update_checked_version", 0);

        // True when the build is older and either the update is forced, or the user last checked a
        // different version and UpdateUtils.onNextTimeClicked is false. For example, with entry
        // 280 unforced: last checked 280 gives false, and last checked 278 gives true.
        boolean showUpdateApp = appVersionCode < latestVersion
                && (forceUpdate ||
                (appLastUpdateCheckedVersion != latestVersion
                        && !UpdateUtils.onNextTimeClicked));

        return showUpdateApp;
    }

    /**
     * True when the intent carries any key that handleReceivedRemoteIntent routes. A null intent
     * throws inside the try and gives false.
     */
    protected boolean isFCMContainsData(final Intent mainIntent) {
        boolean containsData = false;
        try {
            Bundle intentExtra = mainIntent.getExtras();
            if (intentExtra != null) {
                containsData = (intentExtra.containsKey("liveStream")
                        || intentExtra.containsKey("update")
                        || intentExtra.containsKey("tournament")
                        || intentExtra.containsKey("onlineGame")
                        || intentExtra.containsKey("purchaseSuperfastAnalysis")
                        || intentExtra.containsKey("videoSearch")
                        || intentExtra.containsKey("subscriptions"));
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "isFCMContainsData: ", throwable);
        }
        return containsData;
    }


    /**
     * USER_INFO's email wins, then the Firebase user's, then the email stored in Config.
     * firebaseUser must be non-null once USER_INFO has no email.
     */
    public String getAvailableEmailAddress(final FirebaseUser firebaseUser) {
        if (USER_INFO != null && !TextUtils.isEmpty(USER_INFO.getEmail())) {
            return USER_INFO.getEmail();
        } else if (!TextUtils.isEmpty(firebaseUser.getEmail())) {
            return firebaseUser.getEmail();
        } else {
            return Config.getProvidedEmail();
        }
    }

    protected void showUpdateDialogIfNeeded() {
        showUpdateDialogIfNeeded("main");
    }

    /**
     * Reads the same JSON entry again for the force flag and version. If that read fails, the
     * dialog still shows, unforced, with 276 as the version.
     */
    protected void showUpdateDialogIfNeeded(String pageName) {
        if (!needToShowUpdateAppDialog(pageName)) {
            return;
        }

        boolean forceUpdate = false;
        int latestVersion = 276;
        try {
            final JSONObject json = Config.getMinSupportedVersionJson();
            if (json.has(pageName)) {
                forceUpdate = json.getJSONObject(pageName).getBoolean("force_update");
                latestVersion = json.getJSONObject(pageName).getInt("version");
            }
        } catch (JSONException e) {
            Log.e(TAG, "needToShowUpdateAppDialog: ", e);
        }

        UpdateUtils.showUpdateDialog(this, forceUpdate, latestVersion);
    }

    /**
     * Signs out of Firebase, drops the cached profile, games and provided email, and recomputes
     * the limits. It then refreshes the profile dialog and the UI, and clears the stored
     * tournament last.
     */
    public void signOutAndClearData() throws Throwable{
        FirebaseAuth.getInstance().signOut();
        USER_INFO = null;
        if (GAMES != null) {
            GAMES.clear();
        }
        Config.setProvidedEmail(null);
        updateMonthlyLimits();

        if (mProfileFragment != null && mProfileFragment.isDialogAlreadyCreated()) {
            mProfileFragment.update();
        }

        updateUI();
        Config.setupTournament(null, null);
    }

    /**
     * Asks the share-video service, whose base URL comes from Config, to render the PGN with the
     * current piece and board themes from the given side. Every failure path calls onFail. This
     * method hides the loading view only when building the request throws.
     */
    public void downloadFileRequest(String pgn, String player, final CallbackDownloadFile callbackDownloadFile) {
        try {
            setLoadingViewVisible(true);

            String theme = ThemeUtils.getPieceTheme(this).getName();
            String board = ThemeUtils.getBoardTheme(this).getName();

            RequestDownloadFile request = new RequestDownloadFile(theme, board, "m", pgn, player, true);
            Log.i(TAG, "downloadFileRequest: getShareVideoUrl = " + Config.getShareVideoUrl() + " request: " + request.toString());
            ChessifyApplication app = (ChessifyApplication) getApplication();
            app.getCustomApiService(Config.getShareVideoUrl()).downloadVideo(request).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {

                        int code = response.code();
                        Log.i(TAG, "downloadFileRequest: code:" + code + " msg=" + response.message());
                        // Only a 200 reply containing both "url" and "id" leads to a download;
                        // anything else calls onFail.
                        if (code == 200) {
                            String result = response.body().string();
                            Log.i(TAG, "downloadFileRequest body = " + result);
                            JSONObject resultObj = new JSONObject(result);
                            if (resultObj.has("url") && resultObj.has("id")) {
                                final String id = resultObj.getString("id");
                                // The id is appended directly to url. A url ending in "files/"
                                // with id "ab12" gives "files/ab12", and the local file is named
                                // "ab12", after the last slash.
                                String url = resultObj.getString("url") + id;

                                setLoadingViewVisible(true);

                                downloadFileFromUrl(url, new CallbackDownloadFile() {
                                    @Override
                                    public void onSuccess(String path) {
                                        callbackDownloadFile.onSuccess(path);
                                        // The server copy is deleted by id only after a successful
                                        // download, and only after the caller has been told.
                                        deleteFileRequest(id);
                                    }

                                    @Override
                                    public void onFail() {
                                        callbackDownloadFile.onFail();
                                    }
                                });
                                return;
                            }

                        }

                        callbackDownloadFile.onFail();

                    } catch (Throwable throwable) {
                        Log.e(TAG, "onResponse: ", throwable);
                        callbackDownloadFile.onFail();
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e(TAG, "downloadFileRequest onFailure: ", t);
                    callbackDownloadFile.onFail();
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "downloadFileRequest: ", throwable);
            setLoadingViewVisible(false);
            callbackDownloadFile.onFail();
            FirebaseCrashlytics.getInstance().recordException(throwable);

        }
    }


    /**
     * The reply is only logged; a failed delete is not retried.
     */
    public void deleteFileRequest(final String id) {
        Log.i(TAG, "deleteFileRequest: id = " + id);

        ChessifyApplication app = (ChessifyApplication) getApplication();
        app.getCustomApiService(Config.getShareVideoUrl()).deleteFile(new RequestDeleteFile(id)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    int code = response.code();
                    Log.i(TAG, "deleteFileRequest: code:" + code + " msg=" + response.message());
                } catch (Throwable throwable) {
                    Log.e(TAG, "deleteFileRequest onResponse: ", throwable);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "deleteFileRequest onFailure: ", t);

            }
        });
    }


    /**
     * Downloads the url into the cache and reports the saved file's absolute path to the callback.
     */
    public void downloadFileFromUrl(final String fullUrl, final CallbackDownloadFile callbackDownloadFile) {
        try {
            Log.i(TAG, "START downloadFileFromUrl: " + fullUrl);

            ChessifyApplication app = (ChessifyApplication) getApplication();
            app.getApiService().downloadFileWithDynamicUrl(fullUrl).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, final @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "downloadFileFromUrl server contacted and has file");

                        File cacheDir = getCacheDir();


                        // Files go into a Chessify folder inside the app cache. mkdirs creates it
                        // when it is missing.
                        final File parent = new File(cacheDir.getAbsolutePath() + "/Chessify");

                        parent.mkdirs();

                        // The file is named after the url's last path segment.
                        String[] mass = fullUrl.split("/");
                        final File target = new File(parent + File.separator + mass[mass.length - 1]);

                        // The body is a network stream, so writing it to disk runs in
                        // doInBackground, off the main thread. onPostExecute reports back on the
                        // main thread.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                boolean isDownloaded = Utils.writeResponseBodyToDisk(response.body(), target);
                                Log.d(TAG, "downloadFileFromUrl file download was a success? " + isDownloaded);
                                return isDownloaded;
                            }

                            @Override
                            protected void onPostExecute(Boolean isDownloaded) {
                                super.onPostExecute(isDownloaded);
                                if (isDownloaded) {
                                    callbackDownloadFile.onSuccess(target.getAbsolutePath());
                                } else {
                                    callbackDownloadFile.onFail();
                                }
                            }

                            @Override
                            protected void onCancelled() {
                                super.onCancelled();
                                callbackDownloadFile.onFail();
                            }
                        }.execute();


                    } else {
                        Log.d(TAG, "downloadFileFromUrl server contact failed");
                        callbackDownloadFile.onFail();
                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Log.e(TAG, "downloadFileFromUrl error", t);
                    callbackDownloadFile.onFail();
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "downloadFileFromUrl: ", throwable);
            callbackDownloadFile.onFail();
            FirebaseCrashlytics.getInstance().recordException(throwable);

        }
    }

    /**
     * Turns the prepared intent into ACTION_SEND with the given MIME type, shows a chooser titled
     * chooserText, and then logs the share to analytics and Crashlytics.
     */
    public void handleShareIntent(Intent intent, String mime, String chooserText, String shareValue, String analyticsAction)
    {
        intent.setAction("android.intent.action.SEND");
        intent.setType(mime);
        startActivity(Intent.createChooser(intent, chooserText));

        Analytics.getInstance().trackShare(analyticsAction, shareValue);
        FirebaseCrashlytics.getInstance().log("type: " + mime +  ",  value: " + shareValue);
    }

    // Builds an intent sharing the given file through the app's FileProvider
    public Intent getSharedFileProviderIntent(Context context, String file, String mime)
    {
        Intent intent = new Intent();
        Uri sharePath;
        File input = new File(file);
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared in the manifest. A file outside the provider's configured paths makes
        // getUriForFile throw.
        sharePath = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", input);

        intent.setDataAndType(sharePath, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, sharePath);
        // Read access is also granted to every activity that can handle the intent, in addition to
        // the grant flag the intent carries.
        List<ResolveInfo> resInfoList  = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, sharePath, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    /**
     * Each share type chooses a MIME type, chooser title, shared value and analytics name. The
     * share is then built on the UI thread. Images are rendered from the FEN and saved to a file.
     * Video is fetched through downloadFileRequest and shared from its callback. The other types
     * share text.
     */
    public void shareBoard(final ShareBoard type, final String pgn, final String fen, boolean isPlayerWhite)
    {
        try {
            setLoadingViewVisible(true);

            // Config's description is used when it is not empty; otherwise a built-in string is
            // used.
            final String shareDescription = TextUtils.isEmpty(Config.getSharedImageDescription()) ? getString(R.string.created_by_chessify_link) : Config.getSharedImageDescription();

            final String mime;
            final int stringId, subject;
            final String shareValue;
            final String analyticsAction;
            final Bitmap board;

            switch(type)
            {
                case COPY_FEN:
                    stringId = R.string.action_copy_fen;
                    mime = "text/plain";
                    shareValue = fen;
                    analyticsAction = "CopyFen";
                    board = null;
                    subject = 0;
                    break;

                case COPY_PGN:
                    stringId = R.string.action_copy_pgn;
                    mime = "text/plain";
                    shareValue = pgn;
                    analyticsAction = "CopyPgn";
                    board= null;
                    subject = 0;
                    break;

                case SHARE_VIDEO:
                    stringId = R.string.action_share_as_video;
                    mime = "video/*";
                    shareValue = fen;
                    analyticsAction = "ShareVideo";
                    board= null;
                    subject = R.string.mail_subject_share_video;
                    break;

                case SHARE_IMAGE:
                    stringId = R.string.action_share_as_image;
                    final DrawImage drawImage = new DrawImage(this, fen, isPlayerWhite, DrawImage.Quality.HIGH, true);
                    board = drawImage.getBoard();
                    mime = "image/*";
                    shareValue = fen;
                    analyticsAction = "ShareImage";
                    subject = 0;
                    break;

                case SHARE_PGN:
                    stringId = R.string.action_share_pgn;
                    mime = "application/x-chess-pgn";
                    shareValue = pgn;
                    analyticsAction = "SharePgn";
                    board= null;
                    subject = 0;
                    break;

                default:
                    stringId = R.string.action_share_fen;
                    mime = "application/x-chess-fen";
                    shareValue = fen;
                    analyticsAction = "ShareFen";
                    board= null;
                    subject = 0;
                    break;
            }

            // The video request gets the letter opposite to the player's colour: "b" for a white
            // player, "w" for a black one.
            final String side = isPlayerWhite ? "b" : "w";
            runOnUiThread(() -> {
                try {

                    Intent intent = new Intent();

                    switch (type)
                    {
                        case SHARE_IMAGE:
                            String file = ImageUtils.saveImage(board, this);
                            intent = getSharedFileProviderIntent(BaseActivity.this, file, mime);
                            intent.putExtra(Intent.EXTRA_SUBJECT,
                                    getString(R.string.mail_subject_share_image));
                            intent.putExtra(Intent.EXTRA_TEXT, shareDescription);
                            break;

                        case SHARE_VIDEO:
                            downloadFileRequest(pgn, side, new CallbackDownloadFile() {
                                @Override
                                public void onSuccess(String path) {
                                    runOnUiThread(() -> {
                                        try {
                                            Intent intent = new Intent();

                                            intent = getSharedFileProviderIntent(getApplicationContext(), path, mime);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(subject));
                                            intent.putExtra(Intent.EXTRA_TEXT, shareDescription);

                                            handleShareIntent(intent, mime, getString(stringId), shareValue, analyticsAction);
                                        }
                                        catch(Throwable throwable)
                                        {
                                            Log.e(TAG, "shareBoard: ", throwable);
                                            showSnackBarMessageIndefiniteTime(R.string.something_went_wrong);
                                            FirebaseCrashlytics.getInstance().recordException(throwable);
                                        }
                                        setLoadingViewVisible(false);
                                    });
                                }
                                @Override
                                public void onFail()
                                {
                                    runOnUiThread(() -> {
                                        showSnackBarMessageIndefiniteTime(R.string.something_went_wrong);
                                        setLoadingViewVisible(false);
                                    });
                                }
                            });
                            // Returns without the common share and without hiding the loading
                            // view, because the video callbacks do both once the download ends.
                            return;

                        case COPY_FEN:
                        case COPY_PGN:
                            Utils.copyToClipboard(this, shareValue);

                        // The copy types fall through to here after copying, so their text is also
                        // offered through the share chooser.
                        default:
                            intent.putExtra(Intent.EXTRA_TEXT, shareValue);
                            break;
                    }

                    handleShareIntent(intent, mime, getString(stringId), shareValue, analyticsAction);
                }
                catch(Throwable throwable)
                {
                    Log.e(TAG, "shareBoard: ", throwable);
                    showSnackBarMessageIndefiniteTime(R.string.something_went_wrong);
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }

                setLoadingViewVisible(false);
            });

            // Runs right after the share is posted, before the user has picked a target.
            Survey.updateDisplayConditions(this);

        }
        catch (Throwable throwable) {
            Log.e(TAG, "shareBoard: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
            setLoadingViewVisible(false);
        }
    }

    protected synchronized void setKeepScreenOn(boolean keepOn) {
        setKeepScreenOn(keepOn, false);
    }

    /**
     * The request is recorded even when low-power mode blocks it, so that a later reapplication
     * honours it.
     */
    protected synchronized void setKeepScreenOn(boolean keepOn, boolean force) {
        Log.d(TAG, "setKeepScreenOn: " + keepOn);
        keepScreenWakeOn = keepOn;

        runOnUiThread(() -> {
            // The flag is added only when keepOn is true and either force is set or LOW_POWER_MODE
            // is off; otherwise it is cleared. For example, analysing in low-power mode without
            // force leaves the screen free to turn off.
            if (keepOn && (force || !getPrefs().getBoolean("LOW_POWER_MODE", false)))
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        });
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration)
    {
        if (overrideConfiguration != null)
        {
            int uiMode = overrideConfiguration.uiMode;
            // The override is replaced by the base context's full configuration, and only its
            // uiMode is kept. The night mode can therefore differ from the base context while the
            // locale set in attachBaseContext and all other settings stay.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void showSurveyDialogIfNeeded() {
        try {
            Log.d(TAG, "showSurveyDialogIfNeeded: ");
            if(!Utils.haveNetworkConnection(this))
                return;

            // Shown at most once per session flag, only when online, and only when no survey
            // dialog is live. The flag is cleared before the dialog is made, so a second call
            // cannot show another.
            if (Survey.showSurveyForThisSession && SurveyDialog.getInstance() == null) {
                Survey.showSurveyForThisSession = false;
                // The action handed to the dialog opens the survey page as a fragment.
                SurveyDialog surveyDialog = new SurveyDialog(this,
                        () -> SurveyDialogFragment.newInstance().show(getSupportFragmentManager(), "surveyPage")
                );
                surveyDialog.create();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "showSurveyDialogIfNeeded: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * The application recomputes the monthly usage limits, for example after the profile or the
     * sign-in state changes.
     */
    public void updateMonthlyLimits() {
        ((ChessifyApplication) getApplication()).initializeLimits();
    }

    public synchronized void showLoadingViewDialog(boolean isVisible){
        // A request for the state already asked for is ignored. For example, two show calls in a
        // row add only one dialog.
        if(isLoadingDialogShowing == isVisible) return;
        isLoadingDialogShowing = isVisible;
        LoadingDialogFragment loadingDialogFragment = (LoadingDialogFragment) LoadingDialogFragment.getInstance();
        if (isVisible) {
            if(Utils.isDialogShowing(loadingDialogFragment)) return;
            new LoadingDialogFragment().show(getSupportFragmentManager(), LoadingDialogFragment.TAG);
        } else {
            // Hiding waits 100 ms and then dismisses the instance found when the request was made,
            // if that instance is still showing.
            new Handler().postDelayed(() -> {
                if(Utils.isDialogShowing(loadingDialogFragment))
                    safeDismissDialogFragment(loadingDialogFragment);
            },100);

        }
    }

    /**
     * A null dialog is ignored, and each step's exception is swallowed, so this can be called on a
     * dialog in any state.
     */
    public void safeDismissDialogFragment(DialogFragment dialog) {
        if (dialog != null) {

            try {
                dialog.onDestroy();
            } catch (Throwable throwable) {
            }

            try {
                dialog.dismissAllowingStateLoss();

            } catch (Throwable throwable) {
            }
        }
    }

    public void switchToOneTimePurchasePage(boolean fromAnalysisLimit) {
        Log.i(TAG, "switchToOneTimePurchasePage");
        // The live instance is reused. fromAnalysisLimit takes effect only when a new dialog is
        // created.
        oneTimePurchaseFragmentDialog = (OneTimePurchaseFragmentDialog) OneTimePurchaseFragmentDialog.getInstance();
        if (oneTimePurchaseFragmentDialog == null) {
            oneTimePurchaseFragmentDialog = new OneTimePurchaseFragmentDialog(this,fromAnalysisLimit);
        }
        // Nothing happens when the existing dialog is both added and visible.
        if (oneTimePurchaseFragmentDialog.isAdded() && oneTimePurchaseFragmentDialog.isVisible()) {
            return;
        }
        oneTimePurchaseFragmentDialog.show(getSupportFragmentManager(), "oneTimePurchaseFragment");
    }

    public void updateAppTheme(AppColor.EColor colorSchemeApp)
    {
        Log.i(getClass().getName(), "updateAppTheme: ");

        boolean isSystemTheme = false;
        // Above API 28, the system_follows preference, on by default, makes the app follow the
        // system night mode. Otherwise any colour other than LIGHT selects night mode; on API 28,
        // for example, DARK always gives night.
        if (Build.VERSION.SDK_INT > 28)
            isSystemTheme = getPrefs().getBoolean("system_follows", true);

        if(isSystemTheme){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            getDelegate().applyDayNight();

        }else {
            boolean isSystemIsDark = !AppColor.EColor.LIGHT.equals(colorSchemeApp);
            AppCompatDelegate.setDefaultNightMode(isSystemIsDark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            getDelegate().applyDayNight();
        }

    }

    /**
     * Loads the saved theme colour into activityColor first, so onStart's comparison starts from
     * the theme actually applied.
     */
    public void updateAppTheme()
    {
        activityColor = ThemeUtils.getThemeColor(this).getEColor();
        updateAppTheme(activityColor);
    }

    public void removeAllFragments() {
        try {
            Log.i(TAG, "removeAllFragments: ");
            FragmentManager fm = getSupportFragmentManager();
            // Pops every back-stack entry, including the first, leaving no fragment on the stack.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Throwable throwable) {
            Log.e(TAG, "removeAllFragments: ", throwable);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String TAG = getClass().getSimpleName();
        Log.i(TAG, "onConfigurationChanged: ");

        // Reacts only when the orientation changes and the theme follows the system.
        final boolean isOrientationChanged = newConfig.orientation != this.getResources().getConfiguration().orientation;

        if (isOrientationChanged && getPrefs().getBoolean("system_follows", true)) {

            // The night bits come from the new configuration. An undefined night mode counts as
            // light.
            int nightModeFlags =
                    newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            boolean isDark = false;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    isDark = true;
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    isDark = false;
                    break;
            }
            Log.i(TAG, "onConfigurationChanged: recreate");


            // isDark and IS_CHANGED are saved before the screen is recreated, so the new instance
            // can read them.
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean("isDark", isDark);
            editor.putBoolean("IS_CHANGED", true);
            editor.apply();

            updateAppTheme(isDark ? AppColor.EColor.DARK : AppColor.EColor.LIGHT);
            recreate();
        }
    }

    public boolean needToForceUpdateTheme(){
        boolean forceUpdate = false;
        try{
            // Any exception while reading the saved theme means no forced update.
            forceUpdate = !activityColor.equals(ThemeUtils.getThemeColor(this).getEColor());
        }catch (Throwable throwable){
            Log.e(TAG, "needToForceUpdateTheme: ", throwable);
            return false;
        }

        return forceUpdate;
    }

    /**
     * The PDF path, its checksum and the left page number go to the scanner as extras. The result
     * returns under PDF_SCANNER_REQ_CODE.
     */
    public void switchToPdfScannerActivity(String path, String md5, int leftPageNumber){
        Intent intent = new Intent(BaseActivity.this, PdfScannerActivity.class);
        intent.putExtra("key_path", path);
        intent.putExtra("key_md5", md5);
        intent.putExtra("key_left_page", leftPageNumber);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, PDF_SCANNER_REQ_CODE);
    }

    protected void finishPdfActivitiesIfExists(){
        try {
            if (isFromPdf) {
                // Closes the activity this screen started with PDF_READER_REQ_CODE, if it is still
                // running.
                this.finishActivity(PDF_READER_REQ_CODE);
                isFromPdf = false;
            }
        }catch (Throwable throwable){
            Log.e(TAG, "finishPdfActivitiesIfExists: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * The in-app review is shown once when RateApp's conditions were met by an action this session.
     */
    protected void showRateAppDialogIfNeeded() {
        if(RateApp.showRateAppForThisSession){
            RateApp.showRateAppForThisSession = false;
            InAppReview.showInAppReview(this);
        }
    }

    /**
     * Opens the payment-methods page in a browser. When no app can handle it, the exception is
     * only printed.
     */
    private void openPlayStoreAccount() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.google.com/manage#paymentMethods")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any touch dismisses the lasting snackbar shown by showSnackBarMessageIndefiniteTime.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        SnackbarUtil.Companion.dismissSnackBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The orientation is stored so that onCreate can set rotated when the screen is
            // recreated.
            int curOrientation = getResources().getConfiguration().orientation;
            outState.putInt(SharedKeys.prevOrientation, curOrientation);

            // Records which tracked dialogs are visible, for onRestoreInstanceState to reopen.
            if (mProfileFragment != null) {
                outState.putBoolean("isProfileFragmentOpened", mProfileFragment.isVisible());
            }
            if (oneTimePurchaseFragmentDialog != null) {
                outState.putBoolean("isOneTimePurchaseFragmentDialogOpened", oneTimePurchaseFragmentDialog.isVisible());
            }
            if (editProfileFragmentDialog != null) {
                outState.putBoolean("isEditProfileFragmentDialogOpened", editProfileFragmentDialog.isVisible());
            }
            if (quickGameOptionsFragment != null) {
                outState.putBoolean("isQuickGameOptionsFragmentOpened", quickGameOptionsFragment.isVisible());
            }
            if (playWithFriendOptionsFragment != null) {
                outState.putBoolean("isPlayWithFriendOptionsFragmentOpened", playWithFriendOptionsFragment.isVisible());
            }
            if (playWithMachineOptionsFragment != null) {
                outState.putBoolean("isPlayWithMachineOptionsFragmentOpened", playWithMachineOptionsFragment.isVisible());
            }
            if (chessClockDialog != null) {
                outState.putBoolean("isChessClockDialogOpened", chessClockDialog.isShowing());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }

        // The dialogs are dismissed before the superclass saves fragment state. They come back
        // through onRestoreInstanceState as fresh dialogs, not restored by the fragment manager.
        removeDisplayedDialogs();
        super.onSaveInstanceState(outState);
    }

    /**
     * Reopens each dialog recorded as visible. The profile page comes back with shouldUpdateData
     * false, and the purchase page as not coming from the analysis limit.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (savedInstanceState.getBoolean("isProfileFragmentOpened", false)) {
                switchToProfilePage(false);
            }
            if (savedInstanceState.getBoolean("isOneTimePurchaseFragmentDialogOpened", false)) {
                switchToOneTimePurchasePage(false);
            }
            if (savedInstanceState.getBoolean("isEditProfileFragmentDialogOpened", false)) {
                switchToEditProfilePage();
            }
            if (savedInstanceState.getBoolean("isQuickGameOptionsFragmentOpened", false)) {
                openQuickGamePage();
            }
            if (savedInstanceState.getBoolean("isPlayWithFriendOptionsFragmentOpened", false)) {
                openPlayWithFriendGamePage();
            }
            if (savedInstanceState.getBoolean("isPlayWithMachineOptionsFragmentOpened", false)) {
                openPlayWithMachineGamePage();
            }
            if (savedInstanceState.getBoolean("isChessClockDialogOpened", false)) {
                switchToChessClockActivity();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * The cloud engine needs both a registered account and analysis left in USER_INFO's limits.
     */
    protected boolean isCloudEngineAvailable(){
        return isUserRegistered() && hasSuperFastAnalysis();
    }

    /**
     * True when limits exist and either the consumable or the stockfish value is non-null and not
     * "0". For example, consumable "0" with stockfish "5" gives true; both "0" or null gives
     * false. With no USER_INFO or no limits, it is false.
     */
    protected boolean hasSuperFastAnalysis() {
        try {
            if (USER_INFO != null && USER_INFO.getLimits() != null) {
                if (USER_INFO.getLimits().getConsumableAnalysis() == null
                        || "0".equals(USER_INFO.getLimits().getConsumableAnalysis())) {
                    if (USER_INFO.getLimits().getStockfishAnalysis() == null
                            || "0".equals(USER_INFO.getLimits().getStockfishAnalysis())) {
                        return false;
                    }
                }

                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;
    }

    protected boolean isRotated(){
        return rotated;
    }

    /**
     * Maps a scan reply to a handler holding an error flag, a message and the body.
     */
    public ScanResponseHandler handleScanResponse(Response<ScanResponse> response){
        switch (response.code()) {
            case HttpURLConnection.HTTP_OK:
                ScanResponse scanResponse = response.body();
                // On HTTP 200, the error field decides. Boolean false means success with the body.
                // A string is shown as the error. Anything else, including true, gives the generic
                // message.
                if(scanResponse.getError() instanceof Boolean && !(Boolean)scanResponse.getError())
                    return new ScanResponseHandler(false, null, scanResponse);
                else if(scanResponse.getError() instanceof String)
                    return new ScanResponseHandler(true, (String) scanResponse.getError(), null);
                return new ScanResponseHandler(
                        true,
                        getResources().getString(R.string.something_went_wrong),
                        null
                );
            // 402 means the monthly scan limit was reached, 500 is an internal error, and any
            // other code gives the generic message.
            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                return new ScanResponseHandler(
                        true,
                        getResources().getString(R.string.reached_monthly_limit_of_scan),
                        null
                );
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return new ScanResponseHandler(
                        true,
                        getResources().getString(R.string.internal_server_error),
                        null
                );
            default:
                return new ScanResponseHandler(
                        true,
                        getResources().getString(R.string.something_went_wrong),
                        null
                );
        }
    }

    /**
     * The callback receives the FCM token, or null when fetching it fails or throws.
     */
    public void getFCMToken(TokenCallback callback) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            if (callback != null) callback.token(null);
                            return;
                        }

                        String token = task.getResult();
                        if (callback != null) callback.token(token);

                    })
                    .addOnFailureListener(e -> {
                        Log.e(TAG, "getFCMToken: ", e);
                        if (callback != null) callback.token(null);
                    });
        } catch (Throwable throwable) {
            Log.e(TAG, "getFCMToken: ", throwable);
            if (callback != null) callback.token(null);
        }
    }
}

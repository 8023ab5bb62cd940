/*
 * Home screen that builds its menu from a remotely configured item sequence, keeps a
 * gyroscope-driven panorama background, and drives Play in-app updates. onCreate syncs the
 * dark-mode preference, wires the views, checks for updates, handles the incoming intent and asks
 * the server whether an online game is still active, reconnecting if so. For updates, checkUpdate
 * loads remote priorities into the updateType field, which picks the immediate or the flexible
 * flow. The shared install listener is registered when a flow starts and unregistered in onStop.
 * Each menu tap disables the menu items for 1.5 seconds through setMenuClickable, and onResume and
 * onActivityResult enable them again.
 */
package com.welvavo.chessfimee;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.api.model.EHomeItem;
import com.welvavo.chessfimee.api.model.UpdatePriority;
import com.welvavo.chessfimee.panorama.GyroscopeObserver;
import com.welvavo.chessfimee.panorama.PanoramaImageView;
import com.welvavo.chessfimee.utils.CircleTransform;
import com.welvavo.chessfimee.utils.HomeItemHelper;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.welvavo.chessfimee.utils.play_menu.OnItemSelectedListener;
import com.welvavo.chessfimee.utils.shop_menu.SubscriptionMenuHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so every generated menu row, the profile image and the help,
 * settings and support frames all send their taps to onClick, which dispatches on the view id.
 */
public class LaunchActivity extends BaseWebViewActivity implements View.OnClickListener {

    private static final String TAG = "LaunchActivity";
    private FrameLayout helpButton;
    private FrameLayout supportLayout;
    private FrameLayout settingsLayout;
    private ImageView profileImageView;
    /**
     * Starts at LOW, so no update flow runs until getUpdatePriority raises it; that method only
     * ever sets MEDIUM or HIGH, never back to LOW.
     */
    private UpdateType updateType = UpdateType.LOW;
    /**
     * Created in initGyroscope, registered in onResume and unregistered in onPause, so sensor
     * events only flow while the screen is in the foreground.
     */
    private GyroscopeObserver mGyroscopeObserver;
    /**
     * Must be created before checkUpdate runs, and before onResume and onStop, all of which
     * dereference it.
     */
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        updateAppTheme();

        // Update isDark state if system follows is selected
        if (getPrefs().getBoolean("system_follows", true)) {
            // Masking uiMode keeps only the night bits, so UI_MODE_NIGHT_YES yields isDark true
            // and anything else false; this runs only when system_follows is set or absent, since
            // it defaults to true.
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            boolean isDark = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
            getPrefs().edit().putBoolean("isDark", isDark).apply();
        }

        Window window = getWindow();
        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // paint the status bar background itself instead of overlaying it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Analytics.getInstance().trackActivity("Launch");

        // Created before checkUpdate below, whose async callback and startUpdateFlow both use this
        // manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        initGyroscope();
        initViews();

        removeDisplayedDialogs();
        checkUpdate();
        getDeepLinks();
        // Only on a fresh start: after a recreation the same intent was already handled, and
        // handling it again would repeat its action.
        if (savedInstanceState == null) {
            handleReceivedRemoteIntent(getIntent());
        }
        if (needToShowWhatsNew()) {
            showWhatsNewPage();
        }

        // With no signed-in user the registration offer may send the user to sign-in instead; in
        // every other case user info is refreshed with a null callback.
        if (getUser_2() == null) {
            if (needToShowRegistrationOffer()) {
                switchToSignInActivity();
            } else {
                updateUserInfo(null);
            }
        } else {
            updateUserInfo(null);
        }

        // Runs on every creation, so a game left running elsewhere is picked up as soon as the
        // home screen opens.
        checkActiveGameAvailability();

        addAppOpenCount();
        addWebViewInitialParams();
    }

    private int getProfilePhotoSize() {
        // getDimension returns pixels as a float; the cast truncates, so 95.7 px becomes 95.
        return (int)getResources().getDimension(R.dimen.profile_photo_size);
    }

    private void checkActiveGameAvailability() {
        // Reset first, so a request that errors or fails leaves the flag false; only the success
        // callback sets it to true.
        hasActiveGame = false;
        CallbackResponse callback = new CallbackResponse() {
            @Override
            public void onSuccess() {
                // A success response means an online game is still running, so the loading view is
                // shown and the activity reconnects to that game.
                hasActiveGame = true;
                setLoadingViewVisible(true);
                connectToOnlineGame(Config.getIdToken(), null);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFail() {

            }
        };
        // With no cached id token, a fresh one is fetched first and the request uses it; if the
        // refresh fails the check is simply dropped.
        if (TextUtils.isEmpty(Config.getIdToken())) {
            updateFirebaseUserIdToken(new CallbackUpdateToken() {
                @Override
                public void onSuccess(String idToken, String fcmToken) {
                    getActiveGameRequest(idToken, callback);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            getActiveGameRequest(Config.getIdToken(), callback);
        }
    }

    /**
     * Shared between startUpdateFlow, which registers it, and onStop, which unregisters it.
     * DOWNLOADED brings up the restart prompt, CANCELED or FAILED shows an indefinite failure
     * message, and every other install state is ignored.
     */
    InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
        if (state.installStatus() == InstallStatus.CANCELED || state.installStatus() == InstallStatus.FAILED) {
            showSnackBarMessageIndefiniteTime(R.string.failed_to_download);
        }
    };

    private void checkUpdate() {
        // The update info arrives asynchronously, so priorities are read inside the callback, not
        // when checkUpdate is called.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
            appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Sets updateType from the remote thresholds; since the field holds a single
                    // value, at most one of the two flows below can start per check.
                    getUpdatePriority();
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        if (updateType == UpdateType.HIGH) {
                            startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE);
                        }
                    }
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // MEDIUM priority uses the flexible flow, throttled by the last date it
                        // was shown.
                        if (updateType == UpdateType.MEDIUM && shouldShowFlexibleUpdateDialog()) {
                            startUpdateFlow(appUpdateInfo, AppUpdateType.FLEXIBLE);
                            // The date is stored as "dd MM yyyy", the same pattern
                            // shouldShowFlexibleUpdateDialog parses, and it is recorded as soon as
                            // the flow starts, whatever the user then chooses.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
                            String formattedDate = dateFormat.format(new Date());
                            getPrefs().edit().putString("flexible_update_last_time_shown_date", formattedDate).apply();
                        }
                    }
                }
            });
    }

    /**
     * Returns true when no date has been stored yet. Otherwise it parses the stored date, converts
     * the millisecond gap to a day figure and requires at least 10. A stored value that fails to
     * parse leaves diffInDays at 0 and so returns false.
     */
    private boolean shouldShowFlexibleUpdateDialog() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");

        double diffInDays = 0d;

        try {
            if (getPrefs().getString("flexible_update_last_time_shown_date", "").equals("")) {
                return true;
            }
            Date savedDate;
            savedDate = sdf.parse(getPrefs().getString("flexible_update_last_time_shown_date", ""));
            Date currentDate = new Date();
            long diff = currentDate.getTime() - savedDate.getTime();
            // The saved date has no time part, so it parses to midnight. A date saved today gives
            // a gap under 86,400,000 ms, and the quotient stays below 1, far short of 10.
            diffInDays = diff / 8.641095890410654E07;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i("+++++", String.valueOf(diffInDays));
        return diffInDays >= 10;
    }

    /**
     * HIGH is checked first and returns early, so a release that crosses both thresholds is
     * treated as HIGH. If priorities is null or a getter throws, the exception is logged and
     * updateType stays as it was.
     */
    private void getUpdatePriority() {

        UpdatePriority priorities = Config.getUpdatePriorities();

        try {
            if (priorities.getHighMinVersion() > 276) {
                updateType = UpdateType.HIGH;
                return;
            }

            if (priorities.getMediumMinVersion() > 276) {
                updateType = UpdateType.MEDIUM;
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "getUpdatePriority: ", e);
        }
    }

    /**
     * The updateType parameter shadows the field and is the Play flow type, not the priority enum.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo, int updateType) {
        // Registered before the flow starts so download progress reaches the listener; the
        // matching unregister is in onStop.
        appUpdateManager.registerListener(listener);

        try {
            // Request code 43 comes back to onActivityResult as requestCode. A SendIntentException
            // is only printed, so no update happens on this attempt.
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                updateType,
                    this,
                    43
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void popupSnackbarForCompleteUpdate() {
        // Anchored to coordinator_layout and shown indefinitely, so it stays until the user acts.
        // RESTART calls completeUpdate, which installs the downloaded flexible update and restarts
        // the app.
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.coordinator_layout),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", view -> {
            appUpdateManager.completeUpdate();
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.green_light));
        snackbar.show();
    }

    private void initViews() {
        // Any Throwable while wiring the views is logged and reported to Crashlytics, and the
        // steps after the failing one are skipped.
        try {

            profileImageView = findViewById(R.id.profile_image);
            helpButton = findViewById(R.id.menu_help);
            settingsLayout = findViewById(R.id.menu_settings);
            supportLayout = findViewById(R.id.menu_support);

            helpButton.setOnClickListener(this);
            profileImageView.setOnClickListener(this);
            settingsLayout.setOnClickListener(this);
            supportLayout.setOnClickListener(this);

            // On the Valentine flag the logo drawable is swapped; otherwise the layout's logo
            // stays.
            if (Config.isValentine()) {
                ImageView logo = findViewById(R.id.logo);
                logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chessify_icon_valentine));
            }

            updateHomeItemsListUI();
        } catch (Throwable e) {
            Log.e(TAG, "initViews: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void updateHomeItemsListUI() {
        try {
            // The container is cleared first, so this can be called again on every updateUI and
            // config change without stacking duplicate rows.
            LinearLayout mMenuContainer = findViewById(R.id.linear_menu_container);
            // clean layout
            mMenuContainer.removeAllViews();

            List<EHomeItem> homeItems = Config.getHomeItemsSequence(this);
            for (int i = 0; i < homeItems.size(); i++) {
                EHomeItem homeItem = homeItems.get(i);
                // Null entries in the sequence are skipped, so they leave no row and no spacer.
                if (homeItem != null) {
                    HomeItemHelper.Item item = HomeItemHelper.INSTANCE.getItem(homeItem);
                    // Each row is preceded by a weighted spacer and one more is appended after the
                    // loop. Two items give space, row, space, row, space, so the rows spread
                    // evenly over the height.
                    mMenuContainer.addView(createSpace(item));
                    mMenuContainer.addView(createListItemView(item));
                }
            }

            mMenuContainer.addView(createSpace(null));

            updateLiveStream();

            // The boom menu buttons live inside the rows just rebuilt, so both dialogs are bound
            // again to the new views.
            initPlayDialog(null);
            initSubscriptionDialog(null);
            // The header profile image is hidden when profile is one of the menu items, so the
            // profile entry appears only once.
            profileImageView.setVisibility(homeItems.contains(EHomeItem.profile) ? View.GONE : View.VISIBLE);
        } catch (Throwable e) {
            Log.e(TAG, "updateHomeItemsListUI: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void initSubscriptionDialog(View view) {
        try {
            Log.i(TAG, "initPlayDialog");
            // With no view the activity is searched; otherwise only the given view's subtree is
            // searched. The result goes into the inherited mPurchaseDialogButton field.
            if (view == null) {
                mPurchaseDialogButton = findViewById(R.id.boom_purchase_dialog);
            } else {
                mPurchaseDialogButton = view.findViewById(R.id.boom_purchase_dialog);
            }
            // Returns early when the subscriptions row is absent, or while the menu is animating
            // or open, so an open menu is not rebuilt under the user.
            if (mPurchaseDialogButton == null || mPurchaseDialogButton.isAnimating() || mPurchaseDialogButton.isBoomed()) return;
            new SubscriptionMenuHelper(this, mPurchaseDialogButton).setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemClick(int itemResourceId) {
                    try {
                        Log.i(TAG, "onItemClick: " + itemResourceId);
                        // Only these two ids do anything; any other item id is logged and ignored.
                        if (itemResourceId == R.id.one_time_purchase) {
                            switchToOneTimePurchasePage(false);
                        } else if (itemResourceId == R.id.subscription) {
                            switchToSubscriptionsActivity();
                        }

                    } catch (Throwable e) {
                        Log.e(TAG, "onItemClick: ", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "initPlayDialog: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Height 0 with weight 1 makes every spacer take an equal share of the leftover vertical
     * space. A null item gives a spacer with no id, like the trailing one.
     */
    private Space createSpace(@Nullable HomeItemHelper.Item item) {
        Space space = new Space(this);
        if (item != null) {
            // The id lets code find a row's spacer by id, as updateLiveStream does with
            // menu_live_stream_space to hide it with its row.
            space.setId(item.getSpaceId());
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        space.setLayoutParams(layoutParams);
        return space;
    }

    /**
     * Every row carries the item id and this activity as click listener, so onClick dispatches on
     * that id. The live stream, play and subscriptions rows get extra children, and the
     * subscriptions branch returns early with its own title layout.
     */
    private RelativeLayout createListItemView(HomeItemHelper.Item item) {
        int id = item.getId();
        String title = getResources().getString(item.getNameId());
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.menu_rect));
        relativeLayout.setId(id);
        relativeLayout.setOnClickListener(this);
        if (id == R.id.menu_live_stream) {
            // The circle mark sits at the top-end corner and carries live_stream_mark, the id
            // updateLiveStream uses to show, tint and animate it.
            ImageView image = new ImageView(this);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.circle_mark_size), (int) getResources().getDimension(R.dimen.circle_mark_size));
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            image.setLayoutParams(imageParams);
            image.setImageDrawable(getDrawable(R.drawable.ic_circle));
            image.setId(R.id.live_stream_mark);
            relativeLayout.addView(image);
        } else if (id == R.id.menu_play_game) {
            // The invisible, centered boom button with id boom_play is created here so it can be
            // found by id later.
            BoomMenuButton button = new BoomMenuButton(this);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.boomButtonWidth), (int) getResources().getDimension(R.dimen.boomButtonHeight));
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            button.setLayoutParams(buttonParams);
            button.setVisibility(View.INVISIBLE);
            button.setButtonEnum(ButtonEnum.Ham);
            button.setId(R.id.boom_play);
            button.setBackground(getDrawable(R.drawable.subscription_constraint_back));
            relativeLayout.addView(button);
        } else if (id == R.id.menu_subscriptions) {
            ImageView subscriptionIconIv = new ImageView(this);
            subscriptionIconIv.setImageDrawable(getDrawable(R.drawable.crown));
            subscriptionIconIv.setId(R.id.crown_image_view_id);
            // These sizes and the left margin are raw pixels, unlike the dimension resources used
            // for the other children.
            RelativeLayout.LayoutParams crownParams = new RelativeLayout.LayoutParams(50, 50);
            subscriptionIconIv.setScaleType(ImageView.ScaleType.FIT_XY);
            crownParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            crownParams.addRule(RelativeLayout.CENTER_VERTICAL);
            crownParams.leftMargin = 8;
            subscriptionIconIv.setLayoutParams(crownParams);
            relativeLayout.addView(subscriptionIconIv);

            TextView titleTv = new TextView(this);
            RelativeLayout.LayoutParams titleTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title sits to the right of the crown, so the crown needs its id set before this
            // rule is added.
            titleTvParams.addRule(RelativeLayout.RIGHT_OF, subscriptionIconIv.getId());
            titleTvParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            titleTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleTv.setLayoutParams(titleTvParams);
            titleTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            titleTv.setText(title);
            titleTv.setTextColor(ContextCompat.getColor(this, R.color.black_50));
            titleTv.setTextAppearance(R.style.TextLaunch);
            relativeLayout.addView(titleTv);

            BoomMenuButton button = new BoomMenuButton(this);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.boomButtonWidth), (int) getResources().getDimension(R.dimen.boomButtonHeight));
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            button.setLayoutParams(buttonParams);
            button.setVisibility(View.INVISIBLE);
            button.setButtonEnum(ButtonEnum.Ham);
            // Given boom_purchase_dialog, the id initSubscriptionDialog looks up to attach the
            // subscription menu.
            button.setId(R.id.boom_purchase_dialog);
            button.setBackground(getDrawable(R.drawable.subscription_constraint_back));
            relativeLayout.addView(button);
            return relativeLayout;
        }

        // Plain rows get a single full-width, centered title.
        TextView titleTv = new TextView(this);
        titleTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleTv.setText(title);
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.black_50));
        titleTv.setTextAppearance(R.style.TextLaunch);
        relativeLayout.addView(titleTv);
        return relativeLayout;
    }

    private void updateLiveStream() {
        try {

            // Nothing to update when the live item is not in the configured sequence.
            if (!Config.getHomeItemsSequence(this).contains(EHomeItem.live)) {
                return;
            }

            View liveStream = findViewById(R.id.menu_live_stream);
            if (liveStream == null) {
                return;
            }

            // The row and its spacer follow areStreamsEnabled, while the red mark follows
            // isLiveStreamActive on its own.
            int liveStreamVisibility = areStreamsEnabled() ? View.VISIBLE : View.GONE;
            int redCircleVisibility = isLiveStreamActive() ? View.VISIBLE : View.GONE;
            ImageView redCircleMark = findViewById(R.id.live_stream_mark);
            View liveStreamSpaceView = findViewById(R.id.menu_live_stream_space);

            // If the spacer or mark is missing, the resulting exception is caught below, logged
            // and reported.
            liveStreamSpaceView.setVisibility(liveStreamVisibility);
            liveStream.setVisibility(liveStreamVisibility);
            redCircleMark.setVisibility(redCircleVisibility);

            // The red tint and the pulse animation are applied only when streams are enabled and
            // one is live.
            if (areStreamsEnabled() && isLiveStreamActive()) {
                redCircleMark.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

                ImageUtils.animateItemImage(this, redCircleMark);
            }
        } catch (Throwable e) {
            Log.e(TAG, "updateLiveStream: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void initGyroscope() {
        // The observer is only created and configured here; it is registered in onResume.
        mGyroscopeObserver = new GyroscopeObserver();
        // Set the maximum radian the device should rotate to show image's bounds.
        mGyroscopeObserver.setMaxRotateRadian(4.71238898038469);

        PanoramaImageView panoramaImageView = findViewById(R.id.panorama_image_view);
        // Set GyroscopeObserver for PanoramaImageView.
        panoramaImageView.setGyroscopeObserver(mGyroscopeObserver);

    }

    /**
     * A push notification tapped while the home screen is in the task brings it to the front here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the relaunch in onActivityResult, see
        // this newest intent rather than the one that first created the activity.
        setIntent(intent);
        handleReceivedRemoteIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so an immediate update that was interrupted starts again before
        // the screen is used.
        handleImmediateUpdate();

        // Paired with unregister in onPause.
        mGyroscopeObserver.register(this);
        updateUI();
        // Re-enables the menu in case a tap disabled it and the release timer has not fired yet.
        setMenuClickable(true);
    }

    private void handleImmediateUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
            appUpdateInfo -> {
                // An immediate update already in progress is restarted, so the user cannot get
                // past it.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdateFlow(appUpdateInfo, AppUpdateType.IMMEDIATE);
                }
                // A flexible update that finished downloading while the app was away still needs
                // the restart prompt.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate();
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor events while the screen is not in the foreground.
        mGyroscopeObserver.unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Install status updates stop here; a download finished meanwhile is caught by the
        // DOWNLOADED check in handleImmediateUpdate on the next resume.
        appUpdateManager.unregisterListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mWebView is inherited and may be null; when present it is switched to analysis mode once
        // it has loaded.
        if (mWebView != null) {
            mWebView.addOnLoad(() -> {
                mWebView.switchToAnalysisMode();
            });
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_launch;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Menu items disabled by the tap that opened the child screen are enabled again on return.
        setMenuClickable(true);
        // The static flag is cleared before the relaunch so the restart happens once. finish plus
        // startActivity of the same intent, with both transitions set to 0, recreates the screen
        // without animation.
        if (MainActivity.isSettingsChanged) {
            MainActivity.isSettingsChanged = false;
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

        // SETTINGS_UPDATE_UI_RES_CODE from a child screen refreshes the UI and then relaunches this
        // activity without animation.
        if (resultCode == SETTINGS_UPDATE_UI_RES_CODE) {
            updateUI();
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

        // For a HIGH-priority update a result code of 0 or 1 runs checkUpdate again, which starts
        // the immediate flow anew so the update cannot be skipped.
        if (requestCode == IN_APP_UPDATE_REQ_CODE) {
            if (resultCode == 0 || resultCode == 1) {
                if (updateType == UpdateType.HIGH) {
                    checkUpdate();
                }
            }
        }
    }

    @Override
    public void onRemoteConfigurationsUpdate() {
        // Called when remote configuration arrives. It refreshes everything that depends on it:
        // the update dialog, both menu dialogs, the home items, the monthly limits, the survey and
        // the web view parameters.
        showUpdateDialogIfNeeded();
        initPlayDialog(null);
        updateHomeItemsListUI();
        initSubscriptionDialog(null);
        updateMonthlyLimits();
        ((ChessifyApplication) getApplication()).initializeSurvey();
        addWebViewInitialParams();
    }

    private void restartActivity() {
        Log.i(TAG, "restartActivity");
        try {
            // getLaunchIntentForPackage can return null, in which case addFlags throws and the
            // exception is logged and reported instead of restarting.
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP finishes any activities above the launch activity in the task when it is
            // started again.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(mStartActivity);
        } catch (Throwable e) {
            Log.e(TAG, "restartActivity", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void updateUI() {
        try {
            super.updateUI();
            // Load profile photo into ImageView from Google profile.

            boolean isLanguageChanged = getPrefs().getBoolean("IS_LANGUAGE_CHANGED", false);

            // Once a theme or language change is seen, both flags are reset so later resumes skip
            // this step.
            if (ThemeUtils.isThemeChanged(this) || isLanguageChanged) {
                // reset
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putBoolean("IS_CHANGED", false);
                editor.putBoolean("IS_LANGUAGE_CHANGED", false);
                editor.apply();
            }

            String photoUrl = null;

            FirebaseUser user = getUser_2();

            // Only registered users get a photo URL. The Google profile photo is the default, and
            // a non-empty photo URL in USER_INFO overrides it.
            if (isUserRegistered(user)) {
                photoUrl = Utils.getUserPhotoUrlHighQuality(user);
                if (USER_INFO != null && USER_INFO.getPhotoUrl() != null && !"".equals(USER_INFO.getPhotoUrl())) {
                    photoUrl = USER_INFO.getPhotoUrl();
                }
            }
            // The missing-avatar placeholder is loaded first, so the view shows a circle even when
            // there is no URL or while the real photo downloads.
            Picasso.get().load(R.drawable.missing_avatar)
                    .transform(new CircleTransform(2, ContextCompat.getColor(this, R.color.dark_green_light_grey)))
                    .resize(getProfilePhotoSize(), getProfilePhotoSize())
                    .centerCrop()
                    .into(profileImageView);

            if (!TextUtils.isEmpty(photoUrl)) {
                Picasso.get().load(photoUrl)
                        .transform(new CircleTransform(2, ContextCompat.getColor(this, R.color.dark_green_light_grey)))
                        .resize(getProfilePhotoSize(), getProfilePhotoSize())
                        .into(profileImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                // On a failed download the placeholder is loaded again, replacing
                                // anything partial.
                                Picasso.get().load(R.drawable.missing_avatar)
                                        .transform(new CircleTransform(2, ContextCompat.getColor(LaunchActivity.this, R.color.dark_green_light_grey)))
                                        .resize(getProfilePhotoSize(), getProfilePhotoSize())
                                        .centerCrop()
                                        .into(profileImageView);
                            }
                        });
            }

            // Rebuilds the menu rows on every UI refresh so they follow the current home item
            // sequence.
            updateHomeItemsListUI();
        } catch (Throwable e) {
            Log.e(TAG, "updateUI: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * LOW starts no flow, MEDIUM starts the flexible flow at most once per 10 days, and HIGH
     * starts the immediate flow.
     */
    private enum UpdateType {
        LOW, MEDIUM, HIGH
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disabling first blocks a second tap from opening two screens; setMenuClickable enables
        // the items again after 1.5 seconds. An id with no branch below still disables the menu
        // for that time.
        setMenuClickable(false);

        if (id == R.id.menu_analysis) {
            switchToAnalysisActivity();
        } else if (id == R.id.menu_scan) {
            switchToScanActivity();
        } else if (id == R.id.menu_play_game) {
            showPlayGameDialog(null);
        } else if (id == R.id.menu_clock) {
            switchToChessClockActivity();
        } else if (id == R.id.menu_live_stream) {
            switchToLiveStreamsActivity();
        } else if (id == R.id.menu_settings) {
            switchToSettingsActivity();
        } else if (id == R.id.menu_pdf_scan) {
            switchToPDFReaderActivity();
        } else if (id == R.id.profile_image || id == R.id.menu_profile) {
            switchToProfilePage(true);
        } else if (id == R.id.menu_help) {
            switchToHelpActivity();
        } else if (id == R.id.menu_support) {
            switchToSupportActivity();
        } else if (id == R.id.menu_subscriptions) {
            showPurchaseDialog(null);
        }
    }

    /**
     * Helper method for enabling/disabling menu items
     */
    private void setMenuClickable(boolean isClickable) {
        // Views are looked up by id on each call, and ids absent from the current layout return
        // null and are skipped.
        try {
            List<View> menuList = new ArrayList<>();
            menuList.add(findViewById(R.id.menu_scan));
            menuList.add(findViewById(R.id.menu_analysis));
            menuList.add(findViewById(R.id.menu_play_game));
            menuList.add(findViewById(R.id.menu_live_stream));
            menuList.add(findViewById(R.id.menu_clock));
            menuList.add(findViewById(R.id.menu_support));
            menuList.add(findViewById(R.id.menu_pdf_scan));
            menuList.add(findViewById(R.id.menu_subscriptions));
            menuList.add(settingsLayout);
            menuList.add(supportLayout);

            for (View menuItem : menuList) {
                if (menuItem == null) {
                    continue;
                }

                menuItem.setClickable(isClickable);
            }

            // Only disabling schedules a release. Each disable posts its own 1500 ms callback on a
            // Handler bound to the calling thread's looper, so repeated taps queue several
            // re-enables.
            if (!isClickable) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.i(TAG, "setMenuClickable release ");
                        setMenuClickable(true);
                    }
                }, 1500);
            }
        } catch (Throwable e) {
            Log.e(TAG, "setMenuClickable: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void exit() {
    }

    @Nullable
    @Override
    public Intent getNotificationIntent() {
        // Returns null, so this screen supplies no notification intent.
        return null;
    }
}

/*
 * Shows the account profile as a full-screen dialog: avatar, nickname, three ratings, the
 * remaining usage limits for each feature, and a pager with a games tab and a tournaments tab.
 * Each constructor stores the new object in a static instance, which onDestroy clears.
 * onCreateView binds the views, builds a small edit/sign-out AlertDialog and wires the listeners,
 * which also runs the first update. When asked, it refreshes the user info from the activity
 * behind a loading overlay. update reads the shared BaseActivity.USER_INFO, BaseActivity.GAMES and
 * Config state and runs again on every onResume. The expand arrow animates the root between two
 * constraint layouts.
 */
package com.welvavo.chessfimee.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.ConfirmationDialog;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.model.GameModel;
import com.welvavo.chessfimee.api.model.LimitsModel;
import com.welvavo.chessfimee.api.model.MonthlyLimitOptions;
import com.welvavo.chessfimee.api.model.ShowAllLimitsModel;
import com.welvavo.chessfimee.api.model.TournamentModel;
import com.welvavo.chessfimee.limits.AvailablePackage;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.utils.CircleTransform;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Account Profile page class
 */
public class ProfileFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "ProfileFragment";
    /**
     * Static handle that each constructor sets and onDestroy clears, so getInstance returns the
     * latest constructed fragment or null once it is destroyed.
     */
    private static DialogFragment instance;
    /**
     * One button with two roles: its label, set in update, decides whether a tap opens sign-in or
     * subscriptions.
     */
    private FrameLayout signInUpgradeLayout;
    /**
     * Static, so the expanded state is shared by every instance. It is reset when the view is
     * created, because the fresh layout starts collapsed, and is otherwise flipped only by
     * showAnimation and revertAnimation.
     */
    public static boolean isExpanded;
    private LinearLayout editLayout;
    private LinearLayout signOutLayout;
    private LinearLayout ytLayout;
    private LinearLayout superLayout;
    private LinearLayout proLayout;
    private LinearLayout scanLayout;
    private LinearLayout pdfLayout;
    private ImageView imageView;
    private ImageView arrowImageView;
    private ProgressBar mLoadingProgressBar;
    /**
     * True from onCreate until onDismiss, and read through isDialogAlreadyCreated, so callers can
     * tell whether this dialog is currently alive.
     */
    private boolean isDialogCreated;
    private ImageView popupimageView;
    /**
     * Edit/sign-out chooser built in onCreateView; onClick shows it from the avatar and dismisses
     * it after either of its rows is tapped.
     */
    private AlertDialog dialog;
    /**
     * Becomes true the first time update sees a registered user, so the rated-game preference is
     * written at most once per fragment object.
     */
    private boolean isAlreadySignedIn = false;
    /**
     * Filled by the two-argument constructor, or lazily by getBaseActivity. It is cast to
     * BaseActivity everywhere, so the host must be a BaseActivity.
     */
    private Context mContext;
    private TextView signInUpgradeTextView;
    private TextView ytvideoView;
    private TextView proVideoView;
    private TextView scanView;
    private TextView pdfScanView;
    private TextView superfastView;
    private TextView accountInfoName;
    private TextView rapidRatingView;
    private TextView blitzRatingView;
    private TextView classicRatingView;
    private TextView daysLeftTextView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Kept so that the previous mediator can be detached before a new one is attached on each
     * refresh of the pager.
     */
    private TabLayoutMediator tabLayoutMediator;

    /**
     * Cleared and refilled from the user's tournaments JSON on every refresh, then sorted and
     * handed to the pager adapter.
     */
    private final List<TournamentModel> tournamentsMap = new ArrayList<>();
    private View mLoadingBackground;
    private ImageView expandCollapseImageView;
    private ConstraintLayout parentLayout;
    /**
     * The four dividers are hidden by initShowOrHide when none of the limit rows below them is
     * shown.
     */
    private View scanDivider;
    private View ytDivider;
    private View proDivider;
    private View superDivider;

    /**
     * With this constructor mContext stays null until getBaseActivity reads it from getContext,
     * and isUpdateUserInfoNecessary stays false.
     */
    public ProfileFragment(){
        instance = this;
    }

    /**
     * The flag decides whether onCreateView shows the loading overlay and asks the activity to
     * reload the user info.
     */
    public ProfileFragment(@NonNull Context context, boolean updateUserInfo){
        mContext = context;
        instance = this;
        this.isUpdateUserInfoNecessary = updateUserInfo;
    }

    public static DialogFragment getInstance(){
        return instance;
    }

    /**
     * Only the two-argument constructor sets this field; it is read once, in onCreateView.
     */
    private boolean isUpdateUserInfoNecessary;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the dialog as live; onDismiss resets the flag.
        setDialogCreating(true);

        // A DialogFragment style only takes effect if it is set before the dialog is built, which
        // is why it is set here in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_page, container, false);
        isExpanded = false;

        findViewsByID(root);

        int progressColor = getResources().getColor(R.color.colorPrimaryGreen);
        // MULTIPLY tints the spinner's indeterminate drawable with the primary green.
        mLoadingProgressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);

        // The overlay goes up before the request starts, so it stays visible while the callback is
        // pending.
        if (isUpdateUserInfoNecessary) {
            setLoadingViewEnabled(true);
        }

        // This getBaseActivity call also fills mContext when the no-argument constructor was used,
        // so the later direct casts of mContext in initListeners and update see a non-null value.
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), R.style.CustomAlertDialog);

        LayoutInflater inflater1 = getLayoutInflater();
        View dialog1 = inflater1.inflate(R.layout.edit_or_signout_dialog, null);
        editLayout = dialog1.findViewById(R.id.edit_profile_layout);
        signOutLayout = dialog1.findViewById(R.id.sign_out_layout);
        builder.setView(dialog1);
        builder.setCancelable(true);
        dialog = builder.create();
        // This must come after findViewsByID and after editLayout and signOutLayout are assigned,
        // because it sets listeners on them and ends with update, which writes to every bound
        // view.
        initListeners();

        if (isUpdateUserInfoNecessary) {
            // Each of the three outcomes hides the overlay. Only success also reveals the menu
            // icon. setLoadingViewEnabled posts its change to the UI thread, so the callback
            // thread does not matter for the overlay.
            getBaseActivity().updateUserInfo(new CallbackResponse() {
                @Override
                public void onSuccess() {
                    popupimageView.setVisibility(View.VISIBLE);
                    ProfileFragment.this.setLoadingViewEnabled(false);
                }

                @Override
                public void onFail() {
                    ProfileFragment.this.setLoadingViewEnabled(false);
                }

                @Override
                public void onError() throws Throwable {
                    ProfileFragment.this.setLoadingViewEnabled(false);
                }
            });
        }

        // createToolbar sets the menu icon's visibility again from the registration state.
        createToolbar(root);

        popupimageView.setOnClickListener(v -> {

                // The popup is anchored to the menu icon and inflated from profile_menu each time
                // the icon is tapped.
                PopupMenu popupMenu = new PopupMenu(getContext(), popupimageView);

                popupMenu.getMenuInflater().inflate(R.menu.profile_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.edit_profile) {
                                // Edit opens only for a registered user whose info has loaded. A
                                // failure to switch pages is printed and the popup simply closes.
                                if (getBaseActivity().isUserRegistered()) {
                                    if (BaseActivity.USER_INFO != null) {

                                        try {
                                            getBaseActivity().switchToEditProfilePage();
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        } else if (item.getItemId() == R.id.sign_out) {
                                // Sign-out only needs a registered user; the confirmation dialog
                                // does the actual work.
                                if (getBaseActivity().isUserRegistered()) {
                                    showSignOutConfirmationDialog();
                                }
                        }

                    // The click counts as handled even when the item matched neither branch.
                    return true;

            }});

            popupMenu.show();
        });


        return root;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // Both rows of the AlertDialog and the avatar go through this fragment's onClick.
        editLayout.setOnClickListener(this);
        signOutLayout.setOnClickListener(this);
        imageView.setOnClickListener(this);
        signInUpgradeLayout.setOnClickListener(view -> {
            // Without a network connection the tap does nothing, with no message.
            if (!Utils.checkNetworkConnection(getBaseActivity())) {
                return;
            }
            // This compares the visible label with the sign-in string, so it follows whatever
            // update last wrote: guests see sign-in, and registered users see upgrade.
            if (signInUpgradeTextView.getText().equals(getString(R.string.sign_in))) {
                ((BaseActivity) mContext).switchToSignInActivity();
                Analytics.getInstance().trackMyProfile("Signin");
            } else {
                ((BaseActivity) mContext).switchToSubscriptionsActivity();
                Analytics.getInstance().trackMyProfile("Upgrade");
            }
        });

        expandCollapseImageView.setOnClickListener(view -> {
            // The static isExpanded flag picks the direction, and the chosen method flips it.
            if (!isExpanded) {
                showAnimation();
            } else {
                revertAnimation();
            }

            // Both animation methods have just swapped in a new arrow drawable, so starting it
            // plays the matching morph. The cast throws ClassCastException if that drawable is not
            // Animatable.
            Drawable drawable = expandCollapseImageView.getDrawable();
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        });

        // Wrapped so that a failure while filling the views is printed and does not abort view
        // creation.
        try {
            update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViewsByID(View root) {

        imageView = root.findViewById(R.id.account_image);
        mLoadingProgressBar = root.findViewById(R.id.screen_wait);
        mLoadingBackground = root.findViewById(R.id.loading_indicator_layout);
        scanLayout = root.findViewById(R.id.scan_layout);
        pdfLayout = root.findViewById(R.id.pdf_layout);
        ytLayout = root.findViewById(R.id.yt_layout);
        superLayout = root.findViewById(R.id.super_layout);
        proLayout = root.findViewById(R.id.pro_layout);
        scanDivider = root.findViewById(R.id.scan_divider);
        ytDivider = root.findViewById(R.id.yt_divider);
        popupimageView = root.findViewById(R.id.popup_menu_image);
        // Hidden at first; update and createToolbar show it only for a registered user.
        popupimageView.setVisibility(View.GONE);
        proDivider = root.findViewById(R.id.pro_divider);
        superDivider = root.findViewById(R.id.super_divider);

        viewPager = root.findViewById(R.id.profile_pager);

        tabLayout = root.findViewById(R.id.profile_tabs);
        accountInfoName = root.findViewById(R.id.signed_account_nickname);
        scanView = root.findViewById(R.id.sessions_scan_value);
        ytvideoView = root.findViewById(R.id.sessions_ytvideo_search_value);
        proVideoView = root.findViewById(R.id.sessions_pro_video_search_value);
        superfastView = root.findViewById(R.id.sessions_super_fast_analysis_value);
        pdfScanView = root.findViewById(R.id.sessions_pdf_scan_value);
        signInUpgradeTextView = root.findViewById(R.id.upgrade_textview);
        expandCollapseImageView = root.findViewById(R.id.expand_games);
        signInUpgradeLayout = root.findViewById(R.id.upgrade_layout);
        blitzRatingView = root.findViewById(R.id.rating_blitz_value);
        rapidRatingView = root.findViewById(R.id.rating_rapid_value);
        classicRatingView = root.findViewById(R.id.rating_classic_value);
        daysLeftTextView = root.findViewById(R.id.days_left);
        arrowImageView = root.findViewById(R.id.image_arrow);
        parentLayout = root.findViewById(R.id.parent_layout);
    }

    /**
     * Shows each limit row according to its Config flag. A divider is hidden when every row after
     * it in the scan, YouTube, pro, super, pdf chain is hidden. With only scan enabled, all four
     * conditions hold and every divider disappears; with pdf enabled, no condition holds and no
     * divider is hidden here.
     */
    private void initShowOrHide(ShowAllLimitsModel model) {
        scanLayout.setVisibility(model.isScan() ? View.VISIBLE : View.GONE);
        pdfLayout.setVisibility(model.isPdf() ? View.VISIBLE : View.GONE);
        ytLayout.setVisibility(model.isYoutubeVideo() ? View.VISIBLE : View.GONE);
        superLayout.setVisibility(model.isStockfishAnalysis() ? View.VISIBLE : View.GONE);
        // Tapping the super-fast analysis row opens the one-time purchase page through onClick.
        superLayout.setOnClickListener(this);
        proLayout.setVisibility(model.isProVideo() ? View.VISIBLE : View.GONE);

        if (!model.isPdf()) {
            superDivider.setVisibility(View.GONE);
        }

        if (!model.isStockfishAnalysis() && !model.isPdf()) {
            proDivider.setVisibility(View.GONE);
        }

        if (!model.isProVideo() && !model.isStockfishAnalysis() && !model.isPdf()) {
            ytDivider.setVisibility(View.GONE);
        }

        if (!model.isYoutubeVideo() && !model.isProVideo() && !model.isStockfishAnalysis() && !model.isPdf()) {
            scanDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the account views: avatar, nickname, ratings, limits, games and tournaments.
     */
    public void update() {

        // The menu icon is visible only for registered users, re-checked on every refresh.
        popupimageView.setVisibility(getBaseActivity().isUserRegistered() ? View.VISIBLE : View.GONE);
        ShowAllLimitsModel showAllLimits = Config.getShowAllLimits();
        initShowOrHide(showAllLimits);
        FirebaseUser firebaseUser = getBaseActivity().getUser_2();
        // A guest, meaning no loaded USER_INFO, gets the localized guest label instead of a
        // shortened nickname.
        String nickName = BaseActivity.USER_INFO != null ? Utils.getShortNickname(BaseActivity.USER_INFO.getNickname()) : getResources().getString(R.string.guest);
        String userPhotoUrl = null;

        if (getBaseActivity().isUserRegistered(firebaseUser)) { // signed in
            // The Firebase photo is the default, but a non-empty photo URL in USER_INFO takes
            // precedence.
            userPhotoUrl = Utils.getUserPhotoUrlHighQuality(firebaseUser);
            if (BaseActivity.USER_INFO != null && BaseActivity.USER_INFO.getPhotoUrl() != null && !"".equals(BaseActivity.USER_INFO.getPhotoUrl())) {
                userPhotoUrl = BaseActivity.USER_INFO.getPhotoUrl();
            }

            if (!isAlreadySignedIn) {
                // The preference is written only on the first signed-in refresh of this fragment
                // object, so later refreshes don't rewrite it.
                getBaseActivity().getPrefs().edit().putBoolean("rated_game_enabled", true).apply();
            }

            isAlreadySignedIn = true;

        }

        // The placeholder avatar is drawn first, so the image is never blank or stale while a
        // remote photo loads. It is also what stays when there is no URL.
        Picasso.get().load(R.drawable.missing_avatar)
                .transform(new CircleTransform(3, ContextCompat.getColor(mContext, R.color.dark_green_light_grey)))
                .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop()
                .into(imageView);

        if (!TextUtils.isEmpty(userPhotoUrl)) {
            Picasso.get().load(userPhotoUrl)
                    .transform(new CircleTransform(3, ContextCompat.getColor(mContext, R.color.dark_green_light_grey)))
                    .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                            // If the remote photo fails, the placeholder is loaded again with the
                            // same circle transform and size.
                            Picasso.get().load(R.drawable.missing_avatar)
                                    .transform(new CircleTransform(3, ContextCompat.getColor(mContext, R.color.dark_green_light_grey)))
                                    .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop()
                                    .into(imageView);
                        }
                    });
        }

        // This label is what the sign-in/upgrade click handler in initListeners compares against.
        if (((BaseActivity) mContext).isUserRegistered() == false) {
            signInUpgradeTextView.setText(getString(R.string.sign_in));
        } else {
            signInUpgradeTextView.setText(getString(R.string.upgrade));
        }

        // The button is hidden only while an active "goldyear" subscription exists. The animation
        // methods repeat this check after changing the constraints.
        if (Config.isSubscribedToPackage("goldyear") && Config.isSubscriptionActive()) {
            signInUpgradeLayout.setVisibility(View.GONE);
        } else {
            signInUpgradeLayout.setVisibility(View.VISIBLE);
            signInUpgradeLayout.setClickable(true);
        }

        accountInfoName.setText(nickName);

        // Ratings, limits and then the pager are refreshed. Each step catches its own exceptions,
        // so one failure does not stop the next.
        updatePlayerRating();
        updateLimits();
        updateGamesAndTournaments();
    }

    private void updateGamesAndTournaments() {
        try {
            // Sorts the shared BaseActivity.GAMES list in place before it is filtered for the
            // pager.
            sortGames();
            sortTournaments();

            if (BaseActivity.USER_INFO != null) {
                JSONObject userTournaments = BaseActivity.USER_INFO.getTournaments();
                if (userTournaments != null) {

                    Iterator<String> tournaments = userTournaments.keys();

                    // Cleared only when the user has a tournaments object. Otherwise the list
                    // keeps its earlier contents.
                    tournamentsMap.clear();
                    while (tournaments.hasNext()) {
                        String tournamentKey = tournaments.next();
                        // Entries whose value is not a JSON object are skipped and are never
                        // passed to Gson.
                        if (!(userTournaments.get(tournamentKey) instanceof JSONObject)) {
                            continue;
                        }
                        Gson gson = ((ChessifyApplication) getBaseActivity().getApplication()).getGson();
                        TournamentModel tournament = gson.fromJson(userTournaments.getJSONObject(tournamentKey).toString(), TournamentModel.class);
                        tournamentsMap.add(tournament);
                    }
                }
            }
            // This second sort orders the freshly parsed tournaments, newest start date first.
            sortTournaments();

            // A new adapter is built on every refresh. Games whose result is "-" are filtered out
            // before the adapter sees them.
            viewPager.setAdapter(new ProfilePagerAdapter(getBaseActivity(), this, tournamentsMap, filterGames(BaseActivity.GAMES)));
            if (tabLayoutMediator != null) {
                // Detaching first stops two mediators from driving the same tabs and pager at
                // once.
                tabLayoutMediator.detach();
            }
            // Position 0 is titled Games and any other position Tournaments, matching the
            // adapter's two pages.
            tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(getString(position == 0 ? R.string.games : R.string.title_tournaments)));
            tabLayoutMediator.attach();
            viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
            // The first child of a ViewPager2 is its internal RecyclerView, and this turns off its
            // overscroll glow.
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the change to the UI thread so the update-info callback can call it from any thread.
     * The null checks cover calls made before findViewsByID has bound the views.
     */
    private void setLoadingViewEnabled(final boolean enabled) {
        try {
            getBaseActivity().runOnUiThread(() -> {
                if (mLoadingProgressBar != null && mLoadingBackground != null) {
                    mLoadingProgressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
                    mLoadingBackground.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "setLoadingViewEnabled: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears the live flag before the base class finishes the dismissal.
        setDialogCreating(false);
        super.onDismiss(dialog);
    }

    public void setDialogCreating(boolean isCreating) {
        this.isDialogCreated = isCreating;
    }

    public boolean isDialogAlreadyCreated() {
        return this.isDialogCreated;
    }

    private void updateLimits() {

        try {
            if (BaseActivity.USER_INFO != null) {

                // In every limit string, "-1" means unlimited and is shown as the locale's
                // infinity symbol. The YouTube and scan counts are shown as received otherwise.
                LimitsModel model = BaseActivity.USER_INFO.getLimits();

                if (model.getYoutubeVideo().equals("-1")) {
                    ytvideoView.setText(DecimalFormatSymbols.getInstance().getInfinity());
                } else {
                    ytvideoView.setText(model.getYoutubeVideo());
                }

                proVideoView.setText(model.getProVideo());

                // Starts at 0, so a missing stockfish count adds nothing to the super-fast total.
                int stockfishAnalysis = 0;

                if (model.getStockfishAnalysis() != null) {
                    stockfishAnalysis = Integer.parseInt(model.getStockfishAnalysis());
                }


                if (model.getScan().equals("-1")) {
                    scanView.setText(DecimalFormatSymbols.getInstance().getInfinity());
                } else {
                    scanView.setText(model.getScan());
                }

                // The super-fast value is the sum of the stockfish and consumable counts. For
                // example, "5" and "3" show 8, null and null show 0, and a consumable of "-1"
                // shows infinity no matter what the stockfish count is. A non-numeric string
                // throws NumberFormatException, which is caught below.
                if (model.getConsumableAnalysis() != null) {
                    if (model.getConsumableAnalysis().equals("-1")) {
                        superfastView.setText(DecimalFormatSymbols.getInstance().getInfinity());
                    } else {
                        int superFast = Integer.parseInt(model.getConsumableAnalysis());
                        stockfishAnalysis += superFast;
                        superfastView.setText(String.valueOf(stockfishAnalysis));
                    }
                } else {
                    superfastView.setText(String.valueOf(stockfishAnalysis));
                }

                pdfScanView.setText(model.getPdf());

                // An active gold or silver package shows the days-left badge with a circle of the
                // matching colour, with the count and the word for days on two lines.
                if (Config.getAvailablePackage().equals(AvailablePackage.GOLD) && Config.isSubscriptionActive()) {
                    daysLeftTextView.setText(String.format("%s\n%s", model.getDaysLeft(), getString(R.string.days)));
                    daysLeftTextView.setBackground(ContextCompat.getDrawable(getBaseActivity(), R.drawable.circle_gold));
                    daysLeftTextView.setVisibility(View.VISIBLE);
                }

                if (Config.getAvailablePackage().equals(AvailablePackage.SILVER) && Config.isSubscriptionActive()) {
                    daysLeftTextView.setText(String.format("%s\n%s", model.getDaysLeft(), getString(R.string.days)));
                    daysLeftTextView.setBackground(ContextCompat.getDrawable(getBaseActivity(), R.drawable.circle_silver));
                    daysLeftTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // Guests see the remaining actions that LimitManager tracks for them, and the
                // days-left badge is hidden.
                MonthlyLimitOptions restActions = LimitManager.getInstance().getGuestRestActions();

                scanView.setText(String.valueOf(restActions.getScan()));
                ytvideoView.setText(String.valueOf(restActions.getYoutubeVideo()));
                proVideoView.setText(String.valueOf(restActions.getProVideo()));
                superfastView.setText(String.valueOf(restActions.getStockfishAnalysis()));
                daysLeftTextView.setVisibility(View.GONE);
                pdfScanView.setText(String.valueOf(restActions.getPdf()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(String.valueOf(e.getMessage()));
        }
    }

    private void updatePlayerRating() {
        long blitzRating;
        long rapidRating;
        long classicRating;

        try {
            if (BaseActivity.USER_INFO != null) {
                // Indices 0, 1 and 2 of the rating list are blitz, rapid and classic, and each
                // must be stored as a Long or the cast throws.
                blitzRating = (Long) BaseActivity.USER_INFO.getRating().get(0);
                rapidRating = (Long) BaseActivity.USER_INFO.getRating().get(1);
                classicRating = (Long) BaseActivity.USER_INFO.getRating().get(2);
            } else {
                // A guest shows 1200 for all three ratings.
                blitzRating = 1200;
                rapidRating = 1200;
                classicRating = 1200;
            }

            blitzRatingView.setText(String.valueOf(blitzRating));
            rapidRatingView.setText(String.valueOf(rapidRating));
            classicRatingView.setText(String.valueOf(classicRating));

            // A vertical gradient from y 0 to 200 pixels, going from the end colour to the start
            // colour. CLAMP repeats the edge colours beyond that range, and one shader is shared
            // by all three rating texts.
            Shader textShader = new LinearGradient(0, 0, 0, 200,
                    ContextCompat.getColor(getContext(), R.color.subscribe_button_end_color),
                    ContextCompat.getColor(getContext(), R.color.subscribe_button_start_color),
                    Shader.TileMode.CLAMP);

            blitzRatingView.getPaint().setShader(textShader);
            rapidRatingView.getPaint().setShader(textShader);
            classicRatingView.getPaint().setShader(textShader);
        } catch (Throwable e) {
            Log.e(TAG, "updatePlayerRating: ", e);
        }
    }

    private BaseActivity getBaseActivity() {
        // The context is read from the fragment only once and then cached. After a detach
        // getContext returns null, and callers of this method would then fail.
        if (mContext == null) {
            mContext = this.getContext();
        }

        return ((BaseActivity) mContext);
    }

    public int getAccountPhotoSize() {
        // The dimension is already in pixels; the cast truncates any fraction.
        return (int) getContext().getResources().getDimension(R.dimen.profile_picture_size);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_in_out_button) {
                if (getBaseActivity().isUserRegistered()) {
                    showSignOutConfirmationDialog();
                } else {
                    getBaseActivity().switchToSignInActivity();
                }
        } else if (view.getId() == R.id.name_info_layout || view.getId() == R.id.account_image) {
                // The avatar opens the edit/sign-out chooser only for a registered user whose info
                // has loaded; otherwise the tap does nothing.
                if (getBaseActivity().isUserRegistered()) {
                    if (BaseActivity.USER_INFO != null) {
                        dialog.show();
                    }
                }
        } else if (view.getId() == R.id.edit_profile_layout) {
                try {
                    getBaseActivity().switchToEditProfilePage();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The chooser is dismissed whether or not the page switch succeeded.
                dialog.dismiss();
        } else if (view.getId() == R.id.sign_out_layout) {
                // Sign-out from the chooser skips the registration check that the popup menu
                // performs.
                showSignOutConfirmationDialog();
                dialog.dismiss();
        } else if (view.getId() == R.id.super_layout) {
                try {
                    // The false argument is passed through to the activity's one-time purchase
                    // page unchanged.
                    getBaseActivity().switchToOneTimePurchasePage(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }
    }

    private void showSignOutConfirmationDialog() {
        ConfirmationDialog.create(getActivity(), getResources().getString(R.string.are_you_sure_dialog),
                null, new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Sign-out runs on the UI thread. The menu icon is hidden on success and
                        // shown again if signOutAndClearData throws, and the exception is
                        // recorded.
                        getBaseActivity().runOnUiThread(() -> {
                            try {
                                getBaseActivity().signOutAndClearData();
                                popupimageView.setVisibility(View.GONE);
                            } catch (Throwable e) {
                                popupimageView.setVisibility(View.VISIBLE);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Log.e(TAG, "showSignOutConfirmationDialog run: ", e);
                            }
                        });
                    }
                }, null);
    }

    private void sortGames() {
        // Sorts the shared list in place. Comparing rhs with lhs gives descending order of the PGN
        // date strings, compared case-insensitively.
        if (BaseActivity.GAMES.isEmpty()) {
            return;
        }

        Collections.sort(BaseActivity.GAMES, new Comparator<GameModel>() {
            @Override
            public int compare(GameModel lhs, GameModel rhs) {

                return rhs.getParsedPgn().getDate().compareToIgnoreCase(lhs.getParsedPgn().getDate());
            }
        });
    }

    private void sortTournaments() {

        // Same descending rule, using each tournament's start date string.
        if (tournamentsMap.isEmpty()) {
            return;
        }

        Collections.sort(tournamentsMap, new Comparator<TournamentModel>() {
            @Override
            public int compare(TournamentModel lhs, TournamentModel rhs) {

                return rhs.getStartDate().compareToIgnoreCase(lhs.getStartDate());
            }
        });

    }

    public void createToolbar(View root) {

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        popupimageView.setVisibility(getBaseActivity().isUserRegistered() ? View.VISIBLE : View.GONE);
        // The back arrow closes the whole dialog.
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the dialog returns to the foreground, for example after the
        // sign-in, edit or subscription screens it opens.
        update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle so getInstance no longer returns a destroyed fragment.
        instance = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the default dialog, which uses the style set in onCreate.
        return super.onCreateDialog(savedInstanceState);
    }

    private void showAnimation() {
        isExpanded = true;

        // Swaps in the arrow-to-close drawable that the click handler then starts.
        expandCollapseImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.animated_arrow_to_close));

        ConstraintSet set = new ConstraintSet();
        // Clones the expanded constraints from the alternate layout, and beginDelayedTransition
        // must come before applyTo so that ChangeBounds animates the move over 1200 ms with an
        // overshoot.
        set.clone(getContext(), R.layout.fragment_profile_page_anim);

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setInterpolator(new OvershootInterpolator());
        changeBounds.setDuration(1200);

        TransitionManager.beginDelayedTransition(parentLayout, changeBounds);

        set.applyTo(parentLayout);

        // A ConstraintSet cloned from a layout also carries view visibility, so the subscription
        // rule for the sign-in/upgrade button is applied again after the set is applied.
        if (Config.isSubscribedToPackage("goldyear") && Config.isSubscriptionActive()) {
            signInUpgradeLayout.setVisibility(View.GONE);
        } else {
            signInUpgradeLayout.setVisibility(View.VISIBLE);
            signInUpgradeLayout.setClickable(true);
        }

        // This looks up the first profile_recyclerview under the pager's internal RecyclerView and
        // rebinds its items so they follow the new bounds.
        RecyclerView rec_games = viewPager.getChildAt(0).findViewById(R.id.profile_recyclerview);
        RecyclerView.Adapter adapter = rec_games.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void revertAnimation() {
        isExpanded = false;
        expandCollapseImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.animated_close_to_arrow));

        ConstraintSet set = new ConstraintSet();
        // Cloning the same layout that onCreateView inflates restores the collapsed constraints.
        set.clone(getContext(), R.layout.fragment_profile_page);

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setInterpolator(new OvershootInterpolator());
        changeBounds.setDuration(1200);

        TransitionManager.beginDelayedTransition(parentLayout, changeBounds);

        set.applyTo(parentLayout);

        // Same reason as in showAnimation: applying the set can reset this button's visibility.
        if (Config.isSubscribedToPackage("goldyear") && Config.isSubscriptionActive()) {
            signInUpgradeLayout.setVisibility(View.GONE);
        } else {
            signInUpgradeLayout.setVisibility(View.VISIBLE);
            signInUpgradeLayout.setClickable(true);
        }

        RecyclerView rec_games = viewPager.getChildAt(0).findViewById(R.id.profile_recyclerview);
        RecyclerView.Adapter adapter = rec_games.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list, so BaseActivity.GAMES is not changed. Entries whose result is "-" are
     * dropped, and the order from sortGames is kept.
     */
    private List<GameModel> filterGames(List<GameModel> games) {

        List<GameModel> gameModelList = new ArrayList<>();

        for (int i = 0; i < games.size(); i++) {
            if (!games.get(i).getResult().equals("-")) {
                gameModelList.add(games.get(i));
            }
        }

        return gameModelList;
    }


    /**
     * Supplies the two pages behind the Games and Tournaments tabs. Built from the activity, its
     * page fragments belong to the activity's fragment manager and lifecycle.
     */
    private class ProfilePagerAdapter extends FragmentStateAdapter {

        private final ProfileFragment profileFragment;
        private final List<TournamentModel> tournaments;
        private final List<GameModel> games;

        public ProfilePagerAdapter(@NonNull FragmentActivity fragmentActivity, ProfileFragment fragment, List<TournamentModel> tournamentsList, List<GameModel> gameModels) {
            super(fragmentActivity);
            this.profileFragment = fragment;
            this.tournaments = tournamentsList;
            this.games = gameModels;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Both pages get the same parent and the same two lists; only the position argument
            // differs between them.
            ProfilePagerFragment profilePagerFragment = new ProfilePagerFragment(profileFragment, this.tournaments, this.games);
            Bundle args = new Bundle();
            args.putInt("position", position);
            profilePagerFragment.setArguments(args);
            return profilePagerFragment;
        }

        @Override
        public int getItemCount() {
            // Fixed at two, matching the two tab titles set by the mediator.
            return 2;
        }
    }
}

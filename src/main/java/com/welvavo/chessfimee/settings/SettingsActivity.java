/*
 * Builds the settings screen from preferences and app config, and writes each change back as soon
 * as the user makes it. onCreate wires every section once through initViews. onResume refreshes
 * the parts that other screens or system settings can change: sign-in state, notification
 * permission and the theme label. Board and piece pickers share one click handler, which maps a
 * button's tag back to a theme index and resizes the row around the chosen index. Spinners share
 * one adapter class and keep parallel label and id lists. Theme and language choices rebuild the
 * activity with recreate(); SETTINGS_UPDATE_UI_RES_CODE is set at once for a theme, or on back
 * press once the language flag is stored.
 */
package com.welvavo.chessfimee.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.ConfirmationDialog;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.SharedKeys;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.utils.ChessBoardTheme;
import com.welvavo.chessfimee.utils.ChessPieceTheme;
import com.welvavo.chessfimee.utils.CircleTransform;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings screen for theme, board, pieces, notation, board size, engine, language, notifications,
 * account and save folder. SETTINGS_UPDATE_UI_RES_CODE tells the caller that the theme or language
 * changed.
 */
public class SettingsActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "SettingsActivity";
    /**
     * Theme choices passed to setColor and setAppTheme. setColor maps 0, 1 and 2 to the AppCompat
     * night modes NO, YES and FOLLOW_SYSTEM.
     */
    private static final int LIGHT = 0;
    private static final int DARK = 1;
    private static final int SYSTEM_FOLLOWS = 2;
    /**
     * Theme-choice dialog, held so onCheckedChanged can dismiss it after applying the choice. It
     * is replaced each time openChangeThemeDialog runs.
     */
    private AlertDialog alertDialog;
    /**
     * Size class of a picker button. setStateOfViews gives SELECTED to the current index, NEIGHBOR
     * to the indices one step either side, and UNSELECTED to the rest.
     */
    enum State { SELECTED, UNSELECTED, NEIGHBOR }

    /**
     * Static, so the expanded or collapsed state of the themes body is shared by every instance in
     * the process and survives recreate(). onRestart reapplies it.
     */
    private static boolean mIsThemeOptionsVisible = true;

    /**
     * Picker rows, indexed like their theme enums. setStateOfViews works out which row it was
     * given by comparing the passed array against these fields.
     */
    private ImageButton[] mColorViews;
    private ImageButton[] mBoardViews;
    private ImageButton[] mPieceViews;
    private SwitchCompat mSwitchNotifications, mSwitchParentalControl, mSwitchMode;
    private Button mSignInButton, mSignOutButton;

    /**
     * Raised only around the programmatic setChecked in setLockControl. While it is set, the
     * parental-control listener ignores the change, which it would otherwise treat as a user
     * toggle and answer by reopening the PIN dialog.
     */
    private boolean mIsNotSetByUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().trackActivity("Settings");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The toolbar back arrow calls onBackPressed, so the result-code logic there runs for the
        // arrow as well as for system back.
        createToolbar(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(R.string.nav_settings);
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Brings the themes body back in line with the static flag when the stopped activity comes
        // back to the front.
        setThemeOptionsVisible(mIsThemeOptionsVisible);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_settings;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the about screen, then passes every item, this one included, on to the base class
        // as well.
        if (item.getItemId() == R.id.menu_about) {
            switchToAboutActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /*****************************
     *          INIT
     *****************************/

    private void initViews() {
        // Each init method finds its own views and attaches listeners. The fields they assign (the
        // switches, the sign-in buttons, the picker arrays) must be set before onResume and
        // onClick read them.
        initParentalControl();
        initSoundMode();
        initBoards();
        initPieces();
        initNotation();
        initBoardSize();
        initEngineSelector();
        initLanguages();
        initNotifications();
        initSignIn();
        initLowPowerMode();
        initSaveFoldering();
    }

    private void initSoundMode() {
        SwitchCompat switchSound = findViewById(R.id.switch_sound_mode);
        switchSound.setChecked(isSoundModeEnabled());
        switchSound.setOnCheckedChangeListener((switcher, isSoundEnabled) -> {
            // Changes made while the switch is not pressed are ignored, so only a touch toggle
            // writes the sound preference.
            if (!switcher.isPressed()) return;
            getPrefs()
                    .edit()
                    .putBoolean(SharedKeys.sharedIsSoundMode, isSoundEnabled)
                    .apply();
        });
    }

    /**
     * Labels the theme row "device theme" when system_follows is true or unset; otherwise it picks
     * dark or light from the current theme's name. It runs from onResume, so the label shows the
     * choice made in the dialog once recreate() has run.
     */
    private void initDarkMode() {
        LinearLayout linearTheme = findViewById(R.id.linear_dark_mode);
        linearTheme.setOnClickListener(this);
        TextView txtDarkMode = findViewById(R.id.dark_mode_type);
        if (getPrefs().getBoolean("system_follows", true)) {
            txtDarkMode.setText(getString(R.string.device_theme));
        } else {
            if (ThemeUtils.getThemeColor(this).getThemeName().equals("dark"))
                txtDarkMode.setText(getString(R.string.dark_mode));
            else txtDarkMode.setText(getString(R.string.light_mode));
        }
    }

    private void initSignIn() {
        mSignInButton = findViewById(R.id.sign_in_out_button);
        mSignOutButton = findViewById(R.id.sign_out_button);

        mSignInButton.setOnClickListener(this);
        mSignOutButton.setOnClickListener(this);
        // The account image and name layout use the same onClick dispatch as the two buttons.
        findViewById(R.id.account_image).setOnClickListener(this);
        findViewById(R.id.name_info_layout).setOnClickListener(this);
        updateSignInUI();
    }

    private void updateSignInUI() {
        try {
            ImageView imageAccount = findViewById(R.id.account_image);
            TextView txtAccount = findViewById(R.id.signed_account_nickname);
            FirebaseUser user = getUser_2();
            // Starts from the guest case: the guest nickname, no photo, and the button
            // visibilities flipped by the branch below.
            String nickname = getResources().getString(R.string.guest);
            Uri googleAccountPhotoUrl = null;
            String facebookPhotoUrl = null;
            int signIn = View.GONE, signOut = View.VISIBLE;
            // A registered user's nickname comes from USER_INFO when it is present, otherwise from
            // the account display name. A null or empty result falls back to a masked email, then
            // to the phone number, and stays as it was if neither exists.
            if (!isUserRegistered(user)) {
                signIn = View.VISIBLE;
                signOut = View.GONE;
            } else {
                if (USER_INFO != null) {
                    nickname = USER_INFO.getNickname();
                } else {
                    nickname = user.getDisplayName();
                }
                if (nickname == null || nickname.isEmpty()) {
                    if (user.getEmail() != null && !user.getEmail().isEmpty())
                        nickname = generateSecretEmail(user.getEmail());
                    else if (user.getPhoneNumber() != null && !user.getPhoneNumber().isEmpty())
                        nickname = user.getPhoneNumber();
                }

                // The photo lookup has its own try, so a failure there keeps the nickname and
                // button states already decided. A Google sign-in account's photo wins. Only
                // without one are the provider entries scanned, and the uid of the last matching
                // entry builds the picture URL.
                try {
                    GoogleSignInAccount signedInAccount = getGoogleSignedAccount(SettingsActivity.this);

                    if (signedInAccount != null) googleAccountPhotoUrl = signedInAccount.getPhotoUrl();
                    else {
                        for (UserInfo profile : user.getProviderData()) {
                            String providerId = profile.getProviderId();
                            if ("facebook.com".equals(providerId)) {
                                facebookPhotoUrl = "https://graph.facebook.com/" + profile.getUid() + "/picture?height=500";
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "updateSignInUI: ", e);
                }
            }

            // view personal info
            txtAccount.setText(nickname);
            mSignInButton.setVisibility(signIn);
            mSignOutButton.setVisibility(signOut);
            // The guest picture is always loaded first, then replaced when a provider photo URL
            // was found. Every load uses the same circle transform and the size from
            // getAccountPhotoSize.
            Picasso.get()
                    .load(R.drawable.guest_user)
                    .transform(new CircleTransform(3, ContextCompat.getColor(this, R.color.dark_white_light_black)))
                    .resize(getAccountPhotoSize(), getAccountPhotoSize())
                    .centerCrop()
                    .into(imageAccount);

            if (googleAccountPhotoUrl != null) {
                Picasso.get()
                        .load(googleAccountPhotoUrl)
                        .transform(new CircleTransform(3, ContextCompat.getColor(this, R.color.dark_white_light_black)))
                        .resize(getAccountPhotoSize(), getAccountPhotoSize())
                        .centerCrop()
                        .into(imageAccount);
            }
            else if (facebookPhotoUrl != null) {
                Picasso.get()
                        .load(facebookPhotoUrl)
                        .transform(new CircleTransform(3, ContextCompat.getColor(this, R.color.dark_white_light_black)))
                        .resize(getAccountPhotoSize(), getAccountPhotoSize())
                        .centerCrop()
                        .into(imageAccount);
            }
        } catch (Throwable t) {
            // Any failure in the refresh, including a missing view, is only logged.
            Log.e(TAG, "onResume: ", t);
        }
    }

    /**
     * Returns 80% of the theme's preferred list-item height in pixels, and the int cast truncates.
     * For a 64dp item at density 2.0 that is 128 px times 0.8, which is 102.4, giving 102.
     */
    public int getAccountPhotoSize() {
        TypedValue tv = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int pixels = (int) (TypedValue.complexToDimension(tv.data, metrics) * 0.8f);
        return pixels;
    }

    /**
     * Keeps the first three characters, adds three asterisks, then appends the last ten
     * characters. A 20-character string gives characters 0 to 2, the asterisks, then characters 10
     * to 19: 16 in all. The min and max bounds stop short strings from throwing, so a 6-character
     * string gives its first three, the asterisks, then all six.
     */
    private String generateSecretEmail(String email) {
        String privatePart = email.substring(0, Math.min(3, email.length())) + "***";
        String emailEnd = email.substring(Math.max(0, email.length() - 10));
        privatePart += emailEnd;
        return privatePart;
    }

    private void showSignOutConfirmationDialog() {
        ConfirmationDialog.Callback callback = new ConfirmationDialog.Callback() {
            @Override
            public void onPositiveButtonClick() {
                // runOnUiThread makes the sign-out and view refresh run on the main thread,
                // whatever thread invokes the callback. Signing out first means updateSignInUI
                // sees no registered user.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FirebaseAuth.getInstance().signOut();
                        updateSignInUI();
                    }
                });
            }
        };
        ConfirmationDialog.create(this,
                getResources().getString(R.string.are_you_sure_dialog), null, callback, null);
    }

    /*************************
     * PARENTAL CONTROLS
     *************************/

    private void initParentalControl() {
        boolean isParentalControlEnabled = isParentalControlEnabled();
        mSwitchParentalControl = findViewById(R.id.switch_parental_control);
        mSwitchParentalControl.setChecked(isParentalControlEnabled);
        mSwitchParentalControl.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Skips the change made by setLockControl.
                        if (mIsNotSetByUser) return;
                        // Turning the switch on with a stored PIN enables the control at once.
                        // Turning it off, or turning it on with no PIN stored, opens the PIN
                        // dialog, whose callback then sets the switch to the final state.
                        String pin = getPrefs().getString("PARENTAL_CONTROL_PIN", null);
                        if (isChecked && pin != null) {
                            setParentalControlEnabled(true);
                        } else {
                            showParentalControlDialog();
                        }
                    }
                });
    }

    private void showParentalControlDialog() {
        ParentalControlDialog dialog = new ParentalControlDialog(this);
        // Routes the dialog's lock result to setLockControl, so the switch shows what the dialog
        // decided.
        dialog.setOnPinConfirmation(new ParentalControlDialog.Callback() {
            @Override
            public void lock(boolean isLock) {
                setLockControl(isLock);
            }
        });
        dialog.create();
    }

    protected void setLockControl(boolean isLock) {
        // The listener runs synchronously inside setChecked, so raising the flag just around that
        // call is enough to keep it from treating the change as a user toggle.
        mIsNotSetByUser = true;
        mSwitchParentalControl.setChecked(isLock);
        mIsNotSetByUser = false;
    }

    /*************************
     *      THEME
     *************************/

    private void setColor( int color )
    {

        // Records whether the device theme is followed. isDark is written here only for an
        // explicit light or dark choice; the follow case fills it in after the night mode is
        // switched.
        SharedPreferences.Editor editor = getPrefs().edit();
        if( color==SYSTEM_FOLLOWS ) {
            editor.putBoolean("system_follows", true);
        }
        else {
            editor.putBoolean("system_follows", false);
            editor.putBoolean("isDark", color == DARK);
        }
        editor.apply();


        // Sets the process-wide default night mode. A value outside 0 to 2 matches no case and
        // leaves the mode unchanged.
        switch (color) {
            case LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case SYSTEM_FOLLOWS:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }

        // Following the device, isDark is rewritten from the night bit of this activity's current
        // configuration. IS_CHANGED is written on every theme choice.
        if (color == SYSTEM_FOLLOWS) {
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            editor.putBoolean("isDark", currentNightMode == Configuration.UI_MODE_NIGHT_YES);
        }
        editor.putBoolean("IS_CHANGED", true);
        editor.apply();
        // The theme name reported here is read back through ThemeUtils after the writes above.
        Analytics.getInstance().trackThemeChange("AppTheme", ThemeUtils.getThemeColor(this).getThemeName());
    }

    /**
     * Shows or hides the themes body and copies the value into the static flag so onRestart can
     * restore it. Failures are logged and recorded to Crashlytics.
     */
    private void setThemeOptionsVisible(boolean visible) {
        try {
            int iconId = visible ? R.drawable.ic_arrow_drop_up_normal : R.drawable.ic_arrow_drop_down_normal;
            View themeBodyView = findViewById(R.id.linear_themes_body);
            themeBodyView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (mIsThemeOptionsVisible != visible) {
                mIsThemeOptionsVisible = visible;
            }
        } catch (Throwable t) {
            Log.e(TAG, "setThemeOptionsVisible", t);
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Puts the arrow at the right end of the themes label and tints it gray. A failure is only
     * logged.
     */
    private void setArrowDrawableToThemeView(int arrowDrawableResourceId) {
        try {
            TextView themeView = findViewById(R.id.text_themes);
            themeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowDrawableResourceId, 0);
            ImageUtils.setTextViewDrawableColor(themeView, Color.GRAY);
        } catch (Throwable t) {
            Log.e(TAG, "setArrowDrawableToThemeView", t);
        }
    }

    /**
     * Tag format for a color circle; for example, colorType 2 gives circle_2.
     */
    private String getCircleTag(int colorType) {
        return "circle_" + colorType;
    }

    /**
     * Converts density-independent pixels with the current display metrics, and the cast
     * truncates: 8 dp at density 1.5 gives 12 px, while 5 dp gives 7.5, cut to 7.
     */
    private int convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Sizes a color circle from the dimension resource for its state and swaps in the check
     * drawable for the selected one. It edits the button's existing layout params, so the button
     * must already have some.
     */
    private void setColorParams(ImageButton button, State state) {
        int size, needDrawable;
        switch (state) {
            case SELECTED:
                size = R.dimen.circle_size_selected;
                needDrawable = R.drawable.ic_check_circle;
                break;
            case UNSELECTED:
                size = R.dimen.circle_size_default;
                needDrawable = R.drawable.ic_circle;
                break;
            case NEIGHBOR:
                size = R.dimen.circle_size_neighbor;
                needDrawable = R.drawable.ic_circle;
                break;
            default:
                size = R.dimen.circle_size_default;
                needDrawable = R.drawable.ic_circle;
                break;
        }
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.width = Utils.getPixelFromRes(getResources(), size);
        layoutParams.height = Utils.getPixelFromRes(getResources(), size);
        button.setLayoutParams(layoutParams);
        button.setBackground(getDrawable(needDrawable));
    }

    /**
     * SETTINGS_UPDATE_UI_RES_CODE is set before recreate() so the caller learns of the change.
     * recreate() rebuilds this screen in the new mode.
     */
    private void setAppTheme(int color) {
        setColor(color);
        setResult(SETTINGS_UPDATE_UI_RES_CODE);
        recreate();
    }

    /*********************
     *      BOARDS
     *********************/

    private void initBoards() {
        // Adds one button per EBoard value. Position i is both the index stored under BOARD_THEME
        // and the suffix of the button tag that onClick compares against.
        LinearLayout container = findViewById(R.id.boards_container);
        mBoardViews = new ImageButton[ChessBoardTheme.EBoard.values().length];
        for (int i = 0; i < mBoardViews.length; i++) {
            // Inflated with no parent, so the root layout params from the item XML are dropped.
            // The explicit LinearLayout params below give the default size and the side margins.
            ImageButton boardButton =
                    (ImageButton) LayoutInflater.from(this).inflate(R.layout.settings_board_item, null);
            ChessBoardTheme boardTheme = ThemeUtils.getBoardThemeByIndex(i);
            int size = Utils.getPixelFromRes(getResources(), R.dimen.board_size_default);
            // Criando o LayoutParams com a altura e largura desejadas
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_4dp);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_4dp);

            // Atribuição do LayoutParams ao ImageButton
            boardButton.setLayoutParams(layoutParams);
            int drawableId = boardTheme.getIconId();
            boardButton.setBackgroundResource(drawableId);
            boardButton.setTag(getBoardTag(i));
            boardButton.setOnClickListener(this);
            mBoardViews[i] = boardButton;
            boardButton.setContentDescription(getResources().getString(R.string.chess_board_type_description));
            container.addView(boardButton);
        }
        // Sizes every button by its state relative to the saved index, using setStateOfViews.
        int currentBoardIndex = ThemeUtils.getBoardThemeIndex(getApplication());
        setStateOfViews(mBoardViews, currentBoardIndex);
    }

    private String getBoardTag(int boardTheme) {
        // Index 3 gives board_3. Piece tags use a different prefix, so the board loop and the
        // piece loop in onClick never match each other's buttons.
        return "board_" + boardTheme;
    }

    /**
     * Same state-to-size mapping as setColorParams, but with no drawable change: the board icon
     * stays as the background.
     */
    private void setBoardParams(ImageButton button, State state) {
        int size;
        switch (state) {
            case SELECTED:
                size = R.dimen.board_size_selected;
                break;
            case UNSELECTED:
                size = R.dimen.board_size_default;
                break;
            case NEIGHBOR:
                size = R.dimen.board_size_neighbor;
                break;
            default:
                size = R.dimen.board_size_default;
                break;
        }
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.width = Utils.getPixelFromRes(getResources(), size);
        layoutParams.height = Utils.getPixelFromRes(getResources(), size);
        button.setLayoutParams(layoutParams);
    }

    private void setBoardTheme(int boardTheme) {
        // Stores the index, resizes the row around it, then reports the board name that ThemeUtils
        // now resolves.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("BOARD_THEME", boardTheme);
        editor.apply();
        setStateOfViews(mBoardViews, boardTheme);
        Analytics.getInstance().trackThemeChange("BoardTheme", ThemeUtils.getBoardTheme(this).getName());
    }

    /*********************
     *      PIECES
     ********************/

    private void initPieces() {
        // Mirrors initBoards with piece themes, piece size resources, 8dp margins and piece_ tags.
        LinearLayout container = findViewById(R.id.pieces_container);
        mPieceViews = new ImageButton[ChessPieceTheme.EPiece.values().length];
        for (int i = 0; i < mPieceViews.length; i++) {
            ImageButton pieceButton =
                    (ImageButton) LayoutInflater.from(this).inflate(R.layout.settings_piece_item, null);
            ChessPieceTheme pieceTheme = ThemeUtils.getPieceThemeByIndex(i);
            int size = Utils.getPixelFromRes(getResources(), R.dimen.piece_size_default);
            // Criando o LayoutParams com a altura e largura desejadas
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_8dp);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.margin_8dp);

            // Atribuição do LayoutParams ao ImageButton
            pieceButton.setLayoutParams(layoutParams);
            int drawableId = pieceTheme.getIconId();
            pieceButton.setBackgroundResource(drawableId);
            pieceButton.setTag(getPieceTag(i));
            pieceButton.setOnClickListener(this);
            mPieceViews[i] = pieceButton;
            pieceButton.setContentDescription(getResources().getString(R.string.type_of_pieces_description));
            container.addView(pieceButton);
        }
        int currentPiece = ThemeUtils.getPieceThemeIndex(getApplication());
        setStateOfViews(mPieceViews, currentPiece);
    }

    private void setPieceParams(ImageButton button, State state) {
        int size;
        switch (state) {
            case SELECTED:
                size = R.dimen.piece_size_selected;
                break;
            case UNSELECTED:
                size = R.dimen.piece_size_default;
                break;
            case NEIGHBOR:
                size = R.dimen.piece_size_neighbor;
                break;
            default:
                size = R.dimen.piece_size_default;
                break;
        }
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.width = Utils.getPixelFromRes(getResources(), size);
        layoutParams.height = Utils.getPixelFromRes(getResources(), size);
        button.setLayoutParams(layoutParams);
    }

    private void setPieceTheme(int pieceTheme) {
        // Same flow as setBoardTheme, stored under PIECE_THEME.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("PIECE_THEME", pieceTheme);
        editor.apply();
        setStateOfViews(mPieceViews, pieceTheme);
        Analytics.getInstance().trackThemeChange("PieceTheme", ThemeUtils.getPieceTheme(this).getName());
    }

    private String getPieceTag(int pieceTheme) {
        return "piece_" + pieceTheme;
    }


    private void setStateOfViews(ImageButton[] views, int selectedViewId) {
        // With five buttons and index 2, buttons 1 and 3 become NEIGHBOR and 0 and 4 UNSELECTED;
        // with index 0, only 1 is a neighbor. The sizing method is chosen by comparing the array
        // element by element with each field array. Buttons compare by identity, so only the very
        // same buttons match.
        for (int i = 0; i < views.length; i++) {
            State state;
            if (selectedViewId == i) state = State.SELECTED;
            else if (isNeighbor(i, selectedViewId)) state = State.NEIGHBOR;
            else
                state = State.UNSELECTED;
            if (Arrays.equals(views, mColorViews)) setColorParams(views[i], state);
            else if (Arrays.equals(views, mBoardViews)) setBoardParams(views[i], state);
            else if (Arrays.equals(views, mPieceViews)) setPieceParams(views[i], state);
        }
    }

    /***************
     *  NOTATION
     * **************/

    private void initNotation() {
        try {
            Spinner notationSpinner = findViewById(R.id.spinner_notation);
            // Labels and ids are parallel arrays: the label shown at a position is saved as the id
            // at that same position.
            List<String> notationAlNs = Arrays.asList(getResources().getStringArray(R.array.array_notations));
            List<String> notationAlNids = Arrays.asList(getResources().getStringArray(R.array.array_notations_ids));

            initSpinner(notationSpinner, notationAlNs, -1);

            String defaultNotation = Config.getNotationStyle();
            int selection = 0;
            // With no saved style the first entry is selected. setSelection is called without
            // animation.
            if (defaultNotation != null) selection = notationAlNids.indexOf(defaultNotation);
            notationSpinner.setSelection(selection, false);

            notationSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        // Tracks the style last pushed to the board. A repeated callback for the
                        // same item, such as the spinner's first report after layout, therefore
                        // skips the board update and analytics, but Config is still written on
                        // every callback.
                        private String shownNotation = defaultNotation;

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String notation = notationAlNids.get(position);
                            if (!notation.equals(shownNotation)) {
                                ChessifyApplication app = (ChessifyApplication) getApplication();
                                // apply new notation style to Game Board
                                app.getWebView().setNotationStyle(notation);
                                Analytics.getInstance().trackNotationStyle(notation);
                                shownNotation = notation;
                            }
                            Config.setNotationStyle(notation);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // no need to handle
                        }
                    });
        }
        catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Log.e(TAG, "initNotation: ", t);
        }
    }

    private void initBoardSize()
    {
        try {
            Spinner boardSizeSpinner = findViewById(R.id.board_size_spinner);
            List<String> sizes = Arrays.asList(getResources().getStringArray(R.array.array_board_sizes));
            List<String> ids = Arrays.asList(getResources().getStringArray(R.array.array_board_sizes_ids));

            initSpinner(boardSizeSpinner, sizes, -1);

            String defaultSizeId = Config.getBoardSize();
            int selection = 0;
            if (defaultSizeId != null) selection = ids.indexOf(defaultSizeId);
            boardSizeSpinner.setSelection(selection, false);

            // Same pattern as initNotation, for the board size id. A changed id is pushed to the
            // shared board web view and tracked as a theme change.
            final String finalIdOfSize = defaultSizeId;
            boardSizeSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        private String shownSizeId = finalIdOfSize;

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String idSize = ids.get(position);

                            if (!idSize.equals(shownSizeId)) {
                                ChessifyApplication app = (ChessifyApplication) getApplication();
                                // apply new board size to Game Board
                                app.getWebView().setBoardSize(idSize);
                                Analytics.getInstance().trackThemeChange("BoardSize", idSize);
                                shownSizeId = idSize;
                            }
                            Config.setBoardSize(idSize);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // no need to handle
                        }
                    });
        }
        catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    private void initEngineSelector() {
        try {
            Spinner engineSpinner = findViewById(R.id.engine_spinner);
            List<String> engineNames = new ArrayList<>();
            List<String> engineIds = new ArrayList<>();

            // not selected option
            engineNames.add(getResources().getString(R.string.spinner_not_selected));
            // Position 0 is the placeholder, with a null id. Choosing it stores null in Config and
            // in BaseWebViewActivity's selection.
            engineIds.add(null);

            // cloud engine
            engineNames.add(getResources().getString(R.string.engine_chessify_cloud_free));
            // Position 1 is the cloud engine; installed local engines follow in the order
            // getLocalEngines returns them.
            engineIds.add(Config.getCloudEngineId());

            // installed local engines
            List<Utils.LocalEngine> localEngines = Utils.getLocalEngines(this);
            for (Utils.LocalEngine engine : localEngines) {
                engineNames.add(engine.getName());
                engineIds.add(engine.getId());
            }

            initSpinner(engineSpinner, engineNames, -1);

            String defaultEngine = Config.getDefaultEngine();
            int selection = 0;
            if (defaultEngine != null) selection = engineIds.indexOf(defaultEngine);
            engineSpinner.setSelection(selection, false);

            final String finalDefaultEngine = defaultEngine;
            engineSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Grays the closed spinner's text while the placeholder shows. Any
                            // failure, such as the spinner having no child yet, is printed and
                            // ignored.
                            try { ((TextView) parent.getChildAt(0)).setTextColor(position == 0 ? getResources().getColor(R.color.gray_70) : getResources().getColor(R.color.dark_white_light_black)); } catch (Exception e) { e.printStackTrace(); }
                            String engineId = engineIds.get(position);
                            // Analytics fires only for a real engine that differs from the static
                            // selection. The saved default and the static selection are updated on
                            // every callback, including the placeholder's null.
                            if (engineId != null && !engineId.equals(BaseWebViewActivity.getSelectedEngine())) {
                                Analytics.getInstance().trackEngineSelection(engineId);
                            }
                            Config.setDefaultEngine(engineId);
                            BaseWebViewActivity.setSelectedEngine(engineId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // no need to handle
                        }
                    });
        }
        catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    private void initLanguages() {
        try {
            Spinner languageSpinner = findViewById(R.id.language_spinner);
            final List<String> languagesAll = Arrays.asList(getResources().getStringArray(R.array.array_of_langs));
            final List<String> languagesAllIso1Codes = Arrays.asList(getResources().getStringArray(R.array.array_of_iso1_langs));

            initSpinner(languageSpinner, languagesAll, -1);

            // The current locale's language code picks the starting entry from the code array,
            // which runs parallel to the label array.
            String defaultLanguageIso1Code = getLocale().getLanguage();
            final int defaultSelection = languagesAllIso1Codes.indexOf(defaultLanguageIso1Code);
            languageSpinner.setSelection(defaultSelection, false);
            languageSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The callback for the preselected language returns here, so nothing
                            // is written and no recreate() happens until the user picks another
                            // entry.
                            if (position == defaultSelection) return;
                            SharedPreferences.Editor editor = getPrefs().edit();
                            editor.putString("APP_LANGUAGE", languagesAllIso1Codes.get(position));
                            // IS_LANGUAGE_CHANGED stays set; onBackPressed reads it to return
                            // SETTINGS_UPDATE_UI_RES_CODE.
                            editor.putBoolean("IS_LANGUAGE_CHANGED", true);
                            editor.apply();

                            // Analytics receives the label at the chosen position, and only when
                            // the chosen code differs from the locale's code.
                            if (defaultLanguageIso1Code != null && !defaultLanguageIso1Code.equals(languagesAllIso1Codes.get(position))) {
                                Analytics.getInstance().trackLanguageChange(languagesAll.get(position));
                            }
                            // Rebuilds the screen after APP_LANGUAGE is stored.
                            recreate();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // no need to handle
                        }
                    });
        }
        catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }



    private void initNotifications() {
        boolean isNotificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        Log.i(TAG, "initNotifications: isNotificationEnabled = " + isNotificationEnabled);
        final TextView textView = findViewById(R.id.text_notifications);
        mSwitchNotifications = findViewById(R.id.switch_notifications);
        mSwitchNotifications.setChecked(isNotificationEnabled);
        // Notification permission lives in system settings, so the switch only mirrors it. There
        // is no change listener, and the touch listener below consumes every event.
        mSwitchNotifications.setOnCheckedChangeListener(null);
        mSwitchNotifications.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN forwards to the label, whose click opens system settings. Returning
                // true stops the switch from toggling itself, and onResume reads the real state
                // again when the user comes back.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    textView.performClick();
                }
                return true;
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotificationSettings();
                Analytics.getInstance().trackNotifications();
            }
        });
    }

    private void showNotificationSettings(){
        final String packageName = getPackageName();
        final Intent intent = new Intent();
        try {
            // On API 26 and later the platform package extra is used; older releases get package
            // and uid extras under the same action. If no activity can handle the intent,
            // startActivity throws and NotificationDialog is shown instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            }
            else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", packageName);
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        }
        catch (Throwable t) {
            new NotificationDialog(this).create();
            Log.e(TAG, "showNotificationSettings", t);
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    private void initLowPowerMode() {
        final SharedPreferences prefs = getPrefs();
        final boolean isPowerModeEnabled = prefs.getBoolean("LOW_POWER_MODE", false);
        final SwitchCompat lowPowerModeSwitcher = findViewById(R.id.switch_power_mode);
        lowPowerModeSwitcher.setChecked(isPowerModeEnabled);
        // Attached after setChecked, so the initial state is not written back. Every later checked
        // change, by touch or not, is saved and tracked.
        lowPowerModeSwitcher.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            prefs.edit().putBoolean("LOW_POWER_MODE", isChecked).apply();
            Analytics.getInstance().trackLowPowerMode(isChecked);
        });
    }

    private void initSaveFoldering() {
        final Spinner folderSpinner = findViewById(R.id.folders_spinner);
        // Offers the folder names from the saved-games database. The choice is stored by name
        // under the save-destination key, not by position.
        final List<String> folders = new DBHandler(this).getFoldersName();
        initSpinner(folderSpinner, folders, -1);
        final String currentDestination = getPrefs().getString(SharedKeys.sharedFolderSaveDestination, "");

        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int option, long optionId) {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString(SharedKeys.sharedFolderSaveDestination, folders.get(option));
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Setting the currently selected folder
        folderSpinner.setSelection(folders.indexOf(currentDestination));
    }

    // method for changing theme to the device's theme show this take effect in the app, when you make a change in the device theme.
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the device theme is followed (true when unset), reapplying SYSTEM_FOLLOWS reads
        // isDark again from the new configuration, sets the result code and rebuilds the screen.
        if(getPrefs().getBoolean("system_follows", true)) {
            setAppTheme(SYSTEM_FOLLOWS);
        }
    }

    private void initSpinner(final Spinner spinner, List<String> data, int hidingItemIndex) {

        // Initializing an ArrayAdapter
        String[] strings = new String[data.size()];
        // Copies the list into an array for CustomAdapter. A hidingItemIndex of -1 hides nothing
        // because positions start at 0, and every caller here passes -1.
        strings = data.toArray(strings);
        final CustomAdapter spinnerArrayAdapter = new CustomAdapter(this, R.layout.spinner_item, strings, hidingItemIndex);

        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }

    /**********************************************
     *                    EVENTS
     **********************************************/

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sign_in_out_button) {
            switchToSignInActivity();
        } else if (id == R.id.sign_out_button) {
            showSignOutConfirmationDialog();
        } else if (id == R.id.linear_dark_mode) {
            openChangeThemeDialog();
        }

        // The id branches do not return, so every clicked view reaches this check. Views without a
        // tag stop here; tagged picker buttons go on to the loops.
        if (view.getTag() == null) return;
        String clickedTag = view.getTag().toString();

        // Checking clicked board view
        for (int i = 0; i < mBoardViews.length; i++) {
            // Compares the tag against each generated tag rather than parsing the index out of it.
            // The first match applies that theme and returns.
            if (clickedTag.equals(getBoardTag(i))) {
                setBoardTheme(i);
                return;
            }
        }

        // Checking clicked piece view
        for (int i = 0; i < mPieceViews.length; i++) {
            if (clickedTag.equals(getPieceTag(i))) {
                setPieceTheme(i);
                return;
            }
        }
    }



    private void openChangeThemeDialog() {
        // show a dialog with a list of available themes, let the user choose his preference
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomAlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        //dialog for Cancel
        builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        View dialogView = inflater.inflate(R.layout.alert_choose_theme,null);


        alertDialog= builder.create();
        alertDialog.setView(dialogView);
        // show() comes before getButton and findViewById because the dialog builds its buttons and
        // content when it is shown; called earlier, those lookups return null.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.green_light));


        // Any exception here is printed, and the dialog stays open with its Cancel button.
        try{
            // Accessing buttons
            RadioGroup themeGroup = alertDialog.findViewById(R.id.theme_group);
            // Preselection runs before the listener is attached, so checking the current theme's
            // button does not apply that theme again.
            setchecked(alertDialog);
            // handles the button operation
            themeGroup.setOnCheckedChangeListener(this::onCheckedChanged);

        }catch ( Exception e ){e.printStackTrace();}
    }

    // this method handles which state of the theme is selected.
    private void setchecked(AlertDialog alertDialog) {

        RadioButton radioButtonFollows = alertDialog.findViewById(R.id.radio_system_follows);
        RadioButton radioButtonDark = alertDialog.findViewById(R.id.radio_dark);
        RadioButton radioButtonLight = alertDialog.findViewById(R.id.radio_light);

        // The follow option is offered only above API 28. On API 28 and below it is hidden, and
        // the dark or light button is checked from the theme name even when system_follows is
        // true.
        if (getPrefs().getBoolean("system_follows", true) && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            radioButtonFollows.setChecked(true);
        } else {
            if (ThemeUtils.getThemeColor(this).getThemeName().equals("dark")) {
                radioButtonDark.setChecked(true);
            } else {
                radioButtonLight.setChecked(true);
            }
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            radioButtonFollows.setVisibility(View.GONE);
        }

    }


    // This code obtains the radio button selected by the user and saves it in shared preferences,
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each branch applies the theme, which sets the result code and calls recreate(), then
        // dismisses the dialog. Checked ids other than these three match no branch.
        if (i == R.id.radio_system_follows ){
            setAppTheme(SYSTEM_FOLLOWS);
            alertDialog.dismiss();
        } else if (i == R.id.radio_dark) {
            setAppTheme(DARK);
            alertDialog.dismiss();
        } else if (i == R.id.radio_light) {
            setAppTheme(LIGHT);
            alertDialog.dismiss();
        }
    }

    private boolean isNeighbor(int colorIndex, int selectedIndex) {
        // True only for indices exactly one step away. Selected 4 makes 3 and 5 neighbors;
        // selected 0 compares against -1 and 1, and no button has index -1.
        return colorIndex == (selectedIndex - 1) || colorIndex == (selectedIndex + 1);
    }

    @Override
    public void onBackPressed() {
        // SETTINGS_UPDATE_UI_RES_CODE is set only if the theme or language changed. One already set
        // by setAppTheme stays otherwise.
        boolean isLanguageChanged = getPrefs().getBoolean("IS_LANGUAGE_CHANGED", false);
        if (ThemeUtils.isThemeChanged(this) || isLanguageChanged)
            // check if theme or language changed
            setResult(SETTINGS_UPDATE_UI_RES_CODE);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so sign-in state, the
        // notification switch and the theme label show changes made elsewhere, including in system
        // settings.
        updateSignInUI();
        mSwitchNotifications.setChecked(NotificationManagerCompat.from(this).areNotificationsEnabled());
        initDarkMode();

    }

    @Override
    public void onUserDataUpdate() {
        super.onUserDataUpdate();
        // Refreshes the nickname and photo when the base class reports updated user data.
        updateSignInUI();
    }

    // custom Adapter for spinner
    private class CustomAdapter extends ArrayAdapter<String> {
        /**
         * Position whose drop-down row is hidden; -1 hides none.
         */
        private final int hidingItemIndex;
        CustomAdapter(Context context, int resource, String[] items, int hideItem) {
            super(context, resource, items);
            hidingItemIndex = hideItem;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v;
            // A hidden row gets a fresh TextView set to GONE, and visible rows pass null in place
            // of convertView. A recycled hidden view is therefore never reused to draw a real
            // item.
            if (position == hidingItemIndex) {
                // Return an empty view when the item to be hidden is selected
                TextView textView = new TextView(getContext());
                textView.setVisibility(View.GONE);
                v = textView;
            } else {
                // Return the default view for all other items
                v = super.getDropDownView(position, null, parent);
            }
            return v;
        }
    }
}

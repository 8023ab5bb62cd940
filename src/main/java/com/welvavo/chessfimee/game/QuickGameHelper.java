/*
 * Drives a game-setup screen. onCreateViews binds the bottom bar and calls updateUIMode, which
 * records the mode and fills a shared content layout with either a grid of quick-game presets or a
 * form of spinners plus an Elo seek bar, then shows or hides the option sections. The widgets and
 * mode stay in fields that the public getters read when the caller starts a game through
 * CallbackStartGame. Spinner positions and the engine Elo are saved to the activity's
 * SharedPreferences on create-game and read back when the form is built. The Context must be a
 * BaseActivity, because it is cast for preferences, snackbars and sign-in.
 */
package com.welvavo.chessfimee.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.engine.LcZeroEngine;
import com.welvavo.chessfimee.utils.CustomSpinnerAdapter;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QuickGameHelper implements View.OnClickListener {
  private final static String TAG = QuickGameHelper.class.getSimpleName();

  /**
   * Static, so it is shared by every instance. initUciEloSeekBar overwrites it with the second
   * uci_elo_values entry and initSeekBarForMaia with 1100. It is the floor below which
   * drawUciRating shows "<1000" and getSelectedUciElo returns 0, and the base of the Maia label.
   */
  private static int amateurMinLevel = 1350;

  /**
   * Returned by getSelectedPlayerSide in QUICK mode or when no side spinner exists; nothing in
   * this class assigns it.
   */
  public static int RANDOM_SIDE;
  public static final boolean DEFAULT_RATED_VALUE = true;

  /**
   * Spinner indices used for time and increment outside PLAY_WITH_MACHINE, where no saved choice
   * is restored.
   */
  private static final int DEFAULT_ONLINE_TIME_INDEX = 2;
  private static final int DEFAULT_ONLINE_INCREMENT_INDEX = 0;

  private Spinner engineSpinner;
  private Spinner boardSpinner;
  private Spinner sideSpinner;
  private Spinner levelSpinner;
  private Spinner playingStyleSpinner;
  private Spinner timeSpinner;
  private Spinner incrementSpinner;
  private Spinner minRangeSpinner;
  private Spinner maxRangeSpinner;
  private SeekBar uciEloSeekBar;
  private TextView uciEloTextView;
  private CheckBox mExactMatchCheckBox;
  private CheckBox mRatedCheckBox;
  private TextView mRatedTextView;
  private View mView;
  private ImageView imageView;
  private List<QuickItem> mQuickItemList = new ArrayList<>();
  private int mQuickItemsNumOfColumns = 1;
  private Mode mMode = Mode.QUICK;
  /**
   * While true, the level spinner listener ignores selections, so a level change made by
   * drawUciRating during a drag does not snap the seek bar back to that level's preset Elo.
   */
  private boolean selectingEloByProgressBar = false;
  private final Context mContext;
  private final CallbackStartGame mCallbackStartGame;

  public QuickGameHelper(Context context, CallbackStartGame callback) {
    this.mContext = context;
    this.mCallbackStartGame = callback;
  }

  //------------------------------------------------------------------------------------------------
  // View.OnClickListener implementation
  //------------------------------------------------------------------------------------------------

  @Override
  public void onClick(final View v) {
    // The two text labels toggle their checkboxes. Toggling the rated box also reaches
    // handleOnRatedCheck through its change listener.
    final int vid = v.getId();
    if (vid == R.id.exact_match_text_view) {
      mExactMatchCheckBox.setChecked(!mExactMatchCheckBox.isChecked());
    } else if (vid == R.id.rated_text_view) {
      Log.i(TAG, "onClick: rated_text_view");
      final boolean ratedValue = !mRatedCheckBox.isChecked();
      mRatedCheckBox.setChecked(ratedValue);
    } else if (vid == R.id.create_game_button) {
      // The callback runs before saveSharedParams, so it sees the live widget state rather than
      // the saved one.
      if (mCallbackStartGame != null) {
        mCallbackStartGame.startCustomGame();
      }
      saveSharedParams();
    }
  }

  public void onCreateViews(View rootView, final Mode mode) {
    // Must be assigned before updateUIMode, because the content builders and the visibility
    // setters all look views up through mView.
    mView = rootView;

    // Runs first so mRatedCheckBox exists before any getter such as getRatedValue can be called.
    initBottomBar(rootView);

    updateUIMode(mode);

    imageView = mView.findViewById(R.id.image_background);
    // setMarginEnd takes pixels, so the side card gets a 2 px end margin in friend mode.
    if (mode == Mode.PLAY_WITH_FRIEND) {
      final CardView sideLayout = rootView.findViewById(R.id.layout_side);
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sideLayout.getLayoutParams();
      marginLayoutParams.setMarginEnd(2);
      sideLayout.setLayoutParams(marginLayoutParams);
    }
    // The light theme loads the wallpaper scaled to the view with Picasso; other themes use a
    // solid colour instead.
    if (ThemeUtils.getThemeColor(getBaseActivity()).getThemeName().equals("light")) {
      Picasso.get().load(R.drawable.game_wallpaper).fit().into(mView.<ImageView>findViewById(R.id.image_background));
    } else {
      imageView.setBackgroundColor(ContextCompat.getColor(getBaseActivity(), R.color.dark_black_light_light));
    }
  }

  private void initBottomBar(View rootView) {
    mExactMatchCheckBox = rootView.findViewById(R.id.exact_match_check_box);
    mRatedCheckBox = rootView.findViewById(R.id.rated_check_box);
    mRatedTextView = rootView.findViewById(R.id.rated_text_view);

    rootView.findViewById(R.id.exact_match_text_view).setOnClickListener(this);
    rootView.findViewById(R.id.create_game_button).setOnClickListener(this);
    mRatedTextView.setOnClickListener(this);

    // Every change of the rated box is persisted by handleOnRatedCheck, including one made by
    // setupCheckboxValue below.
    mRatedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        QuickGameHelper.this.handleOnRatedCheck(b);
      }
    });

    setupCheckboxValue();
  }

  /**
   * Replaces the shared content area with the preset grid. The grid width is a fraction of the
   * screen width that depends on the column count: for a 1080 px screen, 3 columns give 1026 px, 2
   * give 756 and 1 gives 648 (the float is truncated).
   */
  private void initQuickContent(View rootView) {
    mMode = Mode.QUICK;
    final RelativeLayout quickContentLayout = rootView.findViewById(R.id.quick_content_layout);
    quickContentLayout.removeAllViews();
    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with a null parent drops the root's XML layout params, so the width of innerLayout
    // is set explicitly just below.
    quickContentLayout.addView(inflater.inflate(R.layout.content_quick_game, null));
    final int screenWidth = Utils.getDisplayMetrics(getContext()).widthPixels;
    final LinearLayout innerLayout = rootView.findViewById(R.id.inner_layout);
    final RecyclerView recyclerView = rootView.findViewById(R.id.quick_recycler);
    float ratio;
    switch (mQuickItemsNumOfColumns) {
      case 2:
        ratio = 0.7f;
        break;
      case 3:
        ratio = 0.95f;
        break;
      default:
        ratio = 0.6f;
    }

    int minRecyclerWidth = (int) ((float) screenWidth * ratio);

    innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

    final LinearLayout.LayoutParams recyclerLayoutParams = new LinearLayout.LayoutParams(minRecyclerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    recyclerLayoutParams.gravity = Gravity.CENTER;
    recyclerView.setLayoutParams(recyclerLayoutParams);

    // The grid itself never scrolls vertically; it lays out all rows of the presets.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mQuickItemsNumOfColumns) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    });

    // A custom item switches to CUSTOM mode, which rebuilds this area with the form. Any other
    // item starts a game immediately with its time and increment, and nothing is saved to
    // preferences.
    recyclerView.setAdapter(new QuickGameAdapter(getContext(), mQuickItemList, new OnItemClickListener() {
      @Override
      public void onItemClick(QuickItem item) {

        if (item.isCustomItem()) {
          Log.i(TAG, "---- onItemClick: CUSTOM");
          QuickGameHelper.this.updateUIMode(Mode.CUSTOM);
          return;
        }
        Log.i(TAG, "---- onItemClick: time = " + item.getTimeMin() + " increment = " + item.getIncrementSec());

        QuickGameHelper.this.mCallbackStartGame.startQuickGame(item);
      }
    }));
  }

  /**
   * Builds the form used by the CUSTOM, PLAY_WITH_MACHINE and PLAY_WITH_FRIEND modes. Order
   * matters: adapters and listeners first, then the restored positions, and the seek bar last so
   * it starts from the saved Elo.
   */
  private void initContentView(View rootView) {
    final RelativeLayout quickContentLayout = rootView.findViewById(R.id.quick_content_layout);
    quickContentLayout.removeAllViews();
    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    quickContentLayout.addView(inflater.inflate(R.layout.content_custom_game, null));
    final int screenWidth = Utils.getDisplayMetrics(getContext()).widthPixels;
    final LinearLayout innerLayout = rootView.findViewById(R.id.inner_layout);
    innerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

    engineSpinner = mView.findViewById(R.id.engine_spinner);
    boardSpinner = mView.findViewById(R.id.board_spinner);
    sideSpinner = mView.findViewById(R.id.side_spinner);
    levelSpinner = mView.findViewById(R.id.level_spinner);
    playingStyleSpinner = mView.findViewById(R.id.playing_style_spinner);
    timeSpinner = mView.findViewById(R.id.time_spinner);
    incrementSpinner = mView.findViewById(R.id.increment_spinner);
    minRangeSpinner = mView.findViewById(R.id.min_spinner);
    maxRangeSpinner = mView.findViewById(R.id.max_spinner);

    initSpinners();
    setDefaultSelections();
    initUciEloSeekBar();
  }

  private void initSpinners() {
    initSpinner(engineSpinner, R.array.engine);
    initSpinner(boardSpinner, R.array.board);
    initSpinner(sideSpinner, R.array.side);
    initSpinner(levelSpinner, R.array.level);
    initSpinner(playingStyleSpinner, R.array.playing_styles);
    // CUSTOM uses the online time labels and every other mode uses the vs-computer labels.
    // getSelectedTimeMSec must pick a value array with the same ordering.
    initSpinner(timeSpinner, Mode.CUSTOM.equals(getMode()) ? R.array.custom_time_online_game : R.array.time_play_vs_computer);
    initSpinner(incrementSpinner, R.array.increment);
    // Both range spinners show the same 800–2800 list, so a position means the same rating in
    // either one.
    initRatingSpinner(minRangeSpinner, this.getRatingRangeList());
    initRatingSpinner(maxRangeSpinner, this.getRatingRangeList());

    setSpinnerListener();
  }

  private void initSpinner(Spinner spinner, int array) {
    final ArrayAdapter adapter = ArrayAdapter.createFromResource(getBaseActivity(),
            array, R.layout.custom_spinner_dropdown_right_item);
    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_center_item);
    spinner.setAdapter(adapter);
  }

  private void initRatingSpinner(Spinner spinner, List<String> array) {
    final ArrayAdapter adapter = new ArrayAdapter<>(getBaseActivity(), R.layout.rating_range_spinner_item, array);
    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_center_item);
    spinner.setAdapter(adapter);
  }

  /**
   * Element 0 of uci_elo_values is written into the global Config.UCI_ELO_MIN_STRENGTH, and
   * element 1 into amateurMinLevel. Seek bar progress is Elo minus that minimum. For instance,
   * with a minimum of 1000 a saved 1600 becomes progress 600, and the bar's max is
   * Config.UCI_ELO_MAX_STRENGTH minus 1000.
   */
  private void initUciEloSeekBar() {
    try {
      final SharedPreferences mSettings = getBaseActivity().getPrefs();
      final int[] eloValues = getBaseActivity().getResources().getIntArray(
              R.array.uci_elo_values);
      Config.UCI_ELO_MIN_STRENGTH = eloValues[0];
      amateurMinLevel = eloValues[1];
      uciEloSeekBar = mView.findViewById(R.id.uci_elo_seekbar);
      uciEloTextView = mView.findViewById(R.id.uci_elo_info);
      uciEloSeekBar.setMax(uciEloToSeekBarProgress(Config.UCI_ELO_MAX_STRENGTH));
      // Raised before setProgress, so level selections triggered while the initial Elo is drawn do
      // not push the bar back.
      setSelectingEloByProgressBarEnabled(true);
      // 1600 is used when no Elo has been saved yet; getActualUciElo uses the same fallback.
      int determinedLevel = mSettings.getInt("ENGINE_UCI_ELO", 1600);
      uciEloSeekBar.setProgress(uciEloToSeekBarProgress(determinedLevel));
      // Each progress change is rounded down to a multiple of 10, turned into an Elo and pushed to
      // the level spinner and label. Releasing the thumb clears the guard flag only after a delay.
      uciEloSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
          int rating = seekBarProgressToUciElo(i);
          drawUciRating(eloValues, rating);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          setSelectingEloByProgressBarEnabled(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          setSelectingEloByProgressBarEnabled(false);
        }
      });
      // The listener was attached after setProgress, so the initial rating is drawn here
      // explicitly.
      drawUciRating(eloValues, determinedLevel);

      // Lifting a finger on the level spinner clears the guard, so the user's next pick moves the
      // seek bar. Returning false lets the spinner still handle the touch.
      levelSpinner.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                  selectingEloByProgressBar = false;
                }
                return false;
              }
      );
    } catch (Throwable e) {
      // Any failure leaves the bar partly configured; it is logged and reported to Crashlytics
      // instead of being thrown.
      Log.e(TAG, "initUciEloSeekBar: ", e);
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Reuses the same seek bar for the Maia engine as 9 steps of 100 above 1100. The label is 1100 +
   * progress*100, so it runs from 1100 to 1900 and starts at 1300 (progress 2). It also lowers the
   * shared amateurMinLevel to 1100 until initUciEloSeekBar runs again.
   */
  void initSeekBarForMaia() {
    try {
      amateurMinLevel = 1100;
      uciEloSeekBar = mView.findViewById(R.id.uci_elo_seekbar);
      uciEloTextView = mView.findViewById(R.id.uci_elo_info);
      uciEloSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
          // The Maia label never shows "<1000", unlike drawUciRating.
          uciEloTextView.setText(String.format("%s: %s", mContext.getResources().getString(R.string.rating_title), amateurMinLevel + i * 100));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
      });
      uciEloSeekBar.setMax(8);
      uciEloSeekBar.setProgress(2);
      uciEloTextView.setText(String.format("%s: %s", mContext.getResources().getString(R.string.rating_title), amateurMinLevel + uciEloSeekBar.getProgress() * 100));
    } catch (Throwable e) {
      Log.e(TAG, "initUciEloSeekBar: ", e);
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Raising the flag takes effect at once. Clearing it is delayed 500 ms on the current thread's
   * Looper, so level-spinner callbacks that arrive just after a drag ends are still ignored.
   */
  private void setSelectingEloByProgressBarEnabled(boolean enable) {
    if (enable) {
      selectingEloByProgressBar = true;
    } else {
      new Handler().postDelayed(() -> selectingEloByProgressBar = false, 500);
    }
  }

  /**
   * Integer division floors to a multiple of 10, e.g. 237 becomes 230.
   */
  private int roundSeekBarProgress(int progress) {
    return progress / 10 * 10;
  }

  private int uciEloToSeekBarProgress(int uciElo) {
    // Inverse of seekBarProgressToUciElo up to the rounding step; depends on
    // Config.UCI_ELO_MIN_STRENGTH having been set by initUciEloSeekBar.
    return uciElo - Config.UCI_ELO_MIN_STRENGTH;
  }

  private int seekBarProgressToUciElo(int level) {
    return roundSeekBarProgress(level) + Config.UCI_ELO_MIN_STRENGTH;
  }

  /**
   * Scans the level thresholds from the highest down and selects the first level whose threshold
   * is at most the rating. If the rating is below every threshold, the current selection is left
   * as it is. Ratings under amateurMinLevel are labelled "<1000" instead of showing the number.
   */
  private void drawUciRating(int[] eloValues, int rating) {
    for (int i = eloValues.length - 1; i >= 0; i--) {
      if (rating >= eloValues[i]) {
        levelSpinner.setSelection(i);
        break;
      }
    }
    if (amateurMinLevel > rating) {
      uciEloTextView.setText(String.format("%s: %s", mContext.getResources().getString(R.string.rating_title), "<1000"));
    } else {
      uciEloTextView.setText(String.format("%s: %s", mContext.getResources().getString(R.string.rating_title), rating));
    }
  }

  /**
   * With Maia selected it returns the seek-bar rating, or the configured default if the bar was
   * never bound. Otherwise it returns the rounded Elo, with anything under amateurMinLevel
   * reported as 0.
   */
  public int getSelectedUciElo() {
    if (getSelectedEngineId().equals(Config.DEFAULT_MAIA_ID)) {
      return uciEloSeekBar != null ? getMaiaRating() : Config.DEFAULT_MAIA_STRENGTH;
    } else {
      int rating = getActualUciElo();
      return rating < amateurMinLevel ? 0 : rating;
    }
  }

  private int getMaiaRating() {
    // Progress 2 gives Config.MIN_MAIA_STRENGTH + 200.
    return Config.MIN_MAIA_STRENGTH + uciEloSeekBar.getProgress() * 100;
  }

  public int getActualUciElo() {
    return uciEloSeekBar != null ? seekBarProgressToUciElo(uciEloSeekBar.getProgress()) : 1600;
  }

  public String getSelectedLevelName() {
    // Returns an empty string when the form was never built, such as in QUICK mode.
    return levelSpinner != null ? levelSpinner.getSelectedItem().toString() : "";
  }

  private void setSpinnerListener() {
    // The first time choice forces the increment back to its first entry and locks it; any other
    // choice unlocks it.
    timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
          incrementSpinner.setSelection(0);
          incrementSpinner.setEnabled(false);
        } else {
          incrementSpinner.setEnabled(true);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    final int[] levelsRatings = mContext.getResources().getIntArray(
            R.array.uci_elo_values);
    levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Set while the seek bar drives the level, so the bar is not moved back to the preset.
        if (selectingEloByProgressBar){
          return;
        }
        // On API 24 and later the progress is set with animation and then set again without it;
        // older versions only run the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          uciEloSeekBar.setProgress(uciEloToSeekBarProgress(levelsRatings[position]), true);
        }
        uciEloSeekBar.setProgress(uciEloToSeekBarProgress(levelsRatings[position]));
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    // Positions match engineArray in getSelectedEngineId. Position 0 uses the Elo bar with the
    // level list, position 2 uses the Maia scale with the level list hidden, and any other
    // position hides both. They are shown only in PLAY_WITH_MACHINE mode.
    engineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int levelLayoutVisibility = View.GONE;
        if (position == 0) {
          initUciEloSeekBar();
          levelLayoutVisibility = View.VISIBLE;
          levelSpinner.setVisibility(View.VISIBLE);
        } else if (position == 2) {
          initSeekBarForMaia();
          levelLayoutVisibility = View.VISIBLE;
          levelSpinner.setVisibility(View.GONE);
        } else {
          levelLayoutVisibility = View.GONE;
        }
        setLevelLayoutVisibility(Mode.PLAY_WITH_MACHINE.equals(getMode()) ? levelLayoutVisibility : View.GONE);
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Saves spinner positions rather than values, so reordering a resource array changes what is
   * restored. Any exception, such as a null spinner when the form was never built, skips apply(),
   * and nothing is saved.
   */
  private void saveSharedParams() {
    try {
      final SharedPreferences mSettings = getBaseActivity().getPrefs();
      final SharedPreferences.Editor editor = mSettings.edit();

      editor.putInt("GAME_ENGINE", engineSpinner.getSelectedItemPosition());
      editor.putInt("BOARD_STATE", boardSpinner.getSelectedItemPosition());
      editor.putInt("PLAYER_COLOR", sideSpinner.getSelectedItemPosition());
      editor.putInt("ENGINE_PLAYING_STYLE", playingStyleSpinner.getSelectedItemPosition());
      editor.putInt("ratingMinRange", minRangeSpinner.getSelectedItemPosition());
      editor.putInt("ratingMaxRange", maxRangeSpinner.getSelectedItemPosition());
      // Position 2 holds Maia's 0–8 scale, which seekBarProgressToUciElo would turn into a
      // meaningless Elo, so the saved engine Elo is kept as it was.
      if (engineSpinner.getSelectedItemPosition() != 2) {
        editor.putInt("ENGINE_UCI_ELO", seekBarProgressToUciElo(uciEloSeekBar.getProgress()));
      }

      // Time and increment are kept only for play against the computer; other modes start from
      // fixed indices.
      if (Mode.PLAY_WITH_MACHINE.equals(getMode())) {
        editor.putInt("PLAY_VS_COMPUTER_BASIC_TIME", timeSpinner.getSelectedItemPosition());
        editor.putInt("PLAY_VS_COMPUTER_INCREMENT", incrementSpinner.getSelectedItemPosition());
      }
      editor.apply();
    } catch (Throwable e) {
      Log.e(TAG, "saveSharedParams: ", e);
    }
  }

  private void setDefaultSelections() {
    final SharedPreferences mSettings = getBaseActivity().getPrefs();

    int defaultTime;
    int defaultIncrement;

    // Vs-computer mode restores the saved time and increment (defaults 4 and 0); every other mode
    // uses the fixed online defaults.
    if (Mode.PLAY_WITH_MACHINE.equals(getMode())) {
      defaultTime = mSettings.getInt("PLAY_VS_COMPUTER_BASIC_TIME", 4);
      defaultIncrement = mSettings.getInt("PLAY_VS_COMPUTER_INCREMENT", 0);
    } else {
      defaultTime = DEFAULT_ONLINE_TIME_INDEX;
      defaultIncrement = DEFAULT_ONLINE_INCREMENT_INDEX;
    }
    engineSpinner.setSelection(mSettings.getInt("GAME_ENGINE", 0));
    boardSpinner.setSelection(mSettings.getInt("BOARD_STATE", 0));
    sideSpinner.setSelection(mSettings.getInt("PLAYER_COLOR", 0));
    timeSpinner.setSelection(defaultTime);
    incrementSpinner.setSelection(defaultIncrement);
    minRangeSpinner.setSelection(mSettings.getInt("ratingMinRange", 0));
    // With nothing saved, the max range defaults to the last entry, so a fresh form spans the
    // whole 800–2800 list.
    maxRangeSpinner.setSelection(mSettings.getInt("ratingMaxRange", maxRangeSpinner.getAdapter().getCount()-1));
  }

  //SETTERS GETTERS ------------------------------------------------------------------------------

  public boolean isStartBoard() {
    // Position 0 of the board list counts as the starting board; needs the form to exist, because
    // boardSpinner is otherwise null.
    return boardSpinner.getSelectedItemPosition() == 0;
  }

  public String getSelectedEngineId() {
    String[] engineArray = {"LOCAL_STOCKFISH_ID",
            "DEFAULT_LC_ZERO_ID",
            Config.DEFAULT_MAIA_ID};
    // Without the form or LcZero support the first id is returned whatever is selected, and
    // out-of-range positions fall back to it too.
    if (engineSpinner == null || !LcZeroEngine.checkIsLcZeroSupported()) {
      return engineArray[0];
    }
    int engineId = engineSpinner.getSelectedItemPosition();
    return engineId < engineArray.length ? engineArray[engineId] : engineArray[0];
  }

  public int getSelectedPlayerSide() {
    // QUICK mode never reads the side spinner.
    if (!Mode.QUICK.equals(getMode()) && sideSpinner != null) {
      return sideSpinner.getSelectedItemPosition();
    }
    return RANDOM_SIDE;
  }

  public int getRatedValue() {
    int ratedValue = 0;
    // Only QUICK and CUSTOM games can be rated: 1 when the box is checked, else 0. Machine and
    // friend games always return 0.
    switch (getMode()) {
      case QUICK:
      case CUSTOM:
        ratedValue = mRatedCheckBox.isChecked() ? 1 : 0;
        break;
      case PLAY_WITH_MACHINE:
      case PLAY_WITH_FRIEND:
        ratedValue = 0;
        break;
    }

    return ratedValue;
  }

  public long getSelectedRatingMinRange() {
    // Defaults to the first entry, 800. An invalid position such as -1 throws on get and is
    // caught, which also yields 800.
    long getRatingRange = Long.parseLong(getRatingRangeList().get(0));
    try {
      if (!Mode.QUICK.equals(getMode()) && minRangeSpinner != null) {
        int pos = minRangeSpinner.getSelectedItemPosition();
        if (pos >= getRatingRangeList().size()) {
          return getRatingRange;
        }
        return Long.parseLong(getRatingRangeList().get(pos));
      }
    } catch (Throwable e) {
      Log.e(TAG, "getSelectedRatingMinRange: ", e);
    }
    return getRatingRange;
  }

  public long getSelectedRatingMaxRange() {
    // Defaults to the last entry, 2800, with the same fallbacks as the minimum.
    long getRatingRange = Long.parseLong(getRatingRangeList().get(getRatingRangeList().size() - 1));
    try {
      if (!Mode.QUICK.equals(getMode()) && maxRangeSpinner != null) {
        int pos = maxRangeSpinner.getSelectedItemPosition();
        if (pos >= getRatingRangeList().size()) {
          return getRatingRange;
        }
        return Long.parseLong(getRatingRangeList().get(pos));
      }
    } catch (Throwable e) {
      Log.e(TAG, "getSelectedRatingMaxRange: ", e);
    }
    return getRatingRange;
  }

  public int getSelectedTimeMSec() {
    try {
      if (timeSpinner == null) {
        // 60000 ms is returned when the form is missing or the lookup throws, for example when the
        // position is beyond the value array.
        return 60000;
      }
      final int selectedPos = timeSpinner.getSelectedItemPosition();
      final int[] arrayOfTimes;

      // Switches on mMode directly. The default branch covers both QUICK and CUSTOM with the
      // online value array.
      switch (mMode) {
        case PLAY_WITH_MACHINE:
          arrayOfTimes = mContext.getResources().getIntArray(R.array.time_play_vs_computer_value_msec);
          break;
        case PLAY_WITH_FRIEND:
          arrayOfTimes = mContext.getResources().getIntArray(R.array.time_play_with_friend_value_msec);
          break;
        default:
          arrayOfTimes = mContext.getResources().getIntArray(R.array.custom_time_online_game_value_msec);
          break;
      }
      return arrayOfTimes[selectedPos];
    } catch (Throwable e) {
      Log.e(TAG, "getSelectedTimeMSec: ", e);
    }
    return 60000;
  }

  public int getSelectedIncrementMSec() {
    try {
      if (incrementSpinner == null) {
        // Returns 0 ms when no form exists or the lookup fails.
        return 0;
      }
      final int selectedPos = incrementSpinner.getSelectedItemPosition();
      final int[] arrayOfIncrements;
      arrayOfIncrements = mContext.getResources().getIntArray(R.array.increment_value_msec);
      return arrayOfIncrements[selectedPos];
    } catch (Throwable e) {
      Log.e(TAG, "getSelectedIncrementMSec: ", e);
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return 0;
  }

  public String getSelectedPlayingStyle() {
    // Uses position 0 when the spinner is missing. It has no try block, so a position outside
    // playing_styles_values throws to the caller.
    final int selectedPos = playingStyleSpinner != null ? playingStyleSpinner.getSelectedItemPosition() : 0;
    final String[] arrayOfStyles = mContext.getResources().getStringArray(R.array.playing_styles_values);
    return arrayOfStyles[selectedPos];
  }

  private BaseActivity getBaseActivity() {
    // Throws ClassCastException if the helper was built with a Context that is not a BaseActivity.
    return (BaseActivity) getContext();
  }

  private Context getContext() {
    return this.mContext;
  }

  //---

  public void updateUIMode(final Mode mode) {
    int engineLayoutVisibility = View.GONE;
    int levelLayoutVisibility = View.GONE;
    int boardLayoutVisibility = View.GONE;
    int bottomCheckBoxLayoutVisibility = View.GONE;
    int createGameLayoutVisibility = View.GONE;
    int ratingLayoutVisibility = View.GONE;
    int titleStringId = R.string.game_options;

    this.mMode = mode;
    switch (mMode) {
      case QUICK:
        titleStringId = R.string.quick_game_options;
        bottomCheckBoxLayoutVisibility = View.VISIBLE;
        ratingLayoutVisibility = View.VISIBLE;
        initQuickContent(mView);
        break;
      case CUSTOM:
        bottomCheckBoxLayoutVisibility = View.VISIBLE;
        createGameLayoutVisibility = View.VISIBLE;
        ratingLayoutVisibility = View.VISIBLE;
        titleStringId = R.string.custom_game_options;
        initContentView(mView);
        break;
      case PLAY_WITH_MACHINE:
        // The engine picker appears only when LcZero is supported and enabled in its config;
        // otherwise the machine plays with the first engine id.
        if (LcZeroEngine.checkIsLcZeroSupported() && Config.getLcZeroEngineOptions().isGameEnabled()) {
          engineLayoutVisibility = View.VISIBLE;
        }
        levelLayoutVisibility = View.VISIBLE;
        createGameLayoutVisibility = View.VISIBLE;
        boardLayoutVisibility = View.VISIBLE;
        titleStringId = R.string.play_with_machine;
        initContentView(mView);
        break;
      case PLAY_WITH_FRIEND:
        createGameLayoutVisibility = View.VISIBLE;
        titleStringId = R.string.play_with_friend;
        initContentView(mView);
        break;
    }
    setEngineLayoutVisibility(engineLayoutVisibility);
    setLevelLayoutVisibility(levelLayoutVisibility);
    setBoardPositionLayoutVisibility(boardLayoutVisibility);
    setBottomCheckBoxLayoutVisibility(bottomCheckBoxLayoutVisibility);
    setCreateGameLayoutVisibility(createGameLayoutVisibility);
    setRatingLayoutVisibility(ratingLayoutVisibility);
    setPlayingStyleLayoutVisibility(View.GONE);

    final TextView textView = mView.findViewById(R.id.game_options_title);
    textView.setText(getContext().getResources().getString(titleStringId));
  }

  /**
   * Builds a new list on each call: 800 to 2800 in steps of 100, with 2900 excluded, which makes
   * 21 entries.
   */
  public List<String> getRatingRangeList() {
    List<String> data = new ArrayList<>();
    int startList = 800;
    int stopList = 2900;
    int step = 100;
    for (int i = startList; i < stopList; i = i + step) {
      data.add(String.valueOf(i));
    }
    return data;
  }

  //---

  public void onDestroy() {
    // Only logs; this helper holds nothing that needs releasing.
    Log.i(TAG, "onDestroy: ");
  }

  /**
   * Must be called before updateUIMode(QUICK) builds the grid. The list is stored by reference,
   * and the column count sets both the grid span and its width ratio.
   */
  public void setQuickItemList(List<QuickItem> list, int quickItemsNumOfColumns) {
    this.mQuickItemList = list;
    this.mQuickItemsNumOfColumns = quickItemsNumOfColumns;
  }

  private void setSideLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_side);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setEngineLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_engine);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  /**
   * The level and seek-bar sections are always shown or hidden together.
   */
  private void setLevelLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_level);
    if (view != null) {
      view.setVisibility(visibility);
    }
    setEloProgressLayoutVisibility(visibility);
  }

  private void setEloProgressLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_seekbar);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setPlayingStyleLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_playing_style);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setBoardPositionLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_board);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setRatingLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_rating);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setTimeLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_time);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setIncrementLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_increment);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setCreateGameLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_create_game);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  private void setBottomCheckBoxLayoutVisibility(int visibility) {
    final View view = mView.findViewById(R.id.layout_bottom_check_box);
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  //---

  public Mode getMode() {
    return mMode;
  }

  //---

  public void onResume() {
    // Re-reads the rated state, for example after the user returns from sign-in.
    setupCheckboxValue();
  }

  private void setupCheckboxValue() {
    // Guests always see the box unchecked; registered users get the saved choice, defaulting to
    // true.
    final boolean ratedValue = getBaseActivity().isUserRegistered() ? getBaseActivity().getPrefs().getBoolean("rated_game_enabled", true) : false;
    mRatedCheckBox.setChecked(ratedValue);
  }

  private void handleOnRatedCheck(final boolean isChecked) {
    // Checking the box as a guest shows a persistent snackbar and opens sign-in. The preference is
    // written in every case, but setupCheckboxValue ignores it while the user is not registered.
    if (isChecked && !getBaseActivity().isUserRegistered()) {
      getBaseActivity().showSnackBarMessageIndefiniteTime(R.string.please_log_in_for_rated_games);
      getBaseActivity().switchToSignInActivity();
    }
    getBaseActivity().getPrefs().edit().putBoolean("rated_game_enabled", isChecked).apply();
  }

  /**
   * Replaces the board list's adapter with a CustomSpinnerAdapter built from the same board array;
   * it needs the form to be built, because boardSpinner is otherwise null.
   */
  public void disableCurrentBoardSelection(){
    CustomSpinnerAdapter spArrayAdapter = CustomSpinnerAdapter
            .createFromResource(mContext, R.layout.custom_spinner_dropdown_right_item, R.array.board,1);

    spArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_center_item);
    boardSpinner.setAdapter(spArrayAdapter);
  }
}

/*
 * Runs a two-player chess clock whose starting times, in milliseconds, come from the launching
 * Intent. Tapping a pad ends that player's move and starts the opponent's clock. A Timer ticks
 * every 100 ms on its own thread: updateTime moves both times according to the TimeType, then the
 * tick checks for time-out, pulses the last ten seconds and posts updateUI to the UI thread.
 * addExtraTime applies the Bronstein or Fischer increment, or the Delay start pause, when a move
 * ends, and it shares the time fields with the tick through the activity's monitor. Pause,
 * settings, back and reset cancel the Timer, and the next tap builds a new one.
 */
package com.welvavo.chessfimee.chessclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.notification.NotificationService;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ChessClockActivity extends BaseActivity {
    /**
     * This is the tick period and also the amount each tick moves a running time, so times change
     * by 100 ms per tick regardless of how much time actually passed.
     */
    private static final int TIMER_DELAY_MS = 100;

    /**
     * True when the first player's pad was tapped last, which means the second player's clock is
     * the one running.
     */
    private boolean mIsFirstChecked = false;
    /**
     * Set when either time reaches zero; it blocks taps until resetButtons clears it through pause
     * or reset.
     */
    private boolean mIsTimeUp = false;
    /**
     * True from a tap until the next pauseTime; while it is true, tapping the side already tapped
     * is ignored.
     */
    private boolean mIsTimeRuns = false;
    /**
     * Used in PENALTY mode: set once that player's time would have dropped to zero or below, after
     * which that time counts up.
     */
    private boolean mHasFirstPenalty = false;
    private boolean mHasSecondPenalty = false;
    private MediaPlayer mMediaPlayer;
    private FrameLayout mViewFirstPlayer;
    private FrameLayout mViewSecondPlayer;
    private TextView mViewTimeOfFirst;
    private TextView mViewTimeOfSecond;
    private TextView mViewFirstPlayerName;
    private TextView mViewSecondPlayerName;
    private FloatingActionButton fabPause;
    private Intent mIntent;
    private Timer mTimer;
    private long mTimeOfFirst;
    private long mTimeOfSecond;
    private long mIncrementOfFirst;
    private long mIncrementOfSecond;
    /**
     * Each player's time at the end of their previous move, used as the baseline for measuring how
     * much a Bronstein move used.
     */
    private long mStartTimeOfFirst;
    private long mStartTimeOfSecond;
    private TimeType mTimeType;
    /**
     * False while a time counts up (penalty or hourglass); this turns off the round-up in
     * formattedDuration and the last-seconds pulse for that player.
     */
    private boolean mIsFirstDecreasing = true;
    private boolean mIsSecondDecreasing = true;
    private float mDefaultTextSize;
    private float mCheckedTextSize;
    /**
     * Initial delay in ms for the next Timer; computeExtraTime resets it to 0 on every tap, and
     * DELAY mode sets it to the increment.
     */
    private static long TIMER_DELAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Features are requested before super.onCreate because Window.requestFeature throws once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setKeepScreenOn(true);

        super.onCreate(savedInstanceState);
        Analytics.getInstance().trackActivity("ChessClock");

        mIntent = getIntent();

        initViews();

        setViewsParams();

        // The size is read after the views are set up; the checked size is half of it, so 120 px
        // becomes 60 px.
        mDefaultTextSize = mViewTimeOfFirst.getTextSize();
        mCheckedTextSize = mDefaultTextSize * 0.5f;

        // Must run before showTimeTypeName and resetButtons, which read mTimeType and the times.
        initializeTimeParams();

        showTimeTypeName();

        resetButtons();

        initMediaPlayer();

        stopService(new Intent(this, NotificationService.class));
    }

    /**
     * Reading the Intent again also serves onResetClick, restoring the original times and making
     * them each player's Bronstein baseline.
     */
    private void initializeTimeParams() {
        long basicTimeOfFirst;
        long basicTimeOfSecond;

        mIncrementOfFirst = getIntentTime("INCREMENT_TIME_OF_FIRST_PLAYER");
        basicTimeOfFirst = getIntentTime("BASIC_TIME_OF_FIRST_PLAYER");
        mIncrementOfSecond = getIntentTime("INCREMENT_TIME_OF_SECOND_PLAYER");
        basicTimeOfSecond = getIntentTime("BASIC_TIME_OF_SECOND_PLAYER");
        mTimeType = (TimeType) mIntent.getSerializableExtra("TIME_TYPE");
        mTimeOfFirst = setInitialTime(basicTimeOfFirst, mIncrementOfFirst);
        mTimeOfSecond = setInitialTime(basicTimeOfSecond, mIncrementOfSecond);
        mStartTimeOfFirst = mTimeOfFirst;
        mStartTimeOfSecond = mTimeOfSecond;
    }

    private void initViews() {
        mViewFirstPlayer = findViewById(R.id.view_first_player);
        mViewSecondPlayer = findViewById(R.id.view_second_player);
        mViewTimeOfFirst = findViewById(R.id.time_of_first);
        mViewTimeOfSecond = findViewById(R.id.time_of_second);
        mViewFirstPlayerName = findViewById(R.id.first_player);
        mViewSecondPlayerName = findViewById(R.id.second_player);
        fabPause = findViewById(R.id.clock_pause);
    }

    private void setViewsParams() {
        mViewFirstPlayer.setLayoutParams(getLayoutParams(Gravity.BOTTOM));
        mViewSecondPlayer.setLayoutParams(getLayoutParams(Gravity.TOP));
        setFabPauseVisibility(View.GONE);

        String namePlayerOne = mIntent.getStringExtra("FIRST_PLAYER_NAME");
        String namePlayerTwo = mIntent.getStringExtra("SECOND_PLAYER_NAME");

        mViewFirstPlayerName.setText(namePlayerOne);
        mViewSecondPlayerName.setText(namePlayerTwo);
    }

    private void initMediaPlayer() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.click);
    }

    public void firstPlayerClick(View v) {
        setOnClickListener(true);
    }

    public void secondPlayerClick(View v) {
        setOnClickListener(false);
    }

    public void onSettingsClick(View v) {
        pauseTime();

        ChessClockDialog chessClockDialog = new ChessClockDialog(this);
        chessClockDialog.createDialog();
    }

    /**
     * Both pads return to unchecked; tapping either one resumes play, and no increment is added on
     * that tap.
     */
    public void onPauseClick(View v) {
        pauseTime();
        resetButtons();
    }

    /**
     * resetButtons formats the restored times before resetPenalty switches both directions back to
     * counting down.
     */
    public void onResetClick(View v) {
        pauseTime();
        initializeTimeParams();
        resetButtons();
        resetPenalty();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and initTimerIfNeed
     * builds a fresh one.
     */
    private void pauseTime() {
        mIsTimeRuns = false;
        if (mTimer == null) {
            return;
        }
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * Handles a tap on either pad. The tapped player's time text shrinks to mark the ended move,
     * any increment goes to that player, and the Timer starts if none exists.
     */
    private void setOnClickListener(boolean isFirstChecked) {
        // While running, a repeat tap on the same pad is ignored. While stopped, taps are ignored
        // only after time-up, so either pad can start or resume the clock.
        if (mIsTimeRuns) {
            if (mIsFirstChecked == isFirstChecked) {
                return;
            }
        } else {
            if (mIsTimeUp) {
                return;
            }
        }
        mIsFirstChecked = isFirstChecked;
        setScaleTimeText(mViewTimeOfFirst, mIsFirstChecked);
        setScaleTimeText(mViewTimeOfSecond, !mIsFirstChecked);

        addExtraTime();

        initTimerIfNeed();

        soundOnClick();

        updateUI();
    }

    @Override
    public void updateUI() {
        // While running, the highlighted pad is the one not tapped last, i.e. the side whose clock
        // runs: first tapped and running gives true != true, which is false, so the second pad
        // turns green.
        boolean firstChecked = mIsFirstChecked != mIsTimeRuns;
        mViewFirstPlayer.setBackground(getCheckedDrawable(firstChecked));
        mViewSecondPlayer.setBackground(getCheckedDrawable(!firstChecked));
        mViewFirstPlayer.setLayoutParams(getLayoutParams(Gravity.BOTTOM));
        mViewSecondPlayer.setLayoutParams(getLayoutParams(Gravity.TOP));
        setTimeTextColor(mTimeOfFirst, mViewTimeOfFirst, firstChecked);
        setTimeTextColor(mTimeOfSecond, mViewTimeOfSecond, !firstChecked);
        setTextColorHelper(mViewFirstPlayerName, firstChecked);
        setTextColorHelper(mViewSecondPlayerName, !firstChecked);
        String firstTimer = formattedDuration(mTimeOfFirst, mIsFirstDecreasing);
        String secondTimer = formattedDuration(mTimeOfSecond, mIsSecondDecreasing);
        mViewTimeOfFirst.setText(firstTimer);
        mViewTimeOfSecond.setText(secondTimer);
        setFabPauseVisibility(View.VISIBLE);
        updatePenaltyUI();
    }

    private void updatePenaltyUI() {
        if (mHasFirstPenalty) {
            findViewById(R.id.penalty_first_player).setVisibility(View.VISIBLE);
        }

        if (mHasSecondPenalty) {
            findViewById(R.id.penalty_second_player).setVisibility(View.VISIBLE);
        }
    }

    private void resetPenalty() {
        mHasSecondPenalty = false;
        mHasFirstPenalty = false;
        mIsFirstDecreasing = true;
        mIsSecondDecreasing = true;
        findViewById(R.id.penalty_first_player).setVisibility(View.GONE);
        findViewById(R.id.penalty_second_player).setVisibility(View.GONE);
    }

    /**
     * Each pad gets 45% of the screen height plus a 2% margin on every side; on a 2000 px tall
     * screen that is 900 px with 40 px margins.
     */
    private FrameLayout.LayoutParams getLayoutParams(int gravity) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (screenHeight * 0.45));
        params.gravity = gravity;
        int height = (int) (screenHeight * 0.02);
        params.setMargins(height, height, height, height);
        return params;
    }

    private void resetButtons() {
        mViewFirstPlayer.setBackground(getCheckedDrawable(false));
        mViewSecondPlayer.setBackground(getCheckedDrawable(false));
        mViewTimeOfFirst.setText(formattedDuration(mTimeOfFirst, mIsFirstDecreasing));
        mViewTimeOfSecond.setText(formattedDuration(mTimeOfSecond, mIsSecondDecreasing));
        resetToDefaultColor();
        setFabPauseVisibility(View.GONE);
        setFinalTimeVisibility(View.GONE);
        mIsTimeUp = false;
    }

    private void resetToDefaultColor() {
        setTextColorHelper(mViewTimeOfFirst, false);
        setTextColorHelper(mViewTimeOfSecond, false);
        setTextColorHelper(mViewFirstPlayerName, false);
        setTextColorHelper(mViewSecondPlayerName, false);
        setScaleTimeText(mViewTimeOfFirst, false);
        setScaleTimeText(mViewTimeOfSecond, false);
    }

    private Drawable getCheckedDrawable(boolean isChecked) {
        if (isChecked) {
            return ContextCompat.getDrawable(this, R.drawable.shape_green);
        }
        // Unchecked pads use the white shape only for the "light" theme and the night shape for
        // any other theme.
        return ThemeUtils.getThemeColor(this)
                        .getThemeName().equals("light") ?
                ContextCompat.getDrawable(this, R.drawable.shape_white) :
                ContextCompat.getDrawable(this, R.drawable.shape_night);
    }

    /**
     * Called from the Timer thread, so the view changes are posted to the UI thread.
     */
    private void timeUp() {
        mIsTimeUp = true;

        ChessClockActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mIsFirstChecked means the second player's clock was the one running out, so the
                // first player's text shows the win string.
                int winPlayer = mIsFirstChecked ? R.string.win : R.string.lose;
                int losePlayer = mIsFirstChecked ? R.string.lose : R.string.win;

                mViewFirstPlayer.setBackground(getCheckedDrawable(false));
                mViewSecondPlayer.setBackground(getCheckedDrawable(false));
                mViewTimeOfFirst.setText(getResources().getString(winPlayer));
                mViewTimeOfSecond.setText(getResources().getString(losePlayer));
                resetToDefaultColor();
                setFabPauseVisibility(View.GONE);
                setFinalTimeVisibility(View.VISIBLE);

                ((FloatingActionsMenu) findViewById(R.id.multiple_actions_left)).expand();
            }
        });
    }

    /**
     * Synchronized with updateTime, which changes the same times from the Timer thread. The tapped
     * player's new time also becomes their baseline for the next Bronstein measurement.
     */
    private synchronized void addExtraTime() {
        if (mIsFirstChecked) {
            mTimeOfFirst =
                    computeExtraTime(mTimeOfFirst, mIncrementOfFirst, mStartTimeOfFirst);
            mStartTimeOfFirst = mTimeOfFirst;
        } else {
            mTimeOfSecond =
                    computeExtraTime(mTimeOfSecond, mIncrementOfSecond, mStartTimeOfSecond);
            mStartTimeOfSecond = mTimeOfSecond;
        }
    }

    /**
     * Returns the adjusted time only while the clock runs, so a starting or resuming tap returns
     * time unchanged.
     */
    private long computeExtraTime(long time, long increment, long startTime) {
        long timer = time;
        TIMER_DELAY = 0;
        switch (mTimeType) {
            // Bronstein gives back what the move used, capped at the increment. With start 60000,
            // now 58000 and increment 3000, the time is restored to 60000; with now 55000, it
            // falls through to Fischer and gives 58000.
            case BRONSTEIN:
                // Spent no more than the increment: restore the time from the start of the move
                if (startTime - time <= increment) {
                    timer = startTime;
                    break;
                }
            // Also reached from BRONSTEIN by fall-through when the move used more than the
            // increment.
            case FISCHER:
                timer += increment;
                break;
            // The increment becomes the next Timer's start delay. Pausing cancels the current
            // Timer so initTimerIfNeed schedules a new one with that delay. Because mIsTimeRuns is
            // now false, the time comes back unchanged.
            case DELAY:
                TIMER_DELAY = increment;
                pauseTime();
                break;
        }

        return mIsTimeRuns ? timer : time;
    }

    /**
     * mIsTimeRuns is set even when a Timer already exists, which is the case for every mid-game
     * tap.
     */
    private void initTimerIfNeed() {
        mIsTimeRuns = true;
        if (mTimer == null) {
            initTimer();
        }
    }

    /**
     * schedule with a delay and a period gives fixed-delay ticks on the Timer's own thread,
     * starting after TIMER_DELAY ms.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long prevFirstTime = mTimeOfFirst;
                long prevSecondTime = mTimeOfSecond;
                updateTime();
                // Either time at or below zero ends the game; the Timer is cancelled from inside
                // its own task, and no UI refresh is posted for this tick.
                if (mTimeOfFirst <= 0 || mTimeOfSecond <= 0) {
                    pauseTime();
                    timeUp();
                    return;
                }
                // Pulses once per whole-second boundary in the last 10 s of a counting-down time;
                // for example, 9050 to 8950 crosses from second 9 to second 8.
                if (mTimeOfFirst <= 10000 && mIsFirstDecreasing
                        &&
                        checkPerSecond(prevFirstTime, mTimeOfFirst)) {
                    pulseTimerAnimation(mViewTimeOfFirst);
                }

                if (mTimeOfSecond <= 10000 && mIsSecondDecreasing
                        &&
                        checkPerSecond(prevSecondTime, mTimeOfSecond)) {
                    pulseTimerAnimation(mViewTimeOfSecond);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        }, TIMER_DELAY, TIMER_DELAY_MS);
    }

    /**
     * firstPlayerDelta is the change for the running player and secondPlayerDelta the change for
     * the player who tapped last. The last two lines map them onto first or second using
     * mIsFirstChecked. For the other types, only the running time drops by 100 ms.
     */
    private synchronized void updateTime() {
        int firstPlayerDelta = -TIMER_DELAY_MS;
        int secondPlayerDelta = 0;

        switch (mTimeType) {
            // The running time stops just above zero and then counts up. From 250 it goes to 150
            // and then 50; next, 50 - 100 is not above zero, so the penalty is set and the time
            // stays at 50, then climbs to 150, 250 and so on.
            case PENALTY:
                boolean penalty = mIsFirstChecked ? mHasSecondPenalty : mHasFirstPenalty;
                long remainsTime = mIsFirstChecked ? mTimeOfSecond : mTimeOfFirst;
                if (!penalty) {
                    if (remainsTime + firstPlayerDelta > 0) {
                        break;
                    }
                    if (mIsFirstChecked) {
                        mHasSecondPenalty = true;
                        mIsSecondDecreasing = false;
                    } else {
                        mHasFirstPenalty = true;
                        mIsFirstDecreasing = false;
                    }
                    firstPlayerDelta = 0;
                } else {
                    // Penalty time counts up
                    firstPlayerDelta = TIMER_DELAY_MS;
                }
                break;
            // Each tick moves 100 ms from the running player to the one who tapped last; the
            // direction flags follow, so only the falling time is rounded up and pulsed.
            case HOURGLASS:
                if (mIsFirstChecked) {
                    mIsFirstDecreasing = false;
                    mIsSecondDecreasing = true;
                } else {
                    mIsFirstDecreasing = true;
                    mIsSecondDecreasing = false;
                }
                secondPlayerDelta = TIMER_DELAY_MS;
                firstPlayerDelta = -TIMER_DELAY_MS;
                break;
            default:
        }
        mTimeOfFirst = mTimeOfFirst + (mIsFirstChecked ? secondPlayerDelta : firstPlayerDelta);
        mTimeOfSecond = mTimeOfSecond + (mIsFirstChecked ? firstPlayerDelta : secondPlayerDelta);
    }

    /**
     * Compares whole seconds by integer division; for example, 10000 and 9900 give 10 and 9, which
     * counts as a crossing.
     */
    private boolean checkPerSecond(long prevTime, long currentTime) {
        return prevTime / 1000 != currentTime / 1000;
    }

    /**
     * Under 10 s a time shows in red whatever the turn; otherwise it uses the checked or unchecked
     * colour.
     */
    private void setTimeTextColor(final long time, final TextView view, final boolean isChecked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (time < 10000) {
                    view.setTextColor(getResources().getColor(R.color.red_light));
                } else {
                    setTextColorHelper(view, isChecked);
                }
            }
        });
    }

    private void setTextColorHelper(final TextView view, final boolean isChecked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isChecked) {
                    view.setTextColor(Color.WHITE);
                } else {
                    view.setTextColor(getResources().getColor(R.color.green_light));
                }
            }
        });
    }

    /**
     * With increaseMills, times of 10 s or more that are not whole seconds round up, so 59900
     * shows as " 01 : 00 ". Under 10 s the format is seconds and tenths, so 9450 gives " 09 . 4 ".
     * Under an hour it shows minutes and seconds, otherwise hours, minutes and seconds.
     */
    private String formattedDuration(long time, boolean increaseMills) {
        long mills = time;

        if (increaseMills) {
            if (mills % 1000 != 0 && mills >= 10000) {
                mills += 1000;
            }
        }

        long seconds =
                TimeUnit.MILLISECONDS.toSeconds(mills) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mills));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
        long hours = TimeUnit.MILLISECONDS.toHours(mills);

        // The check uses the unrounded time, so the tenths view starts just below 10000 ms.
        if (time < 10000) {
            long milli = TimeUnit.MILLISECONDS.toMillis(mills);
            long milliSeconds = (milli % 1000) / 100;
            return String.format(" %s . %s ",
                    getTime(seconds),
                    milliSeconds);
        }

        if (hours == 0) {
            return
                    String.format(" %s : %s ", getTime(minutes), getTime(seconds));
        }

        return
                String.format("%s:%s:%s", getTime(hours),
                        getTime(minutes), getTime(seconds));
    }


    /**
     * Keeps the value modulo 60 and pads it to two digits, so 5 becomes "05" and 75 becomes "15".
     */
    private String getTime(long time) {
        String timer = String.valueOf(time % 60);
        if (timer.length() == 1) {
            return "0" + timer;
        }
        if (timer.equals("60")) {
            return "00";
        }

        return timer;
    }

    /**
     * The same MediaPlayer is restarted on every tap and released in onDestroy.
     */
    private void soundOnClick() {
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.start();
    }

    /**
     * Posted to the UI thread because the tick calls it from the Timer thread.
     */
    private void pulseTimerAnimation(final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(ChessClockActivity.this, R.anim.pulse);
                animation.setFillAfter(true);
                animation.setRepeatMode(Animation.REVERSE);
                view.startAnimation(animation);
            }
        });
    }

    /**
     * Sizes are set in pixels, matching the pixel values captured in onCreate.
     */
    private void setScaleTimeText(final TextView timeOfPlayer, final boolean setScale) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (setScale) {
                    timeOfPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCheckedTextSize);
                } else {
                    timeOfPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
                }
            }
        });
    }

    private void setFabPauseVisibility(int visibility) {
        fabPause.setVisibility(visibility);
    }

    /**
     * The clock is paused before asking; choosing No leaves it paused until a pad is tapped.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        };

        pauseTime();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setMessage(R.string.clock_activity_do_you_really_want_exit)
                .setPositiveButton(R.string.yes_button, dialogClickListener)
                .setNegativeButton(R.string.no_button, dialogClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.green_light));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.green_light));
    }

    /**
     * A missing extra reads as 0 ms.
     */
    private int getIntentTime(String name) {
        return mIntent.getIntExtra(name, 0);
    }

    /**
     * A positive base time is kept. A base of 0 with a positive increment starts from the
     * increment, so 0 and 5000 give 5000; any other case finishes the activity and returns 0.
     */
    private long setInitialTime(long basicTime, long increment) {
        if (basicTime <= 0) {
            if (basicTime == 0 && increment > 0) {
                basicTime = increment;
            } else {
                finish();
                basicTime = 0;
            }
        }
        return basicTime;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further ticks once the activity is being destroyed.
        pauseTime();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_clock;
    }

    /**
     * The label comes from R.array.time_type by the enum's ordinal, so the array order has to
     * follow the TimeType declaration order. A null type or a too-short array is recorded to
     * Crashlytics and the label is left unset.
     */
    private void showTimeTypeName() {
        try {
            int currentTypeId = TimeType.valueOf(mTimeType.name()).ordinal();
            final String typeName = getResources().getStringArray(R.array.time_type)[currentTypeId];
            ((TextView) findViewById(R.id.type_name_view)).setText(typeName);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both final-time texts are refreshed with the current formatted times, even when they are
     * being hidden.
     */
    private void setFinalTimeVisibility(int visibility) {
        TextView textFirst = findViewById(R.id.text_final_time_of_first);
        TextView textSecond = findViewById(R.id.text_final_time_of_second);
        textFirst.setVisibility(visibility);
        textSecond.setVisibility(visibility);
        textFirst.setText(formattedDuration(mTimeOfFirst, mIsFirstDecreasing));
        textSecond.setText(formattedDuration(mTimeOfSecond, mIsSecondDecreasing));
    }
}

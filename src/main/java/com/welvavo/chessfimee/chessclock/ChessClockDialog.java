/*
 * Builds and shows a modal dialog in which two players choose names, base times, increments and a
 * timing mode, then starts ChessClockActivity with those choices as intent extras. createDialog
 * inflates the layout, finds the views, fills the spinners, restores the last choices from the
 * activity's preferences and replaces the Go button's handler. When Go is pressed, the current
 * selections are saved to preferences first and then checked, and only a selection that passes
 * closes the dialog and starts the clock. Preferences hold spinner positions, not values, and
 * selectedTime, selectedIncrement and getSelectedTimeType turn those positions into milliseconds
 * or a TimeType.
 */
package com.welvavo.chessfimee.chessclock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Extends AlertDialog mainly for its context, which getContext returns; the dialog the user sees
 * is a separate one built by createDialog and kept in the dialog field.
 */
public class ChessClockDialog extends AlertDialog {


    /**
     * Assigned by createDialog, and startClockActivity cancels it once the checks pass, so
     * createDialog has to run before any Go click.
     */
    private AlertDialog dialog;
    /**
     * Has to be a BaseActivity, because getBaseActivity casts it without a check.
     */
    private final Context mContext;
    private View mView;
    private EditText mFirstPlayerName, mSecondPlayerName;
    private Spinner mBasicTimeSpinnerOfFirstPlayer, mBasicTimeSpinnerOfSecondPlayer, mIncrementSpinnerOfFirstPlayer, mIncrementSpinnerOfSecondPlayer, mTimeTypeSpinner;
    private TextView mTimeTypeInfo;

    public ChessClockDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns the dialog, already shown, or null if any step throws; the throwable is sent to
     * Crashlytics and not rethrown.
     */
    public AlertDialog createDialog() {
        try{
        mView = getBaseActivity().getLayoutInflater().inflate(R.layout.dialog_chess_clock, null);
        initViews();
        // Runs after initViews because it writes into the fields initViews assigns and selects
        // items in spinners that already have adapters.
        getSharedParams();
        // Moves the cursor to the end of a restored name so that typing adds to it.
        setTextSelection(mFirstPlayerName);
        setTextSelection(mSecondPlayerName);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.chessCLockStyle);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive case does nothing here, because the working Go handler is attached
                // directly to the button after show().
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };

        // A custom title view, so that the title's padding, size, weight and theme colours can be
        // set.
        final TextView title = new TextView(getContext());
        title.setText(R.string.nav_chess_clock);
        title.setPadding(50, 30, 20, 30);
        title.setTextSize(20);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setBackgroundColor(getContext().getResources().getColor(R.color.dark_gray_light_white));
        title.setTextColor(getContext().getResources().getColor(R.color.dark_white_light_black));
        alertDialog.setView(mView)
                .setCustomTitle(title)
                .setPositiveButton(R.string.go_button, listener)
                .setNegativeButton(R.string.cancel_button, listener);
        dialog = alertDialog.create();
        // show() has to come before getButton, which returns null until the dialog is shown; the
        // button colours and the listener override depend on this order.
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.green_light));
        // Replace the default handler so the dialog stays open when validation fails
        positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Preferences are written before startClockActivity runs its checks, so
                        // the choices are kept even when the checks reject them and the dialog
                        // stays open.
                        setSharedParams();
                        startClockActivity();
                    } catch (Throwable throwable) {
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                        throwable.printStackTrace();
                    }
                }
            });
        return dialog;
        }catch (Throwable throwable) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
        return null;
    }

    private void initViews() {
        mBasicTimeSpinnerOfFirstPlayer =  mView.findViewById(R.id.time_spinner_of_player1);
        mBasicTimeSpinnerOfSecondPlayer = mView.findViewById(R.id.time_spinner_of_player2);
        mIncrementSpinnerOfFirstPlayer =  mView.findViewById(R.id.increment_spinner_of_player1);
        mIncrementSpinnerOfSecondPlayer =  mView.findViewById(R.id.increment_spinner_of_player2);
        mTimeTypeSpinner = mView.findViewById(R.id.time_type_spinner);
        mTimeTypeInfo = mView.findViewById(R.id.text_time_type_info);
        mFirstPlayerName =  mView.findViewById(R.id.first_player_name);
        mSecondPlayerName = mView.findViewById(R.id.second_player_name);

        // Read by the same position as the time type spinner, so its order has to match
        // R.array.time_type and TimeType.
        String[] typesInfo = getContext().getResources().getStringArray(R.array.time_type_info);

        mTimeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View spinnerView, int position, long id) {
                try {
                    // The spinner position is used directly as the enum ordinal, so position 3
                    // gives PENALTY.
                    TimeType timeType = TimeType.values()[position];
                    updateIncrementRows(mView, timeType);
                    mTimeTypeInfo.setText(typesInfo[position]);
                } catch (Throwable ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each of the five spinners gets its item list from a string array resource.
        initSpinners();
    }

    private void setTextSelection(EditText playerName) {
        playerName.setSelection(playerName.getText().length());
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) mContext;
    }

    private void startClockActivity() {
        Intent intent = new Intent(getBaseActivity(), ChessClockActivity.class);

        // Every time and increment is in milliseconds, worked out from the spinner position.
        int time1 =  selectedTime(mBasicTimeSpinnerOfFirstPlayer);
        int increment1 = selectedIncrement(mIncrementSpinnerOfFirstPlayer);
        int time2 = selectedTime(mBasicTimeSpinnerOfSecondPlayer);
        int increment2 = selectedIncrement(mIncrementSpinnerOfSecondPlayer);
        TimeType timeType = getSelectedTimeType();

        // Penalty and hourglass do not use increments, so each player needs a base time above
        // zero; position 0 (0 ms) for either player ends up here.
        if ((timeType.equals(TimeType.PENALTY) || timeType.equals(TimeType.HOURGLASS) ) && (time1 == 0 || time2 == 0)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_time_cant_be_zero), Toast.LENGTH_LONG).show();
            showTimeFieldValidation();
            return;
        } else if(((time1 == 0 && increment1 == 0) || (time2 == 0 && increment2 == 0 )) && (!timeType.equals(TimeType.PENALTY) && !timeType.equals(TimeType.HOURGLASS))){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.game_dialog_both_time_and_increment_cant_be_zero), Toast.LENGTH_LONG).show();
            showTimeFieldValidation();
            return;
        }
        // Reached only after both checks pass; on failure the return keeps the dialog open and
        // shows the validation hint.
        dialog.cancel();
        // An empty name field is replaced by the localized default name here, while preferences
        // keep it empty.
        intent.putExtra("FIRST_PLAYER_NAME", getPlayerName(mFirstPlayerName, getStringById(R.string.first_player_name)));
        intent.putExtra("SECOND_PLAYER_NAME", getPlayerName(mSecondPlayerName, getStringById(R.string.second_player_name)));
        intent.putExtra("BASIC_TIME_OF_FIRST_PLAYER", time1);
        intent.putExtra("INCREMENT_TIME_OF_FIRST_PLAYER", increment1);
        intent.putExtra("BASIC_TIME_OF_SECOND_PLAYER", time2);
        intent.putExtra("INCREMENT_TIME_OF_SECOND_PLAYER", increment2);
        // TimeType travels as a Serializable extra, because every Java enum is Serializable.
        intent.putExtra("TIME_TYPE", timeType);

        // When the dialog is opened from the clock screen itself, that activity is finished and
        // CLEAR_TOP is set, so the new clock takes its place.
        if (getBaseActivity() instanceof ChessClockActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getBaseActivity().finish();
        }
        getBaseActivity().startActivity(intent);
    }

    /**
     * Uses the same position-to-type order as TimeType.values(); any other position, including -1
     * when nothing is selected, falls back to FISCHER.
     */
    private TimeType getSelectedTimeType() {
        switch (mTimeTypeSpinner.getSelectedItemPosition()) {
            case 0:
                return TimeType.FISCHER;
            case 1:
                return TimeType.BRONSTEIN;
            case 2:
                return TimeType.DELAY;
            case 3:
                return TimeType.PENALTY;
            case 4:
                return TimeType.HOURGLASS;
            default:
                return TimeType.FISCHER;
        }
    }

    /**
     * Turns a base-time position into milliseconds. For example, position 4 gives 60 * 3 * 1000 =
     * 180000, which is three minutes. Positions outside 0 to 8 throw, and the Go handler catches
     * and records the exception.
     */
    private int selectedTime(Spinner spinner) {
        int time;
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                time = 0;
                break;
            case 1:
                time = 30 * 1000;
                break;
            case 2:
                time = 60 * 1000;
                break;
            case 3:
                time = 60 * 2 * 1000;
                break;
            case 4:
                time = 60 * 3 * 1000;
                break;
            case 5:
                time = 60 * 5 * 1000;
                break;
            case 6:
                time = 60 * 10 * 1000;
                break;
            case 7:
                time = 60 * 30 * 1000;
                break;
            case 8:
                time = 60 * 60 * 1000;
                break;
            default:
                throw new RuntimeException("Unknown time");

        }
        return time;
    }

    /**
     * Positions 0 to 11 map to between 0 and 120 seconds, in milliseconds; for example, position 6
     * gives 10000. Any other position throws.
     */
    private int selectedIncrement(Spinner spinner) {
        int increment;
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                increment = 0;
                break;
            case 1:
                increment = 1000;
                break;
            case 2:
                increment = 2 * 1000;
                break;
            case 3:
                increment = 3 * 1000;
                break;
            case 4:
                increment = 4 * 1000;
                break;
            case 5:
                increment = 5 * 1000;
                break;
            case 6:
                increment = 10 * 1000;
                break;
            case 7:
                increment = 15 * 1000;
                break;
            case 8:
                increment = 20 * 1000;
                break;
            case 9:
                increment = 30 * 1000;
                break;
            case 10:
                increment = 60 * 1000;
                break;
            case 11:
                increment = 60 * 2 * 1000;
                break;
            default:
                throw new RuntimeException("Unknown time");
        }
        return increment;
    }

    //SHARED PREFERENCE
    private void getSharedParams() {
        // If nothing is saved yet, the defaults are base time position 4 (three minutes in
        // selectedTime), no increment and the first time type.
        SharedPreferences sp =getBaseActivity().getPrefs();
        mFirstPlayerName.setText(sp.getString("FIRST_PLAYER_NAME", ""));
        mSecondPlayerName.setText(sp.getString("SECOND_PLAYER_NAME", ""));
        mBasicTimeSpinnerOfFirstPlayer.setSelection(sp.getInt("BASIC_TIME_OF_FIRST_PLAYER", 4));
        mIncrementSpinnerOfFirstPlayer.setSelection(sp.getInt("INCREMENT_TIME_OF_FIRST_PLAYER", 0));
        mBasicTimeSpinnerOfSecondPlayer.setSelection(sp.getInt("BASIC_TIME_OF_SECOND_PLAYER", 4));
        mIncrementSpinnerOfSecondPlayer.setSelection(sp.getInt("INCREMENT_TIME_OF_SECOND_PLAYER", 0));
        mTimeTypeSpinner.setSelection(sp.getInt("TIME_TYPE", 0));
    }

    private void setSharedParams(){
        SharedPreferences.Editor editor = getBaseActivity().getPrefs().edit();
        // Saves an empty string instead of a default name, so the field opens empty next time and
        // the localized default is used only when the clock starts.
        editor.putString("FIRST_PLAYER_NAME", getPlayerName(mFirstPlayerName, ""));
        editor.putString("SECOND_PLAYER_NAME", getPlayerName(mSecondPlayerName, ""));
        editor.putInt("BASIC_TIME_OF_FIRST_PLAYER", mBasicTimeSpinnerOfFirstPlayer.getSelectedItemPosition());
        editor.putInt("INCREMENT_TIME_OF_FIRST_PLAYER", mIncrementSpinnerOfFirstPlayer.getSelectedItemPosition());
        editor.putInt("BASIC_TIME_OF_SECOND_PLAYER", mBasicTimeSpinnerOfSecondPlayer.getSelectedItemPosition());
        editor.putInt("INCREMENT_TIME_OF_SECOND_PLAYER", mIncrementSpinnerOfSecondPlayer.getSelectedItemPosition());
        editor.putInt("TIME_TYPE", mTimeTypeSpinner.getSelectedItemPosition());
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private String getPlayerName(EditText player, String defaultName){
        String clockPlayerName=player.getText().toString();
        // Only an exactly empty field falls back to the default, so a name made only of spaces is
        // kept as typed.
        if(clockPlayerName.equals("")){
            clockPlayerName=defaultName;
        }
        return clockPlayerName;
    }
    //SPINNERS
    private void initSpinners(){
        initSpinner(mBasicTimeSpinnerOfFirstPlayer, R.array.time_chess_clock);
        initSpinner(mIncrementSpinnerOfFirstPlayer, R.array.increment);
        initSpinner(mBasicTimeSpinnerOfSecondPlayer, R.array.time_chess_clock);
        initSpinner(mIncrementSpinnerOfSecondPlayer, R.array.increment);
        initSpinner(mTimeTypeSpinner, R.array.time_type);
    }

    private void initSpinner(Spinner spinner, int arrayID){
        // The closed spinner uses the dialog's own item layout, and the open list uses the
        // platform dropdown layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getBaseActivity(), arrayID, R.layout.spinner_item_clock_dialog);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Fischer and Bronstein keep the increment label, delay renames the same spinners to a delay
     * period, and penalty and hourglass disable them, in line with startClockActivity ignoring
     * increments for those two modes.
     */
    private void updateIncrementRows(View v, TimeType selectedTimeType) {
        try {
            boolean isEnabled = true;
            int title = R.string.dialog_increment;

            switch (selectedTimeType) {
                case FISCHER:
                case BRONSTEIN:
                    break;
                case DELAY:
                    title = R.string.dialog_delay_period;
                    break;
                case PENALTY:
                case HOURGLASS:
                    isEnabled = false;
                    break;
            }
            v.findViewById(R.id.increment_spinner_of_player1).setEnabled(isEnabled);
            v.findViewById(R.id.increment_spinner_of_player2).setEnabled(isEnabled);
            v.findViewById(R.id.increment_title_view).setEnabled(isEnabled);
            ((TextView) v.findViewById(R.id.increment_title_view)).setText(v.getResources().getString(title));
        }catch (Throwable ex){
            // A failure here is only logged as a message, not recorded as an exception;
            // String.valueOf turns a null message into the text null.
            FirebaseCrashlytics.getInstance().log(String.valueOf(ex.getMessage()));
        }
    }

    private void showTimeFieldValidation(){
        // Once shown, the hint stays visible, because nothing in this class hides it again.
        mView.findViewById(R.id.time_field_validation).setVisibility(TextView.VISIBLE);
    }

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(mView, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    private String getStringById(int resourceId){
        return getContext().getResources().getString(resourceId);
    }
}

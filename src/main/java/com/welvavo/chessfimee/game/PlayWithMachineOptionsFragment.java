/*
 * Shows the options dialog for a game against an engine and launches it as a single-player game.
 * When the QuickGameHelper reports startCustomGame, initStartGame builds a JSON description:
 * position, player and opponent entries, time, increment and engine id. It then asks the host
 * activity to open the single-player game. With the start board selected it uses the standard
 * initial FEN. Otherwise it reads the current FEN from the web view on a worker thread and
 * switches back to the UI thread to launch. While the view is being created, another worker thread
 * checks the web view's position and disables the current-board option if the check fails.
 */
package com.welvavo.chessfimee.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.ChessifyWebView;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.engine.LcZeroEngine;
import com.welvavo.chessfimee.engine.StockfishEngineLocal;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Random;

import org.json.JSONObject;

public class PlayWithMachineOptionsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Each constructor overwrites this and onDestroy clears it, so getInstance returns the latest
     * live fragment or null.
     */
    private static DialogFragment instance;
    private static final String TAG = "PlayWithMachineOptionsFragment";
    private QuickGameHelper mQuickGameHelper;
    private Context mContext;

    public static DialogFragment getInstance() {
        return instance;
    }

    public PlayWithMachineOptionsFragment() {
        instance = this;
    }

    public PlayWithMachineOptionsFragment(Context context) {
        mContext = context;
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        mQuickGameHelper = new QuickGameHelper(getActivity(), new CallbackStartGame() {
            @Override
            public void startCustomGame() {
                initStartGame();
            }

            @Override
            public void startQuickGame(QuickItem item) {
                // no need in this class
            }
        });

        FirebaseCrashlytics.getInstance().log("Play with machine options");
    }

    private void initStartGame() {
        try {
            String[] sides = {"w", "b"};
            // Without user info the player is shown as a guest from "world".
            String playerNickname = BaseActivity.USER_INFO == null ? getString(R.string.guest) : BaseActivity.USER_INFO.getNickname();
            String playerCountryCode = BaseActivity.USER_INFO == null ? "world" : BaseActivity.USER_INFO.getCountryCode();
            String playerColor;
            String opponentColor;
            // 1: player takes white, 2: player takes black, otherwise random
            switch (mQuickGameHelper.getSelectedPlayerSide()) {
                case 1:
                    playerColor = sides[0];
                    opponentColor = sides[1];
                    break;
                case 2:
                    playerColor = sides[1];
                    opponentColor = sides[0];
                    break;
                default:
                    // The index is 0 or 1 and the opponent takes 1 - index, so the colours always
                    // differ: index 1 gives the player "b" and the engine "w".
                    int randomIndex = new Random().nextInt(2);
                    playerColor = sides[randomIndex];
                    opponentColor = sides[1 - randomIndex];
                    break;
            }
            // Null marks that the position must come from the web view; org.json's put drops a key
            // whose value is null, so "fen" is absent until it is filled in below.
            String currentFen = mQuickGameHelper.isStartBoard() ? "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1" : null;
            int time = mQuickGameHelper.getSelectedTimeMSec(), increment = mQuickGameHelper.getSelectedIncrementMSec(),
                    uciElo = mQuickGameHelper.getSelectedUciElo();
            String engineId = mQuickGameHelper.getSelectedEngineId();
            // Only signed-in players get a rating; for guests the null drops the "rating" key from
            // the player object.
            Long playerRating = BaseActivity.USER_INFO != null ? Utils.getPlayerRating(Utils.msecToMin(time), Utils.msecToSec(increment)) : null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fen", currentFen);
            jsonObject.put("player", new JSONObject().put("color", playerColor).put("nickname", playerNickname)
                    .put("rating", playerRating).put("country_code", playerCountryCode));
            jsonObject.put("opponent", new JSONObject().put("color", opponentColor).put("nickname", getEngineName())
                    .put("rating", engineId.equals(LcZeroEngine.ID) ? null : uciElo).put("country_code", "world"));
            jsonObject.put("time", time);
            jsonObject.put("increment", increment);
            jsonObject.put("engineId", engineId);
            // Finishes an already open single-player game activity before the new one is started.
            if (getActivity() instanceof SinglePlayerGameActivity) {
                getActivity().finish();
            }
            if (currentFen != null) {
                getBaseActivity().switchToSinglePlayerGameActivity(jsonObject.toString());
                Analytics.getInstance().trackPlayWithComputer(currentFen, playerColor, time, increment, uciElo);
            } else {
                String finalPlayerColor = playerColor;
                // The FEN is read off the UI thread and the activity switch is posted back with
                // runOnUiThread. Errors here are only logged and recorded, with no message to the
                // player.
                new Thread(() -> {
                    try {
                        String fen = getWebView().getFen();
                        jsonObject.put("fen", fen);
                        getBaseActivity().runOnUiThread(() -> getBaseActivity().switchToSinglePlayerGameActivity(jsonObject.toString()));
                        Analytics.getInstance().trackPlayWithComputer(fen, finalPlayerColor, time, increment, uciElo);
                    } catch (Throwable t) {
                        Log.e(TAG, "run: startPlayWithMachine ", t);
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                }).start();
            }
        } catch (Throwable t) {
            Log.e(TAG, "initStartGame: ", t);
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    private BaseActivity getBaseActivity() {
        if (mContext == null) {
            mContext = getContext();
        }
        return (BaseActivity) mContext;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_play_game, null);
        mQuickGameHelper.onCreateViews(view, Mode.PLAY_WITH_MACHINE);
        // Checks the web view's current position off the UI thread and posts the disabling of the
        // current-board option back to the UI thread only when the check fails.
        new Thread(() -> {
            if (!getWebView().validateCurrentPosition()) {
                getBaseActivity().runOnUiThread(() -> {
                    try {
                        mQuickGameHelper.disableCurrentBoardSelection();
                    } catch (Throwable t) {
                        Log.e(TAG, "disableCurrentBoardSelection: ", t);
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
            }
        }).start();
        view.findViewById(R.id.back_button).setOnClickListener(this);
        setCancelable(true);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onBackClick();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills in the context from the host activity when no constructor supplied one.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQuickGameHelper.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackClick();
        }
    }

    private boolean onBackClick() {
        dismiss();
        return true;
    }

    /**
     * Builds the opponent name from the selected engine. Maia shows its Elo in brackets, for
     * example 1500 gives "MAIA_NAME (1500)". Any other id falls through to the Stockfish name
     * followed directly by the level name, with no space before the bracket.
     */
    private String getEngineName() {
        if ("DEFAULT_LC_ZERO_ID".equals(mQuickGameHelper.getSelectedEngineId())) {
            return String.format("%s (%s)", LcZeroEngine.NAME, "Beta");
        } else if (Config.DEFAULT_MAIA_ID.equals(mQuickGameHelper.getSelectedEngineId())) {
            return String.format("%s (%s)", Config.MAIA_NAME, mQuickGameHelper.getSelectedUciElo());
        }
        return String.format("%s(%s)", StockfishEngineLocal.NAME, mQuickGameHelper.getSelectedLevelName());
    }

    /**
     * Uses the host activity's own web view when it is a BaseWebViewActivity, otherwise the one
     * held by the application object.
     */
    private ChessifyWebView getWebView() {
        if (getBaseActivity() instanceof BaseWebViewActivity) {
            return ((BaseWebViewActivity) getBaseActivity()).getWebView();
        }
        return ((ChessifyApplication) getBaseActivity().getApplicationContext()).getWebView();
    }
}

package com.welvavo.chessfimee.game;

import android.content.Intent;
import android.view.MenuItem;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.Log;

import org.json.JSONObject;

/**
 * A game against an engine: the "game" extra is the JSON PlayWithMachineOptionsFragment builds
 * (fen, player, opponent, time, increment, engineId). The page asks for the engine's moves.
 */
public class SinglePlayerGameActivity extends GameActivity {

    private static final String TAG = "SinglePlayerGame";

    @Override
    protected void startGame(boolean isNewIntent) {
        mWebView.switchToSinglePlayerGameMode();
        try {
            mWebView.startPlayWithMachine(new JSONObject(getIntent().getStringExtra("game")));
        } catch (Throwable e) {
            Log.e(TAG, "startGame", e);
        }
    }

    @Override
    protected int getMenuResID() {
        return R.menu.menu_single_player_game;
    }

    /**
     * A new game is chosen in the options dialog, which closes this screen for the next one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_game) {
            try {
                openPlayWithMachineGamePage();
            } catch (Throwable e) {
                Log.e(TAG, "openPlayWithMachineGamePage", e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Intent getNotificationIntent() {
        return Config.areSinglePlayerGameNotificationsEnabled(this) ? super.getNotificationIntent() : null;
    }
}

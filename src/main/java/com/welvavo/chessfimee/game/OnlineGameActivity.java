package com.welvavo.chessfimee.game;

import android.content.Intent;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;

import org.json.JSONObject;

/**
 * An online game. The challenge is the "game" extra, or is made from a "topic"
 * (challenge_min_inc_rated) with the user's id token. A game with a friend comes with its
 * "dynamic_link", which is offered for sharing so the friend can join. The first challenge sets
 * up the page's game; one from a new intent is sent as another challenge.
 */
public class OnlineGameActivity extends GameActivity {

    private static final String TAG = "OnlineGameActivity";

    @Override
    protected void startGame(boolean isNewIntent) {
        final String game = getIntent().getStringExtra("game");
        final String topic = getIntent().getStringExtra("topic");
        final String dynamicLink = getIntent().getStringExtra("dynamic_link");
        mWebView.switchToOnlineGameMode();
        if (game != null) {
            sendChallenge(game, isNewIntent);
        } else {
            updateFirebaseUserIdToken(new CallbackUpdateToken() {
                @Override
                public void onSuccess(String token, String uid) {
                    runOnUiThread(() -> sendChallenge(Utils.generateChalFromTopic(token, topic), isNewIntent));
                }

                @Override
                public void onFail() {
                    showSnackbar(R.string.something_went_wrong);
                }
            });
        }
        if (dynamicLink != null) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, dynamicLink), getString(R.string.share_url)));
        }
    }

    private void sendChallenge(String challenge, boolean isNewIntent) {
        try {
            JSONObject chal = new JSONObject(challenge);
            // Only a game with a friend carries a link id; the others are public.
            mWebView.setPlayerInfo(getPlayerInfoJson(!chal.getJSONObject("chal").has("link")));
            if (isNewIntent) {
                mWebView.challenge(chal);
            } else {
                mWebView.initOnlineGame(chal);
            }
        } catch (Throwable e) {
            Log.e(TAG, "sendChallenge: " + challenge, e);
            showSnackbar(R.string.something_went_wrong);
        }
    }

    @Override
    protected int getMenuResID() {
        return R.menu.menu_online_game;
    }
}

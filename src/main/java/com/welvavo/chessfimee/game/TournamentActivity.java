package com.welvavo.chessfimee.game;

import android.content.Intent;
import android.os.Bundle;

import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.R;

import org.json.JSONObject;

/**
 * The tournaments of the board page. The user's own tournaments come from the user info, and are
 * sent again on each updateUI, which follows a registration.
 */
public class TournamentActivity extends BaseWebViewActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createToolbar(v -> onBackPressed());
        mWebView.switchToTournamentsMode();
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBoardIfNeeded();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        JSONObject tournaments = USER_INFO != null ? USER_INFO.getTournaments() : null;
        if (tournaments != null) {
            mWebView.setOwnTournaments(tournaments);
        }
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public Intent getNotificationIntent() {
        return null;
    }

    @Override
    public void onRemoteConfigurationsUpdate() {
    }
}

package com.welvavo.chessfimee;

import android.content.Intent;
import android.os.Bundle;

import com.welvavo.chessfimee.api.Config;

/**
 * The live streams of the board page, with the options remote config gave; a stream on air is
 * opened at once. Back leaves an opened game for the list before it leaves the screen.
 */
public class LiveStreamActivity extends BaseWebViewActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createToolbar(v -> onBackPressed());
        mWebView.setLiveStreamOptions(Config.getLiveStreamOptionsJson());
        mWebView.switchToLiveStreamsMode();
        if (isLiveStreamActive()) {
            mWebView.activateLiveStream();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBoardIfNeeded();
    }

    @Override
    public void onBackPressed() {
        if (mIsLiveStreamGameOpened) {
            mWebView.navigateBack();
            return;
        }
        super.onBackPressed();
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

package com.welvavo.chessfimee.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.ConfirmationDialog;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.notification.NotificationService;

/**
 * The two game screens on the board page. A game starts from the intent, and again from a new
 * intent when the screen is brought to the front. Leaving asks first and stops the game; while
 * the screen is in the background a notification leads back to it.
 */
abstract class GameActivity extends BaseWebViewActivity {

    protected abstract void startGame(boolean isNewIntent);

    protected abstract int getMenuResID();

    @Override
    public int getLayoutResID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createToolbar(v -> onBackPressed());
        startGame(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        startGame(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNotification(false);
        updateBoardIfNeeded();
    }

    @Override
    protected void onPause() {
        setNotification(!isFinishing());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        setNotification(false);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResID(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_resign) {
            mWebView.resign();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ConfirmationDialog.create(this, null, getString(R.string.game_activity_do_you_really_want_exit), () -> {
            mWebView.stopGame();
            finish();
        }, null);
    }

    /**
     * The page ends the game itself.
     */
    @Override
    public void exit() {
        finish();
    }

    @Override
    public Intent getNotificationIntent() {
        return new Intent(this, NotificationService.class)
                .putExtra("description", getString(R.string.game_running_notification))
                .putExtra("class", getClass())
                .putExtra("channel", "onlineGame");
    }

    @Override
    public void onRemoteConfigurationsUpdate() {
    }
}

package com.welvavo.chessfimee.game;

/**
 * Told by QuickGameHelper which kind of game the user asked for.
 */
public interface CallbackStartGame {
    void startCustomGame();

    void startQuickGame(QuickItem item);
}

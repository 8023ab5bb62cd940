package com.welvavo.chessfimee.game;

/**
 * The four layouts of the game-options screen that QuickGameHelper switches between.
 */
public enum Mode {
    QUICK,
    CUSTOM,
    PLAY_WITH_MACHINE,
    PLAY_WITH_FRIEND
}

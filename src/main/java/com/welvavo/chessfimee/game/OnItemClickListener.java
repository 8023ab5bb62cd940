package com.welvavo.chessfimee.game;

/**
 * Click on one tile of the quick-game grid.
 */
public interface OnItemClickListener {
    void onItemClick(QuickItem item);
}

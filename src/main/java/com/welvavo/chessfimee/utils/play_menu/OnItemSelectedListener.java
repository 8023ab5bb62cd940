/*
 * Callback that receives the item id of the chosen play-menu entry.
 */
package com.welvavo.chessfimee.utils.play_menu;

public interface OnItemSelectedListener
{
    void onItemClick(int itemId);
}

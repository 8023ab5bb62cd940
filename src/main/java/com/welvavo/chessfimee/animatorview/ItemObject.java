package com.welvavo.chessfimee.animatorview;

/**
 * One navigation menu entry: its title, icon and menu item id.
 */
public class ItemObject {
    private final String title;
    private final int iconId;
    private final int itemId;

    public ItemObject(String title, int iconId, int itemId) {
        this.title = title;
        this.iconId = iconId;
        this.itemId = itemId;
    }
}

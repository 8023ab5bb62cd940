/*
 * Pairs a menu entry's id with the HamButton builder that draws it, so a click position in the
 * menu can be mapped back to the id reported to listeners.
 */
package com.welvavo.chessfimee.utils.play_menu;

import com.nightonke.boommenu.BoomButtons.HamButton;

public class ItemObject
{
    private int itemId;
    private HamButton.Builder button;

    public ItemObject(int itemId, HamButton.Builder button)
    {
        this.itemId = itemId;
        this.button = button;
    }

    public HamButton.Builder getButton()
    {
        return button;
    }

    public void setButton(HamButton.Builder button)
    {
        this.button = button;
    }

    public int getItemId()
    {
        return itemId;
    }

    public void setItemId(int itemId)
    {
        this.itemId = itemId;
    }
}

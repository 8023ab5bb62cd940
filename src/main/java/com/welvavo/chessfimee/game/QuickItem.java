package com.welvavo.chessfimee.game;

/**
 * One tile of the quick-game grid: a time control in minutes plus an increment in seconds, or the
 * custom tile that opens the custom-game form.
 */
public class QuickItem {
    private final long timeMin;
    private final long incrementSec;
    private final boolean customItem;

    public QuickItem(long timeMin, long incrementSec, boolean customItem) {
        this.timeMin = timeMin;
        this.incrementSec = incrementSec;
        this.customItem = customItem;
    }

    public long getTimeMin() {
        return timeMin;
    }

    public long getIncrementSec() {
        return incrementSec;
    }

    public boolean isCustomItem() {
        return customItem;
    }
}

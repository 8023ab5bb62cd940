/*
 * Callback the profile list adapters use to report a tapped row's position.
 */
package com.welvavo.chessfimee.profile;

public interface OnItemSelectedListener {
    void onSelect(int position);
}

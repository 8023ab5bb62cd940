/*
 * Exposes a menu entry's item id, image id and title.
 */
package com.welvavo.chessfimee.animatorview;

public interface IMenuResources {
    int getItemId();

    int getImageId();

    String getTitle();
}

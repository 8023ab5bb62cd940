/*
 * Pairs a menu item id with the button builder shown for it.
 */
package com.welvavo.chessfimee.utils.boom_menu

import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton

class BoomMenuItemObject(var itemId: Int, var button: TextInsideCircleButton.Builder){
}

/*
 * Arrow directions for tips; TipHelpMaker acts only on LEFT and RIGHT.
 */
package com.welvavo.chessfimee.utils.tip_helper

enum class ArrowPosition {
    UP,
    DOWN,
    RIGHT,
    LEFT
}

// Stand-in for the boom menu library (com.nightonke:boommenu, not served): how the pieces (the marks
// that stand for the buttons) sit on the BoomMenuButton's face.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_4_1, HAM_1, HAM_2, HAM_3, HAM_4, HAM_5, Unknown
}

// Stand-in for the boom menu library (com.nightonke:boommenu, not served): where the buttons go when
// the menu booms. Unknown means no layout fits the number of buttons.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_4_1, HAM_1, HAM_2, HAM_3, HAM_4, HAM_5, Unknown
}

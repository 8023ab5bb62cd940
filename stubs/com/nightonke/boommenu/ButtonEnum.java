// Stand-in for the boom menu library (com.nightonke:boommenu, not served): the kind of buttons a
// BoomMenuButton holds.
package com.nightonke.boommenu;

public enum ButtonEnum {
    Ham
}

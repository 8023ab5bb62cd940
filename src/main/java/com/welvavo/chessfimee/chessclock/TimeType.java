/*
 * Timing modes the clock offers, in the dialog spinner's position order.
 */
package com.welvavo.chessfimee.chessclock;

public enum TimeType {FISCHER, BRONSTEIN, DELAY, PENALTY, HOURGLASS}

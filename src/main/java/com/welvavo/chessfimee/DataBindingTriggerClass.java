/*
 * Empty class with no members; it holds no state and runs no code.
 */
package com.welvavo.chessfimee;

public class DataBindingTriggerClass {
}

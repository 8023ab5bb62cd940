package com.welvavo.chessfimee.limits;

/**
 * The plan a user is on, from Config.getAvailablePackage(); each has its own monthly limits.
 */
public enum AvailablePackage {
    FREE_UNREGISTERED,
    FREE_REGISTERED,
    BRONZE,
    SILVER,
    GOLD
}

/*
 * Kinds of user action counted separately toward the rate-app prompt.
 */
package com.welvavo.chessfimee.utils.rate_app;

public enum RateActionEnum
{
    Scan,
    Cloud,
    YoutubeSearch,
    Live,
    OfflineGame,
    OnlineGame
}

/*
 * Checks that CastlingManager reports only the rights present in both the position's and the
 * user's castling data, that "-" leaves none, and that a null value followed by
 * setupAvailableCastling gives all four rights.
 */
package com.welvavo.chessfimee.castling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CastlingManagerTest {

    @Test
    public void reportsOnlyTheRightsThatBothTheUserAndThePositionAllow() {
        CastlingManager manager = new CastlingManager();
        manager.setAvailableCastling(new CastlingData("Kkq"));
        manager.setUsersCastling(new CastlingData("KQq"));

        // "Kkq" and "KQq" share only K and q, so "Kq" is reported, while availableCastling keeps
        // the value exactly as set.
        assertEquals("Kq", manager.getCastling().toString());
        assertEquals("Kkq", manager.availableCastling().toString());

        manager.setAvailableCastling(new CastlingData("-"));
        assertEquals("-", manager.getCastling().toString());

        manager.setAvailableCastling(new CastlingData(null));
        manager.setupAvailableCastling();
        assertEquals("KQkq", manager.getCastling().toString());
    }
}

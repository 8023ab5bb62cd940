/*
 * Keeps two castling-right sets, those the position allows and those the user picked, both
 * starting with all four rights; getCastling reports their intersection as the effective rights.
 */
package com.welvavo.chessfimee.castling;

public class CastlingManager {

    private CastlingData mAvailableCastling = new CastlingData("KQkq");
    private CastlingData mUsersCastling = new CastlingData("KQkq");

    public CastlingData getCastling() {
        return mUsersCastling.binaryAnd(mAvailableCastling);
    }

    public void setAvailableCastling(CastlingData castling) {
        mAvailableCastling = castling;
    }

    public void setUsersCastling(CastlingData castling) {
        mUsersCastling = castling;
    }

    public CastlingData availableCastling() {
        return mAvailableCastling;
    }

    public CastlingData usersCastling() {
        return mUsersCastling;
    }

    /**
     * Copies the available rights into the user's choice by reference, so both fields then point
     * at the same object.
     */
    public void setupAvailableCastling() {
        setUsersCastling(availableCastling());
    }

}

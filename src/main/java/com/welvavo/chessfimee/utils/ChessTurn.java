/*
 * Side-to-move value that holds only "w" or "b"; the constructor rejects anything else with a
 * RuntimeException.
 */
package com.welvavo.chessfimee.utils;

public class ChessTurn implements Cloneable {
    public static final String BLACK_TURN = "b";
    public static final String WHITE_TURN = "w";
    private String mTurn;

    public ChessTurn(String turn) {
        if (!(turn.equals(WHITE_TURN) || turn.equals(BLACK_TURN)))
            throw new RuntimeException("Invalid chess turn");
        else mTurn = turn;
    }

    public void reverse() {
        mTurn = (mTurn.equals(WHITE_TURN)) ? BLACK_TURN : WHITE_TURN;
    }

    /**
     * Returns a new object with the other side and leaves this one unchanged, unlike reverse().
     */
    public ChessTurn getReverse() {
        ChessTurn reversedTurn = new ChessTurn(mTurn);
        reversedTurn.reverse();
        return reversedTurn;
    }

    @Override
    public String toString() {
        return mTurn;
    }

    @Override
    public ChessTurn clone() {
        return new ChessTurn(mTurn);
    }

    /**
     * Compares string forms, so any object whose toString is "w" counts as equal to a white turn.
     */
    @Override
    public boolean equals(Object o) {
        return toString().equals(o.toString());
    }
}

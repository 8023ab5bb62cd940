/*
 * Names the in-app JNI engine "Stockfish 16" and marks it as local, overriding InternalEngine's
 * false.
 */
package com.welvavo.chessfimee.engine;

public class StockfishEngineLocal extends InternalEngine {

    public static String NAME = "Stockfish 16";
    public static String ID = "LOCAL_STOCKFISH_ID";

    public static final int UCI_ELO_MIN_STRENGTH = 1350;

    public StockfishEngineLocal() {
        super(NAME, ID);
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}

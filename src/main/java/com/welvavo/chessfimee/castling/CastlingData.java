/*
 * Holds the four castling rights of a chess position as flags and converts them to and from the
 * FEN castling field: K and Q are white king-side and queen-side, k and q are black, and "-" means
 * none.
 */
package com.welvavo.chessfimee.castling;

public class CastlingData {
    public boolean whiteOO,blackOO,whiteOOO,blackOOO;

    public CastlingData(){

    }
    /**
     * A null string makes set throw, and the catch then grants all four rights rather than none.
     */
    public CastlingData(String castling){
        try {
            set(castling);

        } catch (Exception e) {
            enableAll();
        }
    }



    public void enableAll() {
        whiteOO=blackOO=whiteOOO=blackOOO=true;
    }
    public void disableAll() {
        whiteOO=blackOO=whiteOOO=blackOOO=false;
    }

    public void set(String castling) throws Exception{
        if (castling.equals("-")) {
            disableAll();
            return;
        }
        // Letters are found anywhere in the string, so their order and any other characters are
        // ignored; "Kq" yields whiteOO and blackOOO only.
        whiteOO = castling.indexOf('K') > -1;
        whiteOOO = castling.indexOf('Q') > -1;
        blackOO = castling.indexOf('k') > -1;
        blackOOO = castling.indexOf('q') > -1;
    }

    /**
     * Returns a new object whose rights are each true only when both sides hold them; the copy is
     * rebuilt from toString, so this object and c stay unchanged.
     */
    public CastlingData binaryAnd(CastlingData c){
        CastlingData v = new CastlingData(toString());
        v.whiteOO = v.whiteOO && c.whiteOO;
        v.whiteOOO = v.whiteOOO && c.whiteOOO;
        v.blackOO = v.blackOO && c.blackOO;
        v.blackOOO = v.blackOOO && c.blackOOO;
        return v;
    }

    @Override
    public String toString() {
        String output = (whiteOO? "K" : "") + (whiteOOO? "Q" : "")
                +(blackOO? "k" : "") + (blackOOO? "q" : "");
        if (output.length() == 0)
            return "-";
        return output;
    }
}

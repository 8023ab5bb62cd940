/*
 * Shared piece-set selector built like ChessBoardTheme. theme() or getThemeByIndex() set an EPiece
 * and call initPiece, which stores the set's name and its white-knight icon drawable. DrawImage
 * also uses the name constants as asset folder names, and it treats PLAIN_NAME as a signal to draw
 * app drawables instead.
 */
package com.welvavo.chessfimee.utils;

import com.welvavo.chessfimee.R;

public class ChessPieceTheme {
    public enum EPiece {
        PLAIN,
        MERIDA,
        MAURIZIO
    }

    public static final String PLAIN_NAME = "plain";
    public static final String MERIDA_NAME = "merida";
    public static final String MAURIZIO_NAME = "maurizio";

    private static ChessPieceTheme instance;
    private String name;
    private int knightIconId;
    private EPiece ePiece;

    public static ChessPieceTheme with() {
        if (instance == null) instance = new ChessPieceTheme();
        return instance;
    }

    public ChessPieceTheme theme(EPiece piece) {
        this.ePiece = piece;
        initPiece();
        return this;
    }

    /**
     * The index is an EPiece ordinal, so 1 selects MERIDA; an index outside 0 to 2 throws.
     */
    public ChessPieceTheme getThemeByIndex(int index) {
        this.ePiece = EPiece.values()[index];
        initPiece();
        return this;
    }

    private void initPiece() {
        switch (ePiece) {
            case MERIDA:
                name = MERIDA_NAME;
                knightIconId = R.drawable.ic_wn_merida;
                break;
            case MAURIZIO:
                name = MAURIZIO_NAME;
                knightIconId = R.drawable.ic_wn_maurizio;
                break;
            // Covers PLAIN.
            default:
                name = PLAIN_NAME;
                knightIconId = R.drawable.ic_wn;
                break;
        }
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return knightIconId;
    }
}

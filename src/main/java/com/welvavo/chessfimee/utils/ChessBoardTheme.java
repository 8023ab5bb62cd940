/*
 * Shared board-theme selector. with() returns one lazily created instance, and theme() or
 * getThemeByIndex() set the EBoard value and call initBoard. initBoard fills in the name, the icon
 * drawable and the empty-board image drawable for that value. DrawImage reads getImageId to paint
 * the board and getEBoard to pick its coordinate overlay.
 */
package com.welvavo.chessfimee.utils;

import com.welvavo.chessfimee.R;

public class ChessBoardTheme {
    public enum EBoard {
        BLUE,
        BROWN,
        WOOD,
        METAL,
        AQUA
    }

    private static ChessBoardTheme instance;
    private String name;
    private int iconId;
    private int imageId;
    private EBoard eBoard;

    public static ChessBoardTheme with() {
        if (instance == null) instance = new ChessBoardTheme();
        return instance;
    }

    private ChessBoardTheme() {
    }

    public ChessBoardTheme theme(EBoard theme) {
        this.eBoard = theme;
        initBoard();
        return this;
    }

    /**
     * The index is an EBoard ordinal, e.g. 2 selects WOOD. An index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public ChessBoardTheme getThemeByIndex(int index) {
        this.eBoard = EBoard.values()[index];
        initBoard();
        return this;
    }

    private void initBoard() {
        // Until a theme has been chosen, eBoard is null, and the getters return null or 0.
        switch (eBoard) {
            case BROWN:
                name = "brown";
                iconId = R.drawable.ic_board_brown;
                imageId = R.drawable.ic_empty_board_brown;
                break;
            case WOOD:
                name = "wood";
                iconId = R.drawable.ic_board_wood;
                imageId = R.drawable.ic_empty_board_wood;
                break;
            case METAL:
                name = "metal";
                iconId = R.drawable.ic_board_metal;
                imageId = R.drawable.ic_empty_board_metal;
                break;
            case AQUA:
                name = "aqua";
                iconId = R.drawable.ic_board_aqua;
                imageId = R.drawable.ic_empty_board_aqua;
                break;
            // Covers BLUE.
            default:
                name = "blue";
                iconId = R.drawable.ic_board_blue;
                imageId = R.drawable.ic_empty_board_blue;
                break;
        }
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public int getImageId() {
        return imageId;
    }

    public EBoard getEBoard() {
        return eBoard;
    }
}

/*
 * Write-only request body that carries render settings and PGN text; its six final fields are set
 * once and read only by serialization and toString.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RequestDownloadFile {
    /**
     * Only pieces_theme and show_header are renamed; board, quality, pgn and side use their field
     * names as keys.
     */
    @SerializedName("pieces_theme")
    private final String piecesTheme;
    private final String board;
    private final String quality;
    private final String pgn;
    private final String side;
    @SerializedName("show_header")
    private final boolean showHeader;

    /**
     * Four adjacent String arguments follow piecesTheme, so mixing up board, quality, pgn or side
     * compiles unnoticed.
     */
    public RequestDownloadFile(String piecesTheme,
                               String board,
                               String quality,
                               String pgn,
                               String side,
                               boolean showHeader) {
        this.piecesTheme = piecesTheme;
        this.board = board;
        this.quality = quality;
        this.pgn = pgn;
        this.side = side;
        this.showHeader = showHeader;
    }

    @Override
    public String toString() {
        // Includes the full pgn text, so the output grows with the length of the game.
        return "RequestDownloadFile{" +
                "piecesTheme='" + piecesTheme + '\'' +
                ", board='" + board + '\'' +
                ", quality='" + quality + '\'' +
                ", pgn='" + pgn + '\'' +
                ", side='" + side + '\'' +
                ", showHeader=" + showHeader +
                '}';
    }
}

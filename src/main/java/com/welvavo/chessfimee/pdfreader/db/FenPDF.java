package com.welvavo.chessfimee.pdfreader.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A board scanned from a PDF page: the server's fid for the scan, its name, FEN, creation date and
 * whether it is shown flipped.
 */
@Entity
public class FenPDF {

    /**
     * Assigned by the database on insert, so only rows read back through the DAO carry it.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    private String fid;
    private String name;
    private String fen;
    private String date;
    private boolean flipped;

    public FenPDF(String fid, String name, String fen, String date, boolean flipped) {
        this.fid = fid;
        this.name = name;
        this.fen = fen;
        this.date = date;
        this.flipped = flipped;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFen() {
        return fen;
    }

    public String getDate() {
        return date;
    }

    public boolean isFlipped() {
        return flipped;
    }
}

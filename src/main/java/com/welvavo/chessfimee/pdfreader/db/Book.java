package com.welvavo.chessfimee.pdfreader.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A PDF book, keyed by the md5 of its file, with the page the reader was left at.
 */
@Entity
public class Book {

    @PrimaryKey
    @NonNull
    public String md5 = "";
    public String path;
    public int leftPageNumber;
}

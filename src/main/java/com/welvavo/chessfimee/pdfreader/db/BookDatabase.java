package com.welvavo.chessfimee.pdfreader.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The PDF reader's database ("pdf_database"): the books with the page each was left at, and the
 * boards scanned from them.
 */
@Database(entities = {Book.class, FenPDF.class}, version = 1, exportSchema = false)
public abstract class BookDatabase extends RoomDatabase {

    public abstract BookDao bookDao();

    public abstract FenPDFDao fenPDFDao();
}

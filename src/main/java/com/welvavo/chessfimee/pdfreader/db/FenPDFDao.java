package com.welvavo.chessfimee.pdfreader.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FenPDFDao {

    /**
     * In the order saved. The list Room builds is an ArrayList, which SavedPdfBoardsActivity casts to.
     */
    @Query("SELECT * FROM FenPDF ORDER BY id")
    List<FenPDF> getAll();

    @Insert
    void insertAll(FenPDF... fenPDFs);

    @Delete
    void delete(FenPDF fenPDF);

    @Query("DELETE FROM FenPDF")
    void deleteAll();

    @Update
    void updateFenPdf(FenPDF fenPDF);
}

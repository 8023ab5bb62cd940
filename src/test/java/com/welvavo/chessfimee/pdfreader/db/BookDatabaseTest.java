package com.welvavo.chessfimee.pdfreader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    // As PdfScannerActivity and SavedPdfBoardsActivity open it
    private BookDatabase open() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), BookDatabase.class, "pdf_database")
                .allowMainThreadQueries()
                .build();
    }

    @Test
    public void aScanSavedByTheScannerIsListedInSavedBoards() {
        BookDatabase db = open();
        db.fenPDFDao().insertAll(new FenPDF("f1", "(scan) Jan 2", "8/8/8/8/8/8/8/K6k", "2024.01.02", false));
        db.close();

        db = open();
        ArrayList<FenPDF> boards = (ArrayList<FenPDF>) db.fenPDFDao().getAll();
        assertEquals(1, boards.size());
        FenPDF board = boards.get(0);
        assertEquals("f1", board.getFid());
        assertEquals("(scan) Jan 2", board.getName());
        assertEquals("8/8/8/8/8/8/8/K6k", board.getFen());
        assertEquals("2024.01.02", board.getDate());
        assertFalse(board.isFlipped());
        db.close();
    }

    @Test
    public void renameAndDeleteActOnTheRowsReadBack() {
        BookDatabase db = open();
        db.fenPDFDao().insertAll(new FenPDF("f1", "a", "fen1", "d", false), new FenPDF("f2", "b", "fen2", "d", true));
        ArrayList<FenPDF> boards = (ArrayList<FenPDF>) db.fenPDFDao().getAll();
        boards.get(0).setName("renamed");
        db.fenPDFDao().updateFenPdf(boards.get(0));
        db.fenPDFDao().delete(boards.get(1));

        boards = (ArrayList<FenPDF>) db.fenPDFDao().getAll();
        assertEquals(1, boards.size());
        assertEquals("renamed", boards.get(0).getName());
        db.fenPDFDao().deleteAll();
        assertTrue(db.fenPDFDao().getAll().isEmpty());
        db.close();
    }
}

/*
 * Checks the saved-boards database end to end through DBHandler alone: it creates folders, saves
 * boards into them, reads them back, renames and deletes folders, and updates and deletes single
 * boards, asserting on the counts and lists each call returns.
 */
package com.welvavo.chessfimee.savedgames.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own handler over the
     * application Robolectric sets up for that test.
     */
    private final DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());

    @Test
    public void savesABoardInAFolderAndReadsItBack() {
        db.insertFolder("Openings");
        // Sicilian has a PGN, its fifth argument false and its sixth true; Scan has a null PGN and
        // the opposite flags, so the two land on different sides of the filter checked below.
        db.setData(new PositionData("Sicilian", "2024.01.02", "8/8/8/8/8/8/8/K6k w - - 0 1", "1. e4 c5 *", false, true, "Openings"));
        db.setData(new PositionData("Scan", "2024.01.03", "8/8/8/8/8/8/8/K5k1 w - - 0 1", null, true, false, "Openings"));

        assertEquals(Arrays.asList("Openings"), db.getFoldersName());
        // The folder count includes both boards, while getSavedBoardsInFolder returns only the
        // boards whose fifth constructor flag equals its second argument: false gives Sicilian,
        // true gives Scan.
        assertEquals(2, db.getFolderBoardsCount("Openings"));
        List<PositionData> saved = db.getSavedBoardsInFolder("Openings", false);
        assertEquals(1, saved.size());
        PositionData board = saved.get(0);
        assertEquals("Sicilian", board.getName());
        assertEquals("1. e4 c5 *", board.getPgn());
        assertTrue(board.isFlipped());
        assertEquals("Scan", db.getSavedBoardsInFolder("Openings", true).get(0).getName());
    }

    @Test
    public void renamingOrDeletingAFolderTakesItsBoardsAlong() {
        db.insertFolder("A");
        db.insertFolder("B");
        db.setData(new PositionData("x", "d", "fen", "", false, false, "A"));
        db.setData(new PositionData("y", "d", "fen", "", false, false, "B"));

        // Renaming moves the board along, so the old name then finds nothing.
        db.updateFolder("A", "C");
        assertEquals(1, db.getBoardsInFolder("C").size());
        assertEquals(0, db.getBoardsInFolder("A").size());

        // Deleting C also removes board x, leaving only y in B, hence one board in total.
        db.deleteFolders(new ArrayList<>(Arrays.asList("C")));
        assertEquals(Arrays.asList("B"), db.getFoldersName());
        assertEquals(1, db.getBoardsCount());
    }

    @Test
    public void updateRewritesTheRowWithTheSameId() {
        // Folder A is never inserted here; the board is still saved and found by its folder name.
        PositionData board = new PositionData("x", "d", "fen", "", false, false, "A");
        db.setData(board);
        board.setName("renamed");

        // The same object that setData saved is passed back, so the update finds its row; one
        // changed row is expected.
        assertEquals(1, db.updateFenList(board));
        assertEquals("renamed", db.getBoardsInFolder("A").get(0).getName());
        db.deleteFen(board);
        assertEquals(0, db.getBoardsCount());
    }
}

/*
 * Checks PgnParser on header reading, rewriting a header and joining the game back into text with
 * its moves unchanged, on deriving the time type from a TimeControl tag or from millisecond Time
 * and Increment tags, and on turning a FEN and date into a set-up game.
 */
package com.welvavo.chessfimee.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PgnParserTest {

    @Test
    public void readsTheHeadersAndWritesThemBack() {
        // Parses the sample game the parser class itself provides.
        PgnParser parser = new PgnParser(PgnParser.TEST_PGN);

        assertEquals("Radjabov Teimour", parser.getWhite());
        assertEquals("2811", parser.getBlackElo());
        // A game without a TimeControl tag gives null, not an empty string.
        assertNull(parser.getTimeControl());
        parser.setEvent("Test");
        // join rebuilds the text from the headers, including the changed event, and the moves;
        // reparsing it gives the same ECO and moves part.
        String joined = parser.join();
        assertEquals("Test", new PgnParser(joined).getEvent());
        assertEquals("B59", PgnParser.tagValue("ECO", joined));
        assertEquals(parser.getMovesPart(), new PgnParser(joined).getMovesPart());
    }

    @Test
    public void timeTypeComesFromTimeControlOrFromMilliseconds() {
        // 180 seconds plus 2 becomes 3 minutes plus 2 seconds.
        assertEquals("3+2", new PgnParser("[TimeControl \"180+2\"]\n*").getTimeType());
        // Milliseconds are converted: 300000 gives 5 minutes and 3000 gives a 3 second increment.
        assertEquals("5+3", new PgnParser("[Time \"300000\"]\n[Increment \"3000\"]\n*").getTimeType());
        // Without an increment, or with no tags at all, the time type is an empty string.
        assertEquals("", new PgnParser("[TimeControl \"180\"]\n*").getTimeType());
        assertEquals("", new PgnParser("*").getTimeType());
    }

    @Test
    public void aFenBecomesASetUpGame() {
        // The FEN and the date go into the FEN and Date tags of the new game.
        String pgn = PgnParser.convertFenToPgn("2024.01.02", "8/8/8/8/8/8/8/K6k w - - 0 1");

        assertEquals("8/8/8/8/8/8/8/K6k w - - 0 1", PgnParser.tagValue("FEN", pgn));
        assertEquals("2024.01.02", new PgnParser(pgn).getDate());
    }
}

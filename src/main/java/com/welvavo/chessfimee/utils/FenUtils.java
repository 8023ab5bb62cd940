/*
 * Static helpers for FEN strings. They extract the placement, turn and castling fields, build a
 * full FEN from its parts, and flip a placement for DrawImage. Fields are split on runs of
 * whitespace.
 */
package com.welvavo.chessfimee.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FenUtils {
    public static final String START_POSITION_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR";
    public static final String START_FULL_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    public static final String EMPTY_BOARD_FEN = "8/8/8/8/8/8/8/8 w - - 0 1";

    public static String firstPart(String fen) {
        int indexOfSpace = fen.indexOf(' ');
        // Requires the space to be past index 0, so a string that starts with a space is returned
        // unchanged.
        if (indexOfSpace > 0)
            return fen.substring(0, indexOfSpace);
        else
            return fen;
    }

    public static String setDefaultTailToFen(String fen) { // + " w - - 0 1"
        return fen + " " + ChessTurn.WHITE_TURN + " - - 0 1";
    }

    public static String fullFen(String position, String turn, String castling) {
        // The en passant field is always "-", and the clocks are fixed at 0 and 1.
        return position + " " + turn + " " + castling + " - 0 1";
    }

    /**
     * Returns null when there is no second field. Any other error is caught and reported to
     * Crashlytics.
     */
    public static String turn(String fullFen) {
        try {
            String[] split = fullFen.split("\\s+");
            if (split.length < 2)
                return null;
            else
                return split[1];
        } catch (Throwable e) {
            // A null fullFen, for instance, throws inside the try and is reported here.
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public static String castling(String fullFen) {
        // Unlike turn, nothing is caught here, so a null argument throws to the caller.
        String[] split = fullFen.split("\\s+");
        if (split.length < 3)
            return null;
        else
            return split[2];
    }

    public static String flipBoard(String fen) {
        if (fen == null)
            return null;

        // Only the placement field is kept, so the result carries no turn or other fields.
        String[] data = fen.split("\\s+");
        String bsPart = data[0];
        // Reversing single characters turns "8/8/8/8/8/8/PP6/K7" into "7K/6PP/8/8/8/8/8/8", which
        // is a half-turn of the board.
        List<String> lines = Arrays.asList(bsPart.split(""));
        Collections.reverse(lines);

        StringBuilder newData = new StringBuilder();
        for (String line : lines) {
            newData.append(line);
        }

        return newData.toString();
    }
}

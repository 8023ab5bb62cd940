/*
 * Holds one parsed engine result: the depth, time, an optional best move and the analysis lines.
 * getJSON turns it into a JSON object with the starting position, plus one entry per variation
 * carrying its score, its speed and its moves joined into one string.
 */
package com.welvavo.chessfimee.engine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PGNData
{
    public String engine;
    public int time;
    public int depth;
    /**
     * Null for analysis output and set for a final move; EngineWrapper routes results by this
     * field.
     */
    public String bestMove;
    public ArrayList<Variation> variations;

    static class Variation
    {
        public ArrayList<String> moves = new ArrayList<>();
        public int multiPvIndex;
        public int nps;
        public int depth;
        public String score;
    }

    public JSONObject getJSON(String initialFen, String initialTurn, String initialCastling) {
        JSONObject object = new JSONObject();

        try {
            object.put("initialFen", initialFen);
            object.put("initialTurn", initialTurn);
            object.put("initialCastling", initialCastling);

            object.put("engine", engine);
            object.put("depth", depth);
            object.put("format", "uci");

            JSONArray variations = new JSONArray();
            // A null variations list throws inside the try; the error is printed and the object is
            // returned without a "variations" key.
            for (Variation variation: this.variations) {
                String pgn = "";
                // Moves are joined with single spaces, e.g. ["e2e4", "e7e5"] gives "e2e4 e7e5",
                // with no trailing space.
                for (int i = 0; i < variation.moves.size(); i++) {
                    pgn += variation.moves.get(i);

                    if (i < variation.moves.size() - 1)
                        pgn += " ";
                }

                JSONObject element = new JSONObject();
                element.put("score", variation.score);
                element.put("nps", variation.nps);
                element.put("pgn", pgn);
                variations.put(element);
            }

            object.put("variations", variations);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return object;
    }
}

/*
 * Parses a PGN chess game text into a map of bracketed header tags plus the raw move text, and can
 * rebuild a PGN string from them. The constructor runs the parse at once: `parseHeaders` scans
 * every line into a fresh map, the move text is cut after the last `]`, and the standard tags are
 * copied into separate fields. Setters change only those fields, so `join` writes the standard
 * tags from the fields and then any other tags straight from the header map, followed by the move
 * text. Static helpers build a PGN from a FEN position and read a single tag without building a
 * parser.
 */
package com.welvavo.chessfimee.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Instances are built once per game string; every getter reflects the state left by the
 * constructor's parse or by later setter calls.
 */
public class PgnParser {
    private final String game;
    /**
     * Replaced as a whole by `parseHeaders`; holds every tag found, including ones not named in
     * `HEADERS`, which `join` writes back unchanged.
     */
    private HashMap<String, String> headers = new HashMap<>();
    private String movesPart = "";

    /**
     * These fields are filled from `headers` during construction and stay null for absent tags;
     * `join` reads them rather than the map, so setter changes show up in its output.
     */
    private String event;
    private String round;
    private String white;
    private String black;
    private String date;
    private String whiteElo;
    private String blackElo;
    private String whiteCountry;
    private String blackCountry;
    private String result;
    private String timeControl;
    private String time;
    private String increment;

    /**
     * Format template with two `%s` slots, filled in order with the date and then the FEN; `SetUp
     * "1"` goes with the FEN tag, and the body is only the `*` result marker, so the game has no
     * moves.
     */
    public static final String CUSTOM_PGN = "[Event \"?\"]\n"
                                            + "[Round \"?\"]\n"
                                            + "[Date \"%s\"]\n"
                                            + "[White \"?\"]\n"
                                            + "[Black \"?\"]\n"
                                            + "[Result \"*\"]\n"
                                            + "[Site \"https://links.example/main\"]\n"
                                            + "[SetUp \"1\"]\n"
                                            + "[FEN \"%s\"]\n"
                                            + "*";

    /**
     * Sample complete game with twelve header lines; `Site` and `ECO` are not in `HEADERS`, so
     * `join` emits them through its extra-tag loop.
     */
    public static final String TEST_PGN = "[Event \"World Cup 2019\"]\n"
                                          + "[Round \"56.1\"]\n"
                                          + "[Date \"2019.10.04\"]\n"
                                          + "[White \"Radjabov Teimour\"]\n"
                                          + "[Black \"Ding Liren\"]\n"
                                          + "[WhiteCountry \"AZ\"]\n"
                                          + "[BlackCountry \"CN\"]\n"
                                          + "[WhiteElo \"2758\"]\n"
                                          + "[BlackElo \"2811\"]\n"
                                          + "[Result \"1-0\"]\n"
                                          + "[Site \"https://links.example/main\"]\n"
                                          + "[ECO \"B59\"]\n"
                                          + "\n"
                                          + "1. e4 c5 2. Nf3 d6 3. d4 cxd4 4. Nxd4 Nf6 5. Nc3 Nc6 6. Be2 e5 7. Nb3 Be7 8. Bg5 O-O 9. Bxf6 Bxf6 10. Nd5 Bg5 "
                                          + "11. Bg4 Be6 12. O-O g6 13. Bxe6 fxe6 14. Nc3 Qe7 15. Qd3 Rad8 16. Rad1 a6 17. a3 Kg7 18. Qg3 h5 19. Ne2 d5"
                                          + " 20. Qc3 Rf6 21. Qc5 Qf7 22. c3 h4 23. h3 Rd7 24. Qb6 Re7 25. Nc5 Kh7 26. b4 d4 27. Nd3 Rd7 28. Qc5 dxc3 29. "
                                          + "Qxc3 Bh6 30. a4 Nd4 31. Nxd4 exd4 32. Qc4 Qe7 33. Ne5 Rc7 34. Qxd4 Bf4 35. Ng4 Rf7 36. e5 Rf5 37. b5 axb5 38. "
                                          + "axb5 g5 39. b6 Rc6 40. Qe4 Rxb6 41. Rd7 Qxd7 42. Nf6+ Kg7 43. Nxd7 Rb5 44. Qc4 Rd5 45. Nc5 Rfxe5 46. Nxe6+ 1-0";

    /**
     * Converts a FEN (Forsyth-Edwards Notation) string to PGN format.
     *
     * @param date Date header value used in the PGN.
     * @param fen The FEN string representing the chess position.
     * @return PGN string using the given FEN configuration.
     */
    public static String convertFenToPgn(String date, String fen) {
        // The first argument lands in the Date tag and the second in the FEN tag, matching the
        // order of the `%s` slots.
        return String.format(CUSTOM_PGN, date, fen);
    }

    public PgnParser(String pgn) {
        this.game = pgn;
        parse();
    }

    /**
     * Headers must be parsed first because the field lookups below read the map. The move text is
     * everything after the last `]` in the game; with no `]` at all, `lastIndexOf` gives -1, so
     * the substring starts at 0 and the whole input becomes the move text.
     */
    private void parse() {
        // Parse headers.
        parseHeaders();

        // Parse rest of the file (moves part). It should start after last header ]
        movesPart = game.substring(game.lastIndexOf("]") + 1);

        event = getHeaderValue(HEADERS.Event.name());
        round = getHeaderValue(HEADERS.Round.name());
        white = getHeaderValue(HEADERS.White.name());
        black = getHeaderValue(HEADERS.Black.name());
        date = getHeaderValue(HEADERS.Date.name());
        whiteElo = getHeaderValue(HEADERS.WhiteElo.name());
        blackElo = getHeaderValue(HEADERS.BlackElo.name());
        whiteCountry = getHeaderValue(HEADERS.WhiteCountry.name());
        blackCountry = getHeaderValue(HEADERS.BlackCountry.name());
        result = getHeaderValue(HEADERS.Result.name());
        timeControl = getHeaderValue(HEADERS.TimeControl.name());
        time = getHeaderValue(HEADERS.Time.name());
        increment = getHeaderValue(HEADERS.Increment.name());
    }

    /**
     * Returns null, not an empty string, for a missing tag, so callers such as `append` and
     * `getTimeType` must handle null.
     */
    private String getHeaderValue(String key) {
        if (headers.containsKey(key)) {
            return headers.get(key);
        }
        return null;
    }

    public String getEvent() {
        return event;
    }

    public String getRound() {
        return round;
    }

    public String getWhite() {
        return white;
    }

    public String getBlack() {
        return black;
    }

    public String getDate() {
        return date;
    }

    public String getWhiteElo() {
        return whiteElo;
    }

    public String getBlackElo() {
        return blackElo;
    }

    public String getWhiteCountry() {
        return whiteCountry;
    }

    public String getBlackCountry() {
        return blackCountry;
    }

    public String getResult() {
        return result;
    }

    public String getTimeControl() {
        return timeControl;
    }

    /**
     * Returns the raw Time tag; `getTimeType` treats it as milliseconds.
     */
    public String getTimeMsec() {
        return time;
    }

    public String getIncrementMsec() {
        return increment;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setWhite(String white) {
        this.white = white;
    }

    public void setBlack(String black) {
        this.black = black;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWhiteElo(String whiteElo) {
        this.whiteElo = whiteElo;
    }

    public void setBlackElo(String blackElo) {
        this.blackElo = blackElo;
    }

    public void setWhiteCountry(String whiteCountry) {
        this.whiteCountry = whiteCountry;
    }

    public void setBlackCountry(String blackCountry) {
        this.blackCountry = blackCountry;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTimeControl(String timeControl) {
        this.timeControl = timeControl;
    }

    /**
     * Returns the live map, so entries added or removed through it change which extra tags `join`
     * writes.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Builds the map in a local variable and swaps it in at the end. Each line is handled on its
     * own, so a malformed tag line throws inside the inner try and is skipped without stopping the
     * scan.
     */
    private void parseHeaders() {
        HashMap<String, String> headersList = new HashMap<>();

        try {
            Scanner scanner = new Scanner(game);

            while (scanner.hasNextLine()) {
                try {
                    String line = scanner.nextLine();

                    // Only lines whose first character is `[` count as tags; indented tag lines
                    // and move lines are ignored.
                    if (!line.equals("") && !line.equals(" ") && line.startsWith("[")) {
                        // Removes every square bracket in the line, including any inside the
                        // quoted value.
                        line = line.replaceAll("[\\[\\]]", "");

                        // Get value.
                        int indexOfFirstQuote = line.indexOf("\"");
                        // Finds the closing quote by searching after the opening one. For
                        // `WhiteElo "2758"`, the first quote is at 9, `"2758"` searched from 10
                        // finds a quote at offset 4, so the second index is 4 + 9 + 1 = 14 and the
                        // value is `2758`.
                        int indexOfSecondQuote = line.substring(indexOfFirstQuote + 1).indexOf("\"") + indexOfFirstQuote + 1;
                        String headerValue = line.substring(indexOfFirstQuote + 1, indexOfSecondQuote);

                        // Get key.
                        String headerKey = line.substring(0, line.indexOf(" "));

                        // The key is the text before the first space. A repeated tag overwrites
                        // the earlier one, so the last occurrence wins.
                        headersList.put(headerKey, headerValue);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Assigned even if scanning failed part-way, leaving whatever tags were collected up to
        // that point.
        headers = headersList;
    }

    public String getMovesPart() {
        return movesPart;
    }

    /**
     * Produces a "minutes+seconds" label from the Time/Increment tags or the TimeControl tag, and
     * returns an empty string if neither is usable. For example, Time `180000` and Increment
     * `2000` give 180000/60000 = 3 and 2000/1000 = 2, so the result is `3+2`.
     */
    public String getTimeType() {
        try {
            String time = getTimeMsec();
            String increment = getIncrementMsec();
            String timeControl = getTimeControl();

            int timeSeconds = -1;
            int incrementSeconds = -1;
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(increment)) {
                timeSeconds = Integer.parseInt(time) / 60000;
                incrementSeconds = Integer.parseInt(increment) / 1000;
            }

            // When present, TimeControl overrides the Time/Increment values: `180+2` splits on `+`
            // into 180/60 = 3 and 2, which also gives `3+2`.
            if (!TextUtils.isEmpty(timeControl)) {
                String[] strings = timeControl.split("\\+");

                timeSeconds = Integer.parseInt(strings[0]) / 60;
                incrementSeconds = Integer.parseInt(strings[1]);
            }

            // Both parts must have been set; -1 marks that neither source supplied them.
            if (timeSeconds != -1 && incrementSeconds != -1) {
                return String.format("%d+%d", timeSeconds, incrementSeconds);
            }
        } catch (Throwable throwable) {
            // Number-format and missing-part errors end up here and fall through to the
            // empty-string result.
            System.err.println(throwable);
        }

        return "";
    }

    /**
     * Reads one tag without a parser instance. It returns the quoted text of the first line
     * containing the tag name followed by a space, or an empty string if no line matches.
     */
    public static String tagValue(String tagName, String game) {
        Scanner scanner = new Scanner(game);

        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.contains(tagName + " ")) {
                int indexOfFirstQuote = line.indexOf("\"");
                int indexOfSecondQuote = line.substring(indexOfFirstQuote + 1).indexOf("\"") + indexOfFirstQuote + 1;
                return line.substring(indexOfFirstQuote + 1, indexOfSecondQuote);
            }
        }
        return "";
    }

    /**
     * Writes the standard tags in a fixed order from the fields, skipping empty ones. Time and
     * Increment are listed in `HEADERS`, so neither these calls nor the loop below write them.
     */
    public String join() {
        StringBuilder sb = new StringBuilder();
        append(sb, HEADERS.Event.name(), getEvent());
        append(sb, HEADERS.Round.name(), getRound());
        append(sb, HEADERS.Date.name(), getDate());
        append(sb, HEADERS.White.name(), getWhite());
        append(sb, HEADERS.Black.name(), getBlack());
        append(sb, HEADERS.WhiteCountry.name(), getWhiteCountry());
        append(sb, HEADERS.BlackCountry.name(), getBlackCountry());
        append(sb, HEADERS.WhiteElo.name(), getWhiteElo());
        append(sb, HEADERS.BlackElo.name(), getBlackElo());
        append(sb, HEADERS.Result.name(), getResult());
        append(sb, HEADERS.TimeControl.name(), getTimeControl());
        // Despite its name, `isCustomTag` is true for tags named in `HEADERS`; only the other tags
        // are appended here, in `HashMap` iteration order.
        for (Map.Entry<String, String> set : getHeaders().entrySet()) {
            boolean isCustomTag = false;
            for (HEADERS item : HEADERS.values()) {
                if (item.name().equals(set.getKey())) {
                    isCustomTag = true;
                    break;
                }
            }
            if (!isCustomTag) {
                append(sb, set.getKey(), set.getValue());
            }
        }
        // The move text keeps whatever followed the last `]` in the input, such as a blank line,
        // so it is appended with no separator.
        sb.append(getMovesPart());

        return sb.toString();
    }

    /**
     * Skips null or empty values. A newline goes before every tag except the first, so the output
     * has no leading blank line.
     */
    private void append(StringBuilder sb, String key, String value) {
        if (value != null && !value.equals("")) {
            if (sb.toString().isEmpty()) {
                sb.append("[");
            } else {
                sb.append("\n[");
            }
            sb.append(key);
            sb.append(" \"");
            sb.append(value);
            sb.append("\"]");
        }
    }

    /**
     * Parses the sample game and overwrites its event, producing no output.
     */
    public static void main(String[] args) {
        PgnParser parser = new PgnParser(
                "[Event \"World Cup 2019\"]\n"
                        + "[Round \"56.1\"]\n"
                        + "[Date \"2019.10.04\"]\n"
                        + "[White \"Radjabov Teimour\"]\n"
                        + "[Black \"Ding Liren\"]\n"
                        + "[WhiteCountry \"AZ\"]\n"
                        + "[BlackCountry \"CN\"]\n"
                        + "[WhiteElo \"2758\"]\n"
                        + "[BlackElo \"2811\"]\n"
                        + "[Result \"1-0\"]\n"
                        + "[Site \"https://links.example/main\"]\n"
                        + "[ECO \"B59\"]\n"
                        + "\n"
                        +
                        "1. e4 c5 2. Nf3 d6 3. d4 cxd4 4. Nxd4 Nf6 5. Nc3 Nc6 6. Be2 e5 7. Nb3 Be7 8. Bg5 O-O 9. Bxf6 Bxf6 10. Nd5 Bg5 "
                        + "11. Bg4 Be6 12. O-O g6 13. Bxe6 fxe6 14. Nc3 Qe7 15. Qd3 Rad8 16. Rad1 a6 17. a3 Kg7 18. Qg3 h5 19. Ne2 d5"
                        + " 20. Qc3 Rf6 21. Qc5 Qf7 22. c3 h4 23. h3 Rd7 24. Qb6 Re7 25. Nc5 Kh7 26. b4 d4 27. Nd3 Rd7 28. Qc5 dxc3 29. "
                        + "Qxc3 Bh6 30. a4 Nd4 31. Nxd4 exd4 32. Qc4 Qe7 33. Ne5 Rc7 34. Qxd4 Bf4 35. Ng4 Rf7 36. e5 Rf5 37. b5 axb5 38. "
                        + "axb5 g5 39. b6 Rc6 40. Qe4 Rxb6 41. Rd7 Qxd7 42. Nf6+ Kg7 43. Nxd7 Rb5 44. Qc4 Rd5 45. Nc5 Rfxe5 46. Nxe6+ 1-0");

        parser.setEvent("Test");
    }

    /**
     * The constant names are used directly as tag keys, and membership in this enum decides which
     * tags `join` treats as standard.
     */
    public enum HEADERS {
        Event,
        Round,
        Date,
        Result,
        White,
        Black,
        WhiteCountry,
        BlackCountry,
        WhiteElo,
        BlackElo,
        TimeControl,
        Time,
        Increment
    }
}

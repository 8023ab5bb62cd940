/*
 * Stand-in for the app's scan server: reads the board in the picture it is sent and answers its FEN.
 * It speaks both of the app's clients: GetFen's multipart post to the url list's "scan" address as
 * given (file, version_code, token, sub, optional pdf and board_flipped) and the PDF scanner's
 * Retrofit call to <scan>/fen (file, pdf, token). The answer is {"fen", "fid", "error": false}, or
 * {"error": message} when the picture shows no board.
 *
 * The reading is plain: two of the picture's commonest colours are taken for the light and dark
 * squares, the board is where they lie, and each of its 8x8 squares is named by the fill colour of
 * the app's own piece images (res/drawable/ic_*.png) that most of its other pixels come near.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class ScanApi {

    static final String DRAWABLES = "src/main/res/drawable";
    static final String NO_BOARD = "No chess board was found in the picture";
    private static final String PIECES = "PNBRQKpnbrqk";
    // Colours nearer than this (the sum of the channels' differences) are taken for the same
    private static final int NEAR = 60;

    private final Map<Character, Integer> pieceColours = new LinkedHashMap<>();

    ScanApi(StandInServer server, File drawables) throws IOException {
        for (char piece : PIECES.toCharArray()) {
            String name = "ic_" + (Character.isUpperCase(piece) ? "w" : "b") + Character.toLowerCase(piece) + ".png";
            pieceColours.put(piece, fillColour(ImageIO.read(new File(drawables, name))));
        }
        server.handle("/fen", this::scan);
        server.handle("/scan/", this::scan);
    }

    private void scan(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = parts(exchange);
        BufferedImage picture = parts.containsKey("file") ? ImageIO.read(new ByteArrayInputStream(parts.get("file"))) : null;
        if (picture == null) {
            StandInServer.reply(exchange, 400, "{\"error\":true}");
            return;
        }
        String fen = readBoard(picture, parts.containsKey("board_flipped"));
        JsonObject answer = new JsonObject();
        if (fen == null) {
            answer.addProperty("error", NO_BOARD);
        } else {
            answer.addProperty("fen", fen);
            answer.addProperty("fid", UUID.randomUUID().toString());
            answer.addProperty("error", false);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (at < 0) return parts;
        byte[] boundary = ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headers = start + boundary.length + 2;
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            int next = indexOf(body, boundary, headers);
            if (content < 0 || next < 0) break;
            String head = new String(body, headers, content - headers, StandardCharsets.ISO_8859_1);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                byte[] value = new byte[Math.max(0, next - 2 - (content + 4))];
                System.arraycopy(body, content + 4, value, 0, value.length);
                parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int k = 0; k < what.length; k++) {
                if (data[i + k] != what[k]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * The FEN placement of the board in the picture, or null when it shows none. A flipped picture
     * has h1 at its top left. The squares' colours are two of the picture's four commonest.
     */
    String readBoard(BufferedImage picture, boolean flipped) {
        List<Integer> colours = commonColours(picture, 4);
        for (int i = 0; i < colours.size(); i++) {
            for (int j = i + 1; j < colours.size(); j++) {
                boolean lighter = grey(colours.get(i)) > grey(colours.get(j));
                char[][] board = readBoard(picture, lighter ? colours.get(i) : colours.get(j), lighter ? colours.get(j) : colours.get(i));
                if (board != null) return fen(board, flipped);
            }
        }
        return null;
    }

    private char[][] readBoard(BufferedImage picture, int light, int dark) {
        // The board: the rows and columns that are mostly square colours
        int[] rows = new int[picture.getHeight()], columns = new int[picture.getWidth()];
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < columns.length; x++) {
                int rgb = picture.getRGB(x, y);
                if (near(rgb, light) || near(rgb, dark)) {
                    rows[y]++;
                    columns[x]++;
                }
            }
        }
        int[] top = span(rows), left = span(columns);
        int height = top[1] - top[0] + 1, width = left[1] - left[0] + 1;
        if (Math.min(width, height) < 32 || Math.abs(width - height) > Math.max(width, height) / 10) return null;

        char[][] board = new char[8][8];
        int squaresSeen = 0;
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                int x0 = left[0] + column * width / 8, x1 = left[0] + (column + 1) * width / 8;
                int y0 = top[0] + row * height / 8, y1 = top[0] + (row + 1) * height / 8;
                int square = (row + column) % 2 == 0 ? light : dark;
                int inset = (x1 - x0) / 10;
                // A square's corners show its colour, pieces stand in its middle
                int corners = 0;
                for (int[] c : new int[][]{{x0 + inset, y0 + inset}, {x1 - 1 - inset, y0 + inset}, {x0 + inset, y1 - 1 - inset}, {x1 - 1 - inset, y1 - 1 - inset}}) {
                    if (near(picture.getRGB(c[0], c[1]), square)) corners++;
                }
                if (corners >= 3) squaresSeen++;
                board[row][column] = piece(picture, x0 + inset, y0 + inset, x1 - inset, y1 - inset, light, dark);
            }
        }
        return squaresSeen >= 48 ? board : null;
    }

    private static String fen(char[][] board, boolean flipped) {
        StringBuilder fen = new StringBuilder();
        for (int row = 0; row < 8; row++) {
            int empty = 0;
            for (int column = 0; column < 8; column++) {
                char piece = flipped ? board[7 - row][7 - column] : board[row][column];
                if (piece == 0) {
                    empty++;
                    continue;
                }
                if (empty > 0) fen.append(empty);
                empty = 0;
                fen.append(piece);
            }
            if (empty > 0) fen.append(empty);
            if (row < 7) fen.append('/');
        }
        return fen.toString();
    }

    /** The picture's commonest colours, each far from those before it, most common first. */
    private static List<Integer> commonColours(BufferedImage picture, int how) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // In bins of 16 a channel, told by their middles
                counts.merge(picture.getRGB(x, y) & 0xF0F0F0 | 0x080808, 1, Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> bins = new ArrayList<>(counts.entrySet());
        bins.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        List<Integer> colours = new ArrayList<>();
        for (Map.Entry<Integer, Integer> bin : bins) {
            if (colours.size() == how) break;
            if (colours.stream().noneMatch(c -> near(c, bin.getKey()))) colours.add(bin.getKey());
        }
        return colours;
    }

    /** The first and last index whose count is at least a third of the largest. */
    private static int[] span(int[] counts) {
        int max = 0;
        for (int c : counts) max = Math.max(max, c);
        int first = 0, last = counts.length - 1;
        while (first < last && counts[first] * 3 < max) first++;
        while (last > first && counts[last] * 3 < max) last--;
        return new int[]{first, last};
    }

    /** The piece whose fill colour most pixels of the area come near, if they are enough. */
    private char piece(BufferedImage picture, int x0, int y0, int x1, int y1, int light, int dark) {
        Map<Character, Integer> votes = new HashMap<>();
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int rgb = picture.getRGB(x, y);
                if (near(rgb, light) || near(rgb, dark)) continue;
                char best = 0;
                int bestDistance = NEAR;
                for (Map.Entry<Character, Integer> p : pieceColours.entrySet()) {
                    int d = distance(rgb, p.getValue());
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = p.getKey();
                    }
                }
                if (best != 0) votes.merge(best, 1, Integer::sum);
            }
        }
        char piece = 0;
        int most = (x1 - x0) * (y1 - y0) / 20;
        for (Map.Entry<Character, Integer> v : votes.entrySet()) {
            if (v.getValue() > most) {
                most = v.getValue();
                piece = v.getKey();
            }
        }
        return piece;
    }

    /** A piece image's fill: its commonest opaque colour. */
    private static int fillColour(BufferedImage image) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                if (argb >>> 24 == 0xFF) counts.merge(argb & 0xFFFFFF, 1, Integer::sum);
            }
        }
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
    }

    private static boolean near(int a, int b) {
        return distance(a, b) < NEAR;
    }

    private static int distance(int a, int b) {
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF)) + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    private static int grey(int rgb) {
        return (rgb >> 16 & 0xFF) * 299 + (rgb >> 8 & 0xFF) * 587 + (rgb & 0xFF) * 114;
    }
}

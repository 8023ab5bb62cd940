/*
 * Stand-in for the app's scan server: reads the board in the picture it is sent and answers its FEN.
 * It speaks both of the app's clients: GetFen's multipart post to the url list's "scan" address as
 * given (file, version_code, token, sub, optional pdf and board_flipped) and the PDF scanner's
 * Retrofit call to <scan>/fen (file, pdf, token). The answer is {"fen", "fid", "error": false}, or
 * {"error": message} when the picture shows no board.
 *
 * The reading is plain: two of the picture's commonest colours are taken for the light and dark
 * squares, the board's grid is where they meet, and each of its 8x8 squares is named by the fill
 * colour of the app's own piece images (res/drawable/ic_*.png) that most of its other pixels come
 * near.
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
import java.util.Arrays;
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
        int width = picture.getWidth(), height = picture.getHeight();
        // 1 light, 2 dark, 0 neither
        int[][] kind = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                kind[y][x] = near(rgb, light) ? 1 : near(rgb, dark) ? 2 : 0;
            }
        }
        // The lines between the squares: where light meets dark across a few pixels. A board whose
        // edge squares are cut a little still shows all seven of them each way.
        int[] columns = new int[width], rows = new int[height];
        for (int y = 2; y < height - 2; y++) {
            for (int x = 2; x < width - 2; x++) {
                if (kind[y][x - 2] * kind[y][x + 2] == 2) columns[x]++;
                if (kind[y - 2][x] * kind[y + 2][x] == 2) rows[y]++;
            }
        }
        float[] xs = lines(columns), ys = lines(rows);
        if (xs == null || ys == null) return null;
        float cellWidth = (xs[6] - xs[0]) / 6, cellHeight = (ys[6] - ys[0]) / 6;
        if (Math.min(cellWidth, cellHeight) < 4 || Math.abs(cellWidth - cellHeight) > Math.max(cellWidth, cellHeight) / 10) return null;

        char[][] board = new char[8][8];
        int squaresSeen = 0;
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                int x0 = Math.max(0, Math.round(xs[0] + (column - 1) * cellWidth)), x1 = Math.min(width, Math.round(xs[0] + column * cellWidth));
                int y0 = Math.max(0, Math.round(ys[0] + (row - 1) * cellHeight)), y1 = Math.min(height, Math.round(ys[0] + row * cellHeight));
                int square = (row + column) % 2 == 0 ? 1 : 2;
                int inset = Math.round(cellWidth / 10);
                // A square's corners show its colour, pieces stand in its middle
                int corners = 0;
                for (int[] c : new int[][]{{x0 + inset, y0 + inset}, {x1 - 1 - inset, y0 + inset}, {x0 + inset, y1 - 1 - inset}, {x1 - 1 - inset, y1 - 1 - inset}}) {
                    if (c[0] >= 0 && c[0] < width && c[1] >= 0 && c[1] < height && kind[c[1]][c[0]] == square) corners++;
                }
                if (corners >= 3) squaresSeen++;
                board[row][column] = piece(picture, x0 + inset, y0 + inset, x1 - inset, y1 - inset, light, dark);
            }
        }
        return squaresSeen >= 48 ? board : null;
    }

    /** The middles of the seven strongest runs of counts of at least a third of the largest, in order. */
    private static float[] lines(int[] counts) {
        int max = 0;
        for (int c : counts) max = Math.max(max, c);
        // {middle, strength} of each run
        List<float[]> runs = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            if (max == 0 || counts[i] * 3 < max) continue;
            int start = i, strength = counts[i];
            while (i + 1 < counts.length && counts[i + 1] * 3 >= max) strength = Math.max(strength, counts[++i]);
            runs.add(new float[]{(start + i) / 2f, strength});
        }
        if (runs.size() < 7) return null;
        runs.sort((p, q) -> Float.compare(q[1], p[1]));
        float[] lines = new float[7];
        for (int i = 0; i < 7; i++) lines[i] = runs.get(i)[0];
        Arrays.sort(lines);
        return lines;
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

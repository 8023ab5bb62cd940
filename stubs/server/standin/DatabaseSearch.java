/*
 * Stand-in for the database and video search that the board page runs for the position it shows
 * (setInitialParams' databaseSearchUrl, videoDbUrl and proVideoDbUrl). The database is the games
 * of games.pgn, replayed with the chessgame library; the video catalogue is videos.json (no video
 * plays here). Positions are compared by FEN piece placement and side to move. A search needs the
 * page's id token.
 * - POST database_search {fen}: {games: [{white, black, result, event, date, ply, next, pgn}]}, the
 *   games that reach the position, at which ply, and the move played there (SAN, null at the end);
 * - POST video_search / pro_video_search {fen}: {videos: [{id, title, channel}]}, the free or the
 *   pro videos of the position.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.notation.NotationType;
import io.github.wolfraam.chessgame.pgn.PGNExporter;
import io.github.wolfraam.chessgame.pgn.PGNImporter;
import io.github.wolfraam.chessgame.pgn.PgnTag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DatabaseSearch {

    private final Map<String, JsonArray> gamesByPosition = new HashMap<>();
    private final JsonArray videos;

    DatabaseSearch(StandInServer server, Path games, Path videoCatalogue) throws IOException {
        for (ChessGame game : readGames(Files.readString(games))) {
            index(game);
        }
        videos = JsonParser.parseString(Files.readString(videoCatalogue)).getAsJsonObject().getAsJsonArray("videos");

        PageApi.handle(server, "/database_search", exchange -> search(exchange, "games"));
        PageApi.handle(server, "/video_search", exchange -> search(exchange, "videos"));
        PageApi.handle(server, "/pro_video_search", exchange -> search(exchange, "pro"));
    }

    /** The games of a PGN text; a game that does not follow the rules is refused. */
    static List<ChessGame> readGames(String pgn) {
        List<ChessGame> games = new ArrayList<>();
        PGNImporter importer = new PGNImporter();
        importer.setOnGame(games::add);
        importer.setOnError(error -> {
            throw new IllegalArgumentException(error);
        });
        importer.run(new java.io.ByteArrayInputStream(pgn.getBytes(StandardCharsets.UTF_8)));
        return games;
    }

    /** Each position of the game, the first time the game reaches it. */
    private void index(ChessGame game) {
        ByteArrayOutputStream pgn = new ByteArrayOutputStream();
        new PGNExporter(pgn).write(game);
        ChessGame position = new ChessGame(game.getInitialFen());
        List<Move> moves = game.getMoves();
        Set<String> reached = new HashSet<>();
        for (int ply = 0; ply <= moves.size(); ply++) {
            String key = PageApi.position(position.getFen());
            if (reached.add(key)) {
                JsonObject hit = new JsonObject();
                hit.addProperty("white", game.getPgnTagValue(PgnTag.WHITE));
                hit.addProperty("black", game.getPgnTagValue(PgnTag.BLACK));
                hit.addProperty("result", game.getPgnTagValue(PgnTag.RESULT));
                hit.addProperty("event", game.getPgnTagValue(PgnTag.EVENT));
                hit.addProperty("date", game.getPgnTagValue(PgnTag.DATE));
                hit.addProperty("ply", ply);
                hit.addProperty("next", ply < moves.size() ? position.getNotation(NotationType.SAN, moves.get(ply)) : null);
                hit.addProperty("pgn", pgn.toString(StandardCharsets.UTF_8));
                gamesByPosition.computeIfAbsent(key, k -> new JsonArray()).add(hit);
            }
            if (ply < moves.size()) {
                position.playMove(moves.get(ply));
            }
        }
    }

    private void search(HttpExchange exchange, String what) throws IOException {
        if (PageApi.uid(exchange) == null) {
            PageApi.message(exchange, 401, "Invalid token");
            return;
        }
        String fen = PageApi.text(PageApi.request(exchange), "fen");
        if (fen == null) {
            PageApi.message(exchange, 400, "No position");
            return;
        }
        String key = PageApi.position(fen);
        JsonObject reply = new JsonObject();
        if ("games".equals(what)) {
            reply.add("games", gamesByPosition.getOrDefault(key, new JsonArray()));
        } else {
            JsonArray found = new JsonArray();
            for (JsonElement entry : videos) {
                JsonObject video = entry.getAsJsonObject();
                if (key.equals(PageApi.position(video.get("fen").getAsString()))
                        && video.get("pro").getAsBoolean() == "pro".equals(what)) {
                    JsonObject listed = new JsonObject();
                    listed.add("id", video.get("id"));
                    listed.add("title", video.get("title"));
                    listed.add("channel", video.get("channel"));
                    found.add(listed);
                }
            }
            reply.add("videos", found);
        }
        StandInServer.reply(exchange, 200, reply.toString());
    }
}

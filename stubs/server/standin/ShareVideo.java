/*
 * Stand-in for the share-as-video server (the url list's "create_video"). pgn/create_video makes
 * the "video" of the game it is sent, with no video encoding: a plain text file, the game's
 * players and then one frame a line, the FEN of each position from the first to the last, and
 * answers {url, id}; the file is served at url + id until pgn/delete_file {file: id} removes it.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import io.github.wolfraam.chessgame.ChessGame;
import io.github.wolfraam.chessgame.move.Move;
import io.github.wolfraam.chessgame.pgn.PgnTag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

class ShareVideo {

    private static final String FILES = "/video_files/";

    private final StandInServer server;
    private final Path folder;

    ShareVideo(StandInServer server) throws IOException {
        this.server = server;
        folder = Files.createTempDirectory("standin-videos");
        folder.toFile().deleteOnExit();
        server.handle("/pgn/create_video", exchange -> create(exchange, PageApi.request(exchange)));
        server.handle("/pgn/delete_file", exchange -> {
            String id = PageApi.text(PageApi.request(exchange), "file");
            boolean deleted = id != null && id.matches("[\\w-]+\\.txt") && Files.deleteIfExists(folder.resolve(id));
            PageApi.message(exchange, deleted ? 200 : 404, deleted ? "Deleted" : "No such file");
        });
        server.handle(FILES, this::download);
    }

    private void create(HttpExchange exchange, JsonObject request) throws IOException {
        // The board page's PGN may have no tags and no result, which a PGN file's game needs.
        String pgn = String.valueOf(PageApi.text(request, "pgn")).trim();
        pgn = (pgn.startsWith("[") ? "" : "[Event \"?\"]\n\n") + pgn
                + (pgn.matches("(?s).*(1-0|0-1|1/2-1/2|\\*)$") ? "" : " *");
        List<ChessGame> games;
        try {
            games = DatabaseSearch.readGames(pgn);
        } catch (RuntimeException e) {
            games = List.of();
        }
        if (games.isEmpty()) {
            PageApi.message(exchange, 400, "Invalid PGN");
            return;
        }
        ChessGame game = games.get(0);
        StringBuilder frames = new StringBuilder()
                .append(game.getPgnTagValue(PgnTag.WHITE)).append(" - ").append(game.getPgnTagValue(PgnTag.BLACK))
                .append(", board ").append(PageApi.text(request, "board"))
                .append(", pieces ").append(PageApi.text(request, "pieces_theme")).append('\n');
        ChessGame position = new ChessGame(game.getInitialFen());
        frames.append(position.getFen()).append('\n');
        for (Move move : game.getMoves()) {
            position.playMove(move);
            frames.append(position.getFen()).append('\n');
        }
        String id = UUID.randomUUID() + ".txt";
        Files.writeString(folder.resolve(id), frames);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", server.getUrl() + FILES);
        reply.addProperty("id", id);
        StandInServer.reply(exchange, 200, reply.toString());
    }

    private void download(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(FILES.length());
        Path file = folder.resolve(id);
        if (!id.matches("[\\w-]+\\.txt") || !Files.exists(file)) {
            PageApi.message(exchange, 404, "No such file");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}

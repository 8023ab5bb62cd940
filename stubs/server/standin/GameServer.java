/*
 * Stand-in for the app's game server (the url list's "game_server" and "live_stream" addresses),
 * plain JSON over HTTP that the board page calls with fetch (CORS open, as the page's origin is
 * file://). A player is known by the uid of the Firebase id token it sends, else by the uuid of
 * its player info. Two players who seek the same challenge (time, increment, rated) with sides that
 * fit, or the same friend's link, are paired into a game; the moves each sends are kept in order and
 * handed to the other, who polls the game; the game ends when a player reports its end. The running games
 * are the live streams. The tournaments are those the account API has players registered for.
 * The page checks the rules; this only keeps the order of turns.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

class GameServer {

    private static final int RANDOM_SIDE = 0, WHITE = 1, BLACK = 2;

    private final AccountApi accounts;
    /** The waiting challenges, by player. */
    private final Map<String, JsonObject> seeks = new ConcurrentHashMap<>();
    /** The games by id, each with the ids of its players ("whiteId", "blackId"), which are not sent. */
    private final Map<String, JsonObject> games = new ConcurrentHashMap<>();

    GameServer(StandInServer server, AccountApi accounts) {
        this.accounts = accounts;
        server.handle("/game/seek", exchange -> seek(exchange, request(exchange)));
        server.handle("/game/move", exchange -> move(exchange, request(exchange)));
        server.handle("/game/end", exchange -> end(exchange, request(exchange)));
        server.handle("/game/state", this::state);
        server.handle("/live/games", this::liveGames);
        server.handle("/tournaments", this::tournaments);
        server.handle("/active_game", exchange -> activeGame(exchange, request(exchange)));
    }

    private static JsonObject request(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The uid of the request's id token (body, else Access-Token header), else its player's uuid. */
    private static String playerId(HttpExchange exchange, JsonObject request) {
        String token = text(request, "token");
        String uid = AccountApi.uid(token != null ? token : String.valueOf(exchange.getRequestHeaders().getFirst("Access-Token")));
        return uid != null ? uid : text(request.getAsJsonObject("player"), "uuid");
    }

    private static void reply(HttpExchange exchange, int status, String message, JsonObject data) throws IOException {
        JsonObject reply = data != null ? data : new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        StandInServer.reply(exchange, 200, reply.toString());
    }

    /** The game as sent: without its players' ids; with the asking player's colour where it plays. */
    private static JsonObject gameReply(JsonObject game, String playerId) {
        JsonObject shown = game.deepCopy();
        shown.remove("whiteId");
        shown.remove("blackId");
        JsonObject reply = new JsonObject();
        reply.add("game", shown);
        if (playerId != null && playerId.equals(text(game, "whiteId"))) {
            reply.addProperty("color", "w");
        } else if (playerId != null && playerId.equals(text(game, "blackId"))) {
            reply.addProperty("color", "b");
        }
        return reply;
    }

    private JsonObject runningGameOf(String playerId) {
        return games.values().stream().filter(game -> !game.has("result")
                && (playerId.equals(text(game, "whiteId")) || playerId.equals(text(game, "blackId"))))
                .findFirst().orElse(null);
    }

    private static boolean sameChallenge(JsonObject one, JsonObject other) {
        // A friend's link names the game: the friend who opens it seeks with the default time control.
        if (text(one, "link") != null) {
            return text(one, "link").equals(text(other, "link"));
        }
        for (String key : new String[]{"time", "increment", "is_rated", "link"}) {
            if (!String.valueOf(text(one, key)).equals(String.valueOf(text(other, key)))) {
                return false;
            }
        }
        int side = one.has("side") ? one.get("side").getAsInt() : RANDOM_SIDE;
        return side == RANDOM_SIDE || side != (other.has("side") ? other.get("side").getAsInt() : RANDOM_SIDE);
    }

    /**
     * A player's running game, else a game with a player waiting for the same challenge, else the
     * challenge waits (status 202) until another player asks for it; the page asks again meanwhile.
     */
    private synchronized void seek(HttpExchange exchange, JsonObject request) throws IOException {
        String playerId = playerId(exchange, request);
        JsonObject chal = request.getAsJsonObject("chal");
        if (playerId == null || chal == null) {
            reply(exchange, 400, "A player and a challenge are needed", null);
            return;
        }
        JsonObject running = runningGameOf(playerId);
        if (running != null) {
            reply(exchange, 200, "Game found", gameReply(running, playerId));
            return;
        }
        JsonObject player = request.has("player") ? request.getAsJsonObject("player") : new JsonObject();
        JsonObject seek = new JsonObject();
        seek.addProperty("id", playerId);
        seek.addProperty("nickname", text(player, "nickname") != null ? text(player, "nickname") : "Player");
        seek.add("chal", chal);
        JsonObject opponent = seeks.values().stream()
                .filter(other -> !playerId.equals(text(other, "id")) && sameChallenge(chal, other.getAsJsonObject("chal"))
                        && sameChallenge(other.getAsJsonObject("chal"), chal))
                .findFirst().orElse(null);
        if (opponent == null) {
            seeks.put(playerId, seek);
            reply(exchange, 202, "Waiting for an opponent", null);
            return;
        }
        seeks.remove(text(opponent, "id"));
        int side = chal.has("side") ? chal.get("side").getAsInt() : RANDOM_SIDE;
        int otherSide = opponent.getAsJsonObject("chal").has("side") ? opponent.getAsJsonObject("chal").get("side").getAsInt() : RANDOM_SIDE;
        boolean seekerWhite = side == WHITE || otherSide == BLACK
                || (side == RANDOM_SIDE && otherSide == RANDOM_SIDE && ThreadLocalRandom.current().nextBoolean());
        JsonObject white = seekerWhite ? seek : opponent, black = seekerWhite ? opponent : seek;
        // A game with a friend is played at the time control of its creator, who made the link and waits.
        JsonObject timed = text(chal, "link") != null ? opponent.getAsJsonObject("chal") : chal;
        JsonObject game = new JsonObject();
        game.addProperty("id", UUID.randomUUID().toString());
        game.addProperty("whiteId", text(white, "id"));
        game.addProperty("blackId", text(black, "id"));
        game.addProperty("white", text(white, "nickname"));
        game.addProperty("black", text(black, "nickname"));
        game.addProperty("time", timed.get("time").getAsLong());
        game.addProperty("increment", timed.has("increment") ? timed.get("increment").getAsLong() : 0);
        game.addProperty("rated", text(timed, "is_rated"));
        // A live stream's event is its time control in minutes and seconds; a game has one round.
        game.addProperty("event", timed.get("time").getAsLong() / 60000 + "+" + game.get("increment").getAsLong() / 1000);
        game.addProperty("round", "1");
        game.add("moves", new JsonArray());
        games.put(text(game, "id"), game);
        reply(exchange, 200, "Game found", gameReply(game, playerId));
    }

    /** The next move of a running game, from the player whose turn it is, with their clock. */
    private synchronized void move(HttpExchange exchange, JsonObject request) throws IOException {
        String playerId = playerId(exchange, request);
        JsonObject game = games.get(String.valueOf(text(request, "game")));
        if (game == null || game.has("result")) {
            reply(exchange, 404, "No running game", null);
            return;
        }
        JsonArray moves = game.getAsJsonArray("moves");
        String mover = moves.size() % 2 == 0 ? text(game, "whiteId") : text(game, "blackId");
        if (!mover.equals(playerId) || !request.has("ply") || request.get("ply").getAsInt() != moves.size()
                || text(request, "move") == null) {
            reply(exchange, 409, "Not this player's move", gameReply(game, playerId));
            return;
        }
        JsonObject move = new JsonObject();
        move.addProperty("uci", text(request, "move"));
        move.add("clock", request.get("clock"));
        moves.add(move);
        reply(exchange, 200, "Move played", gameReply(game, playerId));
    }

    /** A player ends their game with its result (resignation, mate, draw, time) or stops seeking. */
    private synchronized void end(HttpExchange exchange, JsonObject request) throws IOException {
        String playerId = String.valueOf(playerId(exchange, request));
        seeks.remove(playerId);
        JsonObject game = games.get(String.valueOf(text(request, "game")));
        if (game == null || !(playerId.equals(text(game, "whiteId")) || playerId.equals(text(game, "blackId")))) {
            reply(exchange, 200, "No game", null);
            return;
        }
        if (!game.has("result") && text(request, "result") != null) {
            game.addProperty("result", text(request, "result"));
            game.addProperty("reason", text(request, "reason"));
        }
        reply(exchange, 200, "Game over", gameReply(game, playerId));
    }

    private void state(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        JsonObject game = games.get(query.startsWith("id=") ? query.substring(3) : "");
        if (game == null) {
            reply(exchange, 404, "No such game", null);
        } else {
            reply(exchange, 200, "Game", gameReply(game, null));
        }
    }

    private void liveGames(HttpExchange exchange) throws IOException {
        JsonArray live = new JsonArray();
        games.values().stream().filter(game -> !game.has("result")).forEach(game -> live.add(gameReply(game, null).get("game")));
        JsonObject data = new JsonObject();
        data.add("games", live);
        reply(exchange, 200, "Live games", data);
    }

    private void tournaments(HttpExchange exchange) throws IOException {
        JsonArray list = new JsonArray();
        accounts.tournamentPlayers().forEach((id, players) -> {
            JsonObject tournament = new JsonObject();
            tournament.addProperty("id", id);
            tournament.addProperty("players", players);
            list.add(tournament);
        });
        JsonObject data = new JsonObject();
        data.add("tournaments", list);
        reply(exchange, 200, "Tournaments", data);
    }

    /** Whether the token's user has a game going: the app then takes the user back to it. */
    private void activeGame(HttpExchange exchange, JsonObject request) throws IOException {
        String playerId = playerId(exchange, request);
        if (playerId != null && runningGameOf(playerId) != null) {
            reply(exchange, 200, "Active game", null);
        } else {
            reply(exchange, 404, "No active game", null);
        }
    }
}

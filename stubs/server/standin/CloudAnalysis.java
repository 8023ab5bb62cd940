/*
 * Stand-in for the cloud analysis that the board page runs with a cloud engine of its engine
 * selector (setInitialParams' cloudAnalysisUrl). It hands the position on to Debian's stockfish
 * (/usr/games/stockfish), run as a process as the local engine's stand-in does: one process a
 * position, which searches for at most a minute and then quits. An analysis is for a registered
 * user (the page's id token) and takes one analysis from the account's limits (the bought ones
 * first, then the monthly ones; -1 never runs out); with none left it is refused
 * with 402. The positions of one analysis share its session.
 * - POST cloud_analysis {fen, lines, session}: analyses fen with that many lines, in the given
 *   session or a new one: {session};
 * - GET cloud_analysis?session=ID: the lines so far, as the local analysis gives them:
 *   {initialFen, engine, depth, format: "uci", variations: [{score (White's view), nps, pgn}]};
 * - POST cloud_analysis_stop {session}: ends the analysis.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class CloudAnalysis {

    private static final String ENGINE = "/usr/games/stockfish";
    private static final int MOVE_TIME_MS = 60000;

    private final AccountApi accounts;
    private final Map<String, Search> sessions = new ConcurrentHashMap<>();

    CloudAnalysis(StandInServer server, AccountApi accounts) {
        this.accounts = accounts;
        PageApi.handle(server, "/cloud_analysis", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                lines(exchange);
            } else {
                analyse(exchange, PageApi.request(exchange));
            }
        });
        PageApi.handle(server, "/cloud_analysis_stop", exchange -> {
            Search search = sessions.remove(String.valueOf(PageApi.text(PageApi.request(exchange), "session")));
            if (search != null) {
                search.process.destroy();
            }
            PageApi.message(exchange, 200, "Stopped");
        });
    }

    private void analyse(HttpExchange exchange, JsonObject request) throws IOException {
        String fen = PageApi.text(request, "fen");
        String session = PageApi.text(request, "session");
        String uid = PageApi.uid(exchange);
        if (fen == null) {
            PageApi.message(exchange, 400, "No position");
            return;
        }
        if (session == null || !sessions.containsKey(session)) {
            JsonObject user = uid == null ? null : accounts.user(uid);
            if (user == null) {
                PageApi.message(exchange, 401, "Sign in to analyse in the cloud");
                return;
            }
            if (!takeAnalysis(user.getAsJsonObject("limits"))) {
                PageApi.message(exchange, 402, "No analyses left this month");
                return;
            }
            session = UUID.randomUUID().toString();
        }
        int lines = request.has("lines") ? Math.max(1, request.get("lines").getAsInt()) : 1;
        Search search = new Search(fen, lines);
        Search before = sessions.put(session, search);
        if (before != null) {
            before.process.destroy();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("session", session);
        StandInServer.reply(exchange, 200, reply.toString());
    }

    /** Takes one analysis from the account's bought analyses, else from its monthly ones. */
    private boolean takeAnalysis(JsonObject limits) {
        synchronized (accounts) {
            for (String kind : new String[]{"consumable_analysis", "stockfish_analysis"}) {
                String left = PageApi.text(limits, kind);
                if ("-1".equals(left)) {
                    return true;
                }
                if (left != null && left.matches("\\d+") && Long.parseLong(left) > 0) {
                    limits.addProperty(kind, String.valueOf(Long.parseLong(left) - 1));
                    return true;
                }
            }
            return false;
        }
    }

    private void lines(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Search search = sessions.get(query.replaceFirst("^.*session=([^&]*).*$", "$1"));
        if (search == null) {
            PageApi.message(exchange, 404, "No such analysis");
        } else {
            StandInServer.reply(exchange, 200, search.json());
        }
    }

    /** One position searched by its own stockfish process. */
    private static class Search {

        final String fen;
        final boolean blackToMove;
        final Process process;
        final JsonObject[] variations;
        int depth;

        Search(String fen, int lines) throws IOException {
            this.fen = fen;
            blackToMove = PageApi.position(fen).endsWith(" b");
            variations = new JsonObject[lines];
            process = new ProcessBuilder(ENGINE).redirectErrorStream(true).start();
            Writer in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            in.write("setoption name MultiPV value " + lines + "\nposition fen " + fen + "\ngo movetime " + MOVE_TIME_MS + "\n");
            in.flush();
            Thread reader = new Thread(() -> read(in), "cloud-analysis");
            reader.setDaemon(true);
            reader.start();
        }

        private void read(Writer in) {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    if (line.startsWith("bestmove")) {
                        in.write("quit\n");
                        in.flush();
                    } else if (line.startsWith("info ") && line.contains(" pv ")) {
                        variation(line.split(" "));
                    }
                }
            } catch (IOException e) {
                // The process was ended.
            }
        }

        /** "info depth D ... multipv K score cp|mate N ... nps R ... pv MOVES", kept as line K. */
        private synchronized void variation(String[] words) {
            int multipv = 1;
            int lineDepth = 0;
            JsonObject variation = new JsonObject();
            for (int i = 0; i < words.length - 1; i++) {
                switch (words[i]) {
                    case "depth":
                        lineDepth = Integer.parseInt(words[i + 1]);
                        break;
                    case "multipv":
                        multipv = Integer.parseInt(words[i + 1]);
                        break;
                    case "score":
                        int score = Integer.parseInt(words[i + 2]) * (blackToMove ? -1 : 1);
                        variation.addProperty("score", "mate".equals(words[i + 1]) ? "#" + score
                                : String.format(java.util.Locale.ROOT, "%.2f", score / 100.0));
                        break;
                    case "nps":
                        variation.addProperty("nps", words[i + 1]);
                        break;
                    case "pv":
                        variation.addProperty("pgn", String.join(" ", java.util.Arrays.copyOfRange(words, i + 1, words.length)));
                        i = words.length;
                        break;
                    default:
                        break;
                }
            }
            if (multipv <= variations.length && variation.has("score")) {
                variations[multipv - 1] = variation;
                if (multipv == 1) {
                    depth = lineDepth;
                }
            }
        }

        synchronized String json() {
            JsonObject json = new JsonObject();
            json.addProperty("initialFen", fen);
            json.addProperty("engine", "stockfish");
            json.addProperty("depth", depth);
            json.addProperty("format", "uci");
            JsonArray lines = new JsonArray();
            for (JsonObject variation : variations) {
                if (variation != null) {
                    lines.add(variation);
                }
            }
            json.add("variations", lines);
            return json.toString();
        }
    }
}

/*
 * Stand-in for the app's servers, which can't be had here: one small HTTP program on this machine's
 * loopback that later stand-ins (scan, games, search, video) join. Each part adds its handlers to
 * the one server. Now it serves:
 * - Firebase's back end for the app's Remote Config fetch (FirebaseBackend): the Installations
 *   calls the fetch needs and the fetch itself, answered with the values of remote-config.json;
 * - the account API of the app's api/APIService (AccountApi);
 * - the game server: online games, their live streams, the tournaments (GameServer).
 * - the board page's database and video search (DatabaseSearch) and cloud analysis (CloudAnalysis);
 * - the share-as-video server (ShareVideo).
 * - the scan server, which reads the board in a picture (ScanApi).
 * - the survey page that the survey options name (SurveyPage).
 * Run alone: java standin.StandInServer [port] [data file]; the tests and AppStart start it in
 * their own JVM with start(0, ...).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class StandInServer implements AutoCloseable {

    public static final String DEFAULT_DATA_FILE = "stubs/server/remote-config.json";

    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, String> remoteValues = new TreeMap<>();
    private final SurveyPage survey;
    private final AccountApi accounts;

    private StandInServer(int port, Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The data file's "{server}" stands for this server's own address.
        String data = Files.readString(dataFile).replace("{server}", getUrl());
        JsonObject values = JsonParser.parseString(data).getAsJsonObject();
        // Remote Config's values are strings: a JSON object or array goes as its text.
        values.entrySet().forEach(entry -> remoteValues.put(entry.getKey(),
                entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString()));
        new FirebaseBackend(this);
        accounts = new AccountApi(this);
        new GameServer(this, accounts);
        new DatabaseSearch(this, dataFile.resolveSibling("games.pgn"), dataFile.resolveSibling("videos.json"));
        new CloudAnalysis(this, accounts);
        new ShareVideo(this);
        new ScanApi(this, new File(ScanApi.DRAWABLES));
        survey = new SurveyPage(this);
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        StandInServer standIn = new StandInServer(port, dataFile);
        standIn.server.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Path.of(args.length > 1 ? args[1] : DEFAULT_DATA_FILE));
        System.out.println("Stand-in server at " + standIn.getUrl());
    }

    /** http://127.0.0.1:port, without a final slash. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The survey's answers sent so far, each as its form's fields. */
    public List<Map<String, String>> getSurveyAnswers() {
        return survey.answers;
    }

    /** The stored account of the user with this uid, or null; changes to it are kept. */
    public JsonObject getAccount(String uid) {
        return accounts.user(uid);
    }

    /** The Remote Config values served, as the app reads them. */
    public Map<String, String> getRemoteValues() {
        return remoteValues;
    }

    void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, "{\"status\":500,\"message\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
    }

    /** The request's body as text, unzipped where the client sent it gzipped. */
    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

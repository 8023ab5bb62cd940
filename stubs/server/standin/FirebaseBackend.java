/*
 * Stand-in for Firebase's back end, the part the app's Remote Config fetch calls: Installations
 * (an installation created for the fid the client sends, and auth tokens for it) and Remote
 * Config's fetch, which answers with the stand-in's values. The library's hosts are fixed; the
 * host running the app hands those two hosts to this server.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.UUID;

class FirebaseBackend {

    private static final String EXPIRES_IN = "604800s";

    private final StandInServer server;

    FirebaseBackend(StandInServer server) {
        this.server = server;
        server.handle("/v1/projects/", this::route);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/installations")) {
            createInstallation(exchange, path);
        } else if (path.endsWith("/authTokens:generate")) {
            StandInServer.reply(exchange, 200, authToken().toString());
        } else if (path.endsWith(":fetch")) {
            fetch(exchange);
        } else {
            StandInServer.reply(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
        }
    }

    private void createInstallation(HttpExchange exchange, String path) throws IOException {
        JsonObject request = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        String fid = request.has("fid") ? request.get("fid").getAsString() : UUID.randomUUID().toString();
        JsonObject reply = new JsonObject();
        reply.addProperty("name", path.substring(path.indexOf("projects/")) + "/" + fid);
        reply.addProperty("fid", fid);
        reply.addProperty("refreshToken", UUID.randomUUID().toString());
        reply.add("authToken", authToken());
        StandInServer.reply(exchange, 200, reply.toString());
    }

    private static JsonObject authToken() {
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("expiresIn", EXPIRES_IN);
        return token;
    }

    private void fetch(HttpExchange exchange) throws IOException {
        StandInServer.body(exchange);
        JsonObject entries = new JsonObject();
        server.getRemoteValues().forEach(entries::addProperty);
        JsonObject reply = new JsonObject();
        reply.add("entries", entries);
        reply.addProperty("state", "UPDATE");
        reply.addProperty("templateVersion", "1");
        exchange.getResponseHeaders().set("ETag", "etag-" + Integer.toHexString(entries.hashCode()));
        StandInServer.reply(exchange, 200, reply.toString());
    }
}

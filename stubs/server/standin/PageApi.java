/*
 * What the stand-ins that the board page calls with fetch share: the page is a file: page, so
 * every answer carries CORS headers and the browser's preflight (OPTIONS) is answered; the user is
 * the one of the page's id token, sent in the Access-Token header.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class PageApi {

    private PageApi() {
    }

    static void handle(StandInServer server, String path, HttpHandler handler) {
        server.handle(path, exchange -> {
            Headers headers = exchange.getResponseHeaders();
            headers.set("Access-Control-Allow-Origin", "*");
            if ("OPTIONS".equals(exchange.getRequestMethod())) {
                headers.set("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
                headers.set("Access-Control-Allow-Headers", "Content-Type, Access-Token");
                headers.set("Access-Control-Allow-Private-Network", "true");
                exchange.sendResponseHeaders(204, -1);
            } else {
                handler.handle(exchange);
            }
        });
    }

    static JsonObject request(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
    }

    /** The uid of the page's id token, or null with none readable. */
    static String uid(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        return token == null ? null : AccountApi.uid(token);
    }

    /** A position as the searches compare it: the FEN's piece placement and side to move. */
    static String position(String fen) {
        String[] fields = String.valueOf(fen).trim().split("\\s+");
        return fields[0] + " " + (fields.length > 1 ? fields[1] : "w");
    }

    static void message(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("message", message);
        StandInServer.reply(exchange, code, reply.toString());
    }
}

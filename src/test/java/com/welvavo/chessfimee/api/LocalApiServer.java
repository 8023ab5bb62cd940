package com.welvavo.chessfimee.api;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A local account server: Config's url list points the app's API service at it. Each path answers
 * with the reply set for it, and keeps the last request's Access-Token header and body.
 */
public class LocalApiServer implements Closeable {

    public final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String[]> requests = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            requests.put(path, new String[]{exchange.getRequestHeaders().getFirst("Access-Token"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            byte[] reply = replies.get(path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        Config.setUrlList("{\"authorization\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/\"}");
    }

    public boolean received(String path) {
        return requests.containsKey(path);
    }

    public String token(String path) {
        return requests.get(path)[0];
    }

    public String body(String path) {
        return requests.get(path)[1];
    }

    @Override
    public void close() {
        server.stop(0);
        // Config keeps the parsed url list for the life of the process.
        try {
            Field urlList = Config.class.getDeclaredField("mUrlListModel");
            urlList.setAccessible(true);
            urlList.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the survey page that the survey options name (remote-config.json's surveyOptions.url,
 * {server}/survey), which the app shows in SurveyDialogFragment's WebView: a short HTML form whose
 * answers are posted back to the same address and kept, in the order they came, while the server runs.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class SurveyPage {

    private static final String FORM = "<h3>A short survey</h3><form method=\"post\" action=\"survey\">"
            + "<p>How do you like the app?</p><p>"
            + "<label><input type=\"radio\" name=\"rating\" value=\"1\">1</label> "
            + "<label><input type=\"radio\" name=\"rating\" value=\"2\">2</label> "
            + "<label><input type=\"radio\" name=\"rating\" value=\"3\">3</label> "
            + "<label><input type=\"radio\" name=\"rating\" value=\"4\">4</label> "
            + "<label><input type=\"radio\" name=\"rating\" value=\"5\">5</label></p>"
            + "<p>What should we make better?</p><p><textarea name=\"better\" rows=\"4\" cols=\"30\"></textarea></p>"
            + "<p><input type=\"submit\" value=\"Send\"></p></form>";

    /** The answers sent, each as its form's fields. */
    final List<Map<String, String>> answers = new CopyOnWriteArrayList<>();

    SurveyPage(StandInServer server) {
        server.handle("/survey", this::page);
    }

    private void page(HttpExchange exchange) throws IOException {
        String html = FORM;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String field : StandInServer.body(exchange).split("&")) {
                String[] pair = field.split("=", 2);
                if (!pair[0].isEmpty()) {
                    fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
                }
            }
            answers.add(fields);
            html = "<h3>Thank you!</h3><p>Your answers have been sent.</p>";
        }
        byte[] bytes = ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}

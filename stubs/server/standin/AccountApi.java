/*
 * Stand-in for the app's account server (the calls of api/APIService under the url list's
 * "authorization" and "changinx" addresses). Users are kept in memory by the uid of the Firebase id
 * token they send (the token's "sub"), guests by their tournament uuid. Registration stores what it
 * is sent and refuses a nickname another user has; the info calls return what is stored; updates
 * change it; tournament calls add and remove; a receipt is recorded as the user's subscription or
 * adds its analyses.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountApi {

    /**
     * Each new account's "rating" array gets three entries of this value.
     */
    private static final int DEFAULT_RATING = 1200;

    /**
     * Accounts keyed by the token's "sub". The stored objects are the live records every handler
     * edits and info returns.
     */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /**
     * Guest records keyed by the uuid the app sends; each holds only a "tournaments" object.
     */
    private final Map<String, JsonObject> guests = new ConcurrentHashMap<>();
    /**
     * Firebase messaging token per uid; a later subscribe call replaces the earlier token.
     */
    private final Map<String, String> topics = new ConcurrentHashMap<>();
    /**
     * Template limits, deep-copied into every account that registers.
     */
    private final JsonObject registeredLimits;

    /**
     * The remote value "subscriptionOptions" must be a JSON object. Each entry of its
     * "free_registered" object is copied as a string, so a number 5 is stored as "5". Every route
     * parses the body before its handler runs.
     */
    AccountApi(StandInServer server) {
        // A new account gets the monthly limits of the free registered plan.
        String options = server.getRemoteValues().get("subscriptionOptions");
        registeredLimits = new JsonObject();
        if (options != null) {
            JsonObject plan = JsonParser.parseString(options).getAsJsonObject().getAsJsonObject("free_registered");
            plan.entrySet().forEach(limit -> registeredLimits.addProperty(limit.getKey(), limit.getValue().getAsString()));
        }
        // This is added after the plan copy, so it replaces any count the plan gave: a new account
        // starts with no bought analyses.
        registeredLimits.addProperty("consumable_analysis", "0");

        server.handle("/user_register", exchange -> register(exchange, request(exchange)));
        server.handle("/mobile_user_info", exchange -> userInfo(exchange, request(exchange)));
        server.handle("/guest_info", exchange -> guestInfo(exchange, request(exchange)));
        server.handle("/user_update", exchange -> update(exchange, request(exchange)));
        server.handle("/update_guest_id", exchange -> updateGuestId(exchange, request(exchange)));
        server.handle("/tournament_registration", exchange -> registerForTournament(exchange, request(exchange)));
        server.handle("/unregister_from_tournament", exchange -> unregisterFromTournament(exchange, request(exchange)));
        server.handle("/register_guest_tournament", exchange -> registerGuest(exchange, request(exchange)));
        server.handle("/subscribe_to_topic", exchange -> subscribeToTopic(exchange, request(exchange)));
        server.handle("/verify_android_receipt", exchange -> verifyReceipt(exchange, request(exchange)));
    }

    /** The account of the user with this uid, or null; changes to it are kept. */
    JsonObject user(String uid) {
        return users.get(uid);
    }

    private static JsonObject request(HttpExchange exchange) throws IOException {
        String body = StandInServer.body(exchange);
        // An empty body becomes an empty object, so every text() lookup then gives null.
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        // Gson's getAsString turns a JSON number into its decimal text.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The uid of a Firebase id token: the "sub" of its payload, or null for no readable token. */
    static String uid(String token) {
        // Only the payload, the second dot-separated segment, is read. The URL decoder does not
        // require padding. Any RuntimeException gives null: a null token, fewer than two segments,
        // bad base64, or a payload that is not a JSON object.
        try {
            String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            return text(JsonParser.parseString(payload).getAsJsonObject(), "sub");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The uid of the body's token, else of the Access-Token header. */
    private static String uid(HttpExchange exchange, JsonObject request) {
        String token = text(request, "token");
        return uid(token != null ? token : exchange.getRequestHeaders().getFirst("Access-Token"));
    }

    private static void message(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("message", message);
        // The app reads a refused registration from the HTTP code, everything else from "status".
        StandInServer.reply(exchange, exchange.getRequestURI().getPath().equals("/user_register") ? code : 200, reply.toString());
    }

    private static void info(HttpExchange exchange, JsonObject user) throws IOException {
        JsonObject data = new JsonObject();
        // The stored record itself is sent. "games" is always an empty array.
        data.add("userInfo", user);
        data.add("games", new JsonArray());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", data);
        StandInServer.reply(exchange, 200, reply.toString());
    }

    private boolean nicknameTaken(String nickname) {
        // The match ignores case and checks registered users only, not guests. Accounts with no
        // nickname never match, because equalsIgnoreCase(null) is false.
        return users.values().stream().anyMatch(user -> nickname.equalsIgnoreCase(text(user, "nickname")));
    }

    /**
     * Synchronized so that the uid and nickname checks and the put happen as one step against the
     * other synchronized handlers. The checks run in order: token, existing account, nickname. A
     * missing or empty nickname is refused with the same 400 message.
     */
    private synchronized void register(HttpExchange exchange, JsonObject request) throws IOException {
        String uid = uid(exchange, request);
        String nickname = text(request, "nickname");
        if (uid == null) {
            message(exchange, 401, "Invalid token");
        } else if (users.containsKey(uid)) {
            message(exchange, 409, "Already registered");
        } else if (nickname == null || nickname.isEmpty() || nicknameTaken(nickname)) {
            message(exchange, 400, "Nickname already exists");
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("nickname", nickname);
            // Fields the request lacks are stored as JSON null. The request's "flag" and
            // "file_url" are stored as "country_code" and "photo_url".
            user.addProperty("full_name", text(request, "full_name"));
            user.addProperty("email", text(request, "email"));
            user.addProperty("phone", text(request, "phone"));
            user.addProperty("country_code", text(request, "flag"));
            user.addProperty("photo_url", text(request, "file_url"));
            JsonArray rating = new JsonArray();
            for (int i = 0; i < 3; i++) {
                rating.add(DEFAULT_RATING);
            }
            user.add("rating", rating);
            user.add("tournaments", new JsonObject());
            // A copy, so a purchase changes this account's limits and not the template.
            user.add("limits", registeredLimits.deepCopy());
            users.put(uid, user);
            message(exchange, 200, "Registered");
        }
    }

    private void userInfo(HttpExchange exchange, JsonObject request) throws IOException {
        String uid = uid(exchange, request);
        JsonObject user = uid == null ? null : users.get(uid);
        if (uid == null) {
            message(exchange, 401, "Invalid token");
        } else if (user == null) {
            message(exchange, 404, "User not found");
        } else {
            info(exchange, user);
        }
    }

    private void guestInfo(HttpExchange exchange, JsonObject request) throws IOException {
        // ConcurrentHashMap rejects null keys, so String.valueOf turns a missing uuid into the key
        // "null". The same holds for the uid lookups below.
        JsonObject guest = guests.get(String.valueOf(text(request, "uuid")));
        if (guest == null) {
            message(exchange, 404, "Guest not found");
        } else {
            info(exchange, guest);
        }
    }

    /**
     * The fields the request carries replace the stored ones; a nickname is taken only by an
     * account that has none, and not when another user has it.
     */
    private synchronized void update(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = users.get(String.valueOf(uid(exchange, request)));
        String nickname = text(request, "nickname");
        if (user == null) {
            message(exchange, 404, "User not found");
            return;
        }
        // This snapshot is compared at the end to choose between 204 and 200.
        JsonObject before = user.deepCopy();
        // A stored nickname is never replaced; a nickname is set only while the account has none.
        if (nickname != null && text(user, "nickname") == null) {
            if (nicknameTaken(nickname)) {
                message(exchange, 400, "Nickname already exists");
                // The refusal returns before any field is written, so the account stays unchanged.
                return;
            }
            user.addProperty("nickname", nickname);
        }
        // Pairs of request key and stored key, the same mapping register uses.
        String[][] fields = {{"full_name", "full_name"}, {"email", "email"}, {"phone", "phone"},
                {"flag", "country_code"}, {"file_url", "photo_url"}};
        for (String[] field : fields) {
            String value = text(request, field[0]);
            // Only present values are written, so a field cannot be cleared by sending null.
            if (value != null) {
                user.addProperty(field[1], value);
            }
        }
        // JsonObject equality is deep. For example, resending the stored email leaves the record
        // equal and gives status 204, still with HTTP 200.
        if (user.equals(before)) {
            message(exchange, 204, "No changes");
        } else {
            message(exchange, 200, "Profile updated");
        }
    }

    private synchronized void updateGuestId(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = users.get(String.valueOf(uid(exchange, request)));
        // The guest record is taken out of the map, so its tournaments end up only in the user's
        // record.
        JsonObject guest = guests.remove(String.valueOf(text(request, "guest_uuid")));
        if (user == null || guest == null) {
            message(exchange, 404, "Not found");
            return;
        }
        guest.getAsJsonObject("tournaments").entrySet()
                .forEach(tournament -> user.getAsJsonObject("tournaments").add(tournament.getKey(), tournament.getValue()));
        message(exchange, 200, "Your tournament registration moved to your account");
    }

    /**
     * An entry holds only the tournament token; a missing token is stored as JSON null.
     */
    private static JsonObject tournament(JsonObject request) {
        JsonObject tournament = new JsonObject();
        tournament.addProperty("tournament_token", text(request, "tournament_token"));
        return tournament;
    }

    private synchronized void registerForTournament(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = users.get(String.valueOf(uid(exchange, request)));
        String id = text(request, "tournament_id");
        if (user == null || id == null) {
            message(exchange, 404, "Not found");
        } else if (user.getAsJsonObject("tournaments").has(id)) {
            message(exchange, 400, "Already registered for the tournament");
        } else {
            user.getAsJsonObject("tournaments").add(id, tournament(request));
            message(exchange, 200, "Registered for the tournament");
        }
    }

    private synchronized void unregisterFromTournament(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = users.get(String.valueOf(uid(exchange, request)));
        String id = text(request, "tournament_id");
        // remove returns null for an id the user never joined, and that case takes the 404 path
        // too.
        if (user == null || id == null || user.getAsJsonObject("tournaments").remove(id) == null) {
            message(exchange, 404, "Not registered for the tournament");
        } else {
            message(exchange, 200, "Unregistered from the tournament");
        }
    }

    private synchronized void registerGuest(HttpExchange exchange, JsonObject request) throws IOException {
        String uuid = text(request, "uuid");
        String id = text(request, "tournament_id");
        if (uuid == null || id == null) {
            message(exchange, 400, "Missing guest or tournament");
            return;
        }
        // A guest record is created on its first tournament registration. Registering again for
        // the same id overwrites the entry.
        JsonObject guest = guests.computeIfAbsent(uuid, key -> {
            JsonObject created = new JsonObject();
            created.add("tournaments", new JsonObject());
            return created;
        });
        guest.getAsJsonObject("tournaments").add(id, tournament(request));
        message(exchange, 200, "Registered for the tournament");
    }

    /** The tournaments that users or guests are registered for, each with its number of players. */
    Map<String, Integer> tournamentPlayers() {
        // A TreeMap, so ids come out sorted. Each account counts once per tournament, because the
        // keys of its "tournaments" object are unique. For example, two users and one guest in
        // "t1" give {t1=3}.
        Map<String, Integer> players = new java.util.TreeMap<>();
        java.util.stream.Stream.concat(users.values().stream(), guests.values().stream())
                .forEach(account -> account.getAsJsonObject("tournaments").keySet().forEach(id -> players.merge(id, 1, Integer::sum)));
        return players;
    }

    private void subscribeToTopic(HttpExchange exchange, JsonObject request) throws IOException {
        String uid = uid(exchange, request);
        String fcmToken = text(request, "fcm_token");
        // The uid is not checked against the registered users, so any readable token can store a
        // messaging token.
        if (uid == null || fcmToken == null) {
            message(exchange, 400, "Missing token");
        } else {
            topics.put(uid, fcmToken);
            message(exchange, 200, "Subscribed");
        }
    }

    /**
     * Records a purchase the app sends after billing delivered it: a subscription becomes the
     * user's active plan, a one-time product adds its number of analyses (unlimited is -1, as the
     * app reads it, and stays so).
     */
    private synchronized void verifyReceipt(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = users.get(String.valueOf(uid(exchange, request)));
        String purchaseToken = text(request, "purchase_token");
        String subscription = text(request, "subscription_id");
        String product = text(request, "purchase_id");
        // A subscription id is checked before a product id, so a request carrying both is recorded
        // as a subscription.
        if (user == null || purchaseToken == null || (subscription == null && product == null)) {
            message(exchange, 400, "Invalid receipt");
        } else if (subscription != null) {
            JsonObject sub = new JsonObject();
            // replace removes every "_sale" in the id, so "premium_sale" is stored as "premium".
            // The purchase token also serves as the order id.
            sub.addProperty("product_id", subscription.replace("_sale", ""));
            sub.addProperty("purchase_token", purchaseToken);
            sub.addProperty("order_id", purchaseToken);
            sub.addProperty("active", "true");
            sub.addProperty("auto_renew_status", "true");
            sub.addProperty("grace_period", "false");
            // This replaces any earlier subscription of the account.
            user.add("android_sub", sub);
            message(exchange, 200, "Subscription verified");
        } else {
            JsonObject limits = user.getAsJsonObject("limits");
            String count = text(limits, "consumable_analysis");
            // The amount is the text after the last underscore: "analysis_10" gives "10". An id
            // without an underscore is taken whole, because lastIndexOf returns -1.
            String amount = product.substring(product.lastIndexOf('_') + 1);
            // A suffix that is not all digits, such as "analysis_unlimited", sets the count to
            // unlimited. Once unlimited, the count stays so.
            if (!amount.matches("\\d+") || "-1".equals(count)) {
                limits.addProperty("consumable_analysis", "-1");
            } else {
                // A stored count that is not digits counts as 0. For example, a stored "3" plus
                // "x_10" gives "13".
                long had = count == null || !count.matches("\\d+") ? 0 : Long.parseLong(count);
                limits.addProperty("consumable_analysis", String.valueOf(had + Long.parseLong(amount)));
            }
            message(exchange, 200, "Purchase verified");
        }
    }
}

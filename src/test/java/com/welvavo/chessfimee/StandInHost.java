package com.welvavo.chessfimee;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.MonthlyLimitOptions;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.firebase.RemoteConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The host's part of the stand-in server (stubs/server): starts it on a free loopback port and
 * hands it the two fixed hosts of Firebase that the app's Remote Config fetch calls, through a
 * JVM-wide handler for https URLs. Nothing else is redirected: any other https host, and those two
 * while no stand-in runs, stay unknown as offline. Used by AppStart and the tests.
 */
public class StandInHost implements AutoCloseable {

    private static final String ADDRESS = "standin.address";
    private static final Set<String> FIREBASE_HOSTS =
            Set.of("firebaseinstallations.googleapis.com", "firebaseremoteconfig.googleapis.com");

    public final StandInServer server;
    private final Map<Field, Object> configState = new HashMap<>();
    private final MonthlyLimitOptions monthlyLimits = LimitManager.getInstance().getMonthlyLimitOptions();

    public StandInHost() throws IOException {
        // What the settings from the stand-in change in Config and the limits lives as long as the process:
        // close() puts it back.
        for (Field field : Config.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                try {
                    configState.put(field, field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        server = StandInServer.start(0, Path.of(StandInServer.DEFAULT_DATA_FILE));
        // Once per JVM (each Robolectric sandbox loads this class anew); the address is looked up per call.
        if (System.getProperty("standin.handler") == null) {
            System.setProperty("standin.handler", "set");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new FirebaseHosts() : null);
        }
        System.setProperty(ADDRESS, server.getUrl());
    }

    /** Replies come back on the main looper, as on Android: waits for them, a few seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("still waiting");
        }
    }

    /** A request of the board page to the stand-in (the page's fetch, which Robolectric's WebView doesn't run). */
    public static JSONObject fetch(String url, String body) throws IOException, JSONException {
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            request.setDoOutput(true);
            request.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Points Config's url list at the stand-in, as a fetched Remote Config does. */
    public StandInHost withUrlList() {
        Config.setUrlList(server.getRemoteValues().get("urlList"));
        return this;
    }

    /** An account registered on the stand-in as the app registers one, for the user with this uid. */
    public void register(String uid, String nickname, String country) throws IOException {
        String token = "e30." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"sub\":\"" + uid + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
        HttpURLConnection request = (HttpURLConnection) new URL(server.getUrl() + "/user_register").openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(("{\"token\":\"" + token + "\",\"nickname\":\"" + nickname
                + "\",\"flag\":\"" + country + "\"}").getBytes(StandardCharsets.UTF_8));
        if (request.getResponseCode() != 200) {
            throw new IOException("not registered: " + request.getResponseCode());
        }
    }

    /** Signs in with the Google account of this name, one that the stand-in knows as registered. */
    public void signIn(String name, String country) throws IOException {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(name, null));
        register(FirebaseAuth.getInstance().getCurrentUser().getUid(), name, country);
    }

    @Override
    public void close() throws InterruptedException {
        System.clearProperty(ADDRESS);
        server.close();
        // The library's instance, with what it fetched, outlives the test's application.
        Task<Void> reset = FirebaseRemoteConfig.getInstance().reset();
        for (int i = 0; i < 100 && !reset.isComplete(); i++) {
            Thread.sleep(50);
        }
        RemoteConfig.isUpdated = false;
        try {
            for (Map.Entry<Field, Object> field : configState.entrySet()) {
                field.getKey().set(null, field.getValue());
            }
            LimitManager.getInstance().setMonthlyLimit(monthlyLimits);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Firebase keeps its apps, and so the values Remote Config fetched here, for the JVM: the
        // next test's start makes new ones.
        com.google.firebase.FirebaseApp.clearInstancesForTest();
    }

    private static class FirebaseHosts extends URLStreamHandler {

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String address = System.getProperty(ADDRESS);
            if (address == null || !FIREBASE_HOSTS.contains(url.getHost())) {
                throw new UnknownHostException(url.getHost());
            }
            return new URL(address + url.getFile()).openConnection();
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}

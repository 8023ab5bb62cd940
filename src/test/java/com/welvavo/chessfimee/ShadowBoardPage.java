package com.welvavo.chessfimee;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView runs no JavaScript and the board page (assets/web/index.html) is not
 * there. This keeps every script the app sends to the page, and loaded() tells the app that the
 * page has loaded, so the calls it queued until then go out.
 */
@Implements(WebView.class)
public class ShadowBoardPage extends ShadowWebView {

    public static final List<String> calls = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Kept as the page reads it: the JS string literal's escapes undone
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            seen.append(c == '\\' && i + 1 < script.length() ? script.charAt(++i) : c);
        }
        calls.add(seen.toString());
        super.evaluateJavascript(script, resultCallback);
    }

    public static void loaded(ChessifyWebView webView) {
        calls.clear();
        org.robolectric.Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/web/index.html");
    }

    /**
     * The calls to one function of the page, as the JSON they carry.
     */
    public static List<String> callsTo(String funcName) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.contains("\"funcName\":\"" + funcName + "\"")) {
                found.add(call);
            }
        }
        return found;
    }

    /** The argument of the app's last call to a function of the page. */
    public static JSONObject lastArgument(String funcName) throws JSONException {
        List<String> calls = callsTo(funcName);
        String script = calls.get(calls.size() - 1);
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getJSONArray("args").getJSONObject(0);
    }
}

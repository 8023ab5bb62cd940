/*
 * Static helpers for an Android chess client, grouped by job: unit and display conversions,
 * sign-in provider checks, a list of local chess engines, random guest ids, date and error-message
 * formatting, network checks, challenge JSON, keyboard and clipboard access, file and stream IO
 * with MD5 hashing, expand and collapse animations, and price maths. The only chain of calls
 * builds a challenge: generateChalFromTopic or getChallengeDefaultJsonStr picks a time control,
 * getGameType classifies it, getPlayerRating picks the matching rating from the shared static
 * BaseActivity.USER_INFO, and getChallengeJsonStr serializes it with Gson. Engine listing runs
 * getLocalEngines through getInstalledEngines, getInstalledEngineId and sanitizeFilename. Many
 * helpers catch their own exceptions, log them and return null, an empty string or a fallback
 * value instead of throwing.
 */
package com.welvavo.chessfimee.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.ChallengeData;
import com.welvavo.chessfimee.api.model.ChallengeModel;
import com.welvavo.chessfimee.api.model.GameTypeData;
import com.welvavo.chessfimee.api.model.QuickGameOptionsModel;
import com.welvavo.chessfimee.api.model.UserInfoModel;
import com.welvavo.chessfimee.engine.LcZeroEngine;
import com.welvavo.chessfimee.engine.StockfishEngineLocal;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kalab.chess.enginesupport.ChessEngine;
import com.kalab.chess.enginesupport.ChessEngineResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Fills the metrics from the default display of the context's WindowManager, so the context
     * must supply the window service.
     */
    public static DisplayMetrics getDisplayMetrics(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Integer division truncates toward zero, so 119999 ms gives 1 minute, not 2; secToMin and
     * msecToSec truncate the same way.
     */
    public static long msecToMin(long msec) {
        return msec/(60*1000);
    }

    public static long secToMin(long sec) {
        return sec/60;
    }

    public static long msecToSec(long msec) {
        return msec/1000;
    }

    public static boolean isEmailValid(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true on the first provider entry whose ID is exactly "facebook.com"; a user with no
     * such entry gives false. A null user throws.
     */
    public static boolean isUserFromFacebook(FirebaseUser user) {
        for (UserInfo userInfo : user.getProviderData()) {
            if (userInfo.getProviderId().equals("facebook.com")) {
                return  true;
            }
        }
        return false;
    }

    public static boolean isUserFromGoogle(FirebaseUser user) {
        for (UserInfo userInfo : user.getProviderData()) {
            if (userInfo.getProviderId().equals("google.com")) {
                return  true;
            }
        }
        return false;
    }

    /**
     * Builds a larger avatar URL by adding a size query that depends on the sign-in provider. It
     * returns null for a null user or a missing or empty photo URL. If anything throws, the error
     * is logged and the value held at that point is returned.
     */
    public static String getUserPhotoUrlHighQuality(FirebaseUser firebaseUser) {
        String photoUrl = null;
        if (firebaseUser != null) {
            try {
                if (firebaseUser.getPhotoUrl() != null && !TextUtils.isEmpty(firebaseUser.getPhotoUrl().toString())) {
                    photoUrl = firebaseUser.getPhotoUrl().toString();
                    // URLs that contain "firebasestorage" are returned as they are, with no size
                    // suffix; other URLs get "?height=200" for the Facebook provider or "?sz=200"
                    // for the Google provider.
                    if (!photoUrl.contains("firebasestorage")) {
                        if (isUserFromFacebook(firebaseUser)) {
                            photoUrl = photoUrl + "?height=200";
                        } else if (isUserFromGoogle(firebaseUser)) {
                            photoUrl = photoUrl + "?sz=200";
                        }
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "getUserPhotoUrlHighQuality: ", e);
            }
        }
        return photoUrl;
    }

    /**
     * Passes the challenge's time, increment and rated flag, plus a literal true, to
     * ChallengeTopic.generate; the same ChallengeTopic class parses such topics back in
     * generateChalFromTopic.
     */
    public static String getChallengeTopic(ChallengeModel challengeModel) {
        return ChallengeTopic.generate(challengeModel.getChal().getTime(),
                challengeModel.getChal().getIncrement(), challengeModel.getChal().getIsRated(), true);
    }

    /**
     * The pattern needs one ASCII letter first, then any mix of letters, digits, underscore, dot
     * or hyphen, and matches() tests the whole string: "a" and "Ab_1.x-y" pass, while "1ab", "ab
     * c" and the empty string fail.
     */
    public static boolean isNicknameValid(String nickname) {
        Pattern p = Pattern.compile("^([a-zA-Z]{1})([a-zA-Z_0-9\\.\\-]*)");
        Matcher m = p.matcher(nickname);
        return m.matches();
    }

    /**
     * Both built-in engines go in at index 0, so when the LcZero option is enabled the order is
     * LcZero, Stockfish, then installed engines; otherwise Stockfish comes first.
     */
    public static ArrayList<LocalEngine> getLocalEngines(Context context){
        ArrayList<LocalEngine> engines  = getInstalledEngines(context);
        engines.add(0, new LocalEngine(StockfishEngineLocal.NAME, StockfishEngineLocal.ID));

        if (Config.getLcZeroEngineOptions().isEnabled())
            engines.add(0, new LocalEngine(LcZeroEngine.NAME,LcZeroEngine.ID));
      
        return engines;
    }

    /**
     * Asks ChessEngineResolver for the engines installed on the device and wraps each one with an
     * id made from its package and file name, keeping the resolver's order.
     */
    public static ArrayList<LocalEngine> getInstalledEngines(Context context) {
        ChessEngineResolver resolver = new ChessEngineResolver(context);
        List<ChessEngine> engines = resolver.resolveEngines();
        ArrayList<LocalEngine> localEngines = new ArrayList<>();
        for(int i = 0; i < engines.size(); ++i) {
            localEngines.add(new LocalEngine(getInstalledEngineId(engines.get(i)), engines.get(i)));
        }
        return localEngines;
    }

    private static String getInstalledEngineId(ChessEngine engine) {
        return sanitizeFilename(engine.getPackageName() + "-" + engine.getFileName());
    }

    /**
     * Keeps only dots and characters that Character.isJavaIdentifierPart accepts (letters, digits,
     * underscore, '$' among them). The hyphen joined in getInstalledEngineId is dropped too, so
     * package "org.x" and file "eng-1" give "org.xeng1".
     */
    private static String sanitizeFilename(String inputName) {
        StringBuilder str = new StringBuilder();

        for (char c : inputName.toCharArray()) {
            if (c == '.' || Character.isJavaIdentifierPart(c)) {
                str.append(c);
            }
        }

        return (str.toString());
    }

    /**
     * Reads the asset into a buffer sized by available(), decodes it as UTF-8 and returns the
     * text, or null after an IOException.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Gives "guest" followed by 23 characters drawn with SecureRandom from 61 symbols (26
     * upper-case letters, 26 lower-case letters, digits 1 to 9 with no zero), so every result is
     * 28 characters long.
     */
    public static String generateRandomGuestUUID() {
        final String ALLOWED_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase() + "123456789";
        final int password_Length = 23;

        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        sb.append("guest");
        for (int i = 0; i < password_Length; i++) {
            char c = ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length()));
            sb.append(c);
        }

        String guestUUID = sb.toString();
        return guestUUID;
    }

    /**
     * A null id or one shorter than six characters is logged and gives null. Otherwise the whole
     * id is prefixed, so "guestAb12..." becomes "Guest_guestAb12...".
     */
    public static String generateGuestNickname(String guestUuid) {
        if (guestUuid == null || guestUuid.length() < 6) {
            Log.e(TAG, "generateGuestNickname: WRONG UUID = " + guestUuid);
            return null;
        }

        return String.format("Guest_%s", guestUuid);
    }

    /**
     * Uses the same 61-symbol alphabet as generateRandomGuestUUID without the prefix; a length of
     * zero or less skips the loop and gives an empty string.
     */
    public static String generateRandomString(int password_Length) {
        final String ALLOWED_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase() + "123456789";

        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < password_Length; i++) {
            char c = ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length()));
            sb.append(c);
        }

        String randomGuestUUID = sb.toString();
        return randomGuestUUID;
    }

    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Copied" and shows a short
     * toast. Any failure is logged and reported to Crashlytics, never thrown.
     */
    public static void copyToClipboard(Context context, String textToCopy) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied", textToCopy);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context.getApplicationContext(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Log.e("CopyToClipboard", "setClipboard: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Turns two timestamps into a readable range. The result is the empty string when either input
     * is null or fails to parse, because every step runs inside the outer catch.
     */
    public static String getFormattedEventTime(Context context, String dateStart, String dateFinish) {
        String eventTime = "";
        try {
            Log.i(TAG, String.format("getFormattedEventTime: Input start = %s, end = %s", dateStart, dateFinish));
            // Cuts the fraction of a second to its first three digits, so ".123456+0000" becomes
            // ".123+0000"; replaceFirst leaves timestamps with no fraction unchanged.
            dateStart = dateStart.replaceFirst("(\\.\\d{3})\\d+", "$1");
            dateFinish = dateFinish.replaceFirst("(\\.\\d{3})\\d+", "$1");
            SimpleDateFormat sdf;
            try {
                // Only the start time is test-parsed to choose the pattern; on failure the pattern
                // without a fraction is used for both start and finish.
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
                sdf.parse(dateStart);
            } catch (Throwable e) {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            }

            Date dStart = sdf.parse(dateStart);
            Date dFinish = sdf.parse(dateFinish);
            Locale locale = Locale.getDefault();
            try {
                // The cast works only when the context is a BaseActivity; for any other context
                // the exception is ignored and the default locale stays.
                locale = ((BaseActivity) context).getLocale();
            }catch (Throwable e){

            }

            sdf = new SimpleDateFormat("EEE MMM dd yyyy", locale);
            SimpleDateFormat sdfHours = new SimpleDateFormat("HH:mm", locale);

            // Each day part ends in " / ", so comparing s with f tests whether both times fall on
            // the same formatted day. If they do, the day is written once before both clock times;
            // otherwise each time gets its own day part.
            String s = sdf.format(dStart) + " / ";
            String sH = sdfHours.format(dStart);
            String f = sdf.format(dFinish) + " / ";
            String fh = sdfHours.format(dFinish);
            // if in same day
            if (s.equals(f))
                eventTime = String.format(locale, "%s %s - %s", s, sH, fh);
            else
                eventTime = String.format(locale, "%s %s - %s %s", s, sH, f, fh);

            Log.i(TAG, "getFormattedEventTime: Output = " + eventTime);
        } catch (Throwable e) {
            Log.e(TAG, "getFormattedEventTime: ", e);
        }

        return eventTime;
    }

    /**
     * Returns null for null input. It uses the same two-pattern probe as getFormattedEventTime and
     * prints the date part in the default time zone; a parse failure is logged and gives null.
     */
    public static String parseDateTo_yyyyMMdd(String time) {
        if(time == null) return null;

        SimpleDateFormat inputFormat;
        try {
            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
            inputFormat.parse(time);
        } catch (Throwable e) {
            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        String outputText = null;
        try {
            Date date = inputFormat.parse(time);
            outputText = outputFormat.format(date);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "parseDateTo_yyyyMMdd: ", e);
        }

        return outputText;
    }

    /**
     * Maps each known position or network error code to a localized string read through the
     * application context; any other code is returned unchanged. A null code throws, since a
     * switch on a null String does.
     */
    public static String getMessageByCode(String code) {
        switch (code) {
            case "ERROR_KINGS_TOO_NEAR":
                code = ChessifyApplication.getContext().getString(R.string.error_king_too_near);
                break;
            case "ERROR_THE_GAME_IS_DRAWN":
                code = ChessifyApplication.getContext().getString(R.string.error_the_game_is_drawn);
                break;
            case "ERROR_PAWN_ON_BACKRANK":
                code = ChessifyApplication.getContext().getString(R.string.error_pawn_on_backrank);
                break;
            case "ERROR_OPPONENT_IS_CHECKED":
                code = ChessifyApplication.getContext().getString(R.string.error_opponent_is_checked);
                break;
            case "ERROR_SIDE_TO_MOVE_HAS_BEEN_CHECKMATED":
                code = ChessifyApplication.getContext().getString(R.string.error_side_to_move_has_been_checkmated);
                break;
            case "ERROR_INVALID_NUMBER_OF_KINGS":
                code = ChessifyApplication.getContext().getString(R.string.error_invalid_number_of_kings);
                break;
            case "ERROR_EMPTY_BOARD":
                code = ChessifyApplication.getContext().getString(R.string.error_empty_board);
                break;
            case "ERROR_NO_INTERNET":
                code = ChessifyApplication.getContext().getString(R.string.no_internet);
                break;
            case "ERROR_SIDE_TO_MOVE_HAS_BEEN_STALEMATED":
                code = ChessifyApplication.getContext().getString(R.string.error_side_to_move_has_been_stalemated);
                break;
        }

        return code;
    }

    /**
     * Gives "Undefined" when the package lookup throws. If the lookup works but versionName is
     * null, null is returned.
     */
    public static String getAppVersionName(Context context) {
        String verName = "Undefined";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            verName = info.versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    /**
     * Counts the processors the Java runtime can use now, which is not always the number of
     * physical cores.
     */
    public static int getNumberOfCores() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores;
    }

    /**
     * Counts entries in the system cpu directory whose names are "cpu" plus digits, so cpu0 to
     * cpu7 give 8. Any exception, including a null listing, gives -1.
     */
    private static int getNumCoresOldPhones() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter
        {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;

        } catch(Exception e) {
            return -1;
        }
    }

    /**
     * Connected Wi-Fi or mobile networks count as online; other network types never count. If the
     * check throws, the result is true, so an error counts as connected.
     */
    public static boolean haveNetworkConnection(Context mContext) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Error checking internet connection", e);
            return true;
        }

        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * When offline and the context is a BaseActivity, an indefinite no-internet snackbar is shown
     * on the UI thread. Other contexts fail the cast, which is logged and reported. The connection
     * result is returned in every case.
     */
    public static boolean checkNetworkConnection(Context context) {
        boolean isConnected = haveNetworkConnection(context);
        if (!isConnected) {
            try {
                BaseActivity activity = ((BaseActivity) context);
                activity.runOnUiThread(() -> activity.showSnackBarMessageIndefiniteTime(R.string.no_internet));
            } catch (Throwable e) {
                Log.e(TAG, "checkNetworkConnection: ", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return isConnected;
    }

    /**
     * Multiplies the dp value by the display density, so 16 dp at density 2.0 gives 32 px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }


    /**
     * Formats the current time with the default locale as weekday, 12-hour clock with AM/PM
     * marker, then month, day and year.
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE hh:mma MMM d, yyyy");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Hashes the first signing certificate of the hard-coded package with SHA and returns it
     * Base64-encoded with default flags, which add a line break. It returns on the first
     * signature, so later ones are never read; null on error or when there are no signatures.
     */
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.welvavo.chessfimee", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = Base64.encodeToString(md.digest(), 0);
                Log.d("KeyHash:", something);
                return something;
            }
        } catch (Throwable e) {
            Log.e("getKeyHash", "error: ", e);
        }
        return null;
    }

    /**
     * A null field is ignored. The field is focused first, with the cursor moved to the end, and
     * only then is the implicit show request sent.
     */
    public static void showSoftKeyboard(Context context, EditText editText) {
        if (editText == null)
            return;
        setFocus(editText);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard using the view's window token; a null view or missing service is caught
     * and logged.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "hideKeyboard: ", e);
        }
    }

    /**
     * Makes the field focusable in both modes before requesting focus, then puts the cursor after
     * the last character.
     */
    private static void setFocus(EditText editText) {
        if (editText == null)
            return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /**
     * Splits a URL query into keys, each with a list of values in arrival order, for example
     * "a=1&a=2&b" gives a=[1,2] and b=[null]. Pairs are split on "&" or the literal text "%26". A
     * pair with no '=', or one starting with '=', is used whole and undecoded as the key, with a
     * null value. A null query gives an empty map.
     */
    public static Map<String, List<String>> splitQuery(URL url) throws UnsupportedEncodingException {
        final Map<String, List<String>> query_pairs = new LinkedHashMap<String, List<String>>();
        final String query = url.getQuery();
        Log.i(TAG, "splitQuery: url = " + url.toString() + ", query = " + query);
        if(query == null) return query_pairs; // return empty

        String[] pairs = query.split("&|%26");
        // String.split drops trailing empty strings, so a query of just "&" gives no pairs; it is
        // then used whole, giving the key "&" with a null value.
        if(pairs.length == 0)
            pairs = new String[]{query};

        for (String pair : pairs) {
            final int idx = pair.indexOf("=");
            final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            if (!query_pairs.containsKey(key)) {
                query_pairs.put(key, new LinkedList<String>());
            }
            final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            query_pairs.get(key).add(value);
        }
        return query_pairs;
    }

    /**
     * Names shorter than 12 characters, and empty or null ones, come back unchanged. Longer names
     * keep their first 12 characters plus "...", and a name of exactly 12 gets "..." appended with
     * nothing cut.
     */
    public static String getShortNickname(String nickname) {
        if (TextUtils.isEmpty(nickname) || (nickname.length() < 12))
            return nickname;
        return nickname.substring(0, 12) + "...";
    }

    /**
     * Packs the arguments into ChallengeData, passing rating ahead of rated as that call lists
     * them, wraps it in a ChallengeModel and returns Gson's JSON for it.
     */
    public static String getChallengeJsonStr(String userBearer, long timeMSec, long incrementMSec, long color, long rated,
                                             long rating, long ratingFrom, long ratingTo, String opponentFmJNickname) throws JSONException {
        ChallengeData challengeData = new ChallengeData(userBearer, timeMSec, incrementMSec, color, rating, rated, ratingFrom, ratingTo, opponentFmJNickname);
        ChallengeModel challengeModel = new ChallengeModel(challengeData);

        Gson gson = new Gson();
        String sChal = gson.toJson(challengeModel);
        Log.i(TAG, "initGame: challenge = " + sChal);
        return sChal;
    }

    /**
     * Opens the URL with ACTION_VIEW. An empty or null URL does nothing, and a failure to start an
     * activity is logged.
     */
    public static void loadLinkByBrowser(Context context, String urlStr) {
        try {
            if (TextUtils.isEmpty(urlStr))
                return;

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
        } catch (Throwable e) {
            Log.e(TAG, "loadLinkByBrowser: ", e);
        }
    }

    /**
     * Prefixes the id with "tournament_"; a null id gives "tournament_null", because String.format
     * prints null that way.
     */
    public static String getTournamentTopic(String tid) {
        return String.format("tournament_%s", tid);
    }

    /**
     * Maps a reading in degrees to a screen orientation, using open ranges of ±40 degrees around
     * each quarter turn. Under 25 or over 335 gives portrait, 66 to 114 reverse landscape, 156 to
     * 204 reverse portrait and 246 to 294 landscape. Readings in the gaps, such as 65 or 120, also
     * give portrait, and so does -1.
     */
    public static int getScreenOrientation(int degrees) {
        if (degrees < 25 || degrees > 335) {
            Log.i(TAG, "setScreenOrientationHelper:  mDegrees = 0");
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees > 65 && degrees < 115) {
            Log.i(TAG, "setScreenOrientationHelper:  mDegrees = 90");
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 155 && degrees < 205) {
            Log.i(TAG, "setScreenOrientationHelper:  mDegrees = 180");
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees > 245 && degrees < 295) {
            Log.i(TAG, "setScreenOrientationHelper:  mDegrees = 270");
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Turns device degrees (as OrientationEventListener reports them) back by the quadrant that
     * getScreenOrientation picks, so a drawing rotated by it stays upright: 90 gives -90, 180
     * gives 180, 270 gives 90, and readings in the gaps give 0.
     */
    public static int getAngle(int degrees) {
        switch (getScreenOrientation(degrees)) {
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return -90;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 180;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Starts from 5 minutes plus 2 seconds, unless the quick-game options from Config hold data;
     * then the first entry's time and increment are used. It sends color 0, rated 0 and a rating
     * range of 800 to 2900. Any exception gives null.
     */
    public static String getChallengeDefaultJsonStr(String usebBearer, String opponentFmJNickname) {
        try {
            long minTimeMin = 5;
            long incrementSec = 2;
            QuickGameOptionsModel quickGameOptionsModel = Config.getQuickGameOptionsModel();
            if (quickGameOptionsModel != null && !quickGameOptionsModel.getData().isEmpty()) {
                GameTypeData gameTypeModel = (GameTypeData) quickGameOptionsModel.getData().get(0);
                minTimeMin = (int) gameTypeModel.getTime();
                incrementSec = (int) gameTypeModel.getIncrement();
            }

            return getChallengeJsonStr(usebBearer, minToMSec(minTimeMin), secToMSec(incrementSec), 0, 0,
                    getPlayerRating(minTimeMin, incrementSec), 800,
                    2900, opponentFmJNickname);

        } catch (Throwable e) {
            Log.e(TAG, "getChallengeDefaultJsonStr: ", e);
        }

        return null;
    }

    /**
     * A topic that ChallengeTopic cannot parse falls back to the default challenge with no
     * opponent. Otherwise the topic's time, increment and rated flag are used, with color 0, no
     * opponent and the 800 to 2900 range; a later failure gives null.
     */
    public static String generateChalFromTopic(String userBearer, String topic) {
        ChallengeTopic challengeTopic;

        try {
            challengeTopic = new ChallengeTopic(topic);
        } catch (Throwable e) {
            Log.e(TAG, "generateChalFromTopic: " + topic, e);
            return Utils.getChallengeDefaultJsonStr(userBearer, null);
        }

        try {
            long minTimeMin = challengeTopic.getTimeMin();
            long incrementSec = challengeTopic.getIncrementSec();
            long rated = challengeTopic.getRated();
            return getChallengeJsonStr(userBearer, minToMSec(minTimeMin), secToMSec(incrementSec), 0, rated,
                    getPlayerRating(minTimeMin, incrementSec), 800,
                    2900, null);
        } catch (Throwable e) {
            Log.e(TAG, "getChallengeDefaultJsonStr: ", e);
        }

        return null;
    }

    /**
     * For example, 5 minutes gives 5 * 60 * 1000 = 300000 ms.
     */
    public static long minToMSec(long minTimeMin) {
        return minTimeMin * 60 * 1000;
    }

    public static long secToMSec(long incrementSec) {
        return incrementSec * 1000;
    }

    /**
     * Reads the rating list from the shared BaseActivity.USER_INFO: index 0 for blitz, 1 for
     * rapid, 2 for classic, and index 2 for any other type. Missing user info, or any exception
     * such as a short list or an element that is not a Long, gives 1200; exceptions are also
     * reported to Crashlytics.
     */
    public static long getPlayerRating(long minTimeMin, long incrementSec) {
        UserInfoModel userInfoModel = BaseActivity.USER_INFO;
        try {
            if (userInfoModel == null) {
                Log.e(TAG, "getPlayerRating: USER INFO IS NULL");
                return 1200;
            }
            String gameType = getGameType(minTimeMin, incrementSec);
            switch (gameType) {
                case "classic":
                    return (Long) userInfoModel.getRating().get(2);
                case "rapid":
                    return (Long) userInfoModel.getRating().get(1);
                case "blitz":
                    return (Long) userInfoModel.getRating().get(0);
            }

            return (Long) userInfoModel.getRating().get(2);
        } catch (Throwable e) {
            Log.e(TAG, "getPlayerRating: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return 1200;
        }
    }

    /**
     * Score is (3 * minutes + 2 * increment seconds) * 0.12. A score up to 2.85 is blitz, up to
     * 8.95 is rapid, and anything higher is classic. For example, 5+2 gives 19 * 0.12 = 2.28
     * (blitz), 10+0 gives 3.6 and 15+10 gives 7.8 (both rapid), and 30+0 gives 10.8 (classic).
     */
    public static String getGameType(long minTimeMin, long incrementSec) {
        float rating = (float) ((3 * minTimeMin + 2 * incrementSec) * 0.12);
        if (rating <= 2.85F)
            return "blitz";
        else if (rating <= 8.95F)
            return "rapid";
        else return "classic";
    }

    /**
     * Describes an engine the user can pick. The name-and-id constructor is for built-in engines
     * and leaves mEngine null. The id-and-engine constructor wraps an installed ChessEngine and
     * leaves mName null, so getName must look at the engine.
     */
    public static class LocalEngine {
        private ChessEngine mEngine;
        private final String mId;

        private String mName;

        public LocalEngine(String name, String id) {
            mName = name;
            mId = id;
        }

        public LocalEngine(String id, ChessEngine engine) {
            mId = id;
            mEngine = engine;
        }

        public ChessEngine getOpenExchangeEngine() {
            return mEngine;
        }

        /**
         * Uses the wrapped engine's own name whenever one is present, and the stored name only for
         * built-in engines.
         */
        public String getName() {
            if (mEngine == null) {
                return mName;
            } else {
                return mEngine.getName();
            }
        }

        public String getId() {
            return mId;
        }
    }

    /**
     * Returns the text of the first clip item, or null when the clipboard is empty. An item with
     * no text throws inside the try, which is logged, reported to Crashlytics, and also gives
     * null.
     */
    public static String getDataFromClipboard(Activity activity) {
        String res = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0)
                res = clipData.getItemAt(0).getText().toString();
        } catch (Throwable e) {
            Log.e(TAG, "getDataFromClipboard: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return res;
    }

    /**
     * Copies the body stream into the file in 4 KiB chunks, replacing earlier contents, and
     * returns true once it is flushed. A read or write IOException gives false, and so does a
     * failure while closing, through the outer catch. Both streams are closed in the finally block
     * whichever way the copy ends.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }

                Log.d(TAG, "file downloaded: " + file.getAbsolutePath());
                outputStream.flush();

                return true;
            } catch (IOException e) {
                e.printStackTrace();

                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Every caller gets the same private preferences file named "ChessFimee".
     */
    public static SharedPreferences getPrefs(Application context) {
        return context.getSharedPreferences("ChessFimee", Context.MODE_PRIVATE);
    }

    public static int getPixelFromRes(Resources resources, int ressourceDimen) {
        return resources.getDimensionPixelSize(ressourceDimen);
    }


    /**
     * Counts only ASCII 'A' to 'Z', so "ÀBc" gives 1; a null string throws. countLowerCase does
     * the same for 'a' to 'z'.
     */
    public static long countUpperCase(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                count++;
            }
        }
        return count;

    }

    public static long countLowerCase(String str) {

        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= 'a' && ch <= 'z') {
                count++;
            }
        }
        return count;
    }

    /**
     * Measures the view at its parent's exact width with no height limit to find its natural
     * height. It then starts the view at 1 px high and visible, and grows it linearly. The final
     * frame sets WRAP_CONTENT so the view can resize later. The view must have a parent that is a
     * View.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Duration is the height in dp as milliseconds, so 300 px at density 2.0 takes 150 ms.
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        collapse(v, View.GONE);
    }

    /**
     * Shrinks the view linearly from its measured height toward zero and applies the requested
     * visibility only on the last frame. The layout height stays at the last animated value, which
     * expand later replaces.
     */
    public static void collapse(final View v, int visibility) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(visibility);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Uses the same rule as expand: 1 dp per millisecond of the starting height.
        v.startAnimation(a);
    }

    /**
     * Creates the file if needed, overwrites it with the bytes and marks it executable. It returns
     * the absolute path, or null after logging any exception.
     */
    public static String saveFile(File file, byte[] fileBytes) {
        try {
            if (!file.exists())
                file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(fileBytes);
            fileOutputStream.close();

            file.setExecutable(true);
            Log.i(TAG, "FILE SAVED: " + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return null;
    }

    /**
     * Reads the whole asset in 8 KiB chunks into memory. The try-with-resources closes the asset
     * stream, and an IOException reaches the caller.
     */
    public static byte[] convertAssetToByte(Context context, String assetName) throws IOException {

        try (InputStream inputStream = context.getAssets().open(assetName)) {

            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

            return output.toByteArray();
        }
    }

    /**
     * Opens the file, hashes it with calculateMD5ofStream and closes it. An open or read error is
     * logged, reported, and gives null.
     */
    public static String calculateMD5ofFile(String fileName) {
        try (InputStream is = new FileInputStream(fileName)) {
            return calculateMD5ofStream(is);
        } catch (Throwable e) {
            Log.e(TAG, "calculateMD5ofFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * Feeds the stream into an MD5 digest while reads return bytes and gives the 16-byte hash as
     * 24 Base64 characters with no line break. The stream is not closed here, so the caller owns
     * it.
     */
    public static String calculateMD5ofStream(InputStream is) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            do {
                read = is.read(buffer, 0, buffer.length);
                if (read > 0) {
                    md.update(buffer, 0, read);
                }
            } while (read > 0);

            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Throwable e) {
            Log.e(TAG, "calculateMD5ofFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * Counts as showing only when the fragment has a dialog, that dialog is showing, and the
     * fragment is not being removed; a null fragment gives false.
     */
    public static boolean isDialogShowing(DialogFragment dialogFragment) {
        return dialogFragment != null && dialogFragment.getDialog() != null
                && dialogFragment.getDialog().isShowing()
                && !dialogFragment.isRemoving();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding half-even to two places.
     * So 2.675, stored as slightly less than 2.675, becomes 2.67.
     */
    public static double roundPriceToTwoDecimal(double price){
        return new BigDecimal(price)
                .setScale(2, RoundingMode.HALF_EVEN)
                .doubleValue();
    }

    /**
     * Reverses a percentage discount: 80 at 20 percent gives 80 / 0.8 = 100. A sale of 100 percent
     * divides by zero and, in double arithmetic, gives Infinity.
     */
    public static double computeOldPriceBySale(double _nowPrice, int _salePercentage){
        return  _nowPrice / (1 - _salePercentage / 100d);
    }
}

/*
 * Uploads one or more board photos to the scan server as a hand-built multipart POST on a
 * background thread and hands the parsed JSON reply to a callback. Callers configure the task
 * through chained setters, then run execute with the bitmaps; doInBackground writes the parts,
 * reads the reply and normalizes it through correctResponse, and onPostExecute delivers a non-null
 * result on the main thread. Failures are logged to Crashlytics and reported through the
 * callback's error method.
 */
package com.welvavo.chessfimee.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetFen extends AsyncTask<Bitmap, Integer, JSONObject> {

    private static final String TAG = GetFen.class.getSimpleName();

    /**
     * Must be set before execute: both the success and the error paths call it without a null
     * check.
     */
    private IOnGetFenTaskDone mCallback;
    private final Context mContext;
    private boolean mIsFlipped;
    private String mLang;
    private String mIdToken;
    private String mPdfId;

    /**
     * Interface for handling response or error
     */
    public interface IOnGetFenTaskDone {
        void call(JSONObject jsonObject);
        void error(Throwable th);
    }

    public GetFen(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Each setter returns this so configuration can be chained before execute.
     */
    public GetFen setCallback(IOnGetFenTaskDone callback) {
        this.mCallback = callback;
        return this;
    }

    public GetFen setFlipped(boolean flag) {
        this.mIsFlipped = flag;
        return this;
    }

    public GetFen setLang(String lang) {
        this.mLang = lang;
        return this;
    }

    public GetFen setIdToken(String token) {
        this.mIdToken = token;
        return this;
    }

    public GetFen setPdfId(String pdfId) {
        this.mPdfId = pdfId;
        return this;
    }

    @Override
    protected JSONObject doInBackground(Bitmap... bitmaps) {
        try {
            URL url;
            url = new URL(Config.getScanUrl());
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
            // This boundary must match the one written between parts below; changing one without
            // the other leaves the server unable to split the body.
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            httpUrlConnection.setRequestProperty("Accept-Language", mLang);
            httpUrlConnection.setRequestProperty("Access-Token", mIdToken);
            DataOutputStream data = new DataOutputStream(httpUrlConnection.getOutputStream());

            String twoHyphens = "--";
            String boundary = "*****";
            String lineEnd = "\r\n";
            String name = "file";

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // One part named file per bitmap, with filenames bitmap0.jpg, bitmap1.jpg and so on by
            // index; with no bitmaps the loop writes nothing and only the text fields are sent.
            for (int i = 0; i < bitmaps.length; i++) {
                data.writeBytes(twoHyphens + boundary + lineEnd);
                data.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";filename=\"bitmap" + i + ".jpg\"" + lineEnd);
                data.writeBytes(lineEnd);

                // Each part carries only the current bitmap
                byteArrayOutputStream.reset();
                // Quality 100 gives the least lossy JPEG at the cost of a larger upload.
                bitmaps[i].compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                data.write(byteArrayOutputStream.toByteArray());
                data.writeBytes(lineEnd);
            }
            data.writeBytes(twoHyphens + boundary + lineEnd);
            data.writeBytes("Content-Disposition: form-data; name=\"version_code\"" + lineEnd);
            data.writeBytes(lineEnd);
            // versionCode comes from PackageManager; a lookup failure throws and lands in the
            // catch below.
            data.writeBytes(Integer.toString(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode));
            data.writeBytes(lineEnd);
            data.writeBytes(twoHyphens + boundary + lineEnd);
            data.writeBytes("Content-Disposition: form-data; name=\"token\"" + lineEnd);
            data.writeBytes(lineEnd);
            // writeBytes keeps only the low byte of each char, so the token and other text fields
            // pass unchanged only when they are single-byte characters.
            data.writeBytes(mIdToken);
            data.writeBytes(lineEnd);

            data.writeBytes(twoHyphens + boundary + lineEnd);
            data.writeBytes("Content-Disposition: form-data; name=\"sub\"" + lineEnd);
            data.writeBytes(lineEnd);
            data.writeBytes("1");
            data.writeBytes(lineEnd);

            // The pdf and board_flipped fields are optional and sent only when set; flipped is
            // sent as the string 1.
            if (mPdfId != null) {
                data.writeBytes(twoHyphens + boundary + lineEnd);
                data.writeBytes("Content-Disposition: form-data; name=\"pdf\"" + lineEnd);
                data.writeBytes(lineEnd);
                data.writeBytes(mPdfId);
                data.writeBytes(lineEnd);
            }

            if (mIsFlipped) {
                data.writeBytes(twoHyphens + boundary + lineEnd);
                data.writeBytes("Content-Disposition: form-data; name=\"board_flipped\"" + lineEnd);
                data.writeBytes(lineEnd);
                data.writeBytes("1");
                data.writeBytes(lineEnd);
            }

            // The closing delimiter carries two trailing hyphens, marking the end of the multipart
            // body.
            data.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            data.flush();
            data.close();

            InputStream inputStream;
            int responseCode = httpUrlConnection.getResponseCode();

            // Any code other than 200 reads the error stream instead, so the server's error text
            // still reaches correctResponse.
            if (responseCode == 200) {
                inputStream = httpUrlConnection.getInputStream();
            } else {
                inputStream = httpUrlConnection.getErrorStream();
            }

            InputStream in = new BufferedInputStream(inputStream);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            reader.close();
            String responseStr = result.toString();
            in.close();
            httpUrlConnection.disconnect();
            return correctResponse(responseStr, responseCode);
        } catch (Throwable e) {
            Log.e(TAG, "doInBackground: ", e);
            FirebaseCrashlytics
                    .getInstance()
                    .log(String.valueOf(e.getLocalizedMessage()));
            mCallback.error(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // A null result means an error was already reported, so nothing more is delivered.
        if (jsonObject != null) {
            mCallback.call(jsonObject);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        FirebaseCrashlytics.getInstance().log("Scan board");
    }

    /**
     * Turns the raw reply into the JSON handed to the callback, or null after reporting a parse
     * failure.
     */
    private JSONObject correctResponse(String responseStr, int responseCode) {
        try {
            // A 400 is replaced by a synthetic object: error true, plus status 402 when the body
            // mentions limits; the rest of the server body is dropped.
            if (responseCode == 400) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", true);
                if (responseStr != null && responseStr.contains("limits")) {
                    jsonObject.put("status", 402);
                }
                return jsonObject;
            }
            // Every other code, including non-200 errors, is parsed as the server's own JSON; a
            // non-JSON body throws and goes to the catch.
            return new JSONObject(responseStr);
        } catch (Throwable e) {
            Log.e(TAG, "correctResponse: responseStr + " + responseStr, e);
            FirebaseCrashlytics.getInstance().log(responseStr);
            FirebaseCrashlytics.getInstance().recordException(e);
            mCallback.error(e);
        }
        return null;
    }
}

/*
 * Turns the outcome of a GetFen request into calls on a FenReciever. call reads the JSON reply: an
 * "error" key that is true, or holds any non-boolean value, means failure. Otherwise the "fen" and
 * "fid" values go to sendSuccess, and both outcomes are sent to Analytics. error maps a thrown
 * exception to a failure message and status, based on connectivity and the exception type.
 */
package com.welvavo.chessfimee.chesscamera;

import android.content.Context;
import android.util.Log;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.GetFen;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.ConnectException;

import org.json.JSONObject;

public class OnGetFenTaskDone implements GetFen.IOnGetFenTaskDone {

    private static final String TAG = "OnGetFenTaskDone";

    private final FenReciever mReciever;

    public OnGetFenTaskDone(FenReciever reciever) {
        mReciever = reciever;
    }

    @Override
    public void call(JSONObject result) {
        // These are the message and status reported when a failure carries no text of its own or
        // when parsing throws.
        String desc = ChessifyApplication.getContext().getResources().getString(R.string.something_went_wrong);

        int status = 200;
        try {
            Log.d(TAG, "call OnGetFenTaskDone: " + result);
            boolean error = false;
            if (result.has("error")) {
                // A boolean decides the outcome by itself; any other value is used as the message,
                // so {"error":"bad image"} fails with "bad image".
                Object errorMessage = result.get("error");
                if (errorMessage instanceof Boolean) {
                    error = (boolean) errorMessage;
                } else {
                    desc = String.valueOf(errorMessage);
                    error = true;
                }
            }
            // Only an integer replaces the default 200; a status sent as a string is ignored.
            if (result.has("status") && result.get("status") instanceof Integer) {
                status = result.getInt("status");
            }

            if (error) {
                mReciever.sendFail(desc, status);
                Analytics.getInstance().trackScanResult(mReciever.getSource(), desc, "Fail");
                return;
            }
            // A reply without fid or fen throws here, and the catch reports a failure with the
            // default message and status.
            String fid = result.get("fid").toString();
            String fen = result.get("fen").toString();
            mReciever.sendSuccess(fen, fid);
            Analytics.getInstance().trackScanResult(mReciever.getSource(), fen, "Success");

        } catch (Exception e) {
            mReciever.sendFail(desc, status);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void error(Throwable e) {
        try {
            Context context = ChessifyApplication.getContext();
            // Connectivity is checked first, so with no network every exception is reported as
            // no_internet with status 556, whatever its type.
            if (!Utils.haveNetworkConnection(context)) {
                mReciever.sendFail(context.getResources().getString(R.string.no_internet), 556);
                return;
            }

            if (e instanceof ConnectException || e instanceof IOException) {
                mReciever.sendFail(context.getResources().getString(R.string.sorry_server_unavailable), 404);
                return;
            }
            mReciever.sendFail(context.getResources().getString(R.string.something_went_wrong), 404);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }
}

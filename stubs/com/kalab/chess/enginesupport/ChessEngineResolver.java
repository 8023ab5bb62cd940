/*
 * Stand-in for ChessEngineResolver of the chess engine open exchange support library
 * (com.kalab.chess.enginesupport), which no registry serves. An app that offers engines has an
 * activity for the action "intent.chess.provider.ENGINE", whose meta-data
 * "chess.provider.engine.authority" names its content provider, and a res/xml/enginelist.xml of
 * <engine name="..." filename="..." target="abi|abi"/> entries. Entries for another processor
 * (target without this device's ABI) are left out.
 */
package com.kalab.chess.enginesupport;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChessEngineResolver {

    private static final String TAG = "ChessEngineResolver";
    private final Context mContext;

    public ChessEngineResolver(Context context) {
        mContext = context;
    }

    public List<ChessEngine> resolveEngines() {
        List<ChessEngine> engines = new ArrayList<>();
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent("intent.chess.provider.ENGINE");
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)) {
            ActivityInfo activity = info.activityInfo;
            if (activity.metaData == null) {
                continue;
            }
            String authority = activity.metaData.getString("chess.provider.engine.authority");
            try {
                Resources resources = packageManager.getResourcesForApplication(activity.applicationInfo);
                XmlResourceParser parser = resources.getXml(resources.getIdentifier("enginelist", "xml", activity.packageName));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG || !"engine".equals(parser.getName())) {
                        continue;
                    }
                    String target = parser.getAttributeValue(null, "target");
                    if (target == null || Arrays.asList(target.split("\\|")).contains(Build.SUPPORTED_ABIS[0])) {
                        engines.add(new ChessEngine(parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "filename"), authority, activity.packageName));
                    }
                }
                parser.close();
            } catch (Exception e) {
                // One app with a broken engine list does not hide the others.
                Log.e(TAG, "resolveEngines: " + activity.packageName, e);
            }
        }
        return engines;
    }
}

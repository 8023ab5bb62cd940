/*
 * Wraps the FirebaseRemoteConfig singleton and copies its values into the app's Config holder and
 * the activity's shared preferences. The constructor configures the singleton right away with a
 * six-hour minimum fetch interval and XML defaults. fetchConfigValues then fetches and activates.
 * On success, handleRemoteConfigValues reads every key and applies the values on the UI thread.
 * After that the static isUpdated flag is set and the optional callback is told the outcome. The
 * context given to the constructor must be a BaseActivity, because both the listener registration
 * and the preference writes cast it.
 */
package com.welvavo.chessfimee.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.SharedKeys;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.CallbackOnLoad;
import com.welvavo.chessfimee.utils.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class RemoteConfig {

    private final static String TAG = "RemoteConfig";
    private final Context mContext;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Static, so it is shared by every instance. It is set to true after a successful fetch and
     * never reset here, so it records that at least one fetch has been applied in this process.
     */
    public static boolean isUpdated = false;

    public RemoteConfig(Context context) {
        mContext = context;
        // Called eagerly so the settings and defaults are already requested before the first
        // fetch.
        getRemoteConfig();
    }

    private FirebaseRemoteConfig getRemoteConfig() {
        // Lazy per-instance setup. The settings and defaults calls are asynchronous, and their
        // tasks are not awaited before being returned or fetched.
        if (mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // TimeUnit.HOURS.toSeconds(6) is 21600, so a fetch within six hours of the last one is
            // served from cache.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(6))
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }
        return mFirebaseRemoteConfig;
    }

    /**
     * Throws ClassCastException at once if the context is not a BaseActivity. The listener is
     * scoped to that activity, so it is dropped if the activity stops before the fetch completes.
     */
    public void fetchConfigValues(@Nullable final CallbackOnLoad callback) throws Throwable {
        Log.i(TAG, "fetchConfigValues");
        this.getRemoteConfig().fetchAndActivate()
                .addOnCompleteListener(getBaseActivity(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        try {
                            // Success covers both outcomes of getResult(): true when new values
                            // were activated and false when nothing changed. Either way, all
                            // values are re-applied.
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                Log.d(TAG, "Config params updated: " + updated);
                                Log.i(TAG, "fetchConfigValues onSuccess");
                                handleRemoteConfigValues();
                                // Completion listeners run on the main thread, so runOnUiThread
                                // inside handleRemoteConfigValues runs its runnable immediately.
                                // The values are therefore already applied when the flag and
                                // callback fire.
                                isUpdated = true;
                                if (callback != null) {
                                    callback.call();
                                }
                            } else {
                                Log.e(TAG, "fetchConfigValues onFailure", task.getException());
                                if (callback != null) {
                                    callback.onFail();
                                }
                                FirebaseCrashlytics.getInstance().log(task.getException().getLocalizedMessage());
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, "onComplete: ", e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });
    }

    /**
     * Each getter returns the active remote value, else the XML default, else Firebase's static
     * default (false, 0 or ""). All reads finish before anything is written, and the writes then
     * happen together on the UI thread.
     */
    private void handleRemoteConfigValues() {

        boolean areAdsEnabled = mFirebaseRemoteConfig.getBoolean("areAdsEnabled");
        boolean isBannerAdEnabled = mFirebaseRemoteConfig.getBoolean("isBannerAdEnabled");
        boolean isInterstitialAdEnabled = mFirebaseRemoteConfig.getBoolean("isInterstitialAdEnabled");
        boolean isRewardedAdEnabled = mFirebaseRemoteConfig.getBoolean("isRewardedAdEnabled");
        String holidaySalesNumbers = mFirebaseRemoteConfig.getString("holiday_promo");
        String theme = mFirebaseRemoteConfig.getString(SharedKeys.theme);
        Long landscapeModeEnabled = mFirebaseRemoteConfig.getLong(SharedKeys.LANDSCAPE_MODE);

        String liveStreamOptionsStr = mFirebaseRemoteConfig.getString("liveStreamOptions");
        boolean isReportEnabled = mFirebaseRemoteConfig.getBoolean("isReportEnabled");
        long registrationOfferFrequency = mFirebaseRemoteConfig.getLong("registrationOfferFrequency");

        String urlListStr = mFirebaseRemoteConfig.getString("urlList");
        String updatePrioritiesStr = mFirebaseRemoteConfig.getString("updatePriority");

        long localAnalysisMaxDepth = mFirebaseRemoteConfig.getLong("localAnalysisMaxDepth");
        String cloudEngineOptionsStr = mFirebaseRemoteConfig.getString("cloudEngineOptions");
        String engineOptionsStr = mFirebaseRemoteConfig.getString("engineOptions");
        boolean isOngoingEngineNotification = mFirebaseRemoteConfig
                .getBoolean("isOngoingEngineNotificationType");
        boolean areSinglePlayerGameNotificationsEnabled = mFirebaseRemoteConfig
                .getBoolean("areSinglePlayerGameNotificationsEnabled");

        long croppingImageSize = mFirebaseRemoteConfig.getLong("croppingImageSize");
        long freeScanCount = mFirebaseRemoteConfig.getLong("freeScanCount");
        String adsQueueString = mFirebaseRemoteConfig.getString("ads_queue_for_scan");
        long subscriptionOfferFrequency =
                mFirebaseRemoteConfig.getLong("subscriptionOfferFrequency");
        String onlineGameOptionsStr =
                mFirebaseRemoteConfig.getString("onlineGameOptions");
        String videoDbOptionsStr =
                mFirebaseRemoteConfig.getString("videoDbOptions");

        String sharedImageDescription =
                mFirebaseRemoteConfig.getString("sharedImageDescription");

        String minSupportedVersion =
                mFirebaseRemoteConfig.getString("minSupportedVersion");

        mFirebaseRemoteConfig.getString("shareActivityTranslations");

        String rateAppOptionsStr = mFirebaseRemoteConfig.getString("rateAppOptions");
        String surveyOptionsStr = mFirebaseRemoteConfig.getString("surveyOptions");
        String subscriptionOptionsStr =
                mFirebaseRemoteConfig.getString("subscriptionOptions");

        String showAllLimitsStr =
                mFirebaseRemoteConfig.getString("showAllLimits");

        String homeItemsSequenceStr =
                mFirebaseRemoteConfig.getString("homeItemsSequence");

        long showLiveChat = mFirebaseRemoteConfig.getLong("show_live_chat");

        // Every setter shares one try block. An exception in an early setter, such as
        // setAdsParams, therefore skips all the setters after it, so the order of these calls
        // decides what still gets applied.
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setAdsParams(areAdsEnabled, isBannerAdEnabled, isInterstitialAdEnabled,
                            isRewardedAdEnabled);
                    Config.setLocalAnalysisMaxDepth(localAnalysisMaxDepth);
                    setOngoingEngineNotification(isOngoingEngineNotification);
                    setSinglePlayerGameNotificationsEnabled(areSinglePlayerGameNotificationsEnabled);
                    setCroppingImageSize(croppingImageSize);
                    setFreeScanCount(freeScanCount);
                    setReportEnabled(isReportEnabled);
                    setAdsQueueString(adsQueueString);
                    setSubscriptionOfferFrequency(subscriptionOfferFrequency);
                    Config.setLiveStreamOptionsStr(liveStreamOptionsStr);
                    Config.setRegistrationOfferFrequency(registrationOfferFrequency);
                    Config.setOnlineGameOptionsStr(onlineGameOptionsStr);
                    Config.setCloudEngineOptionsStr(cloudEngineOptionsStr);
                    Config.setVideoDbOptionsStr(videoDbOptionsStr);
                    Config.setSharedImageDescription(sharedImageDescription);
                    Config.setMinSupportedVersion(minSupportedVersion);
                    Config.setRateAppOptionsStr(rateAppOptionsStr);
                    Config.setSurveyOptionsStr(surveyOptionsStr);
                    Config.setEngineOptions(engineOptionsStr);
                    Config.setUrlList(urlListStr);
                    Config.setUpdatePriorities(updatePrioritiesStr);
                    Config.setSubscriptionOptionsStr(subscriptionOptionsStr);
                    Config.setShowAllLimitsStr(showAllLimitsStr);
                    Config.setShowLiveChat(showLiveChat);
                    Config.setHomeItemsSequenceStr(homeItemsSequenceStr);
                    Config.setHolidaySalesNumbers(holidaySalesNumbers);
                    Config.setLandscapeModeEnabled(landscapeModeEnabled);
                    Config.setValentine(theme);

                } catch (Throwable e) {
                    Log.e(TAG, "handleRemoteConfigValues", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    private void setReportEnabled(boolean isReportEnabled) {
        Config.setReportEnabled(isReportEnabled);
    }

    /**
     * Unchecked cast. Any context that is not a BaseActivity fails here with ClassCastException.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) mContext;
    }

    /**
     * The four ad flags are stored under the same names as their remote keys. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    private void setAdsParams(boolean isEnable,
                              boolean banner,
                              boolean intertitial,
                              boolean rewarded) throws Throwable {
        Log.i(TAG, String.format("setAdsParams:\n isEnable: %b, banner: %b, intertitial: %b, rewarded: %b",
                isEnable, banner, intertitial, rewarded));
        SharedPreferences.Editor editer = getBaseActivity().getPrefs().edit();
        editer.putBoolean("areAdsEnabled", isEnable);
        editer.putBoolean("isBannerAdEnabled", banner);
        editer.putBoolean("isInterstitialAdEnabled", intertitial);
        editer.putBoolean("isRewardedAdEnabled", rewarded);
        editer.apply();
    }

    private void setOngoingEngineNotification(boolean isOngoingEngineNotification)
            throws Throwable {
        Config.setOngoingEngineNotification(mContext, isOngoingEngineNotification);
    }

    private void setSinglePlayerGameNotificationsEnabled(
            boolean areSinglePlayerGameNotificationsEnabled) throws Throwable {
        Config.setSinglePlayerGameNotificationsEnabled(mContext,
                areSinglePlayerGameNotificationsEnabled);
    }

    private void setCroppingImageSize(long croppingImageSize) throws Throwable {
        Config.setCroppingImageSize(mContext, croppingImageSize);
    }

    private void setFreeScanCount(long freeScanCount) throws Throwable {
        Config.setFreeScanCount(freeScanCount);
    }

    /**
     * Turns a JSON array string into a list of strings. For example, ["a","b"] gives [a, b], and
     * [1,"x"] gives ["1", "x"] because getString coerces non-string elements. A null or empty
     * string leaves the previous list in Config untouched. Malformed JSON is caught and recorded
     * here, so it does not abort the other setters in handleRemoteConfigValues.
     */
    private void setAdsQueueString(String adsQueueArray) {
        try {
            if (null != adsQueueArray && !adsQueueArray.isEmpty()) {
                JSONArray jsonArray = new JSONArray(adsQueueArray);
                List<String> adsQueue = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    adsQueue.add(jsonArray.getString(i));
                }
                Config.setAdsQueueList(adsQueue);
            }
        } catch (Throwable e) {
            Log.e(TAG, "setAdsQueueString: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void setSubscriptionOfferFrequency(long frequency) {
        Config.setSubscriptionOfferFrequency(frequency);
    }

}

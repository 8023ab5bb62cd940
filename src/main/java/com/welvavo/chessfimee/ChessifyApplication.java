/*
 * Application subclass that sets up process-wide services on start: the engine manager, crash
 * reporting, the Facebook SDK and analytics, then the rate-app, survey and usage-limit monitors,
 * each fed from Config. It keeps a static instance for getContext and lazily creates the analytics
 * tracker, Gson and web view. It builds Retrofit API clients against the authorization base URL
 * and rebuilds them when that URL changes. A static flag records whether an activity is in the
 * foreground, set through activityResumed and activityPaused.
 */
package com.welvavo.chessfimee;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.welvavo.chessfimee.api.APIService;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.MonthlyLimitOptions;
import com.welvavo.chessfimee.api.model.RateAppModel;
import com.welvavo.chessfimee.engine.EngineManager;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.survey.Survey;
import com.welvavo.chessfimee.survey.model.SurveyModel;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.rate_app.RateApp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChessifyApplication extends MultiDexApplication {

    private static final String TAG = ChessifyApplication.class.getSimpleName();

    /**
     * Static, so all callers share it; only activityResumed and activityPaused change it.
     */
    private static boolean activityVisible;

    private Tracker mTracker;

    private EngineManager mEngineManager;

    private APIService apiService;
    private String apiServiceBaseUrl;

    private Gson mGson;
    /**
     * Null until onCreate runs; getContext returns it as is.
     */
    private static ChessifyApplication instance;

    private ChessifyWebView mWebView = null;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and the initializers, so code they call can already use
        // getContext.
        instance = this;
        super.onCreate();
        mEngineManager = new EngineManager(getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FacebookSdk.sdkInitialize(getApplicationContext());
        Analytics.init(this);
        // The rate-app, survey and limit initializers each catch Throwable and report it, so one
        // failing setup does not stop the next or crash startup.
        initializeRateApp();
        initializeSurvey();
        initializeLimits();
    }

    /**
     * Initializes LimitManager, then passes it the monthly limit options that match the package
     * Config reports, taken from Config's subscription options.
     */
    public void initializeLimits() {
        //Manage and apply limits
        try {
            LimitManager.with(this).init();
            if(Config.getSubscriptionOptions() != null) {
                MonthlyLimitOptions monthlyLimitOptions = null;
                // A package value outside these five cases leaves monthlyLimitOptions null, and
                // that null is still passed to setMonthlyLimit.
                switch (Config.getAvailablePackage()) {
                    case FREE_UNREGISTERED:
                        monthlyLimitOptions = Config.getSubscriptionOptions().getFreeUnregistered();
                        break;
                    case FREE_REGISTERED:
                        monthlyLimitOptions = Config.getSubscriptionOptions().getFreeRegistered();
                        break;
                    case SILVER:
                        monthlyLimitOptions = Config.getSubscriptionOptions().getSilver();
                        break;
                    case GOLD:
                        monthlyLimitOptions = Config.getSubscriptionOptions().getGold();
                        break;
                    case BRONZE:
                        monthlyLimitOptions = Config.getSubscriptionOptions().getBronze();
                        break;
                }
                MonthlyLimitOptions finalMonthlyLimitOptions = monthlyLimitOptions;
                LimitManager.getInstance().setMonthlyLimit(finalMonthlyLimitOptions);
            }
        } catch (Throwable e) {
            // Failures here, including any raised by LimitManager, are logged and sent to
            // Crashlytics instead of being rethrown.
            Log.e(TAG, "initializeLimits: ",e );
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public EngineManager getEngineManager() {
        return mEngineManager;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls create only one tracker from the global_tracker
     * config.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public SharedPreferences getPrefs() {
        // Each call looks up the private "ChessFimee" preferences file by name, so every caller
        // works on the same store.
        return getSharedPreferences("ChessFimee", Context.MODE_PRIVATE);
    }

    public ChessifyWebView getWebView() {
        // Created lazily with the application context and then reused for the rest of the process.
        if (mWebView == null) {
            mWebView = new ChessifyWebView(getApplicationContext());
        }
        return mWebView;
    }

    private void initializeRateApp() {
        try {
            String rateAppOptionsStr = Config.getRateAppOptionsStr();

            // A null or empty options string gives null data instead of a parse error; malformed
            // JSON throws and is caught below.
            RateAppModel rateAppModel = !TextUtils.isEmpty(rateAppOptionsStr) ? getGson().fromJson(rateAppOptionsStr, RateAppModel.class) : null;
            RateApp.with(this).setData(rateAppModel).setDebug(BuildConfig.DEBUG).monitor();
        }  catch (Throwable e) {
        Log.e(TAG, "initializeRateApp: ",e );
        FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void initializeSurvey() {
        try {
            SurveyModel surveyModel = Config.getSurveyOptionsModel(getApplicationContext());
            Survey.with(this).setData(surveyModel).setDebug(BuildConfig.DEBUG).monitor();
        }  catch (Throwable e) {
            Log.e(TAG, "initializeSurvey: ",e );
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public APIService getApiService() {
        // If initRetrofit fails, apiService stays as it was (null at first), and the next call tries
        // again. A fetched url list with another authorization URL builds the client again.
        if (apiService == null || !TextUtils.equals(apiServiceBaseUrl, Config.getAuthorizationBaseUrl())) {
            initRetrofit();
        }
        return apiService;
    }

    //Create new gson if current gson is null
    public Gson getGson() {
        if (mGson == null) {
            // This plain instance is not lenient, unlike the Gson built for the Retrofit clients.
            mGson = new Gson();
        }
        return mGson;
    }

    //Initialize retrofit and http client
    private void initRetrofit() {
        // Retrofit.Builder.baseUrl throws on a malformed URL or one whose path does not end in
        // "/", which lands in the catch below.
        try {
            //leniently parse the JSON
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            //Create a httpClient that has timeout
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(TAG, "initRetrofit: getAuthorizationBaseUrl = "+ Config.getAuthorizationBaseUrl());
            //Create a retrofit client
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Config.getAuthorizationBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient)
                    .build();

            apiService = retrofit.create(APIService.class);
            // The URL used for this client is recorded so that getApiService can compare it with
            // Config on every call.
            apiServiceBaseUrl = Config.getAuthorizationBaseUrl();
        }  catch (Throwable e) {
            Log.e(TAG, "onCreate: ",e );
        }
    }

    //Get ApiService with custom URL
    public APIService getCustomApiService(String serverUrl) {
        // Builds a new client on each call, with the same lenient Gson and 60-second timeouts, and
        // does not cache it. It returns null if serverUrl is rejected or building fails.
        try {
            //leniently parse the JSON
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            //Create a httpClient that has timeout
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(TAG, "getCustomApiService: serverUrl = "+ serverUrl);
            //Create a retrofit client
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient)
                    .build();

            return retrofit.create(APIService.class);
        }  catch (Throwable e) {
            Log.e(TAG, "getCustomApiService: ",e );
            return null;
        }
    }

    /**
     * Returns whatever activityResumed or activityPaused last set; it is false until the first
     * resume.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}

/*
 * Gson-mapped set of service address strings, one per JSON key, exposed through read-only getters;
 * a field stays null when the response omits its key, so callers get null for that address.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class UrlListModel {

    private String main;

    private String scan;

    private String report;

    private String authorization;

    private String changinx;

    /**
     * From here on, annotations map snake_case JSON keys onto camelCase Java names.
     */
    @SerializedName("cloud_analysis")
    private String cloudAnalysis;

    @SerializedName("game_server")
    private String gameServer;

    @SerializedName("database_search")
    private String databaseSearch;

    @SerializedName("terms_of_use")
    private String termsOfUse;

    @SerializedName("privacy_policy")
    private String privacyPolicy;

    @SerializedName("video_db")
    private String videoDb;

    @SerializedName("create_video")
    private String createVideo;

    @SerializedName("live_stream")
    private String liveStream;

    @SerializedName("verify_android_receipt")
    private String verifyAndroidReceipt;

    @SerializedName("support")
    private String support;

    public String getMain() {
        return main;
    }

    public String getScan() {
        return scan;
    }

    public String getReport() {
        return report;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getChanginx() {
        return changinx;
    }

    public String getCloudAnalysis() {
        return cloudAnalysis;
    }

    public String getTermsOfUse() {
        return termsOfUse;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getVideoDb() {
        return videoDb;
    }

    public String getGameServer() {
        return gameServer;
    }

    public String getCreateVideo() {
        return createVideo;
    }

    public String getLiveStream() {
        return liveStream;
    }

    public String getDatabaseSearch() {
        return databaseSearch;
    }

    public String getVerifyAndroidReceipt() {
        return verifyAndroidReceipt;
    }

    public String getSupport() {
        return support;
    }
}

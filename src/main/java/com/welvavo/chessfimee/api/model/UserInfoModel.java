package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The "userInfo" object of the user-info and guest-info replies, filled only by Gson.
 */
public class UserInfoModel {
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    /**
     * Lowercase ISO code, as the registration request sends it.
     */
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("token")
    private String token;
    /**
     * Blitz, rapid and classic, in that order.
     */
    @SerializedName("rating")
    private List<Long> rating;
    /**
     * Keyed by tournament id. Gson keeps it as maps, and getTournaments hands it out as JSON.
     */
    @SerializedName("tournaments")
    private Map<String, Object> tournaments;
    @SerializedName("limits")
    private LimitsModel limits;
    @SerializedName("android_sub")
    private AndroidSub androidSub;

    public String getNickname() {
        return nickname;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getToken() {
        return token;
    }

    public List<Long> getRating() {
        return rating;
    }

    /**
     * A new object on every call, or null when the reply had no tournaments.
     */
    public JSONObject getTournaments() {
        return tournaments == null ? null : new JSONObject(tournaments);
    }

    public LimitsModel getLimits() {
        return limits;
    }

    public AndroidSub getAndroidSub() {
        return androidSub;
    }

    @Override
    public String toString() {
        return "UserInfoModel{" +
                "nickname='" + nickname + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", rating=" + rating +
                ", tournaments=" + tournaments +
                ", limits=" + limits +
                ", androidSub=" + androidSub +
                '}';
    }
}

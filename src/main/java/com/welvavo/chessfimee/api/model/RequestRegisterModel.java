package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the user_register request. Gson leaves null fields out of the body.
 */
public class RequestRegisterModel {
    @SerializedName("token")
    private String token;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    /**
     * The lowercase country ISO code.
     */
    @SerializedName("flag")
    private String flag;
    /**
     * Profile photo URL.
     */
    @SerializedName("file_url")
    private String fileUrl;

    public RequestRegisterModel() {
    }

    public RequestRegisterModel(String token, String fullName, String nickname, String email,
                                String phone, String flag, String fileUrl) {
        this.token = token;
        this.fullName = fullName;
        this.nickname = nickname;
        this.email = email;
        this.phone = phone;
        this.flag = flag;
        this.fileUrl = fileUrl;
    }

    /**
     * The token is left out of this text.
     */
    @Override
    public String toString() {
        return "RequestRegisterModel{" +
                "fullName='" + fullName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", flag='" + flag + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }
}

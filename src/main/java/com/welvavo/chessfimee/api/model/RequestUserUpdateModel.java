package com.welvavo.chessfimee.api.model;

/**
 * Same as a registration request. A null nickname is left out and keeps the saved one.
 */
public class RequestUserUpdateModel  extends RequestRegisterModel {
    public RequestUserUpdateModel(String token, String fullName, String nickname,
                                  String email, String phone, String flag, String fileUrl) {
        super(token, fullName, nickname, email, phone, flag, fileUrl);
    }
}

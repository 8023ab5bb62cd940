package com.welvavo.chessfimee.api.model;

/**
 * Same as a registration request, except the third argument is always null.
 */
public class RequestUserUpdateModel  extends RequestRegisterModel {
    public RequestUserUpdateModel(String token, String fullName,
                                  String email, String phone, String flag, String fileUrl) {
        super(token, fullName, null, email, phone, flag, fileUrl);
    }
}

/*
 * Request body with a uuid and a sub that is always set to "1".
 */
package com.welvavo.chessfimee.api.model;

public class RequestGuestInfoModel {
    private final String sub;
    private final String uuid;

    public RequestGuestInfoModel(String uuid) {
        this.sub = "1";
        this.uuid = uuid;
    }
}

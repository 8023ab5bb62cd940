/*
 * Request body with one final string, serialized under the key uuid.
 */
package com.welvavo.chessfimee.api.model;

public class RequestUuidModel {
    private final String uuid;

    public RequestUuidModel(String uuid) {
        this.uuid = uuid;
    }
}

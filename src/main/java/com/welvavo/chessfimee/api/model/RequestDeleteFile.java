/*
 * Request body with one final string, serialized under the key file.
 */
package com.welvavo.chessfimee.api.model;

public class RequestDeleteFile {
    private final String file;

    public RequestDeleteFile(String file) {
        this.file = file;
    }
}

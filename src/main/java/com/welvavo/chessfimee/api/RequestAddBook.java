/*
 * Body object for the add-book request, carrying a token and a book value that Gson writes under
 * the JSON keys token and book; both are set once in the constructor.
 */
package com.welvavo.chessfimee.api;

import com.google.gson.annotations.SerializedName;

public class RequestAddBook {
    @SerializedName("token")
    private final String token;

    @SerializedName("book")
    private final String book;

    public RequestAddBook(String token, String book) {
        this.token = token;
        this.book = book;
    }

    @Override
    public String toString() {
        return "RequestUpdateGuestIdModel{" +
                "token='" + token + '\'' +
                ", book='" + book + '\'' +
                '}';
    }
}

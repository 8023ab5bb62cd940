/*
 * Immutable Gson holder that pairs an int count with title and message strings.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RateNotificationBody {
    @SerializedName("count")
    private final int count;
    @SerializedName("title")
    private final String title;
    @SerializedName("message")
    private final String message;

    /**
     * All three fields are final, so the values fixed here never change afterwards.
     */
    public RateNotificationBody(int count, String title, String message) {
        this.count = count;
        this.title = title;
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes and count is printed bare, so a null title
        // shows as 'null'.
        return "RateNotificationBody{" +
                "count=" + count +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}

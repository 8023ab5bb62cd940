/*
 * Immutable Gson data holder for a challenge: every field is final and set only by the
 * constructor, and the class exposes read-only getters. Every numeric setting is a long, isRated
 * included, so flags arrive as numbers rather than booleans.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class ChallengeData {
    private final String token;
    private final long time;
    private final long increment;
    private final long side;
    private final long rating;
    @SerializedName("is_rated")
    private final long isRated;
    @SerializedName("rating_from")
    private final long ratingFrom;
    @SerializedName("rating_to")
    private final long ratingTo;
    private final String link;

    /**
     * Arguments are positional and several share the type long, so swapping time, increment, side
     * or rating still compiles.
     */
    public ChallengeData(String token, long time, long increment, long side,
                         long rating, long isRated, long ratingFrom, long ratingTo, String link) {
        this.token = token;
        this.time = time;
        this.increment = increment;
        this.side = side;
        this.rating = rating;
        this.isRated = isRated;
        this.ratingFrom = ratingFrom;
        this.ratingTo = ratingTo;
        this.link = link;
    }

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }

    public long getIncrement() {
        return increment;
    }

    public long getSide() {
        return side;
    }

    public long getRating() {
        return rating;
    }

    public long getIsRated() {
        return isRated;
    }

    public long getRatingFrom() {
        return ratingFrom;
    }

    public long getRatingTo() {
        return ratingTo;
    }

    public String getLink() {
        return link;
    }
}

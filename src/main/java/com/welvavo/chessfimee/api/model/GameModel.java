/*
 * Game record holding an id, a result and raw PGN text, plus a lazily built PgnParser cached on
 * the instance.
 */
package com.welvavo.chessfimee.api.model;

import android.text.TextUtils;
import android.util.Log;

import com.welvavo.chessfimee.utils.PgnParser;
import com.google.gson.annotations.SerializedName;

public class GameModel {
    @SerializedName("id")
    private Integer id;
    private String result;
    private String pgn;
    /**
     * transient keeps the cached parser out of Gson serialization.
     */
    private transient PgnParser pgnParser;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPgn() {
        return pgn;
    }

    /**
     * Returns null for null or empty pgn. The parser is built on the first call and reused after
     * that. If construction throws, the error is logged, the field stays unset, this call returns
     * null and the next call tries again.
     */
    public PgnParser getParsedPgn() {
        if (TextUtils.isEmpty(pgn)) {
            return null;
        }
        try {
            if (pgnParser == null) {
                pgnParser = new PgnParser(pgn);
            }
        } catch (Throwable e) {
            Log.e("GameModel", "getParsedPgn: ", e);
        }
        return pgnParser;
    }

    @Override
    public String toString() {
        return "GameModel{" +
                "id=" + id +
                ", result='" + result + '\'' +
                ", pgn='" + pgn + '\'' +
                '}';
    }
}

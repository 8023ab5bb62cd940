/*
 * Gson maps the reply onto fen and fid as strings, and error takes any JSON value.
 */
package com.welvavo.chessfimee.api.model

import com.google.gson.annotations.SerializedName

data class ScanResponse (
        @SerializedName("fen") val fen : String,
        @SerializedName("fid") val fid : String,
        @SerializedName("error") val error : Any
)

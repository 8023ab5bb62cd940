/*
 * Gson maps the JSON keys low, medium and high to an integer minimum version for each level.
 */
package com.welvavo.chessfimee.api.model

import com.google.gson.annotations.SerializedName

data class UpdatePriority (
    @SerializedName("low") val lowMinVersion : Int,
    @SerializedName("medium") val mediumMinVersion : Int,
    @SerializedName("high") val highMinVersion : Int
)

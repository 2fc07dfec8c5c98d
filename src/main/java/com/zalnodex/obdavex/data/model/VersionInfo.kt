/*
 * Holds a version record read from JSON by Gson, where each field is filled from the JSON key
 * named in its @SerializedName annotation.
 */
package com.zalnodex.obdavex.data.model

import com.google.gson.annotations.SerializedName

data class VersionInfo(
    @SerializedName("force") val force: Boolean,
    @SerializedName("lastForceVersion") val lastForceVersion: Int,
    @SerializedName("message") val message: String,
    @SerializedName("url") val url: String,
    @SerializedName("versionCode") val versionCode: Int,
    @SerializedName("versionName") val versionName: String
)

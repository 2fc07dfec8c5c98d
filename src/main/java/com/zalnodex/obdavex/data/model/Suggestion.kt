package com.zalnodex.obdavex.data.model

import com.google.gson.annotations.SerializedName

/** One feedback entry of the user, with the platform's reply (empty until answered). */
data class Suggestion(
    @SerializedName("lx") val type: String,
    @SerializedName("nr") val content: String,
    @SerializedName("hf") val reply: String,
    @SerializedName("sj") val time: String
)

data class SuggestionResponse(
    @SerializedName("pageCount") val pageCount: Int,
    @SerializedName("data") val data: List<Suggestion>
)

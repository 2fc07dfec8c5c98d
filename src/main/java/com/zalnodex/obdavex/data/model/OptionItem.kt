package com.zalnodex.obdavex.data.model

import com.google.gson.annotations.SerializedName

/** A choice in a spinner: the id sent to the server and the text shown. */
data class OptionItem(
    @SerializedName("id") val id: Int,
    @SerializedName("value") val value: String
) {
    override fun toString(): String = value
}

data class OptionItemResponse(
    @SerializedName("data") val data: List<OptionItem>
)

package com.zalnodex.obdavex.data.model

import com.google.gson.annotations.SerializedName

/** Invited users count, the ones counted as valid, the reward, and the invited usernames. */
data class InviteResponse(
    @SerializedName("yqyhs") val yqyhs: Int,
    @SerializedName("yqyxyhs") val yqyxyhs: Int,
    @SerializedName("yqjl") val yqjl: String,
    @SerializedName("data") val data: List<String>
)

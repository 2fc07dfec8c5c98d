package com.zalnodex.obdavex.data.model

import com.google.gson.annotations.SerializedName

/** One business record: the number, its project, the message it got, the price and the time. */
data class Bill(
    @SerializedName("hm") val phone: String,
    @SerializedName("xmmc") val programName: String,
    @SerializedName("dx") val message: String,
    @SerializedName("jg") val price: String,
    @SerializedName("sj") val time: String
)

data class BillResponse(
    @SerializedName("pageCount") val pageCount: Int,
    @SerializedName("data") val data: List<Bill>
)

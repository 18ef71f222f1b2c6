package cn.melberix.android.kids.lite.module.accountManager.data

import com.google.gson.annotations.SerializedName

//市
data class City(
    val id: String? = null,
    @SerializedName(value = "name")
    val city: String? = null,
    @SerializedName(value = "items")
    val districts: MutableList<District>? = null,
)

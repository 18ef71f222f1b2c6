package cn.melberix.android.kids.lite.module.accountManager.data

import com.google.gson.annotations.SerializedName

//省
data class Province(
    val id: String? = null,
    @SerializedName(value = "items")
    val cities: MutableList<City>? = null,
    @SerializedName(value = "name")
    val province: String? = null,
)

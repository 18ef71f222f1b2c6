package cn.melberix.android.kids.lite.module.accountManager.data

import com.google.gson.annotations.SerializedName

//区
data class District(
    val id: String? = null,
    @SerializedName(value = "name")
    val district: String? = null,
)

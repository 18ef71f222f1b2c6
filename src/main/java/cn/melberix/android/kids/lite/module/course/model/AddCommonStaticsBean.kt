/*
 * Carries a purchase status and whether today's check-in is done, and crosses Parcel boundaries
 * through a hand-written Parcelable whose reader mirrors the writer's order: buyStatus first, then
 * isStudyToday.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class AddCommonStaticsBean(
    var buyStatus: Int = 0,
    /**
     * 今日是否已经打卡
     */
    var isStudyToday: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(buyStatus)
        // The flag travels as an Int, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        parcel.writeInt(if (isStudyToday) 1 else 0)
    }

    private class ParcelCreator : Parcelable.Creator<AddCommonStaticsBean> {
        override fun createFromParcel(parcel: Parcel): AddCommonStaticsBean {
            return AddCommonStaticsBean(
                buyStatus = parcel.readInt(), isStudyToday = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AddCommonStaticsBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddCommonStaticsBean> = ParcelCreator()
    }
}

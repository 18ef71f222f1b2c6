/*
 * Moves a normal course's link data (type, furthest completed step id, steps, interactive video,
 * global tool) through Android Parcels. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Each nullable child gets a leading int, 0 for null and 1 for present,
 * and the step list also gets its size. Children write and read themselves through their own
 * writeToParcel and CREATOR.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

//普通课程的环节列表
data class NormalLinkDetail(
    val type: Int,
    var maxCompleteStepId: String?,
    val stepList: List<Step>?,
    val interactiveVideo: InteractiveVideo?,
    val globalTool: GlobalTool?
) : Parcelable {

  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString(),
      if (source.readInt() == 0) null else {
        // size followed by the steps, without per-item markers
        val size = source.readInt()
        val list = ArrayList<Step>(size)
        repeat(size) { list.add(Step.CREATOR.createFromParcel(source)) }
        list
      },
      if (source.readInt() == 0) null else InteractiveVideo.CREATOR.createFromParcel(source),
      if (source.readInt() == 0) null else GlobalTool.CREATOR.createFromParcel(source)
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(type)
    writeString(maxCompleteStepId)
    if (stepList == null) {
      writeInt(0)
    } else {
      writeInt(1)
      // A list of 3 steps writes 1, 3, then three step bodies; an empty list writes 1, 0 and reads
      // back as an empty list, not null.
      writeInt(stepList.size)
      for (step in stepList) {
        step.writeToParcel(dest, flags)
      }
    }
    if (interactiveVideo == null) {
      writeInt(0)
    } else {
      writeInt(1)
      interactiveVideo.writeToParcel(dest, flags)
    }
    if (globalTool == null) {
      writeInt(0)
    } else {
      writeInt(1)
      globalTool.writeToParcel(dest, flags)
    }
    Unit
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<NormalLinkDetail> = object : Parcelable.Creator<NormalLinkDetail> {
      override fun createFromParcel(source: Parcel): NormalLinkDetail = NormalLinkDetail(source)
      override fun newArray(size: Int): Array<NormalLinkDetail?> = arrayOfNulls(size)
    }
  }
}

/*
 * Binds a CoursePackage to a course tile with a cover and the planet title. On Android O or newer,
 * the cover plays a looping Lottie animation loaded from the package's display-material URL. Older
 * devices load the display picture with Glide and fall back to the earth drawable.
 */
package cn.melberix.android.kids.lite.module.main.viewholder

import android.view.ViewGroup
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.databinding.ItemClassPackageBinding
import cn.melberix.android.kids.lite.module.main.data.CoursePackage
import cn.melberix.android.kids.lite.utils.DeviceUtils
import com.bumptech.glide.Glide

class CoursesViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemClassPackageBinding, CoursePackage>(parent, R.layout.item_class_package) {

    override fun initViews() {
    }

    override fun bindData(position: Int, data: CoursePackage, extra: Int) {
        super.bind(position, data, extra)
        binding?.apply {
            // The listener is registered before loading, so a failed URL load swaps in the bundled
            // star_default_rotate asset. It uses the same version check as the URL load.
            coverAnimation.setFailureListener {
                if (DeviceUtils.isAndroidOOrNewer()) {
                    val lottifileName = "lottie/star_default_rotate.json"
                    binding?.coverAnimation?.setAnimation(lottifileName)
                }
            }
            if (DeviceUtils.isAndroidOOrNewer()) {
                coverAnimation.loop(true)
                // The same material string is passed as both the URL and the cache key.
                coverAnimation.setAnimationFromUrl(data.getPackageFrontDisplayMaterial(), data.getPackageFrontDisplayMaterial())
            } else {
                Glide.with(coverAnimation.context)
                    .load(data.getPackageFrontDisplayPicture()).error(R.drawable.earth).into(coverAnimation)
            }
            titleText.text = data.getPackagePlanet()
        }
    }

    override fun initListeners() {
    }
}

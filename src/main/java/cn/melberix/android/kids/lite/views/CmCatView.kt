package cn.melberix.android.kids.lite.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cn.melberix.android.kids.b2c.R

/**
 * The little cat standing next to the current course on the course path. It faces the next course
 * and hops while it plays; maths courses get their own cat.
 */
class CmCatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null

    init {
        setImageResource(R.drawable.cm_cat_course)
    }

    fun setAnimJson(isMath: Boolean) {
        setImageResource(if (isMath) R.drawable.cm_cat_math else R.drawable.cm_cat_course)
    }

    fun setFaceToLeft(faceToLeft: Boolean) {
        scaleX = if (faceToLeft) -1f else 1f
    }

    fun playAnimation() {
        stopAnimation()
        animator = ObjectAnimator.ofFloat(this, "translationY", 0f, -height / 6f, 0f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        translationY = 0f
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }
}

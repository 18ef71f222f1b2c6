/*
 * Loads the detail of one order by id and spreads it across observable fields for a layout.
 * loadOrder records the id so that reload can repeat the same request. bindDetail fills the
 * delivery, treasure, teacher and course fields in that order. hasTreasures and hasDelivery are
 * only ever set to true, so once raised they stay true for this instance across reloads. The
 * companion's "bind" binding adapter loads an image URL into an ImageView with Glide.
 */
package cn.melberix.android.kids.lite.module.parentcenter.viewmodel

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderDetail
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderRepository
import cn.melberix.android.kids.lite.module.parentcenter.model.Treasure
import com.bumptech.glide.Glide

class OrderDetailVM : BaseViewModel() {
    /**
     * Zero means no order has been requested yet, and reload does nothing until loadOrder has run.
     */
    private var orderId: Long = 0
    private val treasures = ObservableArrayList<Any>()
    val packageName = ObservableField<String>()
    val termName = ObservableField<String>()
    val purchasedTime = ObservableField<String>()
    val price = ObservableField<String>()
    val teacherName = ObservableField<String>()
    val teacherWechatId = ObservableField<String>()
    val teacherWechatUrl = ObservableField<String>()
    val receiverName = ObservableField<String>()
    val phone = ObservableField<String>()
    val address = ObservableField<String>()
    val area = ObservableField<String>()
    val hasTreasures = ObservableField(false)
    val hasDelivery = ObservableField(false)
    val isLoaded = ObservableField(false)
    private val orderRepository = OrderRepository()
    fun getTreasures(): ObservableArrayList<Any> {
        return treasures
    }

    override fun reload() {
        if (orderId != 0.toLong()) loadOrder(orderId)
    }

    fun loadOrder(orderId: Long) {
        loadState.set(LoadState.LOADING)
        // The id is stored before the request, so a reload after a failure retries the same order.
        this.orderId = orderId
        addDisposable(orderRepository.getOrderDetail(orderId, object : BaseModel.Result2<OrderDetail?> {
            override fun onSuccess(result: OrderDetail?) {
                // A null result clears isLoaded, but the fields keep any values from an earlier
                // successful load.
                if (result == null) {
                    loadState.set(LoadState.NO_DATA)
                    isLoaded.set(false)
                } else {
                    bindDetail(result)
                    isLoaded.set(true)
                    loadState.set(LoadState.SUCCESS)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                loadState.set(LoadState.ERROR)
            }
        }))
    }

    private fun bindDetail(detail: OrderDetail) {
        bindDelivery(detail)
        setTreasures(detail.treasures)
        bindTeacher(detail)
        bindCourse(detail)
    }

    private fun setTreasures(list: List<Treasure?>) {
        // The flag is only raised here. A non-empty list followed by an empty one leaves it true,
        // while the list itself is emptied.
        if (!list.isEmpty()) {
            hasTreasures.set(true)
        }
        treasures.clear()
        treasures.addAll(list)
    }

    private fun bindDelivery(detail: OrderDetail) {
        // The four fields below are set even when deliveryInfo is null. The safe calls then give
        // null, which clears them.
        if (detail.deliveryInfo != null) {
            hasDelivery.set(true)
        }
        receiverName.set(detail.deliveryInfo?.getUserName())
        phone.set(detail.deliveryInfo?.getPhone())
        address.set(detail.deliveryInfo?.getAddress())
        area.set(detail.deliveryInfo?.getArea())
    }

    private fun bindCourse(detail: OrderDetail) {
        packageName.set(detail.getPackageName())
        termName.set(detail.getTermName())
        purchasedTime.set(detail.getPurchasedTimeDesc())
        price.set(detail.getPriceDesc())
    }

    private fun bindTeacher(detail: OrderDetail) {
        teacherName.set(detail.getTeacherInfo().getTeacherWechatName())
        teacherWechatId.set(detail.getTeacherInfo().getTeacherWechatId())
        teacherWechatUrl.set(detail.getTeacherInfo().getTeacherWechatUrl())
    }

    companion object {
        @JvmStatic
        @BindingAdapter("bind")
        fun bindImage(imageView: ImageView, s: String?) {
            Glide.with(imageView.context).load(s).into(imageView)
        }
    }
}

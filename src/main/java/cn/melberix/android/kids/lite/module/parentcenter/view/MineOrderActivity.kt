/*
 * Shows the purchased orders in a list and opens details for one of them. init registers with
 * EventBus, asks MineOrderVM to load, and builds the RecyclerView adapter on the view model's
 * orders list, so the view model and the adapter work on the same ObservableArrayList. Tapping a
 * row opens OrderDetailActivity with that order's purchasedPackageId. A NoOrderEvent swaps in
 * NoOrderFragment, a NoOrderBackEvent closes the screen, and onDestroy ends the subscription begun
 * in init.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.base.adapter.BaseAdapter
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.databinding.ActivityMineOrderBinding
import cn.melberix.android.kids.lite.databinding.MineOrderItemBinding
import cn.melberix.android.kids.lite.module.parentcenter.model.NoOrderBackEvent
import cn.melberix.android.kids.lite.module.parentcenter.model.NoOrderEvent
import cn.melberix.android.kids.lite.module.parentcenter.model.Order
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.MineOrderVM
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.SimpleToolbar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineOrderActivity : BaseActivity<ActivityMineOrderBinding, MineOrderVM>(), SimpleToolbar.BackListener {
    override fun contentViewId(): Int = R.layout.activity_mine_order

    override fun createLoadView(): LoadView {
        return dataBinding.loadView
    }

    override fun initData() {
        // init and initView2 both read viewModel, so this assignment must run before either of
        // them.
        viewModel = MineOrderVM()
    }

    override fun init() {
        // Paired with unregister in onDestroy; the two @Subscribe methods below get events only
        // while this registration is active.
        EventBus.getDefault().register(this)
        viewModel.loadOrders()
        dataBinding.toolbar.setTitleBackListener(this)
        dataBinding?.let { binding ->
            binding.recyclerView.adapter = MineOrderItemAdapter(viewModel.orders)
            val orderAdapter = binding.recyclerView.adapter as MineOrderItemAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(baseContext)
            orderAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Any> {
                override fun onItemClick(holder: Any, position: Int, dataList: ObservableList<Any>) {
                    // Rows are read back from the adapter's list and cast to Order; an element of
                    // any other type would throw ClassCastException here.
                    val order = dataList[position] as Order
                    OrderDetailActivity.start(this@MineOrderActivity, order.purchasedPackageId)
                }
            })
        }
        // The error view's retry button asks the view model to reload, then reports the click to
        // analytics.
        dataBinding.loadView.getView<View>(R.id.btn_err).setOnClickListener {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(it: View) {
        viewModel.retry()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    override fun onBack() {
        finish()
    }

    override fun initView2() {
        dataBinding.setViewModel(viewModel)
    }

    /**
     * Item count and bindings come straight from the shared list; each position is cast to Order
     * before it is bound.
     */
    class MineOrderItemAdapter(dataList: ObservableArrayList<Any>) :
        BaseAdapter<MineOrderViewHolder>(dataList) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineOrderViewHolder {
            return MineOrderViewHolder(parent)
        }

        override fun onBindViewHolder(holder: MineOrderViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.bind(position, mDataList[position] as Order, mDataList.size)
        }

        override fun getItemCount(): Int = mDataList.size
    }

    class MineOrderViewHolder(parent: ViewGroup) :
        BaseViewHolder<MineOrderItemBinding, Order>(parent, R.layout.mine_order_item) {

        /**
         * Copies four Order fields into the row's text views; if the base holder has no binding,
         * the row stays as inflated.
         */
        override fun bind(position: Int, data: Order, size: Int) {
            super.bind(position, data, size)
            data.apply {
                binding?.let {
                    it.courseNameText.text = this.packageName
                    it.payValueText.text = this.priceDesc
                    it.statusUpdateTimeText.text = this.purchasedTimeDesc
                    it.courseStageText.text = this.termName
                }
            }
        }

        override fun initViews() {
        }

        override fun initListeners() {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoOrderEvent(noOrderEvent: NoOrderEvent) {
        // commitAllowingStateLoss lets the swap go ahead after the activity has saved its state,
        // instead of throwing; the fragment change may then be lost when the activity is restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, NoOrderFragment())
            .commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoOrderBackEvent(noOrderBackEvent: NoOrderBackEvent) {
        // Closes this screen whenever a NoOrderBackEvent is posted on the default bus while the
        // activity is registered.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made in init, so the bus no longer holds this activity or delivers
        // events to it.
        EventBus.getDefault().unregister(this)
    }
}

/*
 * Shows one purchased order. Its id arrives as a long intent extra, OrderDetailVM loads it, and a
 * RecyclerView lists the delivery records (Treasure) from the view model's list. Tapping a
 * delivery copies its tracking number, shows a toast and opens DeliveryDetailActivity with its
 * logistics info. The WeChat button copies the teacher's WeChat id and opens WeChat. start and
 * init share purchasedPackageIdKey, so the extra that start writes is the one init reads.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.base.adapter.BaseAdapter
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.common.display.DateUtils2
import cn.melberix.android.kids.lite.databinding.ActivityOrderDetailBinding
import cn.melberix.android.kids.lite.databinding.ItemDeliveryInfoBinding
import cn.melberix.android.kids.lite.module.parentcenter.model.Treasure
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.OrderDetailVM
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.SimpleToolbar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class OrderDetailActivity : BaseActivity<ActivityOrderDetailBinding, OrderDetailVM>(),
    SimpleToolbar.BackListener {
    override fun contentViewId(): Int = R.layout.activity_order_detail

    override fun initView2() {
        dataBinding.setViewModel(viewModel)
    }

    override fun createLoadView(): LoadView {
        return dataBinding.loadView
    }

    override fun initData() {
        // init and initView2 both read viewModel, so it must be created here before they run.
        viewModel = OrderDetailVM()
    }

    override fun init() {
        // A missing extra gives the default 0L, which counts as no order: init returns before
        // loading, before building the list, and before wiring the WeChat, back and retry
        // listeners. For example, start(context, 0L) opens a screen with none of these hooks.
        val purchasedPackageId = intent.getLongExtra(purchasedPackageIdKey, 0L)
        if (purchasedPackageId == 0L) return
        viewModel.loadOrder(purchasedPackageId)
        // The adapter is built on the list that getTreasures returns, and its rows come from that
        // list.
        val orderDetailAdapter = DeliveryInfoItemAdapter(viewModel.getTreasures())
        orderDetailAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Any> {
            override fun onItemClick(holder: Any, position: Int, dataList: ObservableList<Any>) {
                val item = dataList[position] as Treasure
                item.let {
                    // The copy and the toast come before navigation, so the tracking number is
                    // already on the clipboard when DeliveryDetailActivity opens.
                    WeChatHelper.copyToClipboard(this@OrderDetailActivity, it.expressNum)
                    ToastUtils.showTextToast(getString(R.string.copy_delivery_id_prompt))
                    DeliveryDetailActivity.startDeliveryDetailActivity(
                        this@OrderDetailActivity,
                        it.logisticsInfo
                    )
                }
            }
        })
        dataBinding.addWechatButton.setOnClickListener { onCopyWechatClick(it) }
        dataBinding.toolbar.setTitleBackListener(this)
        dataBinding.recyclerView?.apply {
            adapter = orderDetailAdapter
            layoutManager = LinearLayoutManager(context)
            // Uses the app's divider drawable when it resolves; if getDrawable returns null, the
            // decoration keeps its default divider.
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                getDrawable(R.drawable.divider)?.let { setDrawable(it) }
            })
        }
        dataBinding.loadView.getView<View>(R.id.btn_err).setOnClickListener { onRetryClick(it) }
    }

    override fun onBack() {
        finish()
    }

    /**
     * When WeChat is missing, nothing is copied and only the toast shows; in both branches the
     * click is reported to analytics.
     */
    private fun onCopyWechatClick(view: View) {
        val isInstalled = WeChatHelper.isWeChatInstalled(this)
        if (isInstalled) {
            WeChatHelper.copyToClipboard(
                applicationContext, viewModel.teacherWechatId.get()
            )
            WeChatHelper.openWeChat(applicationContext)
        } else {
            ToastUtils.showTextToast(getString(R.string.wechat_no_installation_prompt))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onRetryClick(it: View) {
        viewModel.retry()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Item count and bindings come from the list passed in; each position is cast to Treasure
     * before it is bound.
     */
    class DeliveryInfoItemAdapter(dataList: ObservableList<Any>) :
        BaseAdapter<DeliveryInfoViewHolder>(dataList) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryInfoViewHolder {
            return DeliveryInfoViewHolder(parent)
        }

        override fun onBindViewHolder(holder: DeliveryInfoViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            holder.bind(position, mDataList[position] as Treasure, mDataList.size)
        }

        override fun getItemCount(): Int = mDataList.size
    }

    class DeliveryInfoViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemDeliveryInfoBinding, Treasure>(parent, R.layout.item_delivery_info) {

        /**
         * Fills one delivery row: deliveryTime is formatted through DateUtils2, and the other
         * three fields are shown as stored.
         */
        override fun bind(position: Int, data: Treasure, size: Int) {
            super.bind(position, data, size)
            data.apply {
                binding?.let {
                    it.productNameText.text = this.expressGoods
                    it.deliveryTimeText.text = DateUtils2.formatDate(this.deliveryTime)
                    it.deliveryCompanyText.text = this.expressCompany
                    it.deliveryNumText.text = this.expressNum
                }
            }
        }

        override fun initViews() {

        }

        override fun initListeners() {
        }
    }

    companion object {
        /**
         * Key shared by start and init; if it is changed in only one of them, init reads 0L and
         * skips loading.
         */
        val purchasedPackageIdKey = "purchased_packageid"
        fun start(context: Context, purchasedPackageId: Long) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra(purchasedPackageIdKey, purchasedPackageId)
            context.startActivity(intent)
        }
    }
}

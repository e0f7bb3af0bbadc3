/*
 * Loads after-sale records for the user in Common.instance.id, 15 per page, and flattens each
 * record into a CartHead, its products and an OrderFooter before the load-more base class receives
 * the rows. Footer clicks are sorted by status into LiveData events that the screen observes:
 * refundOrderNo, deleteOrderNo, or an Intent posted to startActivity. Cancel and delete requests
 * go through the repository, and only a response code of 0 counts as success. A successful cancel
 * is broadcast on EventBus as OrderDetail, a successful delete is published through
 * removedOrderNo, and any other code goes to showOtherResult. The first refresh runs when the
 * observed lifecycle reaches ON_CREATE.
 */
package com.zenbevio.mall.activity.order.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.mall.activity.order.ui.ApplyReimburseActivity
import com.zenbevio.mall.bean.CartHead
import com.zenbevio.mall.bean.DetailProduct
import com.zenbevio.mall.bean.OrderAfterSaleListBean
import com.zenbevio.mall.bean.OrderFooter
import app.order.OrderDetail
import app.order.api.OrderListApi
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import kotlin.Pair

class UserOrderAfterSaleListViewModel(
    context: Application,
) : BaseLoadMoreViewModel<MultiItemEntity>(context) {

    // 订单仓库
    private val repository = OrderListApi()

    private val mutableRemovedOrderNo = MutableLiveData<String>()
    val removedOrderNo: LiveData<String> = mutableRemovedOrderNo

    val deleteOrderNo = MutableLiveData<String>()

    private val mutableStatusUpdate = MutableLiveData<Pair<String, Int>>()
    val statusUpdate: LiveData<Pair<String, Int>> = mutableStatusUpdate

    val refundOrderNo = MutableLiveData<String>()

    /**
     * This uses setValue, which LiveData only accepts on the main thread.
     */
    private fun postRemovedOrderNo(content: String) {
        mutableRemovedOrderNo.value = content
    }

    private fun postStatusUpdate(orderNo: String, status: Int) {
        mutableStatusUpdate.value = orderNo to status
    }

    // 请求成功后通过EventBus发送订单事件
    private fun requestAndNotify(orderNo: String) {
        // A loading view is shown, and other screens learn of the cancel only through the EventBus
        // post on code 0.
        launch(
            block = {
                repository.cancelAfterSale(orderNo)
            },
            success = {
                if (it.code == 0) {
                    EventBus.getDefault().post(OrderDetail(orderNo))
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingView = true
        )
    }

    /**
     * Null or empty order numbers are dropped here, so the !! on the next line cannot throw.
     */
    fun cancelRefundRequest(orderNo: String?) {
        if (!TextUtils.isEmpty(orderNo)) {
            this.requestAndNotify(orderNo!!)
        }
    }

    fun deleteOrder(order_no: String) {
        launch(
            block = {
                repository.deleteAfterSale(order_no)
            },
            success = {
                if (it.code == 0) postRemovedOrderNo(order_no)
                else showOtherResult(it)
            },
            isShowLoadingView = true
        )
    }

    /**
     * The row at position must be an OrderFooter, or the cast throws ClassCastException. Status 1
     * asks for a refund, and 3 or 5 asks for deletion. Status 4 asks for a refund when is_platform
     * is 1 and otherwise opens the reimburse screen. Any other status does nothing.
     */
    fun handleFooterClick(data: List<MultiItemEntity>, position: Int) {
        val footer = data[position] as OrderFooter
        if (footer.status == 1) {
            this.refundOrderNo.value = footer.order_no
        } else if (footer.status == 3 || footer.status == 5) {
            this.deleteOrderNo.value = footer.order_no
        } else if (footer.status == 4) {
            if (footer.is_platform == 1)
                this.refundOrderNo.value = footer.order_no
            else this.startReimburseActivity(data, footer.order_no);
        }
    }

    fun reload() {
        // 刷新订单列表
        refreshSilently()
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): BaseResponse<*>? =
        repository.getAfterSaleList(Common.instance.id, page, pageSize)

    override fun getPageSize(): Int = 15

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        refresh()
    }

    override fun appendData(data: MutableList<MultiItemEntity>) {
        super.appendData(groupByStore(data))
    }

    /**
     * A null list is passed on unchanged, so the base class handles the empty result itself.
     */
    override fun replaceData(data: MutableList<MultiItemEntity>?) {
        if (data == null) {
            super.replaceData(data)
            return
        }
        super.replaceData(groupByStore(data))
    }

    /**
     * 将内部数据按店铺加入头尾部然后重排
     * @param data List<MultiItemEntity>
     * @return List<MultiItemEntity>
     */
    private fun groupByStore(data: List<MultiItemEntity>): MutableList<MultiItemEntity> {
        // For example, one record with two products of amount 1 and 2 becomes four rows: a
        // CartHead, two products, and an OrderFooter with count 3. Items that are not
        // OrderAfterSaleListBean are dropped.
        val list = mutableListOf<MultiItemEntity>()
        for (afterSale in data) {
            if (afterSale is OrderAfterSaleListBean) {
                //添加店铺头部，未传入的字段使用默认值
                list.add(
                    CartHead(
                        afterSale.store_id,
                        afterSale.store_name,
                        afterSale.store_logo,
                        1,
                        status = afterSale.status,
                        order_no = afterSale.back_no,
                        is_platform = afterSale.is_platform
                    )
                )
                afterSale.products.forEach { product ->
                    product.back_no = afterSale.back_no
                    // The value 2 marks the row as a product. Each product also carries the whole
                    // record's total, not its own price.
                    product.itemType = 2
                    //将售后单的总金额赋给商品
                    product.total = afterSale.total
                    list.add(product)
                }
                // The count sums product amounts, not the number of products.
                var count = 0
                afterSale.products.forEach { product ->
                    count += product.amount
                }
                list.add(
                    OrderFooter(
                        afterSale.back_no,
                        afterSale.total,
                        count,
                        afterSale.status,
                        0,
                        3,
                        is_platform = afterSale.is_platform
                    )
                )
            }

        }
        return list
    }

    private fun startReimburseActivity(data: List<MultiItemEntity>, orderNo: String) {
        // The head is matched by the back_no that groupByStore stored in order_no. Only the first
        // DetailProduct after that head is sent to the screen, and nothing is launched if no head
        // matches.
        var head: CartHead? = null
        for (item in data) {
            if (item is CartHead && item.order_no == orderNo) {
                head = item
            }
            if (head != null && item is DetailProduct) {
                val intent = Intent()
                intent.setClass(context, ApplyReimburseActivity::class.java)
                // The product must be Serializable, or this cast throws.
                intent.putExtra("data", item as Serializable)
                intent.putExtra("logo", head.logo)
                intent.putExtra("name", head.name)
                intent.putExtra("type", 4)
                startActivity.value = intent
                break
            }
        }
    }
}

/*
 * Runs the first step of publishing goods. Fields, check boxes and pickers write into the view
 * model, and its LiveData writes back to the views; each observer skips setText when the field
 * already holds that value, so the watchers do not loop. Pictures and video come from the picture
 * selector by request code, go to the grid adapter and are uploaded by the view model. A true
 * submitEvent opens the price step with the current percentages. The fragment is on EventBus from
 * initView to onDestroy, and both price-step events end in postGoods.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.GoodsPriceCheckedEvent
import app.event.NextStepClickEvent
import app.util.PictureSelectorHelper
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.GoodsPicAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.EditGoodsInfoViewModel
import com.zenbevio.merchant.bean.GoodsInfoBean
import com.zenbevio.merchant.bean.ModuleProfit
import com.zenbevio.merchant.bean.SelectGoodsPicBean
import com.zenbevio.merchant.bean.Sub
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布商品第一步：标题、类目、图片和视频、配送方式、比例。
 * 下一步校验通过后进入价格设置；价格校验通过（GoodsPriceCheckedEvent / NextStepClickEvent）后
 * 由这里发出 GoodsBasicInfoEvent，价格页据此提交商品。
 */
class EditGoodsInfoFragment : BaseFragment<EditGoodsInfoViewModel>(), View.OnClickListener {

    companion object {
        /**
         * These request codes tell apart the four results handled in onActivityResult.
         */
        private const val REQUEST_PIC = 0
        private const val REQUEST_VIDEO = 1
        private const val REQUEST_CATEGORY = 2
        private const val REQUEST_ADDRESS = 3

        /**
         * Puts the source id, goods type, goods info and profit module into the arguments under
         * id, type, data and sub_data. initView reads id as the store id and hands the whole
         * bundle to the view model.
         */
        fun newInstance(sourceId: Int, goodsType: Int, goodsInfo: GoodsInfoBean?, moduleProfit: ModuleProfit?): EditGoodsInfoFragment {
            return EditGoodsInfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("id", sourceId)
                    putInt("type", goodsType)
                    putParcelable("data", goodsInfo)
                    putParcelable("sub_data", moduleProfit)
                }
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.mer_fragment_edit_goods_info

    override val viewModel: EditGoodsInfoViewModel by lazy {
        createViewModel(this, clazz = EditGoodsInfoViewModel::class.java)
    }

    private lateinit var picAdapter: GoodsPicAdapter
    /**
     * The store id comes from the id argument, 0 when missing, and is passed to the pickup address
     * list.
     */
    private var storeId = 0

    override fun initView() {
        super.initView()
        // Registered here and unregistered in onDestroy, so price-step events reach this fragment
        // for as long as it exists.
        EventBus.getDefault().register(this)
        storeId = arguments?.getInt("id", 0) ?: 0
        viewModel.onCreate()
        // The bundle is applied before the adapter is built, so the grid starts from whatever
        // picture list the view model holds after it.
        viewModel.initFromBundle(arguments)

        picAdapter = GoodsPicAdapter(viewModel.picData.value)
        // Dragging is on so pictures can be reordered in the grid.
        picAdapter.draggableModule.isDragEnabled = true
        picAdapter.setOnItemClickListener { _, _, position ->
            when (picAdapter.getItemViewType(position)) {
                // The empty picture slot opens the gallery, allowing only as many picks as there
                // are free slots; the empty video slot opens the video gallery.
                GoodsPicAdapter.TYPE_EMPTY_PIC -> PictureSelectorHelper.openGalleryImageFragment(this)
                    .maxSelectNum(picAdapter.getRemainingCount())
                    .forResult(REQUEST_PIC)
                GoodsPicAdapter.TYPE_EMPTY_VIDEO -> PictureSelectorHelper.openVideoGalleryFragment(this)
                    .forResult(REQUEST_VIDEO)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_goods_pic).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = picAdapter
        }

        requireView().findViewById<EditText>(R.id.et_goods_name).addTextChangedListener(afterChanged {
            viewModel.setGoodsName(it)
        })
        requireView().findViewById<EditText>(R.id.et_profit_percent).addTextChangedListener(afterChanged {
            // Text that does not parse, such as an empty field, is ignored, so clearing the field
            // keeps the last value in the view model.
            it.toDoubleOrNull()?.let { percent -> viewModel.setProfitPercent(percent) }
        })
        requireView().findViewById<EditText>(R.id.et_share_percent).addTextChangedListener(afterChanged {
            it.toIntOrNull()?.let { percent -> viewModel.setSharePercent(percent) }
        })
        requireView().findViewById<EditText>(R.id.et_yellow_scallop).addTextChangedListener(afterChanged {
            it.toIntOrNull()?.let { percent -> viewModel.setYellowScallop(percent) }
        })
        requireView().findViewById<EditText>(R.id.et_express_fee).addTextChangedListener(afterChanged {
            // Unlike the percentages, an empty or unparsable fee is sent as 0.
            viewModel.setExpressFee(it.toIntOrNull() ?: 0)
        })
        requireView().findViewById<CheckBox>(R.id.cb_express).setOnCheckedChangeListener { _, checked ->
            viewModel.setExpressEnabled(checked)
        }
        requireView().findViewById<CheckBox>(R.id.cb_self_mention).setOnCheckedChangeListener { _, checked ->
            viewModel.setSelfMention(checked)
        }
        requireView().findViewById<View>(R.id.tv_goods_category).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_self_mention_address).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_info_next).setOnClickListener(this)
    }

    override fun bindData() {
        viewModel.goodsNameLive.observe(this, Observer {
            val et = requireView().findViewById<EditText>(R.id.et_goods_name)
            // Skipping equal text stops setText from firing the watcher again, which would send
            // the same name back into the view model.
            if (it != null && et.text.toString() != it) {
                et.setText(it)
            }
        })
        viewModel.category.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_goods_category).text = it?.name.orEmpty()
        })
        viewModel.dateRange.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_date_range).text =
                if (it == null) "" else "${it.first} - ${it.second}"
        })
        viewModel.profitPercent.observe(this, Observer {
            val et = requireView().findViewById<EditText>(R.id.et_profit_percent)
            // Compared as numbers: typing 5. parses to 5.0, equal to the stored 5.0, so the field
            // is not overwritten while the user is still typing.
            if (it != null && et.text.toString().trim().toDoubleOrNull() != it) {
                et.setText(it.toString())
            }
        })
        viewModel.sharePercent.observe(this, Observer { setIfChanged(R.id.et_share_percent, it?.toString()) })
        viewModel.yellowScallop.observe(this, Observer { setIfChanged(R.id.et_yellow_scallop, it?.toString()) })
        viewModel.expressFee.observe(this, Observer {
            val et = requireView().findViewById<EditText>(R.id.et_express_fee)
            // An empty field counts as 0, so a fee of 0 does not write a 0 into an empty field.
            if (it != (et.text.toString().trim().toIntOrNull() ?: 0)) {
                setIfChanged(R.id.et_express_fee, it?.toString())
            }
        })
        viewModel.expressEnabled.observe(this, Observer {
            requireView().findViewById<CheckBox>(R.id.cb_express).isChecked = it == true
        })
        viewModel.selfMention.observe(this, Observer {
            requireView().findViewById<CheckBox>(R.id.cb_self_mention).isChecked = it == true
            // The address picker shows only while self pickup is on.
            requireView().findViewById<View>(R.id.tv_self_mention_address).visibility =
                if (it == true) View.VISIBLE else View.GONE
        })
        viewModel.selfMentionAddress.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_self_mention_address).text =
                if (it == null) getString(R.string.ec_select_self_mention_address_hint) else it.area.orEmpty() + it.address.orEmpty()
        })
        viewModel.picData.observe(this, Observer {
            // A new list instance replaces the adapter data; the same instance changed in place,
            // or a null value, only redraws.
            if (it != null && picAdapter.data !== it) {
                picAdapter.setList(it)
            } else {
                picAdapter.notifyDataSetChanged()
            }
        })
        viewModel.uploadPathLive.observe(this, Observer {
            if (it != null) {
                // A non-null upload path is passed to the adapter's video slot.
                picAdapter.notifyVideoChanged(it)
            }
        })
        viewModel.submitEvent.observe(this, Observer {
            // Only true opens the price step, and any missing value goes over as 0.
            if (it == true) {
                (activity as? EditGoodsActivity)?.showPriceStep(
                    viewModel.profitPercent.value ?: 0.0,
                    viewModel.sharePercent.value ?: 0,
                    viewModel.yellowScallop.value ?: 0,
                    viewModel.profit.value?.server_percent ?: 0.0
                )
            }
        })
    }

    private fun setIfChanged(id: Int, text: String?) {
        val et = requireView().findViewById<EditText>(id)
        if (text != null && et.text.toString() != text) {
            et.setText(text)
        }
    }

    /**
     * Wraps a callback as a TextWatcher that passes the trimmed text after each change, or an
     * empty string for null.
     */
    private fun afterChanged(block: (String) -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            block(s?.toString()?.trim().orEmpty())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_goods_category -> startActivityForResult(
                Intent(context, GoodsCategoryActivity::class.java), REQUEST_CATEGORY)
            R.id.tv_self_mention_address -> startActivityForResult(
                Intent(context, SelfMentionAddressListActivity::class.java)
                    .putExtra("id", storeId)
                    .putExtra("data", true), REQUEST_ADDRESS)
            // The result of submit comes back through submitEvent in bindData.
            R.id.tv_info_next -> viewModel.submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers or missing data are ignored for all four requests.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            REQUEST_PIC -> {
                // The chosen pictures go to the adapter first, then the view model uploads the
                // pending ones.
                picAdapter.setSelectedPics(PictureSelectorHelper.getResults(data))
                viewModel.uploadPendingPictures()
            }
            REQUEST_VIDEO -> {
                val result = PictureSelectorHelper.getResults(data)
                // An empty result adds nothing; otherwise only the first selected video is used.
                if (result.isNotEmpty()) {
                    val path = app.util.MediaPathUtils.getAdapterPath(result[0])
                    picAdapter.addVideo(SelectGoodsPicBean(path, GoodsPicAdapter.TYPE_VIDEO))
                    viewModel.uploadVideo(path)
                }
            }
            // A result without the parcelable extra leaves the category or address unchanged.
            REQUEST_CATEGORY -> data.getParcelableExtra<Sub>("data")?.let { viewModel.setCategory(it) }
            REQUEST_ADDRESS -> data.getParcelableExtra<AddressBean>("data")?.let { viewModel.setSelfMentionAddress(it) }
        }
    }

    /** The price step passed its checks: the basic info goes out for the price step to submit the goods. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPriceChecked(event: GoodsPriceCheckedEvent?) {
        // Either price-step event makes the view model post the goods; a null event does nothing.
        event ?: return
        viewModel.postGoods()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBargainNextStep(event: NextStepClickEvent?) {
        event ?: return
        viewModel.postGoods()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

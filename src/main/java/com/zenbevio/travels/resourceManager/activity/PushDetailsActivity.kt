/*
 * Builds a refund-rule screen that pairs a fixed column of timing labels with a column of refund
 * percentages, and submits them with two free-text notes. initView reads the edit flag and record
 * id from the intent, asks the view model for the saved record when editing, and then builds both
 * tables. The detail observer refills the right column from the loaded record. Tapping row 2 or 3
 * opens a picker that writes into rightItems, which the next-step button checks and passes to
 * saveRefund. A non-null save result closes this screen and two editing screens below it.
 */
package com.zenbevio.travels.resourceManager.activity

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.ActivityStack
import app.util.ToastUtils
import app.callback3.StringPairCallback
import app.media.PickerDialogs
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.resourceManager.viewmodel.PushDetailBaseViewModel
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutRecyclerAdapter
import com.zenbevio.travels.tourDesManager.adapter.MultiLayoutViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.tra_activity_push_detail.*

class PushDetailsActivity : BaseActivity<PushDetailBaseViewModel>() {
    private lateinit var rightRlAdapter: MultiLayoutRecyclerAdapter<String>
    private lateinit var leftRlAdapter: MultiLayoutRecyclerAdapter<String>
    private var isEdit : Boolean = false
    private var leftItems : MutableList<String> = mutableListOf()
    // Backing list of the right table: header, fixed first rate, two pickable rates at indexes 2
    // and 3, and a final no-refund row. The adapter is built on this same list, so it must be
    // changed in place, never reassigned.
    private var rightItems : MutableList<String> = mutableListOf()
    private var detailId = ""
    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_push_detail
    }

    private val mViewModel by lazy { createViewModel(this, modelClass = PushDetailBaseViewModel::class.java) }
    override fun getViewModel(): PushDetailBaseViewModel? {
        return mViewModel
    }

    override fun initListener() {
        super.initListener()
        push_next_step.setOnClickListener {

            // A short list here means editing mode before the loaded detail has filled the rows.
            if (rightItems.size < 4) {
                ToastUtils.showToast("请选择可退回金额")
                return@setOnClickListener
            }
            for (bean in rightItems) {
                // Substring match, so it catches the untouched placeholder rows that still read
                // "点击设置退回金额比例".
                if (bean .contains("点击设置退回金额")) {
                    ToastUtils.showToast("请选择可退回金额")
                    return@setOnClickListener
                }
            }
            // Index 2 and 3 may hold a bare picker key or a loaded value with "%" appended, so "%"
            // is stripped for both; e.g. "30%" and "30" each send "30". Empty notes fall back to
            // the fixed default texts.
            getViewModel()?.saveRefund(detailId,
                "100",
                rightItems[2].replace("%",""),
                rightItems[3].replace("%",""),
                "0",
                if (TextUtils.isEmpty(fysm_et.text.toString().trim())) { "请以导游沟通确定为主"}else {fysm_et.text.toString().trim()},
                if (TextUtils.isEmpty(zysxsm_et.text.toString().trim())) { "为保障您的利益，请不要通过和示例APP以外的第三方 聊天工具与平台仅提供信息展示，您购买的服务均由导游提供"}else {zysxsm_et.text.toString().trim()}
            )
        }

    }

    override fun initView() {
        super.initView()
        title_bar.setGradientBackground()
        // The flag and the id are read from intent extras keyed by the simple names of
        // DetailsEditActivity and this class.
        isEdit = intent.extras?.getBoolean(DetailsEditActivity::class.java.simpleName)!!
        detailId = intent.extras?.getString(PushDetailsActivity::class.java.simpleName).toString()
        // Must run before initRecyclerViews reads isEdit; in edit mode the right rows are filled
        // only when the detail observer fires.
        if (isEdit) {
            getViewModel()?.loadDetail(detailId)
        }

        initRecyclerViews()
    }

    private fun initRecyclerViews() {
        leftItems.clear()
        leftItems.add("行程开始前")
        leftItems.add("7天及以上")
        leftItems.add("4-6天")
        leftItems.add("2-3天")
        leftItems.add("1天")


        // Left column labels are static; only row 0 gets the header background.
        leftRlAdapter = object : MultiLayoutRecyclerAdapter<String>(R.layout.tra_table_push_det_view, this, leftItems) {
            override fun onBindItemView(viewHolder: MultiLayoutViewHolder?, bean: String?, position: Int) {
                if (position == 0){
                    viewHolder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(this@PushDetailsActivity,R.drawable.tra_drawable_table_pust_bg)
                } else {
                    viewHolder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(this@PushDetailsActivity,R.drawable.tra_drawable_table_pust_f5f6f7_bg)
                }
                viewHolder.setText(R.id.tra_tab_text,bean)
            }
        }

        left_rl.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
            .color(ContextCompat.getColor(this, R.color.white))
            .sizeResId(R.dimen.px_4)
            .build())
        left_rl.layoutManager = LinearLayoutManager(this)
        left_rl.adapter = leftRlAdapter


        // Default rows are used only for a new record, so a loaded record is not overwritten by
        // placeholders.
        if (!isEdit){

            rightItems.clear()
            rightItems.add("可退回金额（占订单总费用）")
            rightItems.add("100%")
            rightItems.add("点击设置退回金额比例")
            rightItems.add("点击设置退回金额比例")
            rightItems.add("无法退款" )
        }

        rightRlAdapter = object : MultiLayoutRecyclerAdapter<String>(R.layout.tra_table_push_det_view, this, rightItems) {
            override fun onBindItemView(viewHolder: MultiLayoutViewHolder?, bean: String?, position: Int) {

                if (position == 0){
                    viewHolder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(this@PushDetailsActivity,R.drawable.tra_drawable_table_pust_bg)
                } else {
                    viewHolder!!.getView<TextView>(R.id.tra_tab_text).background = ContextCompat.getDrawable(this@PushDetailsActivity,R.drawable.tra_drawable_table_pust_f5f6f7_bg)
                }

                when(bean){

                    "无法退款" -> {viewHolder.setText(R.id.tra_tab_text,bean.toString())

                    }

                    else ->{
                        viewHolder.setText(R.id.tra_tab_text,bean.toString())

                    }
                }

                // position is captured at bind time; only indexes 2 and 3 react to taps, and each
                // uses its own option array.
                viewHolder.getView<TextView>(R.id.tra_tab_text).setOnClickListener {

                    if (position == 2){
                        val list = mutableListOf<String>()
                        val array: Array<String> = resources.getStringArray(R.array.tra_par_num_one)
                        for (string in array) {
                            list.add(string)
                        }
                        PickerDialogs.getIns(this@PushDetailsActivity).showOptionPicker(viewHolder.getView(R.id.tra_tab_text),"退回金额比例(%)",list,object : StringPairCallback  {
                            override fun onPairResult(key: String, value: String) {
                                // Shows the key with "%" but stores it bare; the save step strips
                                // "%" either way.
                                viewHolder.setText(R.id.tra_tab_text,"$key%")
                                rightItems[position] = key
                            }
                        })

                    } else if (position == 3){
                        val list = mutableListOf<String>()
                        val array: Array<String> = resources.getStringArray(R.array.tra_par_num_two)
                        for (string in array) {
                            list.add(string)
                        }
                        PickerDialogs.getIns(this@PushDetailsActivity).showOptionPicker(viewHolder.getView(R.id.tra_tab_text),"退回金额比例(%)",list,object : StringPairCallback  {
                            override fun onPairResult(key: String, value: String) {
                                viewHolder.setText(R.id.tra_tab_text,"$key%")
                                rightItems[position] = key
                            }
                        })
                    }
                }
            }
        }

        right_rl.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
            .color(ContextCompat.getColor(this, R.color.white))
            .sizeResId(R.dimen.px_4)
            .build())
        right_rl.layoutManager = LinearLayoutManager(this)
        right_rl.adapter = rightRlAdapter

    }

    override fun listenerViewModel() {

        // Any non-null result counts as success: the two editing screens are removed from the
        // activity stack before this one finishes.
        getViewModel()?.saveResult?.observe(this, Observer {
            if (it != null) {
                ActivityStack.getInstance().finishActivityByClass(ResourceEditActivity::class.java)
                ActivityStack.getInstance().finishActivityByClass(DetailsEditActivity::class.java)
                finish()
            }
        })
        getViewModel()?.detail?.observe(this, Observer {
            // Skipped when the record has no other_description, which leaves rightItems empty in
            // edit mode, so the next-step size check keeps blocking the save.
            if (it != null && it.other_description != null){
                fysm_et.setText(it.other_description.expense_description)
                zysxsm_et.setText(it.other_description.precautions)

                // Rebuilt in the same five-row order the save step indexes by, with loaded rates
                // shown as percentages, e.g. "30" becomes "30%".
                rightItems.clear()
                rightItems.add("可退回金额（占订单总费用）")
                rightItems.add("100%")
                rightItems.add(it.other_description.second_refund_scale+"%")
                rightItems.add(it.other_description.three_refund_scale+"%")
                rightItems.add("无法退款" )
                // Needed because the list is edited in place after the adapter was built on it.
                rightRlAdapter.notifyDataSetChanged()
            }

        })
    }

}

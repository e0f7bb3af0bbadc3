/*
 * Lets a merchant set the prices for a bargaining sale: a goods price, a floor price, a bargaining
 * reward, stock, and four ladder people counts. The entries are checked against a server config
 * and the fragment shows an estimated profit. Arguments go to the view model, whose goods LiveData
 * triggers loading the config and optionally prefills the form. After that, text watchers keep
 * every field inside limits derived from the price and the config. The watchers share the level
 * limits and the profit strings with the LiveData observers. The next button posts a navigation
 * event and hands validated values to the view model for submission.
 */
package com.zenbevio.merchant.activity.goods.ui

import androidx.core.content.ContextCompat
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.util.Logger
import app.util.TextFormat
import app.util.formatNumber
import app.event.GoodsBasicInfoEvent
import app.event.NextStepClickEvent
import app.goods.dialog.KanjiaHintDialog
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.bean.BargainingConfigResponse
import com.zenbevio.commonlib.bean.BargainingLadder
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.viewmodel.EditGoodsPriceViewModel
import com.zenbevio.merchant.bean.GoodsInfoBean
import kotlinx.android.synthetic.main.mer_fragment_edit_goods_price_k_j.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Screen for the bargaining price step; all field values live in the views, and only the derived
 * limits, profit strings and the last config are kept as fields.
 */
class EditGoodsPriceKJFragment : BaseFragment<EditGoodsPriceViewModel>() {

    companion object Factory {

        /**
         * Packs the goods id, type, current and sub goods data and the rebate parameters into the
         * arguments Bundle under fixed keys; the view model reads them back in parseArguments, so
         * key names must stay in step with it. The rebate values default to zero.
         */
        fun newInstance(
            id: Int,
            type: Int,
            data: GoodsInfoBean?,
            subData: GoodsInfoBean?,
            rebateProportion: Double = 0.0,
            commission: Int = 0,
            ddbDeduction: Int = 0,
            serverFree: Double = 0.0,
        ): EditGoodsPriceKJFragment {
            val fragment = EditGoodsPriceKJFragment()
            fragment.arguments = Bundle().apply {
                putInt("id", id)
                putInt("type", type)
                putParcelable("data", data)
                putParcelable("sub_data", subData)
                putDouble("rebateProportion", rebateProportion)
                putInt("commission", commission)
                putInt("ddbDeduction", ddbDeduction)
                putDouble("serverFree", serverFree)
            }
            return fragment
        }
    }

    /**
     * Created on first access, so nothing touches the view model before initView or bindData reads
     * this property.
     */
    override val viewModel: EditGoodsPriceViewModel by lazy {
        createViewModel(
            this,
            null,
            EditGoodsPriceViewModel::class.java
        )
    }

    /**
     * Last config from the view model; stays null until loadBargainingConfig delivers, and while
     * null the next button neither submits nor shows a toast, because the apply block is skipped.
     */
    private var bargainingConfig: BargainingConfigResponse?=null

    /**
     * Upper bounds for the four ladder people counts, recomputed by updateLevelHints and capped at
     * 1000; they are 0 until a price, floor and reward are all entered, so any count typed before
     * then is clamped to 0.
     */
    private var level1Limit=0
    private var level2Limit=0
    private var level3Limit=0
    private var level4Limit=0
    /**
     * Holds "--" until updateProfitDisplay computes floor plus reward; the rebate observer formats
     * whatever value is current.
     */
    private var totalPrice="--"
    /**
     * Goods price minus floor minus reward, kept as text for the same profit summary.
     */
    private var netProfit="--"
    /**
     * First profit summary the rebate observer produced; it is restored whenever a price field is
     * emptied.
     */
    private var defaultProfitText:String?=null

    /**
     * Forwards new rates to the view model, which the rebate observer then picks up to redraw the
     * profit summary.
     */
    fun setRebateParams(rebateProportion:Double,commission:Int,ddbDeduction:Int,serverFree:Double) {
        viewModel.updateRebate(rebateProportion, commission, ddbDeduction, serverFree)
    }

    override fun getLayoutId(): Int {
        return R.layout.mer_fragment_edit_goods_price_k_j
    }

    override fun initView() {
        super.initView()
        // Registers for GoodsBasicInfoEvent, which is handled by onResponseGoodsBasicInfoEvent
        // below.
        EventBus.getDefault().register(this)

        viewModel.parseArguments(arguments)

        // The navigation event is posted before validation, so it fires even when the form is then
        // rejected with a toast.
        tv_to_next.setOnClickListener {
            EventBus.getDefault().post(NextStepClickEvent())
            var bargainingLadderList = ArrayList<BargainingLadder>()
            // Ladder entries are collected only for non-empty count fields, pairing each config
            // percentage (truncated to Int) with its typed count.
            bargainingConfig?.apply {
                if (!TextUtils.isEmpty(tv_people_sum_level_1.text)){
                    bargainingLadderList.add(BargainingLadder(this.bargaining_ladder_percentage[0].toInt(), tv_people_sum_level_1.text.toString()))
                }
                if (!TextUtils.isEmpty(tv_people_sum_level_2.text)){
                    bargainingLadderList.add(BargainingLadder(this.bargaining_ladder_percentage[1].toInt(), tv_people_sum_level_2.text.toString()))
                }
                if (!TextUtils.isEmpty(tv_people_sum_level_3.text)){
                    bargainingLadderList.add(BargainingLadder(this.bargaining_ladder_percentage[2].toInt(), tv_people_sum_level_3.text.toString()))
                }
                if (!TextUtils.isEmpty(tv_people_sum_level_4.text)){
                    bargainingLadderList.add(BargainingLadder(this.bargaining_ladder_percentage[3].toInt(), tv_people_sum_level_4.text.toString()))
                }
                // Submits only if price, floor, reward and stock are filled and the list has at
                // least as many entries as the config has percentages. For example, with four
                // percentages and level 3 empty, the list holds 3, so the toast shows instead.
                if (!TextUtils.isEmpty(et_goods_price.text)&&!TextUtils.isEmpty(et_goods_origin_price.text) && !TextUtils.isEmpty(et_kj_reward.text) && !TextUtils.isEmpty(et_goods_stock.text)&&bargainingLadderList.size>=this.bargaining_ladder_percentage.size){
                    viewModel.submitBargaining(et_goods_price.text.toString(), et_goods_origin_price.text.toString(), et_kj_reward.text.toString(), et_goods_stock.text.toString(), bargainingLadderList)
                }else{
                    showToastWithType("请先完善信息",2)
                }
            }
        }
        tv_little_helper.setOnClickListener {
            // Opens the hint dialog; it needs an attached context.
            KanjiaHintDialog(context!!, 1).show()
        }
    }

    override fun bindData() {
        // Fires whenever a config arrives; it stores the config, sets the input hints and ladder
        // labels, then recomputes the limits, because the fields may already hold prefilled
        // values.
        viewModel.bargainingConfig.observe(this){
            bargainingConfig=it
            et_goods_price.hint=getString(R.string.mer_goods_original_price_limit,it.not_low_good_origin_price)
            et_goods_origin_price.hint=getString(R.string.mer_goods_floor_price_limit,it.low_price_percentage)
            et_kj_reward.hint=getString(R.string.mer_goods_floor_price_limit,it.help_percentage)
            // Ladder labels are written only when there are at least four percentages, matching
            // the four fixed level rows.
            if (it.bargaining_ladder_percentage.size >= 4) {
                tv_people_sum_level_1_str.text =
                    getString(R.string.mer_people_sum, it.bargaining_ladder_percentage[0])
                tv_people_sum_level_2_str.text =
                    getString(R.string.mer_people_sum_to, it.bargaining_ladder_percentage[1])
                tv_people_sum_level_3_str.text =
                    getString(R.string.mer_people_sum_to, it.bargaining_ladder_percentage[2])
                tv_people_sum_level_4_str.text =
                    getString(R.string.mer_people_sum_to, it.bargaining_ladder_percentage[3])
            }
            updateLevelHints()
        }
        // Redraws the profit summary with the latest rates and the current totalPrice and
        // netProfit, which are still "--" if no full price set has been entered.
        viewModel.rebateLive.observe(this){
            if (it!=null){
                tv_profit_count.text =
                    getString(
                        R.string.mer_profit_sum_val,
                        totalPrice,
                        netProfit,
                        formatNumber(it.rebateProportion),
                        it.commission,
                        formatNumber(it.serverCharge)
                    )
                // Captured only once, so the saved default keeps whatever total and net values
                // were current at the first emission.
                if (defaultProfitText==null){
                    defaultProfitText=tv_profit_count.text.toString()
                }

            }
        }
        // Each emission requests the config. A null value means a blank form and only installs the
        // watchers.
        viewModel.goodsInfoLive.observe(this){
            viewModel.loadBargainingConfig()
            if (it==null){
                // For existing goods, the fields are filled before the watchers exist; otherwise
                // setting the price would clear the prefilled floor, reward and ladder fields.
                setupInputWatchers()
            }else{
                // The stored origin price is truncated to a whole number, since every later check
                // parses these fields with Integer.parseInt.
                et_goods_price.setText(it.origin_price.toInt().toString())
                et_goods_origin_price.setText(it.low_price)
                et_kj_reward.setText(it.help_reward)
                et_goods_stock.setText(it.stock.toString())
                // Ladder counts are prefilled only when the goods carry at least four ladder
                // entries.
                if (it.bargaining_ladder?.size!! >= 4){
                    tv_people_sum_level_1.setText(it.bargaining_ladder!![0].people_amount)
                    tv_people_sum_level_2.setText(it.bargaining_ladder!![1].people_amount)
                    tv_people_sum_level_3.setText(it.bargaining_ladder!![2].people_amount)
                    tv_people_sum_level_4.setText(it.bargaining_ladder!![3].people_amount)
                }
                // Computes the profit from the prefilled values; updateLevelHints is left to the
                // config observer.
                updateProfitDisplay()
                setupInputWatchers()
            }
        }


    }


    /**
     * 输入校验：限制商品价格、底价、砍价奖励及各阶梯人数的取值。
     */
    private fun setupInputWatchers() {
        // When the price field loses focus, a value below the config minimum is raised to it; for
        // example, with a minimum of 50, typing 30 becomes 50.
        et_goods_price.onFocusChangeListener=object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus){
                    if (!TextUtils.isEmpty(et_goods_price.text)){
                        if ((Integer.parseInt(et_goods_price.text.toString())<bargainingConfig?.not_low_good_origin_price?.toInt()!!)){
                            et_goods_price.setText(bargainingConfig?.not_low_good_origin_price.toString())
                        }
                    }
                }
            }
        }

        et_goods_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every other limit derives from the price, so any price change wipes the floor,
            // reward and ladder counts. With those empty, the hints reset to the prompt and the
            // profit reverts to the default text.
            override fun afterTextChanged(s: Editable?) {
                et_goods_origin_price.text.clear()
                et_kj_reward.text.clear()
                tv_people_sum_level_1.text.clear()
                tv_people_sum_level_2.text.clear()
                tv_people_sum_level_3.text.clear()
                tv_people_sum_level_4.text.clear()
                updateLevelHints()
                updateProfitDisplay()
            }
        })

        et_goods_origin_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Limits and profit are refreshed first, and the clamp comes after, because setText
            // below re-enters this watcher and the nested pass redoes the refresh with the clamped
            // value.
            override fun afterTextChanged(s: Editable?) {
                updateLevelHints()
                updateProfitDisplay()
                if(!TextUtils.isEmpty(et_goods_origin_price.text)){
                    // The floor cap is low_price_percentage percent of the price; for example, a
                    // price of 200 at 60 gives 120, so typing 150 becomes 120. It stays null while
                    // the price or the config is missing, which skips the clamp.
                    val lowerLimit = et_goods_price.text.toString().toDoubleOrNull()?.let { (bargainingConfig?.low_price_percentage?.toDouble()?.div(100))?.times(it) }
                    if (lowerLimit != null && Integer.parseInt(et_goods_origin_price.text.toString()) > lowerLimit){
                        et_goods_origin_price.setText(lowerLimit.toInt().toString())
                        et_goods_origin_price.setSelection(et_goods_origin_price.length())
                    }
                    // Any non-empty floor change clears the ladder counts, because their limits
                    // depend on the floor.
                    tv_people_sum_level_1.text.clear()
                    tv_people_sum_level_2.text.clear()
                    tv_people_sum_level_3.text.clear()
                    tv_people_sum_level_4.text.clear()
                }
            }
        })
        et_kj_reward.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLevelHints()
                updateProfitDisplay()
                if(!TextUtils.isEmpty(et_kj_reward.text)){
                    // The reward cap is help_percentage percent of the price; for example, a price
                    // of 200 at 10 caps the reward at 20, and the truncation in setText drops
                    // fractions.
                    val upperLimit = et_goods_price.text.toString().toDoubleOrNull()?.let { (bargainingConfig?.help_percentage?.toDouble()?.div(100))?.times(it) }
                    if (upperLimit != null && Integer.parseInt(et_kj_reward.text.toString()) > upperLimit){
                        et_kj_reward.setText(upperLimit.toInt().toString())
                        et_kj_reward.setSelection(et_kj_reward.length())
                    }
                }
            }
        })

        tv_people_sum_level_1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clamps the level 1 count to level1Limit; setText re-enters this watcher once, finds
            // the value equal to the limit and stops, and setSelection keeps the cursor at the
            // end.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(tv_people_sum_level_1.text)) {
                    if ((Integer.parseInt(tv_people_sum_level_1.text.toString()) > level1Limit)) {
                        tv_people_sum_level_1.setText(level1Limit.toString())
                        tv_people_sum_level_1.setSelection(tv_people_sum_level_1.text.length)
                    }
                }
            }
        })
        tv_people_sum_level_2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same clamp for level 2 against level2Limit.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(tv_people_sum_level_2.text)) {
                    if ((Integer.parseInt(tv_people_sum_level_2.text.toString()) > level2Limit)) {
                        tv_people_sum_level_2.setText(level2Limit.toString())
                        tv_people_sum_level_2.setSelection(tv_people_sum_level_2.text.length)
                    }
                }
            }
        })
        tv_people_sum_level_3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same clamp for level 3 against level3Limit.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(tv_people_sum_level_3.text)) {
                    if ((Integer.parseInt(tv_people_sum_level_3.text.toString()) > level3Limit)) {
                        tv_people_sum_level_3.setText(level3Limit.toString())
                        tv_people_sum_level_3.setSelection(tv_people_sum_level_3.text.length)
                    }
                }
            }
        })
        tv_people_sum_level_4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same clamp for level 4 against level4Limit.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(tv_people_sum_level_4.text)) {
                    if ((Integer.parseInt(tv_people_sum_level_4.text.toString()) > level4Limit)) {
                        tv_people_sum_level_4.setText(level4Limit.toString())
                        tv_people_sum_level_4.setSelection(tv_people_sum_level_4.text.length)

                    }
                }
            }
        })
    }

    /**
     * 根据可砍金额计算各阶梯人数上限（最多1000）。
     */
    private fun updateLevelHints() {
        // Without a config there are no percentages, so the limits and hints are left unchanged.
        val config = bargainingConfig ?: return
        // Until price, floor and reward are all present, the ladder counts are cleared and each
        // row shows the price-first prompt instead of a limit.
        if (TextUtils.isEmpty(et_goods_price.text) ||
            TextUtils.isEmpty(et_goods_origin_price.text) ||
            TextUtils.isEmpty(et_kj_reward.text)
        ) {
            tv_people_sum_level_1.text.clear()
            tv_people_sum_level_2.text.clear()
            tv_people_sum_level_3.text.clear()
            tv_people_sum_level_4.text.clear()
            tv_people_sum_level_1.hint = getString(R.string.mer_price_set)
            tv_people_sum_level_2.hint = getString(R.string.mer_price_set)
            tv_people_sum_level_3.hint = getString(R.string.mer_price_set)
            tv_people_sum_level_4.hint = getString(R.string.mer_price_set)
            return
        }

        val goodsPrice = et_goods_price.text.toString().toDouble()
        val lowPrice = et_goods_origin_price.text.toString().toDouble()
        val kjReward = et_kj_reward.text.toString().toDouble()
        // Amount left for helpers to bargain off: price minus floor minus reward.
        val countDown = goodsPrice - lowPrice - kjReward
        val ladder = config.bargaining_ladder_percentage

        // Each level's cap is countDown times the step between consecutive truncated percentages.
        // For example, with countDown 60 and percentages 10, 30, 60, 100, the caps are 600, 1200,
        // 1800 and 2400, and the steps below cut the last three to 1000.
        level1Limit = (countDown * ladder[0].toInt()).toInt()
        level2Limit = (countDown * (ladder[1].toInt() - ladder[0].toInt())).toInt()
        level3Limit = (countDown * (ladder[2].toInt() - ladder[1].toInt())).toInt()
        level4Limit = (countDown * (ladder[3].toInt() - ladder[2].toInt())).toInt()

        if (level1Limit > 1000) level1Limit = 1000
        if (level2Limit > 1000) level2Limit = 1000
        if (level3Limit > 1000) level3Limit = 1000
        if (level4Limit > 1000) level4Limit = 1000

        tv_people_sum_level_1.hint = getString(R.string.mer_people_sum_limit, level1Limit)
        tv_people_sum_level_2.hint = getString(R.string.mer_people_sum_limit, level2Limit)
        tv_people_sum_level_3.hint = getString(R.string.mer_people_sum_limit, level3Limit)
        tv_people_sum_level_4.hint = getString(R.string.mer_people_sum_limit, level4Limit)
    }

    /**
     * 更新预计收益展示；价格或奖励发生变化时，需要重新计算。
     */
    private fun updateProfitDisplay() {
        // With any of the three price fields empty, the saved default summary (or empty text) and
        // a placeholder profit line are shown.
        if (TextUtils.isEmpty(et_goods_price.text) ||
            TextUtils.isEmpty(et_goods_origin_price.text) ||
            TextUtils.isEmpty(et_kj_reward.text)
        ) {
            tv_profit_count.text = defaultProfitText ?: ""
            tv_profit.text = "预计收益：--"
            return
        }
        // For example, a price of 200, a floor of 120 and a reward of 20 give a total of 140 and a
        // net of 60.
        totalPrice = (Integer.parseInt(et_goods_origin_price.text.toString()) + Integer.parseInt(et_kj_reward.text.toString())).toString()
        netProfit = (Integer.parseInt(et_goods_price.text.toString()) - Integer.parseInt(et_goods_origin_price.text.toString())-Integer.parseInt(et_kj_reward.text.toString())).toString()
        // If no rates have arrived yet, the stored strings are left for the rebate observer to
        // use, and the range is not drawn.
        val current = viewModel.rebateLive.value ?: return
        tv_profit_count.text =
            getString(
                R.string.mer_profit_sum_val,
                totalPrice,
                netProfit,
                formatNumber(current.rebateProportion),
                current.commission,
                formatNumber(current.serverCharge)
            )
        // The lowest estimate is the floor price less the rebate, commission and service
        // percentages; commission is divided by 100.0 so that the Int does not truncate. For
        // example, a floor of 120 at rates 5, 10 and 0.6 gives 120 × 0.844 = 101.28.
        val profitMin = (et_goods_origin_price.text.toString().toDouble()*(1-current.rebateProportion.div(100)-current.commission.div(100.0)-current.serverCharge.div(
            100)))
        // The highest estimate is price minus reward, less the rebate and service percentages
        // only; for example, 180 × 0.944 = 169.92.
        val profitMax = ((et_goods_price.text.toString().toDouble()-et_kj_reward.text.toString().toDouble())*(1-current.rebateProportion.div(100)-current.serverCharge.div(
            100)))
        SpanUtils
            .with(tv_profit)
            .append("预计收益：")
            .append("¥${TextFormat.formatMoney(profitMin)}~¥${TextFormat.formatMoney(profitMax)}")
            .setForegroundColor(ContextCompat.getColor(requireContext(), R.color.color2D2F33))
            .create()
    }



    /**
     * Delivered on the main thread by EventBus; a null event is ignored, and the goods data is
     * logged and handed to the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResponseGoodsBasicInfoEvent(event: GoodsBasicInfoEvent?) {
        if (event == null) {
            return
        }
        Logger.infoTag(msg = "${event.data.yellow_scallop_discount}")
        viewModel.updateGoodsBasicInfo(event.data)
    }

}

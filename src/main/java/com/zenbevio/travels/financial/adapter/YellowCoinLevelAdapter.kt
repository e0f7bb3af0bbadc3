/*
 * Draws one card per grade on a ladder and styles each card by comparing it with `currentGrade`. A
 * card shows its range ends and progress bar only when it is the current grade below 4. An is_lock
 * of 1 gives the coloured style, grade icon, position marker and animated progress. Any other
 * value gives the grey style with the lock icon and resets progress to 0.
 */
package com.zenbevio.travels.financial.adapter

import android.os.Build
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.UpgradeLadder

/**
 * 描述：黄金等级adapter
 */
class YellowCoinLevelAdapter(list: MutableList<UpgradeLadder>? = null) :
        BaseQuickAdapter<UpgradeLadder, BaseViewHolder>(R.layout.tra_item_yellow_coin_level, list) {
    /**
     * Must be set before the list is bound or refreshed; at 0, no card with grade 1 to 4 counts as
     * current or passed.
     */
    var currentGrade = 0
    /**
     * The two-argument animated setProgress exists only from API 24, which is why convert carries
     * this annotation.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun convert(holder: BaseViewHolder, item: UpgradeLadder) {
        // Kept as a view reference because its text colour is set outside the holder's call chain
        // in both branches.
        val tvProDesc = holder.getView<TextView>(R.id.tv_pro_desc)
        //标题
        holder.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_title_sub, item.privilege_info)
                .setVisible(R.id.tv_title_sub, !TextUtils.isEmpty(item.privilege_info))
                .setText(R.id.tv_sum_start, item.section[0].toInt().toString())
                .setText(R.id.tv_sum_end, item.section[1].toInt().toString())
                .setText(R.id.tv_pro_desc, item.upgrade_tips)
                .setText(R.id.tv_pro_price, item.upgrade_yellow_scallop_tips)

        // For example, with currentGrade 2, only the grade-2 card shows its range and bar; a
        // grade-4 card never shows them, even when current.
        if (item.grade == currentGrade && item.grade < 4) {
            holder.setVisible(R.id.tv_sum_start, true)
                    .setVisible(R.id.tv_sum_end, true)
                    .setVisible(R.id.seek_bar, true)
        } else {
            holder.setVisible(R.id.tv_sum_start, false)
                    .setVisible(R.id.tv_sum_end, false)
                    .setVisible(R.id.seek_bar, false)
        }
        //锁的状态
        if (item.is_lock == 1) {
            holder.setBackgroundResource(R.id.rv1, R.mipmap.tra_yellow_level_sel)
                    .setBackgroundResource(R.id.rv_bg, R.mipmap.tra_yellow_level_sel_shadow)
                    .setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.color_222))
                    .setTextColor(R.id.tv_title_sub, ContextCompat.getColor(context, R.color.color_6F3E00))
            // The description colour is set on the view directly, matching the subtitle colour
            // above.
            tvProDesc.setTextColor(ContextCompat.getColor(context, R.color.color_6F3E00))
            val seekBar = holder.getView<ProgressBar>(R.id.seek_bar)
            //进度条
            seekBar.setProgress(item.rate.toInt(), true)
            // Grades outside 1 to 4 leave the top icon unchanged.
            when (item.grade) {
                //等级图标
                1 -> holder.setImageResource(R.id.iv_top_flag, R.mipmap.tra_yellow_level_1)
                2 -> holder.setImageResource(R.id.iv_top_flag, R.mipmap.tra_yellow_level_2)
                3 -> holder.setImageResource(R.id.iv_top_flag, R.mipmap.tra_yellow_level_3)
                4 -> holder.setImageResource(R.id.iv_top_flag, R.mipmap.tra_yellow_level_4)
            }
            when {
                //当前位置图标
                item.grade < currentGrade -> holder.setImageResource(R.id.iv_lv_curr, R.mipmap.tra_yellow_level_curr_over)
                item.grade == currentGrade -> holder.setImageResource(R.id.iv_lv_curr, R.mipmap.tra_yellow_level_curr)
            }
        } else {
            // Progress is reset to 0 so a recycled holder does not keep the bar value of an
            // earlier card.
            holder.getView<ProgressBar>(R.id.seek_bar).setProgress(0)
            holder.setBackgroundResource(R.id.rv1, R.mipmap.tra_yellow_level_grey)
                    .setBackgroundResource(R.id.rv_bg, R.mipmap.tra_yellow_level_grey_shadow)
                    .setImageResource(R.id.iv_top_flag, R.mipmap.tra_yellow_level_lock)
                    .setImageResource(R.id.iv_lv_curr, R.mipmap.tra_yellow_level_curr_grey)
                    .setTextColor(R.id.tv_title, ContextCompat.getColor(context,R.color.white))
                    .setTextColor(R.id.tv_title_sub, ContextCompat.getColor(context,R.color.white))
            // The description uses semi-transparent white while the title and subtitle use solid
            // white.
            tvProDesc.setTextColor(ContextCompat.getColor(context,R.color.white_alpha_50))
        }
    }
}

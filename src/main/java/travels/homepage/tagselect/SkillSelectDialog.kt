/*
 * Shows a screen-wide bottom dialog where the user picks up to MAX_SELECTED service labels from a
 * horizontal list. Each label gets its own color and starts selected when its id matches one in
 * selectedLabels. Tapping toggles an item, refusing new selections at the limit, and the tip text
 * follows the count. Finish sends the selected labels to the listener, and cancel only closes.
 */
package travels.homepage.tagselect

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.statusdialog.BaseDialog
import app.util.AppUtils
import app.util.ScreenUtils2
import app.util.TagColors
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.commonlib.bean.SkillLabelBean
import com.zenbevio.travels.R
import com.zenbevio.travels.homepage.adapter.SkillAdapter

class SkillSelectDialog(
    context: Context,
    val labels: List<PersonProfileBean.ServiceLabelBean>,
    val selectedLabels: List<PersonProfileBean.ServiceLabelBean>?
) : BaseDialog(context) {

    /**
     * This is assigned only by buildAdapter, inside the task posted from initView.
     */
    private lateinit var adapter: SkillAdapter

    var listener: OnSkillSelectListener? = null

    companion object {
        /**
         * The click handler refuses another selection once this many are on, and the tip shows its
         * own text at exactly this count.
         */
        const val MAX_SELECTED = 3
    }

    init {
        dialog?.window?.let {
            it.attributes.width = ScreenUtils2.getScreenWidth(context)
            it.setGravity(Gravity.BOTTOM)
        }
    }

    interface OnSkillSelectListener {
        fun onSkillsSelected(skills: List<PersonProfileBean.ServiceLabelBean>)
    }

    /**
     * A new GradientDrawable is built per call, filled with the given color and with corners from
     * the px_16 dimension.
     */
    private fun createSkillLabel(bean: PersonProfileBean.ServiceLabelBean, color: Int, selected: Boolean = false)
        = SkillLabelBean(
        bean, selected,
        ContextCompat.getDrawable(context, R.drawable.tra_drawable_bg_r8)!!, GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = AppUtils.getApp().resources.getDimension(R.dimen.px_16)
        }, color, Color.WHITE
    )

    private fun updateSelectionTip(view: TextView) {
        // The count is taken again on each call. For example, 1 selected formats the tip with 1
        // chosen and 2 left, while 0 and 3 use fixed strings.
        val selectedCount = adapter.data.filter { it.isSel }.size
        when (selectedCount) {
            0 -> view.setText(R.string.tra_homepage_sel_skill_des_empty)
            MAX_SELECTED -> view.setText(R.string.tra_homepage_sel_skill_des_finish)
            else -> view.text = String.format(
                view.resources.getString(R.string.tra_homepage_sel_tag_des),
                selectedCount, MAX_SELECTED - selectedCount
            )
        }
    }

    private fun buildAdapter() {
        val skills = arrayListOf<SkillLabelBean>()
        // One color is taken per label, read by the same index as labels.
        val skinColors = TagColors.pickDistinctColors(labels.size)
        labels.indices.forEach { index ->
            skills.add(
                createSkillLabel(labels[index],
                    ContextCompat.getColor(context, skinColors[index]),
                    selectedLabels?.any { it.id == labels[index].id } == true)
            )
        }
        adapter = SkillAdapter(skills)
    }

    override fun layoutId() = R.layout.tra_dialog_homepage_sel_skill

    override fun initView(view: View) {
        val tvTips = view.findViewById<TextView>(R.id.tv_sel_tips)
        val rvSel = view.findViewById<RecyclerView>(R.id.rv_sel)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_finish).setOnClickListener {
            // The labels come in adapter order, not tap order. This local shadows the constructor
            // property.
            val selectedLabels = adapter.data.filter { it.isSel }.map { it.label }
            listener?.onSkillsSelected(selectedLabels)
            dismiss()
        }

        // Adapter setup is posted to run 50 ms later on the list's queue instead of running
        // directly.
        rvSel.postDelayed({
            buildAdapter()
            val layoutManager = LinearLayoutManager(rvSel.context, LinearLayoutManager.HORIZONTAL, false)
            rvSel.layoutManager = layoutManager
            rvSel.adapter = adapter
            updateSelectionTip(tvTips)
            adapter.setOnItemClickListener { _, _, position ->
                if (!adapter.data[position].isSel) {
                    val selectedCount = adapter.data.filter { it.isSel }.size
                    if (selectedCount >= MAX_SELECTED) {
                        return@setOnItemClickListener
                    }
                }
                adapter.data[position].isSel = !adapter.data[position].isSel
                // Only this row is redrawn so its selected look updates.
                adapter.notifyItemChanged(position)
                // The tip is refreshed after each toggle, and once when the list is first
                // shown.
                updateSelectionTip(tvTips)
            }
        }, 50)
    }

}

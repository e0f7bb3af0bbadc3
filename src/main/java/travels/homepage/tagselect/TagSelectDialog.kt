/*
 * Shows a full-width bottom dialog where the user picks up to three skill tags, either from a
 * candidate grid or by typing a custom one in CustomTagDialog. The chosen tags live in
 * tagSelAdapter's data. The candidate click, the onConfirm callback and the delete button all
 * change that list, and each then calls updateTips to refresh the counter text. The adapters are
 * built in a block posted 50 ms after initView, so tagSelAdapter must not be touched before that
 * block runs. Tapping finish hands the adapter's current list to listener and dismisses.
 */
package travels.homepage.tagselect

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.ScreenUtils2
import app.util.TagColors
import app.util.ToastUtils
import app.ui.statusdialog.BaseDialog
import com.zenbevio.commonlib.bean.LabelBean
import com.zenbevio.travels.R
import com.zenbevio.travels.homepage.adapter.TagAdapter
import com.zenbevio.travels.homepage.adapter.TagSelAdapter

/**
 * 技能标签选择弹窗
 * */
class TagSelectDialog(
    context: Context,
    val list: List<LabelBean>,
    val selectedTags: List<LabelBean>?,
) : BaseDialog(context), CustomTagDialog.OnTagConfirmListener {

    /**
     * 回调方法,接口用于通知当用户完成标签选择后，外部类可以执行相应的操作。
     * */
    var listener: OnTagsSelectedListener? = null

    companion object {

        /**
         * Upper bound on chosen tags; the add button and updateTips compare against it.
         */
        const val MAX_SELECT_COUNT = 3

    }

    private lateinit var tagAdapter: TagAdapter

    private lateinit var tagSelAdapter: TagSelAdapter

    private lateinit var tvSelTips: TextView

    init {
        // Runs at construction, so the window is sized before the dialog is shown; nothing happens
        // if BaseDialog has no dialog.
        dialog?.let {
            it.window?.run {
                // 弹窗宽度铺满屏幕并显示在底部
                attributes.width = ScreenUtils2.getScreenWidth(context)
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tra_dialog_homepage_sel_tag
    }

    override fun initView(view: View) {
        tvSelTips = view.findViewById(R.id.tv_sel_tips)
        val rvSel = view.findViewById<RecyclerView>(R.id.rv_sel)
        val rvTag = view.findViewById<RecyclerView>(R.id.rv_tag)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_finish).setOnClickListener {
            // Passes the chosen list even when it is empty, so the listener must accept zero tags.
            listener?.onTagsSelected(tagSelAdapter.data)
            dismiss()
        }

        view.findViewById<View>(R.id.ll_add).setOnClickListener {
            // The limit is checked here, before CustomTagDialog opens, because onConfirm itself
            // does not check the count.
            if (tagSelAdapter.data.size >= MAX_SELECT_COUNT) {
                ToastUtils.show(R.string.tra_homepage_sel_skill_des_finish)
                return@setOnClickListener
            }

            val dialog = CustomTagDialog(context)
            dialog.listener = this
            dialog.show()
        }

        /**
         * 提供延迟执行功能，在指定延迟时间(50毫秒)后执行其中的代码块。
         * */
        rvSel.postDelayed({
            tagAdapter = TagAdapter(list)
            tagSelAdapter = TagSelAdapter()
            tagSelAdapter.setList(selectedTags)
            rvSel.layoutManager = LinearLayoutManager(rvSel.context, LinearLayoutManager.HORIZONTAL, false)
            rvSel.adapter = tagSelAdapter
            // 方法用于设置RecyclerView的布局管理器为StaggeredGridLayoutManager，它将项目以交错网格样式显示(瀑布流)
            rvTag.layoutManager = StaggeredGridLayoutManager(3, LinearLayoutManager.HORIZONTAL)
            rvTag.adapter = tagAdapter
            // .setOnItemClickListener设置RecyclerView的项目点击监听器(OnItemClickListener)，用于处理用户点击项目的事件。
            // OnItemClickListener是一个接口，用于定义项目点击时的回调方法。在这个示例中，使用lambda表达式的形式定义了OnItemClickListener的实现。
            // lambda表达式接受3个参数，分别是:_(这里为下划线占位符，表示未使用的参数)、_和position(项目的位置)。
            tagAdapter.setOnItemClickListener { _, _, position ->
                // 点击候选标签，加入已选标签列表
                if (tagSelAdapter.data.size >= 3) return@setOnItemClickListener
                val bean = tagAdapter.getItem(position)

                // Skips a tag whose label text is already chosen, so a custom tag with the same
                // label also blocks the candidate.
                if (tagSelAdapter.data.any {it.label == bean.label}) return@setOnItemClickListener

                if (tagSelAdapter.data.contains(bean)) return@setOnItemClickListener
                tagSelAdapter.addData(bean)
                assignDrawable(bean)
                updateTips(tvSelTips)
            }

            tagSelAdapter.setOnItemChildClickListener { _, v, position ->
                // 用于处理子项目内的特定子视图的点击事件。
                // v.id == R.id.iv_del条件语句检查被点击的子视图是否具有特定的ID，这里是R.id.iv_del。
                if (R.id.iv_del == v.id) {
                    // Removing by position shrinks the list, so after one of three tags is
                    // deleted, the add button and candidate clicks work again.
                    tagSelAdapter.removeAt(position)
                    updateTips(tvSelTips)
                }
            }

            // Sets the initial text from selectedTags. For example, two preselected tags give the
            // counter for 2 chosen and 1 left.
            updateTips(tvSelTips)
        }, 50)
    }

    /**
     * 显示已选标签描述信息
     */
    private fun updateTips(tv: TextView) {
        val selCount = tagSelAdapter.data.size
        if (selCount == 0) {
            tv.setText(R.string.tra_homepage_sel_tag_des_empty)
        } else {
            if (selCount != MAX_SELECT_COUNT) {
                val des = tv.resources.getString(R.string.tra_homepage_sel_tag_des)
                // Fills the template with the chosen count and the remaining count, e.g. 1 chosen
                // gives (1, 2). The empty and full cases use fixed strings instead.
                val finalDes = String.format(des, selCount, MAX_SELECT_COUNT - selCount)
                tv.text = finalDes
            } else {
                tv.setText(R.string.tra_homepage_sel_skill_des_finish)
            }
        }
    }

    /**
     * 标签尚无背景时，按其颜色生成背景
     */
    private fun assignDrawable(bean: LabelBean) {
        if (bean.drawable == null) {
            val color =
                bean.color ?: TagColors.parseTagColor(bean.rbg)
            bean.drawable = TagColors.roundedBackground(color) as GradientDrawable
        }
    }

    override fun onConfirm(tag: String) {
        // A duplicate label is dropped silently with no toast, unlike the full-list case on the
        // add button.
        if (tagSelAdapter.data.any { it.label == tag }) return
        val bean = LabelBean(0, tag, null, TagColors.randomColorRes())
        tagSelAdapter.addData(bean)
        assignDrawable(bean)
        updateTips(tvSelTips)
    }

    /**
     * 用于处理外部类的回调方法
     *
     * */
    interface OnTagsSelectedListener {
        /**
         * 在用户完成标签选择后触发的回调方法。
         * @param tags 用户选择的标签列表，类型为List<LabelBean>。
         */
        fun onTagsSelected(tags: List<LabelBean>)
    }
}

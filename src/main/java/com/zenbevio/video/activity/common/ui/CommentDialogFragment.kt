/*
 * Shows a bottom-sheet dialog with a two-level comment list and a text field below it. initView
 * fills the list with fixed entries: for each of ten rounds, a top-level comment with three
 * replies, a CommentMoreItem, and a second top-level comment with no replies. One item-click
 * handler then changes that flat list. Tapping a top-level comment appends a reply, tapping a
 * reply appends a sibling reply under the same parent, and tapping an end-marked CommentMoreItem
 * expands or collapses the nearest top-level comment above it. Both reply paths share the
 * commentSeq counter to build the new reply ids.
 */
package com.zenbevio.video.activity.common.ui

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.setOnSingleClickListener
import com.chad.library.adapter.base.entity.node.BaseNode
import com.zenbevio.commonlib.base.BaseBottomSheetDialogFragment
import com.zenbevio.video.R
import com.zenbevio.video.activity.common.adapter.CommentAdapter
import com.zenbevio.video.activity.common.viewmodel.CommentViewModel
import com.zenbevio.video.bean.CommentMainItemResponse
import com.zenbevio.video.bean.CommentMoreItem
import com.zenbevio.video.bean.CommentSubResponse

class CommentDialogFragment : BaseBottomSheetDialogFragment<CommentViewModel>(), View.OnClickListener {
    override val viewModel by lazy { createViewModel(this, clazz = CommentViewModel::class.java) }

    /**
     * Assigned only in initView, and the click handler reads it, so any use before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var commentAdapter: CommentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies the style only if it is set before the dialog is created, so this
        // call has to stay in onCreate.
        setStyle(STYLE_NORMAL, R.style.vo_bottom_dialog)
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<RecyclerView>(R.id.recycler_comment).apply {
            layoutManager = LinearLayoutManager(context)
            val testList = mutableListOf<BaseNode>()
            // Each round adds three entries, so the list holds 30 top-level entries; for example,
            // round i = 2 gives reply ids "20", "21" and "22".
            for (i in 0 until 10) {
                val item = CommentMainItemResponse(i.toString(), "甲", "",
                        "我之前去过一次感觉烧鸡好看",
                        "2020-11-12", (0 until 3).mapTo(mutableListOf<BaseNode>()) {
                    CommentSubResponse((i.toString() + it.toString()), "已", "按附件里", "",
                            "加大粮食局发射", "sadfljail", null)
                })

                testList.add(
                        item

                )
                testList.add(CommentMoreItem(i.toString(), true, null))
                testList.add(CommentMainItemResponse(i.toString(), "甲1", "",
                        "我之前去过一次感觉烧鸡好看",
                        "2020-11-12", null))
            }

            commentAdapter = CommentAdapter(testList)
            commentAdapter.also {

                // The position indexes commentAdapter.data, the flat list the adapter shows, so it
                // covers whatever rows are shown at the moment, replies included.
                it.setOnItemClickListener { adapter, view, position ->
                    when (val item = commentAdapter.data[position]) {
                        is CommentMainItemResponse -> {
                            // The second comment of each round starts with a null child list, so
                            // one must be created here for the new reply and for the non-null size
                            // check below.
                            if (item.childNode == null) {
                                item.childNode = mutableListOf()
                            }

                            // 为了测试，所以模拟增加子评论
                            val addItem = CommentSubResponse("123221321123$commentSeq", "已", "按附件里", "",
                                    "加大粮食局发射", "sadfljail", null)
                            // The counter goes up after the id is built, so the first reply added
                            // ends in 0 and the next in 1, keeping ids distinct across both click
                            // branches.
                            commentSeq++

                            commentAdapter.nodeAddData(item, addItem)
                            // 增加更多标识
                            if (item.childNode!!.size == 1) {
                                // The marker takes the new reply's id. Its index, position + 2,
                                // puts it after the parent (position) and its first reply
                                // (position + 1). The size reaches 1 only for a comment that had
                                // no replies; the seeded comments already have three.
                                val moreItem = CommentMoreItem(addItem.comment_id, true, null)
                                commentAdapter.addData(position + 2, moreItem)
                                // 更新UI : 并滚动到该条
                                commentAdapter.notifyItemChanged(position)
                                commentAdapter.notifyItemChanged(commentAdapter.data.indexOf(addItem))
                                requireView().findViewById<RecyclerView>(R.id.recycler_comment)
                                        .scrollToPosition(commentAdapter.data.indexOf(moreItem))
                            } else {
                                // 滚动到该条
                                requireView().findViewById<RecyclerView>(R.id.recycler_comment)
                                        .scrollToPosition(commentAdapter.data.indexOf(addItem))
                            }
                        }
                        is CommentSubResponse -> {
                            // 可以通过此方法寻找指定节点的父节点位置
                            val parentNodePosition = commentAdapter.findParentNode(item)
                            // A negative result means no parent was found, and then nothing is
                            // added.
                            if (parentNodePosition >= 0) {
                                val addItem = CommentSubResponse("12321231$commentSeq", "已", "按附件里", "",
                                        "加大粮食局发射", "sadfljail", null)
                                commentSeq++
                                // 增加评论到该节点
                                commentAdapter.nodeAddData(commentAdapter.data[parentNodePosition], addItem)
                                // 滚动到该条
                                requireView().findViewById<RecyclerView>(R.id.recycler_comment)
                                        .scrollToPosition(commentAdapter.data.indexOf(addItem))
                            }
                        }
                        is CommentMoreItem -> {
                            // Only end-marked items react; other markers ignore the tap.
                            if (item.isEnd) {
                                commentAdapter.findPreviousMainItemPosition(position).let { parentPosition ->
                                    if (parentPosition >= 0) {
                                        // Toggles the parent found above the marker and passes
                                        // payload 1 so that the parent row can be rebound
                                        // partially.
                                        commentAdapter.expandOrCollapse((parentPosition), parentPayload = 1)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The adapter is attached after the click listener is in place, so taps work on the
            // first rows shown.
            adapter = commentAdapter
        }

        requireView().findViewById<EditText>(R.id.tv_comment_text).apply {
            // Lets text beyond the field's visible lines scroll inside it.
            movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    /** 测试评论顺序 **/
    private var commentSeq = 0

    override fun initEvent() {
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The text field's clicks go to onClick below.
        requireView().findViewById<EditText>(R.id.tv_comment_text).setOnSingleClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.vo_fragment_comment
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_comment_text -> {

            }
        }
    }


}

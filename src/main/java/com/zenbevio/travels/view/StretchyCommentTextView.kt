/*
 * Shows text in one TextView with a toggle TextView below it. setContent measures the full text
 * after layout and shows the toggle only when the text runs past MAX_LINES. applyState then clamps
 * or releases the line limit from the expanded flag.
 */
package com.zenbevio.travels.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 评论正文：超过 [MAX_LINES] 行时折叠，点"全文"展开、点"收起"折叠
 */
class StretchyCommentTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        const val MAX_LINES = 4
    }

    private val contentText = TextView(context)
    private val toggleText = TextView(context)
    private var expanded = false

    init {
        orientation = VERTICAL
        addView(contentText)
        addView(toggleText)
        toggleText.setTextColor(0xFF006AEF.toInt())
        toggleText.visibility = GONE
        toggleText.setOnClickListener {
            expanded = !expanded
            applyState()
        }
    }

    fun setContent(content: String?) {
        expanded = false
        contentText.text = content
        // The limit is lifted first, so that lineCount after layout counts every line of the new
        // text, not the limit left from a previous item.
        contentText.maxLines = Int.MAX_VALUE
        // post defers the check until after layout, when lineCount is known. For example, 6 lines
        // shows the toggle and clamps the text to 4, while 3 lines keeps the toggle hidden.
        contentText.post {
            toggleText.visibility = if (contentText.lineCount > MAX_LINES) VISIBLE else GONE
            applyState()
        }
    }

    private fun applyState() {
        // With the toggle hidden, the text keeps no limit, so short content is never clamped.
        if (toggleText.visibility != VISIBLE) return
        contentText.maxLines = if (expanded) Int.MAX_VALUE else MAX_LINES
        toggleText.text = if (expanded) "收起" else "全文"
    }
}

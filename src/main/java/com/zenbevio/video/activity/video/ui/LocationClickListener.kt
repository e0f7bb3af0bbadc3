/*
 * Handles taps on the location row. After the same 600 ms debounce kept on anchorView, it closes
 * the keyboard for the blog text field and shows the activity's utilsPopupWindow anchored to
 * tv_location.
 */
package com.zenbevio.video.activity.video.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import com.zenbevio.video.R
import com.zenbevio.video.view.NoteContentEditText

class LocationClickListener(
    private val anchorView: View,
    private val activity: PublishBlogActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - anchorView.getLastClickTime() > 600) {
            anchorView.setLastClickTime(System.currentTimeMillis())

            val blogText: EditText = activity.findViewById<NoteContentEditText>(R.id.ev_blog_text)
            activity.hideKeyboard(blogText.windowToken)

            val location = activity.findViewById<TextView>(R.id.tv_location)
            // Both views are looked up by id on every accepted click rather than being held by the
            // listener.
            activity.utilsPopupWindow.show(location)
        }
    }
}

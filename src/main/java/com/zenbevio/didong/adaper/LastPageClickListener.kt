/*
 * Opens MainActivity from the pager container's context. When that context is an Activity, it is
 * finished so the guide screen does not remain behind.
 */
package com.zenbevio.didong.adaper

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.zenbevio.didong.MainActivity

class LastPageClickListener(private val container: ViewGroup) : View.OnClickListener {

    override fun onClick(v: View?) {
        container.context.startActivity(Intent(container.context, MainActivity::class.java))
        if (container.context is Activity) {
            (container.context as Activity).finish()
        }
    }
}

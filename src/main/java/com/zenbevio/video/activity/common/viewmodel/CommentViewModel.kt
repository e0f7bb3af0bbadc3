/*
 * Declares no members; it has only what BaseViewModel provides.
 */
package com.zenbevio.video.activity.common.viewmodel

import android.app.Application

import com.zenbevio.commonlib.base.BaseViewModel

class CommentViewModel(context: Application) : BaseViewModel(context) {
}

/*
 * Supplies a new PublishSelectAdapter on each call, so it can be passed wherever a no-argument
 * adapter factory is expected.
 */
package com.zenbevio.video.activity.video.ui

import com.zenbevio.video.activity.video.adapter.PublishSelectAdapter

/**
 * Des: List adapter
 */
object PublishAdapterProvider : () -> PublishSelectAdapter {
    override fun invoke(): PublishSelectAdapter {
        return PublishSelectAdapter()
    }
}

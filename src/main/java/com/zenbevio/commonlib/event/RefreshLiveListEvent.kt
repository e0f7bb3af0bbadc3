/*
 * Both properties have defaults, so it can be built with no arguments.
 */
package com.zenbevio.commonlib.event

class RefreshLiveListEvent(
        val liveId: String = "",
        val isLive: Boolean = false
)

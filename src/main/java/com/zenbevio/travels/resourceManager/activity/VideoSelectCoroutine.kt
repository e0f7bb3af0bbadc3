/*
 * Runs the video processing on the IO dispatcher. The called function switches to Main itself for
 * its UI updates.
 */
package com.zenbevio.travels.resourceManager.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun videoSelectCoroutine(
    activity: ResourceEditActivity,
    videoPath: String
) {
    withContext(Dispatchers.IO) {
        videoProcessCoroutine(activity, videoPath)
    }
}

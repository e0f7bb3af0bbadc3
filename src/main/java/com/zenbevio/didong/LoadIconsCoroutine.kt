/*
 * Loads one menu icon with Glide on the IO dispatcher, blocking there on get() with the memory
 * cache skipped and full disk caching. It then stores the drawable on the IconConfig on the main
 * thread.
 */
package com.zenbevio.didong

import com.zenbevio.commonlib.bean.IconConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadIconsCoroutine (val config: IconConfig, val index: Int, val activity: MainActivity) {
    suspend fun load() {
        val iconDraw = withContext(Dispatchers.IO) {
            Glide.with(activity)
                .load(config.icon)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit()
                .get()
        }
        withContext(Dispatchers.Main) {
            config.iconDraw = iconDraw
            // The wheel adapter is set once the last icon has been loaded
            if (index == activity.menuItems.size - 1) {
                activity.viewModel?.showLoadProgress(false)
                activity.wheelView.adapter = activity.IconWheelAdapter(activity.menuItems)
            }
        }
    }
}

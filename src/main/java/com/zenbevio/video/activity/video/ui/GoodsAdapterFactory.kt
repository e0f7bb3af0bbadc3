/*
 * Supplies a new, empty LiveCreateGoodsAdapter each time it is invoked.
 */
package com.zenbevio.video.activity.video.ui

import com.zenbevio.video.activity.live.adapter.LiveCreateGoodsAdapter

val goodsAdapterFactory: Function0<LiveCreateGoodsAdapter> = {
    LiveCreateGoodsAdapter()
}

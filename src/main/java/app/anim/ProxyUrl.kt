/*
 * Routes a video URL, with null becoming empty, through the shared proxy cache server.
 */
package app.anim

import android.content.Context
import cn.jzvd.JzvdStd
import com.zenbevio.commonlib.base.BaseApplication

fun JzvdStd.getProxyUrl(context: Context, url: String?) =  BaseApplication.getProxyCacheServer(context).getProxyUrl(url?:"")

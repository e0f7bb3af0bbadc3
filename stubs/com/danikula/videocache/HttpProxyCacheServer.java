// Stand-in for AndroidVideoCache (com.danikula:videocache, not on Maven Central): no local caching proxy runs here, so getProxyUrl hands back the url itself.
package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served by
 * Maven Central). It runs no local caching proxy: getProxyUrl hands back the original URL, which is
 * what the library also does for a URL it cannot proxy, so players stream straight from the source.
 */
public class HttpProxyCacheServer {
    private final Context context;

    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getProxyUrl(String url) {
        return url;
    }
}

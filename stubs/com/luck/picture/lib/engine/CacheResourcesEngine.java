// Stand-in for PictureSelector's CacheResourcesEngine (a v2 interface missing from v2.7.3-rc10, the oldest v2 on Maven Central): maps a remote url to the path of its cached copy.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    String onCachePath(Context context, String url);
}

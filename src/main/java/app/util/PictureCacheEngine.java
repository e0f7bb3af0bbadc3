/*
 * Implements the picture library's CacheResourcesEngine from one lazily created shared instance,
 * answering onCachePath with a local file for the URL found through ImageFileUtils.
 */
package app.util;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * 启用缓存图片的路径
 */
public class PictureCacheEngine implements CacheResourcesEngine {
    public static final int VERSION = 4;
    public static PictureCacheEngine instance = null;

    public static PictureCacheEngine getInstance() {
        if (instance == null) {
            synchronized (PictureCacheEngine.class) {
                if (instance == null) {
                    instance = new PictureCacheEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public String onCachePath(Context context, String url) {
        File path = ImageFileUtils.loadCachedFile(context, url);
        // Empty string, not null, when no cached file exists.
        return path != null ? path.getAbsolutePath() : "";

    }
}

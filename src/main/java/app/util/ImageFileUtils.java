/*
 * Fetches image files through Glide and blocks on the returned futures, so callers must run off
 * the main thread; any failure is printed and returns null.
 */
package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageFileUtils {
    public static File downloadFile(Context context, String url) {
        try {
            // Requests the image at its original size.
            return Glide.with(context).download(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File loadCachedFile(Context context, String url) {
        try {
            return Glide.with(context).asFile().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Downloads an image into a Glide-managed file and shows that file in a SubsamplingScaleImageView
 * as a file URI. The request starts with preload and has no view target, so the listener's ready
 * callback is the only path from the downloaded file to the view.
 */
package app.util;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImagePreview {
    @SuppressLint("CheckResult")
    public static void loadPreview(Object url, final SubsamplingScaleImageView imageView) {
        Glide.with(AppUtils.getContext())
                .downloadOnly()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and the view is left
                        // unchanged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Exceptions from building or setting the source are printed rather than
                        // rethrown, so an unreadable file leaves the view as it was.
                        try {
                            Uri uri = Uri.fromFile(resource);
                            imageView.setImage(ImageSource.uri(uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .preload();
    }
}

package app.util;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import g.h.a.c;
import g.h.a.r.a;

import java.io.File;

public class ImagePreview {
    /**
     * The result of the final call is dropped, and this suppression keeps lint from flagging that.
     */
    @SuppressLint("CheckResult")
    public static void loadPreview(Object url, final SubsamplingScaleImageView imageView) {
        c.D(AppUtils.getContext())
                .B()
                .l(url)
                .l1(new g.h.a.v.g_2<File>() {
                    @Override
                    public boolean a(@Nullable g.h.a.r.p.q_2 e, Object model, g.h.a.v.l.p_2<File> target, boolean isFirstResource) {
                        // On failure, imageView is left untouched and nothing is reported here.
                        return false;
                    }

                    @Override
                    public boolean d(final File resource, Object model, g.h.a.v.l.p_2<File> target, a dataSource, boolean isFirstResource) {
                        // Any exception from setImage is printed and swallowed, so this callback
                        // always returns false.
                        try {
                            Uri uri = Uri.fromFile(resource);
                            imageView.setImage(ImageSource.uri(uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .x1();
    }
}

/*
 * A g.h.a.l_2 subclass whose builder-producing methods return ImageRequest: t constructs one
 * directly, and the typed and model-specific loaders forward to the base and cast the result.
 * Default options given to X reach the base as they are when they are already GlideRequestOptions,
 * and are wrapped otherwise.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.net.URL;

public class ImageRequests extends g.h.a.l_2 {


    /**
     * All four arguments go to the base unchanged; this class adds no fields.
     */
    public ImageRequests(
            @NonNull g.h.a.c glide, @NonNull g.h.a.s.h_2 lifecycle, @NonNull g.h.a.s.m_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void X(@NonNull g.h.a.v.h_2 defaultOptions) {
        // 确保默认选项总是 GlideRequestOptions 类型
        if (defaultOptions instanceof GlideRequestOptions) {
            // Options that already have the required type are passed on as given, with no
            // wrapping.
            super.X(defaultOptions);
        } else {
            // Any other g.h.a.v.h_2 is wrapped: a fresh GlideRequestOptions is created, b is
            // applied to it with the caller's options, and that result is what the base receives.
            super.X((new GlideRequestOptions()).b(defaultOptions));
        }
    }

    @NonNull
    @Override
    public ImageRequests r(g.h.a.v.g_2<Object> listener) {
        return (ImageRequests) super.r(listener);
    }

    @NonNull
    @Override
    public synchronized ImageRequests s(@NonNull g.h.a.v.h_2 requestOptions) {
        // In Java, synchronized is not inherited by overrides, so it is repeated here to keep this
        // method locking the manager before delegating.
        return (ImageRequests) super.s(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> ImageRequest<ResourceType> t(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds the ImageRequest directly rather than calling the base, passing the inherited
        // fields a and b around this manager and the resource class.
        return new ImageRequest<>(
                a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Bitmap> u() {
        // This cast, and those in the typed loaders below, succeed only if the base returns
        // ImageRequest instances, such as ones produced through t above; otherwise
        // ClassCastException is thrown here.
        return (ImageRequest<Bitmap>) super.u();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> v() {
        return (ImageRequest<Drawable>) super.v();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<File> w() {
        return (ImageRequest<File>) super.w();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<GifDrawable> x() {
        return (ImageRequest<GifDrawable>) super.x();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<File> A(@Nullable Object model) {
        return (ImageRequest<File>) super.A(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequest<File> B() {
        return (ImageRequest<File>) super.B();
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> i(@Nullable Bitmap bitmap) {
        return (ImageRequest<Drawable>) super.i(bitmap);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> h(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.h(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> e(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.e(uri);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> g(@Nullable File file) {
        return (ImageRequest<Drawable>) super.g(file);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> m(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ImageRequest<Drawable>) super.m(resourceId);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> l(@Nullable Object model) {
        return (ImageRequest<Drawable>) super.l(model);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> a(@Nullable String string) {
        return (ImageRequest<Drawable>) super.a(string);
    }

    @Deprecated
    @CheckResult
    @Override
    public ImageRequest<Drawable> d(@Nullable URL url) {
        return (ImageRequest<Drawable>) super.d(url);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<Drawable> f(@Nullable byte[] model) {
        return (ImageRequest<Drawable>) super.f(model);
    }

    @NonNull
    @Override
    public synchronized ImageRequests V(@NonNull g.h.a.v.h_2 requestOptions) {
        // Also repeated as synchronized, for the same reason as s.
        return (ImageRequests) super.V(requestOptions);
    }

}

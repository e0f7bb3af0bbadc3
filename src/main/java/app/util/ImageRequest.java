/*
 * A generic builder subclass of g.h.a.k_2 that overrides the base's chainable methods to return
 * ImageRequest instead of the base type, so a call chain keeps this type without casts at the call
 * site. Every override except c1 calls the base method and casts its result, while c1 builds a new
 * File-typed ImageRequest from this one. One constructor takes a g.h.a.c instance, a g.h.a.l_2
 * manager, the transcode class and a Context, and is called from ImageRequests.t; the other copies
 * an existing builder and is used by c1. Each cast succeeds only when the base returns an object
 * whose runtime class is ImageRequest, such as the receiver itself; otherwise the call throws
 * ClassCastException.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import g.h.a.c;
import g.h.a.r.b;
import g.h.a.v.a;

import java.io.File;
import java.net.URL;

/**
 * 使用泛型
 *
 * @param <TranscodeType>
 */
public class ImageRequest<TranscodeType> extends g.h.a.k_2<TranscodeType> implements Cloneable {
    /**
     * Builds a request from an existing builder of any transcode type under a new transcodeClass;
     * c1 uses it to derive a File-typed request from this one.
     */
    public ImageRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull g.h.a.k_2<?> other) {
        super(transcodeClass, other);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> G0(@FloatRange(from = 0.0D, to = 1.0D) float thumbSizeMultiplier) {
        // The 0 to 1 range on thumbSizeMultiplier is a lint annotation only; this override passes
        // any float, including values outside it, straight to the base.
        return (ImageRequest<TranscodeType>) super.G0(thumbSizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> H0(boolean isThumbnailBuilt) {
        // Like every forwarding override here, the cast adds no behavior of its own; it only
        // restores the ImageRequest static type so callers can keep chaining without casting.
        return (ImageRequest<TranscodeType>) super.H0(isThumbnailBuilt);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> I0(@Nullable Resources.Theme theme) {
        return (ImageRequest<TranscodeType>) super.I0(theme);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> B1(float sizeMultiplier) {
        return (ImageRequest<TranscodeType>) super.B1(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> C1(@Nullable g.h.a.k_2<TranscodeType> thumbnailRequest) {
        // Accepts any g.h.a.k_2 of the same transcode type, not only an ImageRequest; only the
        // returned object is narrowed.
        return (ImageRequest<TranscodeType>) super.C1(thumbnailRequest);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> T0(@Nullable g.h.a.v.g_2<TranscodeType> targetListener) {
        return (ImageRequest<TranscodeType>) super.T0(targetListener);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final ImageRequest<TranscodeType> D1(@Nullable g.h.a.k_2<TranscodeType>... requests) {
        return (ImageRequest<TranscodeType>) super.D1(requests);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> b(@NonNull a<?> requestOptions) {
        // c1 calls b on a fresh File-typed request, so this override is what keeps that chain
        // returning ImageRequest.
        return (ImageRequest<TranscodeType>) super.b(requestOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> J0(@IntRange(from = 0L) int duration) {
        // Lint expects duration to be zero or more; negative values are not rejected here and
        // reach the base unchanged.
        return (ImageRequest<TranscodeType>) super.J0(duration);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> j() {
        return (ImageRequest<TranscodeType>) super.j();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> K0(@NonNull g.h.a.r.n_2<Bitmap> transformation) {
        return (ImageRequest<TranscodeType>) super.K0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> k() {
        return (ImageRequest<TranscodeType>) super.k();
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequest<TranscodeType> N0(@NonNull Class<Y> resourceClass, @NonNull g.h.a.r.n_2<Y> transformation) {
        // The shared type variable Y makes the compiler require transformation to match
        // resourceClass, for example a Bitmap class paired with a Bitmap transformation.
        return (ImageRequest<TranscodeType>) super.N0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> n() {
        return (ImageRequest<TranscodeType>) super.n();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> P0(@NonNull g.h.a.r.n_2<Bitmap>... transformations) {
        return (ImageRequest<TranscodeType>) super.P0(transformations);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> clone() {
        // Java allows the covariant ImageRequest return type; the cast needs the base clone to
        // produce an object of the receiver's runtime class.
        return (ImageRequest<TranscodeType>) super.clone();
    }

    @Deprecated
    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> Q0(@NonNull g.h.a.r.n_2<Bitmap>... transformations) {
        // Marked deprecated, yet it forwards exactly like P0 with the same parameter type.
        return (ImageRequest<TranscodeType>) super.Q0(transformations);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> p(@NonNull Class<?> resourceClass) {
        // resourceClass is an unbounded Class<?>, so any class is accepted at compile time and
        // only the base can reject it.
        return (ImageRequest<TranscodeType>) super.p(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> E1(@NonNull g.h.a.m_2<?, ? super TranscodeType> transitionOptions) {
        return (ImageRequest<TranscodeType>) super.E1(transitionOptions);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> q() {
        return (ImageRequest<TranscodeType>) super.q();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> R0(boolean useUnlimitedSourceGeneratorsPool) {
        return (ImageRequest<TranscodeType>) super.R0(useUnlimitedSourceGeneratorsPool);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> r(@NonNull g.h.a.r.p.j_2 diskCacheStrategy) {
        return (ImageRequest<TranscodeType>) super.r(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> S0(boolean onlyRetrieveFromCache) {
        return (ImageRequest<TranscodeType>) super.S0(onlyRetrieveFromCache);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> s() {
        return (ImageRequest<TranscodeType>) super.s();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> t() {
        return (ImageRequest<TranscodeType>) super.t();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> u(@NonNull g.h.a.r.r.d.p_2 strategy) {
        return (ImageRequest<TranscodeType>) super.u(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> w(@NonNull Bitmap.CompressFormat format) {
        // format is a Bitmap.CompressFormat such as PNG or JPEG, forwarded unchanged.
        return (ImageRequest<TranscodeType>) super.w(format);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> x(@IntRange(from = 0L, to = 100L) int value) {
        // Lint limits value to 0 through 100 inclusive; the override itself does no range check.
        return (ImageRequest<TranscodeType>) super.x(value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> y(@DrawableRes int resourceId) {
        return (ImageRequest<TranscodeType>) super.y(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> z(@Nullable Drawable drawable) {
        // y takes a resource id and z a Drawable; both forward unchanged, and z accepts null.
        return (ImageRequest<TranscodeType>) super.z(drawable);
    }

    @NonNull
    @Override
    public ImageRequest<TranscodeType> b1(@Nullable g.h.a.k_2<TranscodeType> thumbnailRequest) {
        return (ImageRequest<TranscodeType>) super.b1(thumbnailRequest);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> A(@DrawableRes int resourceId) {
        return (ImageRequest<TranscodeType>) super.A(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> B(@Nullable Drawable drawable) {
        return (ImageRequest<TranscodeType>) super.B(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> C() {
        return (ImageRequest<TranscodeType>) super.C();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> D(@NonNull b decodeFormat) {
        return (ImageRequest<TranscodeType>) super.D(decodeFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> E(@IntRange(from = 0L) long frameTimeMicros) {
        // frameTimeMicros is a long that lint expects to be non-negative; it passes through
        // unchanged.
        return (ImageRequest<TranscodeType>) super.E(frameTimeMicros);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<File> c1() {
        // Trace: a Drawable-typed request calling c1 gets a new ImageRequest<File> built with
        // File.class and itself as the source builder, and then b is applied with the inherited
        // field U1; because b is overridden above, the result is already an ImageRequest.
        return (ImageRequest<File>) new ImageRequest<File>(File.class, this).b(U1);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> l1(@Nullable g.h.a.v.g_2<TranscodeType> targetListener) {
        return (ImageRequest<TranscodeType>) super.l1(targetListener);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> i(@Nullable Bitmap bitmap) {
        return (ImageRequest<TranscodeType>) super.i(bitmap);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> h(@Nullable Drawable drawable) {
        return (ImageRequest<TranscodeType>) super.h(drawable);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> e(@Nullable Uri uri) {
        return (ImageRequest<TranscodeType>) super.e(uri);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> g(@Nullable File file) {
        return (ImageRequest<TranscodeType>) super.g(file);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> m(@DrawableRes @Nullable @RawRes Integer model) {
        // The Integer carries both @DrawableRes and @RawRes, so lint accepts either kind of
        // resource id, and the annotation permits null.
        return (ImageRequest<TranscodeType>) super.m(model);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> l(@Nullable Object model) {
        // Takes any Object as the model, so no type checking of the model happens in this class.
        return (ImageRequest<TranscodeType>) super.l(model);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> a(@Nullable String s) {
        // a takes a nullable String model; as with the other model setters, only the return type
        // is narrowed.
        return (ImageRequest<TranscodeType>) super.a(s);
    }


    @Deprecated
    @CheckResult
    @Override
    public ImageRequest<TranscodeType> d(@Nullable URL url) {
        return (ImageRequest<TranscodeType>) super.d(url);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> f(@Nullable byte[] model) {
        // The byte array reference is handed to the base as is; this class makes no copy of it.
        return (ImageRequest<TranscodeType>) super.f(model);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> m0(boolean isTransitionEnabled) {
        return (ImageRequest<TranscodeType>) super.m0(isTransitionEnabled);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> n0() {
        return (ImageRequest<TranscodeType>) super.n0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> o0() {
        return (ImageRequest<TranscodeType>) super.o0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> p0() {
        return (ImageRequest<TranscodeType>) super.p0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> q0() {
        return (ImageRequest<TranscodeType>) super.q0();
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> s0(@NonNull g.h.a.r.n_2<Bitmap> transformation) {
        return (ImageRequest<TranscodeType>) super.s0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequest<TranscodeType> u0(@NonNull Class<Y> resourceClass,
                                              @NonNull g.h.a.r.n_2<Y> transformation) {
        return (ImageRequest<TranscodeType>) super.u0(resourceClass, transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> v0(int overrideHeight) {
        return (ImageRequest<TranscodeType>) super.v0(overrideHeight);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> w0(int overrideWidth, int overrideHeight) {
        // Width comes first, then height; both are plain ints, so swapped arguments compile
        // without warning.
        return (ImageRequest<TranscodeType>) super.w0(overrideWidth, overrideHeight);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> x0(@DrawableRes int resourceId) {
        return (ImageRequest<TranscodeType>) super.x0(resourceId);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> y0(@Nullable Drawable drawable) {
        return (ImageRequest<TranscodeType>) super.y0(drawable);
    }


    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> z0(@NonNull g.h.a.i_2 priority) {
        return (ImageRequest<TranscodeType>) super.z0(priority);
    }

    @CheckResult
    @NonNull
    @Override
    public <Y> ImageRequest<TranscodeType> E0(@NonNull g.h.a.r.i_2<Y> option, @NonNull Y value) {
        // Y links option and value at compile time; for example, an option typed for Boolean only
        // accepts a Boolean value.
        return (ImageRequest<TranscodeType>) super.E0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public ImageRequest<TranscodeType> F0(@NonNull g.h.a.r.g_2 signature) {
        return (ImageRequest<TranscodeType>) super.F0(signature);
    }

    /**
     * ImageRequests.t calls this with its inherited fields and itself as the request manager,
     * which is where ImageRequest instances enter a chain.
     */
    public ImageRequest(@NonNull c glide, @NonNull g.h.a.l_2 requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

}

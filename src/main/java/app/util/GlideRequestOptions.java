/*
 * Typed option builder: it subclasses g.h.a.v.h_2 and re-declares inherited chaining methods with
 * GlideRequestOptions as return type, so a factory call followed by more calls stays this type
 * without casts at the call site. Each static factory creates a new instance and applies one call
 * to it. A second group of static methods hands out shared instances, each built on its first call
 * and kept in a public static field. The overrides add nothing beyond the cast, so all behaviour
 * comes from the superclass.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import g.h.a.r.b;
import g.h.a.v.a;

/**
 * Request options whose builder methods return this type; the shared presets are created once and locked.
 */
public final class GlideRequestOptions extends g.h.a.v.h_2 implements Cloneable {

  @NonNull
  @CheckResult
  public static GlideRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
    // A fresh instance per call, so factories never share state. The 0.0–1.0 range is declared
    // only by annotation for lint, and value reaches G0 as given.
    return new GlideRequestOptions().G0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    return new GlideRequestOptions().p(resourceClass);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions timeoutOf(@IntRange(from = 0) int value) {
    // value is declared non-negative by annotation only; J0 receives it unchanged.
    return new GlideRequestOptions().J0(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return new GlideRequestOptions().H0(flag);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions diskCacheStrategyOf(@NonNull g.h.a.r.p.j_2 strategy) {
    return new GlideRequestOptions().r(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions overrideOf(int width, int height) {
    // The two-argument form passes width and height separately to w0. The single-int overload
    // below hands one value to v0.
    return new GlideRequestOptions().w0(width, height);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions overrideOf(int size) {
    return new GlideRequestOptions().v0(size);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions priorityOf(@NonNull g.h.a.i_2 priority) {
    return new GlideRequestOptions().z0(priority);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@Nullable Drawable drawable) {
    // Drawable and resource-id overloads route to different methods (z and y here, y0 and x0 for
    // errorOf), so the argument's static type decides which one runs.
    return new GlideRequestOptions().z(drawable);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@DrawableRes int id) {
    return new GlideRequestOptions().y(id);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@Nullable Drawable drawable) {
    return new GlideRequestOptions().y0(drawable);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@DrawableRes int id) {
    return new GlideRequestOptions().x0(id);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull g.h.a.r.g_2 signature) {
    return new GlideRequestOptions().F0(signature);
  }

  @NonNull
  @CheckResult
  public static <T> GlideRequestOptions option(@NonNull g.h.a.r.i_2<T> option, @NonNull T value) {
    // T ties value to the option's type parameter, so a mismatched value fails at compile time.
    return new GlideRequestOptions().E0(option, value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions decodeFormatOf(@NonNull b format) {
    return new GlideRequestOptions().D(format);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions formatQualityOf(@IntRange(from = 0, to = 100) int value) {
    // value is declared 0–100 by annotation only and reaches x unchanged.
    return new GlideRequestOptions().x(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions formatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideRequestOptions().w(format);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions frameOf(@IntRange(from = 0) long value) {
    // long parameter, declared non-negative; passed to E as is.
    return new GlideRequestOptions().E(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions sampleStrategyOf(@NonNull g.h.a.r.r.d.p_2 strategy) {
    return new GlideRequestOptions().u(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions bitmapTransform(@NonNull g.h.a.r.n_2<Bitmap> transformation) {
    // Takes a single Bitmap transformation via K0. For several at once, the varargs P0 on an
    // instance takes an array.
    return new GlideRequestOptions().K0(transformation);
  }

  /**
   * Shared cache for centerCrop(). It is public and not final, so assigning it changes what every
   * later centerCrop() returns, and null makes the next call rebuild it.
   */
  public static GlideRequestOptions centerCropOptions;
  @NonNull
  @CheckResult
  public static GlideRequestOptions centerCrop() {
    // Only a call that finds the field null builds the preset. Every later call returns that same
    // object, so callers get one shared instance, not a fresh one.
    if (centerCropOptions == null) {
      // What gets stored is the result of the k().c() chain, cast back by the overrides, not the
      // bare new instance.
      centerCropOptions = new GlideRequestOptions().k().c();
    }
    return centerCropOptions;
  }

  /**
   * Same lazy pattern as centerCropOptions, here built from j().c(). The centerInside, circleCrop,
   * noTransform and dontAnimate presets below follow it too.
   */
  public static GlideRequestOptions fitCenterOptions;
  @NonNull
  @CheckResult
  public static GlideRequestOptions fitCenter() {
    if (fitCenterOptions == null) {
      fitCenterOptions = new GlideRequestOptions().j().c();
    }
    return fitCenterOptions;
  }

  public static GlideRequestOptions centerInsideOptions;
  @NonNull
  @CheckResult
  public static GlideRequestOptions centerInside() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new GlideRequestOptions().t().c();
    }
    return centerInsideOptions;
  }

  public static GlideRequestOptions circleCropOptions;
  @NonNull
  @CheckResult
  public static GlideRequestOptions circleCrop() {
    if (circleCropOptions == null) {
      // The presets differ only in the first method called on the fresh instance before c().
      circleCropOptions = new GlideRequestOptions().s().c();
    }
    return circleCropOptions;
  }

  public static GlideRequestOptions noTransformOptions;

  @NonNull
  @CheckResult
  public static GlideRequestOptions noTransform() {
    if (noTransformOptions == null) {
      noTransformOptions = new GlideRequestOptions().n().c();
    }
    return noTransformOptions;
  }

  public static GlideRequestOptions dontAnimateOptions;
  @NonNull
  @CheckResult
  public static GlideRequestOptions dontAnimate() {
    if (dontAnimateOptions == null) {
      // C() and c() are different methods. The preset calls C() on the fresh instance, then c() on
      // its result.
      dontAnimateOptions = new GlideRequestOptions().C().c();
    }
    return dontAnimateOptions;
  }

  /**
   * Covariant override: the cast assumes super.n() returns an object of this runtime class,
   * otherwise a ClassCastException reaches the caller.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions n() {
    return (GlideRequestOptions) super.n();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions G0(@FloatRange(from = 0.0, to = 1.0) float value) {
    return (GlideRequestOptions) super.G0(value);
  }

  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    // Object.clone keeps the runtime class, so the cast holds unless a superclass clone builds
    // another type.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions H0(boolean flag) {
    return (GlideRequestOptions) super.H0(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions p(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.p(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions I0(@Nullable Resources.Theme theme) {
    // theme may be null per its annotation, unlike most builders here.
    return (GlideRequestOptions) super.I0(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions q() {
    return (GlideRequestOptions) super.q();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions J0(@IntRange(from = 0) int value) {
    return (GlideRequestOptions) super.J0(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions r(@NonNull g.h.a.r.p.j_2 strategy) {
    return (GlideRequestOptions) super.r(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions K0(@NonNull g.h.a.r.n_2<Bitmap> transformation) {
    return (GlideRequestOptions) super.K0(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions s() {
    return (GlideRequestOptions) super.s();
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions N0(@NonNull Class<Y> type, @NonNull g.h.a.r.n_2<Y> transformation) {
    // Class<Y> and n_2<Y> share Y, so the type token and the transformation must agree at compile
    // time.
    return (GlideRequestOptions) super.N0(type, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions t() {
    return (GlideRequestOptions) super.t();
  }

  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions P0(@NonNull g.h.a.r.n_2<Bitmap>... transformations) {
    return (GlideRequestOptions) super.P0(transformations);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions u(@NonNull g.h.a.r.r.d.p_2 strategy) {
    return (GlideRequestOptions) super.u(strategy);
  }

  @Override
  @Deprecated
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideRequestOptions Q0(@NonNull g.h.a.r.n_2<Bitmap>... transformations) {
    return (GlideRequestOptions) super.Q0(transformations);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions R0(boolean skip) {
    return (GlideRequestOptions) super.R0(skip);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions w(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.w(format);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions S0(boolean flag) {
    return (GlideRequestOptions) super.S0(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions x(@IntRange(from = 0, to = 100) int value) {
    return (GlideRequestOptions) super.x(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions y(@DrawableRes int id) {
    return (GlideRequestOptions) super.y(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions z(@Nullable Drawable drawable) {
    // drawable may be null here, as in B and y0.
    return (GlideRequestOptions) super.z(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions A(@DrawableRes int id) {
    return (GlideRequestOptions) super.A(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions B(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.B(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions C() {
    return (GlideRequestOptions) super.C();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions D(@NonNull b format) {
    return (GlideRequestOptions) super.D(format);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions E(@IntRange(from = 0) long value) {
    return (GlideRequestOptions) super.E(value);
  }

  @Override
  @NonNull
  public GlideRequestOptions l0() {
    return (GlideRequestOptions) super.l0();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions m0(boolean flag) {
    return (GlideRequestOptions) super.m0(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions n0() {
    return (GlideRequestOptions) super.n0();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions o0() {
    return (GlideRequestOptions) super.o0();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions p0() {
    return (GlideRequestOptions) super.p0();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions q0() {
    return (GlideRequestOptions) super.q0();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions s0(@NonNull g.h.a.r.n_2<Bitmap> transformation) {
    return (GlideRequestOptions) super.s0(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions u0(@NonNull Class<Y> type, @NonNull g.h.a.r.n_2<Y> transformation) {
    return (GlideRequestOptions) super.u0(type, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions v0(int size) {
    return (GlideRequestOptions) super.v0(size);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions w0(int width, int height) {
    return (GlideRequestOptions) super.w0(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions x0(@DrawableRes int id) {
    return (GlideRequestOptions) super.x0(id);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions y0(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.y0(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions b(@NonNull a<?> options) {
    // Takes the wider a<?> type, so options of any subtype can be passed in, not only
    // GlideRequestOptions.
    return (GlideRequestOptions) super.b(options);
  }

  @Override
  @NonNull
  public GlideRequestOptions c() {
    return (GlideRequestOptions) super.c();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions z0(@NonNull g.h.a.i_2 priority) {
    return (GlideRequestOptions) super.z0(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions j() {
    return (GlideRequestOptions) super.j();
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequestOptions E0(@NonNull g.h.a.r.i_2<Y> option, @NonNull Y value) {
    return (GlideRequestOptions) super.E0(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions k() {
    return (GlideRequestOptions) super.k();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestOptions F0(@NonNull g.h.a.r.g_2 signature) {
    return (GlideRequestOptions) super.F0(signature);
  }

}

/*
 * Thin static facade over Glide: every method makes exactly one Glide static call and returns its
 * result unchanged. The calls cover the shared Glide instance, its photo cache directory,
 * installing and tearing down that instance in tests, and RequestManagers bound to an Activity,
 * Fragment, View or Context.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Static entry points that delegate to the image loader and return its {@link RequestManager}.
 */
public final class GlideHelper {

  /**
   * Each of these methods only forwards to Glide; any null handling or caching is Glide's.
   */
  @NonNull
  public static Glide getRequestManager(@NonNull Context context) {
    // Returns the process-wide Glide instance itself (type Glide, not a RequestManager), which
    // Glide creates on first access.
    return Glide.get(context);
  }

  @Nullable
  public static File getCacheDir(@NonNull Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  @Nullable
  public static File getCacheFile(@NonNull Context context, @NonNull String fileName) {
    // fileName names a subdirectory under Glide's photo cache directory, and Glide gives null when
    // that directory cannot be used.
    return Glide.getPhotoCacheDir(context, fileName);
  }

  @Deprecated
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void registerManager(Glide requestManager) {
    Glide.init(requestManager);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void initCache(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Installs a singleton built from builder, so later get and with calls use it. Call it before
    // any load that should see the new setup.
    Glide.init(context, builder);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void resetCache() {
    // Drops the singleton so the next get or with call builds a fresh one. In tests it pairs with
    // initCache.
    Glide.tearDown();
  }

  @NonNull
  public static RequestManager withActivity(@NonNull Activity activity) {
    return Glide.with(activity);
  }

  @NonNull
  public static RequestManager withContext(@NonNull Context context) {
    return Glide.with(context);
  }

  @NonNull
  public static RequestManager with(@NonNull Context context) {
    // Identical to withContext. With an application Context, requests follow the application's
    // lifetime rather than a screen's.
    return Glide.with(context);
  }

  @Deprecated
  @NonNull
  public static RequestManager withFragment(@NonNull Fragment fragment) {
    return Glide.with(fragment);
  }

  @NonNull
  public static RequestManager withFragmentActivity(@NonNull FragmentActivity fragmentActivity) {
    return Glide.with(fragmentActivity);
  }

  @NonNull
  public static RequestManager withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
    return Glide.with(fragment);
  }


  @NonNull
  public static RequestManager withView(@NonNull View view) {
    return Glide.with(view);
  }

}

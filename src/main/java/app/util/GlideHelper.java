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

import g.h.a.c;

import java.io.File;

/**
 * Static entry points that delegate to the image loader and return {@link ImageRequests}.
 */
public final class GlideHelper {

  /**
   * Each of these methods only forwards to c; any null handling or caching is c's.
   */
  @NonNull
  public static c getRequestManager(@NonNull Context context) {
    return c.d(context);
  }

  /**
   * May return null, so callers must check before using the File.
   */
  @Nullable
  public static File getCacheDir(@NonNull Context context) {
    return c.k(context);
  }

  @Nullable
  public static File getCacheFile(@NonNull Context context, @NonNull String fileName) {
    return c.l(context, fileName);
  }

  /**
   * Kept only for tests, as the annotations say; app code should use the with... entry points.
   */
  @Deprecated
  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void registerManager(c requestManager) {
    c.q(requestManager);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void initCache(@NonNull Context context, @NonNull g.h.a.d builder) {
    c.p(context, builder);
  }

  @SuppressLint("VisibleForTests")
  @VisibleForTesting
  public static void resetCache() {
    c.x();
  }

  @NonNull
  public static ImageRequests withActivity(@NonNull Activity activity) {
    // The cast assumes c returns an ImageRequests; any other type fails here with
    // ClassCastException.
    return (ImageRequests) c.B(activity);
  }

  @NonNull
  public static ImageRequests withContext(@NonNull Context context) {
    return (ImageRequests) c.D(context);
  }

  @Deprecated
  @NonNull
  public static ImageRequests withFragment(@NonNull Fragment fragment) {
    return (ImageRequests) c.C(fragment);
  }

  @NonNull
  public static ImageRequests withFragmentActivity(@NonNull FragmentActivity fragmentActivity) {
    return (ImageRequests) c.G(fragmentActivity);
  }

  @NonNull
  public static ImageRequests withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
    return (ImageRequests) c.F(fragment);
  }


  @NonNull
  public static ImageRequests withView(@NonNull View view) {
    return (ImageRequests) c.E(view);
  }

}

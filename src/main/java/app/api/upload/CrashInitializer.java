/*
 * Declares a single init callback that receives the Application.
 */
package app.api.upload;

import android.app.Application;

public interface CrashInitializer {
  void init(Application application);
}

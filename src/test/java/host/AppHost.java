package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.zenbevio.commonlib.bean.Common;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, as a device and its launcher would: starts the
 * server stand-in and points the app's base-URL setting at it, registers ARouter's generated tables
 * (a device build registers them with a Gradle plugin), launches the manifest's launcher activity, starts
 * the activities the app starts, and acts as a user: tap, type, back, print the screen, take a screenshot.
 */
public class AppHost {
    public static StubServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answered;

    /** Each test meets the server as its seed data has it, whatever the tests before it stored. */
    public AppHost() {
        if (server != null) server.store.reset();
    }

    /** Starts the server stand-in once per JVM and sets the app's base URL to it. */
    public static synchronized StubServer startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        String url = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("app.base_url", url);
        return server;
    }

    /** What a device build does at install time: hands ARouter the route tables that arouter-compiler wrote. */
    public static void registerRoutes() throws Exception {
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        for (String kind : new String[]{"Root$$app", "Providers$$app", "Interceptors$$app", "Root$$arouterapi", "Providers$$arouterapi"}) {
            String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind;
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            register.invoke(null, name);
        }
        Class<?> inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        Method afterInit = inner.getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    /** Each test is a new process on a device: clears what the JVM kept of the previous test's process (the default
     *  ViewModel factory holds that test's Application; Common keeps the signed-in user in memory, the IM SDK its login). */
    static void freshProcess() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field lastNavigation = Navigator.class.getDeclaredField("lastNavigationTime");
        lastNavigation.setAccessible(true);
        lastNavigation.setLong(Navigator.INSTANCE, 0L);
        Common common = Common.getInstance();
        for (String name : new String[]{"mUserBean", "mUserInfo", "mUniPackageName", "mUniAppId"}) {
            Field f = Common.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(common, null);
        }
        // the IM SDK's login lives in its process too
        Object im = com.tencent.imsdk.v2.V2TIMManager.getInstance();
        for (String name : new String[]{"loginStatus", "loginUser", "userSig"}) {
            Field f = im.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(im, name.equals("loginStatus") ? (Object) com.tencent.imsdk.v2.V2TIMManager.V2TIM_STATUS_LOGOUT : null);
        }
    }

    /** AndPermission asks for permissions through its own bridge service, which a device binds from the library's
     *  manifest; Robolectric binds nothing unless told which service answers. */
    static void bindPermissionBridge() {
        Intent bind = new Intent(app().getPackageName() + ".andpermission.bridge").setPackage(app().getPackageName());
        IBinder binder = Robolectric.setupService(BridgeService.class).onBind(bind);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app(), BridgeService.class), binder);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity as the device's launcher does. */
    public Activity launch() throws Exception {
        freshProcess();
        startServer();
        registerRoutes();
        bindPermissionBridge();
        stockGallery();
        start(launcherIntent());
        idle(100);
        return top();
    }

    private static Intent launcherIntent() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return intent != null ? intent : new Intent(Intent.ACTION_MAIN).setClassName(app(), "com.zenbevio.didong.activity.StartActivity");
    }

    /** Installs an app on the device (its package only), as a user does before the app checks for it (WeChat, Alipay). */
    public void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(packageName.getBytes())}; // a placeholder, no vendor's certificate
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Starts the launcher activity again with the given extras, as the system does for another app's launch or a
     *  tapped notification. */
    public void launchFromOutside(Bundle extras) throws Exception {
        app().startActivity(launcherIntent().putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        idle(300);
    }

    /** The device's gallery: its media store lists three small pictures and a three-second video, made here on the
     *  device's storage. No video decoder runs here: the video file holds an MP4 header and padding only, and what a decoder
     *  would read from it (size, length, a frame) is handed to MediaMetadataRetriever. */
    static void stockGallery() throws Exception {
        ContentProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            File f = new File(dir, "IMG_000" + (i + 1) + ".png");
            Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            android.graphics.Paint shade = new android.graphics.Paint();
            shade.setShader(new android.graphics.LinearGradient(0, 0, 240, 240, colours[i], Color.WHITE, android.graphics.Shader.TileMode.CLAMP));
            new Canvas(picture).drawPaint(shade);
            try (FileOutputStream out = new FileOutputStream(f)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            addMedia(media, f, "image/png", MediaStoreProvider.IMAGE, 240, 240, 0);
        }
        File video = new File(dir, "VID_0001.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2',
                    0, 0, 64, 0, 'f', 'r', 'e', 'e'});
            out.write(new byte[16384 - 8]);
        }
        Uri uri = addMedia(media, video, "video/mp4", MediaStoreProvider.VIDEO, 320, 240, 3000);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        // the file, its media-store uri, and the copy PictureSelector makes of it in the app's own storage (isAndroidQTransform)
        String copy = PictureFileUtils.createFilePath(app(), StringUtils.getEncryptionValue(ContentUris.parseId(uri), 320, 240), "video/mp4", null);
        for (String source : new String[]{video.getPath(), uri.toString(), copy}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        }
    }

    private static Uri addMedia(ContentProvider media, File f, String mime, int type, int width, int height, long duration) {
        ContentValues row = new ContentValues();
        row.put("_data", f.getPath());
        row.put("_display_name", f.getName());
        row.put("mime_type", mime);
        row.put("media_type", type);
        row.put("width", width);
        row.put("height", height);
        row.put("duration", duration);
        row.put("_size", f.length());
        row.put("bucket_id", f.getParent().hashCode());
        row.put("bucket_display_name", f.getParentFile().getName());
        row.put("date_added", f.lastModified() / 1000);
        row.put("date_modified", f.lastModified() / 1000);
        long id = ContentUris.parseId(media.insert(MediaStore.Files.getContentUri("external"), row));
        return ContentUris.withAppendedId(type == MediaStoreProvider.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        c.setup();
        c.windowFocusChanged(true);
        if (below != null) below.stop();   // as on a device: the one below stops once the new one shows
    }

    /** Lets time pass: runs the main looper and gives background work (network) real time to answer. */
    public void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end || (busyServer() && System.currentTimeMillis() < end + 15000));
    }

    /** On a slow machine answers come late: time runs on while the app's background work runs, while its calls to the
     *  server are on their way (OkHttp names the thread of a running call after its URL), and while the server is
     *  answering or has just answered. */
    private static boolean busyServer() {
        if (server == null) return false;
        if (server.inFlight.get() > 0 || System.currentTimeMillis() - server.lastAnswered < 250) return true;
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        Thread[] threads = new Thread[root.activeCount() + 16];
        for (int i = root.enumerate(threads, true) - 1; i >= 0; i--) {
            String name = threads[i].getName();
            if (name.startsWith("OkHttp " + System.getProperty("app.base_url"))
                    || name.startsWith("DefaultDispatcher-worker") && threads[i].getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Starts what the app asked to start and closes what it finished. */
    private void settle() throws Exception {
        ShadowApplication sa = shadowOf(app());
        for (Intent next; (next = sa.getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                System.out.println("[host] intent for another app: " + next);
                continue;
            }
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("[host] " + c.get().getClass().getSimpleName() + " on destroy: " + e);
                }
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> caller = stack.get(stack.size() - 1);
                    caller.restart();
                    deliverResult(caller.get(), c.get());
                    caller.resume().windowFocusChanged(true);
                }
            }
        }
    }

    /** Hands the finished activity's result to the activity that started it for a result, as the system does. */
    private static void deliverResult(Activity caller, Activity finished) {
        ShadowActivity child = shadowOf(finished);
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), child.getResultCode(), child.getResultIntent());
        } catch (RuntimeException startedWithoutAskingForAResult) {
            // nothing to hand back
        }
    }

    /** Closes every activity, as the system does when the process ends, so the app's own stacks empty. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).get().finish();   // the process ends: its activities are gone, as what the app kept of them can tell
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity that was never fully started
            }
        }
        stack.clear();
    }

    /** The windows a user sees, the top one last: the activity, then showing dialogs and pop-ups. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (top() != null) roots.add(top().getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // a dialog lives in its activity's windows: it is seen only while that activity is on top and not finishing
            Activity owner = activityOf(d.getContext());
            if (d.isShowing() && (owner == null || (owner == top() && !owner.isFinishing()))) roots.add(d.getWindow().getDecorView());
        }
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        // a pop-up lives in its activity's window: it is seen only while that activity is on top
        if (p != null && p.isShowing() && p.getContentView() != null
                && (activityOf(p.getContentView().getContext()) == null || activityOf(p.getContentView().getContext()) == top())) {
            roots.add(p.getContentView().getRootView());
        }
        return roots;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** A shown view whose id name or text is the given word: the top window first, exact text before partial. */
    public View find(String what) {
        List<View> roots = windows();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), what, pass == 1);
                if (v != null) return v;
            }
        }
        return null;
    }

    private View find(View v, String what, boolean partial) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (what.equals(idName(v))) return v;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (t.equals(what) || (partial && t.contains(what))) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what, partial);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public void tap(String what) throws Exception {
        View v = find(what);
        if (v == null) throw new IllegalArgumentException("no shown view '" + what + "'");
        tap(v);
    }

    public void tap(View v) throws Exception {
        // a label without its own listener passes the tap to the nearest clickable parent, or a list row to its list
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) target = (View) target.getParent();
        if (!target.isEnabled()) {                           // a disabled control takes no tap, as on a screen
            System.out.println("[host] disabled: " + target.getClass().getSimpleName() + (idName(target) == null ? "" : " #" + idName(target)));
        } else if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target.isClickable() ? target : v).performClick();
        }
        idle(300);
    }

    /** A press at a point of the top window, in the pixels of a screenshot (which centres a dialog or pop-up over the
     *  activity), moved to a second point (a swipe, which scrolls) and released there. */
    public void touch(float x, float y, float toX, float toY) throws Exception {
        List<View> roots = windows();
        View window = roots.get(roots.size() - 1);
        float dx = roots.size() > 1 ? (roots.get(0).getWidth() - window.getWidth()) / 2f : 0;
        float dy = roots.size() > 1 ? (roots.get(0).getHeight() - window.getHeight()) / 2f : 0;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - dx, y - dy, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (x == toX && y == toY) continue;
            float px = x + (toX - x) * step / 10 - dx, py = y + (toY - y) * step / 10 - dy;
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, px, py, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX - dx, toY - dy, 0));
        idle(300);
    }

    public void touch(float x, float y) throws Exception {
        touch(x, y, x, y);
    }

    /** Holds a picture in front of the camera that a shown view has open: the camera's next preview frame shows it
     *  (NV21, the picture fitted to the preview size). */
    public void camera(Bitmap picture) throws Exception {
        Camera camera = null;
        for (View root : windows()) if (camera == null) camera = openCamera(root);
        if (camera == null) throw new IllegalStateException("no camera open");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        float scale = Math.min(size.width / (float) picture.getWidth(), size.height / (float) picture.getHeight());
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        canvas.translate((size.width - picture.getWidth() * scale) / 2, (size.height - picture.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(picture, 0, 0, null);
        int[] pixels = new int[size.width * size.height];
        frame.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        byte[] nv21 = new byte[pixels.length * 3 / 2];
        java.util.Arrays.fill(nv21, pixels.length, nv21.length, (byte) 128);   // grey: the luminance plane carries the picture
        for (int i = 0; i < pixels.length; i++) {
            nv21[i] = (byte) ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000);
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        idle(1000);
    }

    public void camera(String file) throws Exception {
        Bitmap picture = BitmapFactory.decodeFile(file);
        if (picture == null) throw new IllegalArgumentException("no picture in " + file);
        camera(picture);
    }

    /** The camera a view holds open (a preview view keeps it in a field, as the camera's owner). */
    private static Camera openCamera(View v) throws Exception {
        for (Class<?> c = v.getClass(); c != View.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != Camera.class) continue;
                f.setAccessible(true);
                if (f.get(v) != null) return (Camera) f.get(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Camera found = openCamera(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void type(String what, String text) throws Exception {
        View v = find(what);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no shown text field '" + what + "'");
        v.requestFocus();
        ((EditText) v).setText(text);
        idle(100);
    }

    /** The keyboard's action key on the field ID (search, done, ...): sends the field's editor action, as the keyboard
     *  does; a field that names none gets the done key. The keyboard is up while its key is pressed: the window's visible
     *  frame ends above it (two fifths of the screen), as the window's layout listeners see it, and it goes down after. */
    public void enter(String what) throws Exception {
        View v = find(what);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no shown text field '" + what + "'");
        v.requestFocus();
        android.view.Display display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        shadowOf(display).setHeight(height - height * 2 / 5);
        v.getRootView().getViewTreeObserver().dispatchOnGlobalLayout();
        idle(100);
        int action = ((EditText) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((EditText) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        shadowOf(display).setHeight(height);
        v.getRootView().getViewTreeObserver().dispatchOnGlobalLayout();
        idle(300);
    }

    /** What the script of the page on top does: window.android.METHOD(...) on the bridge that its WebView was given
     *  (Robolectric's WebView runs no script but keeps the interface). The words of ARGS are the arguments, the last one
     *  takes the rest of the line; a number where the method takes one. Prints and returns what the method returns. */
    public Object js(String method, String args) throws Exception {
        WebView web = top() == null ? null : webView(top().getWindow().getDecorView());
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("android");
        if (bridge == null) throw new IllegalStateException("no page with the bridge \"android\" on top");
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            Class<?>[] types = m.getParameterTypes();
            String[] words = types.length == 0 ? new String[0] : args.trim().split("\\s+", types.length);
            if (words.length < types.length) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) values[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i]) : words[i];
            Object result;
            try {
                result = m.invoke(bridge, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
            }
            if (m.getReturnType() != void.class) System.out.println("[host] js " + method + " returned: " + result);
            idle(300);
            return result;
        }
        throw new NoSuchMethodException("the bridge has no " + method + " with that many arguments");
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void back() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && windows().contains(d.getWindow().getDecorView())) {
            d.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        idle(300);
    }

    /** The shown views with their id names and texts, window by window, and the toasts since the last print. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getName()).append('\n');
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) sb.append("-- ").append(roots.get(i) == null ? "" : "window over it").append('\n');
            print(roots.get(i), 1, sb);
        }
        if (permissionPrompt()) sb.append("permission prompt: ").append(String.join(", ", shadowOf(top()).getLastRequestedPermission().requestedPermissions)).append('\n');
        int toasts = shadowOf(app()).getShownToasts().size();
        if (toasts > toastsSeen) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        toastsSeen = toasts;
        return sb.toString();
    }

    private void print(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "hint: " + ((EditText) v).getHint();
        if (v instanceof WebView) text = shadowOf((WebView) v).getLastLoadedUrl();   // the page, or the app's last call into its script
        boolean shown = id != null || (text != null && !text.isEmpty());
        if (shown) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && !text.isEmpty()) sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (v.isClickable() && !v.isEnabled()) sb.append(" (disabled)");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), shown ? depth + 1 : depth, sb);
        }
    }

    /** Whether the top activity shows the system's permission prompt. */
    public boolean permissionPrompt() {
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return asked != null && asked != answered;
    }

    /** In PictureSelector's gallery (newest first: the video, then the pictures) as a user does: allows its storage
     *  prompt if one shows, ticks the first items and confirms. */
    public void pickInGallery(int count) throws Exception {
        for (int i = 0; i < 25 && !galleryShows(count); i++) {   // the app's prompt, then the gallery's own; its list loads off the main thread
            if (permissionPrompt()) answerPermissions(true); else idle(200);
        }
        idle(200);
        List<View> boxes = new ArrayList<>();
        collect(top().getWindow().getDecorView(), "btnCheck", boxes);
        for (int i = 0; i < count; i++) tap(boxes.get(i));
        tap("picture_tv_ok");
        idle(1500);
    }

    private boolean galleryShows(int count) {
        RecyclerView list = (RecyclerView) find("picture_recycler");
        return !permissionPrompt() && list != null && list.getAdapter().getItemCount() > count && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested();
    }

    private static void collect(View v, String id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (id.equals(idName(v))) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** A picture of a QR code that holds the text, as a printed code or another phone's screen shows it. */
    public static Bitmap qrCode(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Answers the system's permission prompt that the top activity is showing: allow or deny all it asked for. */
    public void answerPermissions(boolean allow) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) throw new IllegalStateException("no permission prompt shown");
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app()).grantPermissions(request.requestedPermissions);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(300);
    }

    /** Signs in from the main screen as a user does: Mine tab, 登录/注册, phone number, agreement, then the SMS code that
     *  the server stand-in sent (a phone would receive it). */
    public void signIn(String phone) throws Exception {
        tap("tv_tab_mine");
        tap("user_tv_user_name");
        idle(300);
        type("user_et_phone", phone);
        tap("user_tv_btn_agreement");
        tap("user_bt_get_captcha");
        idle(500);
        type("user_et_captcha", server.store.lastCode("sms:86 " + phone));
        idle(1000);
    }

    /** Draws the shown windows, top one last, into a PNG. */
    public void screenshot(String file) throws Exception {
        View base = top().getWindow().getDecorView();
        int w = Math.max(base.getWidth(), 1), h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            View r = roots.get(i);
            if (i > 0) {
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((w - r.getWidth()) / 2f, (h - r.getHeight()) / 2f);
                r.draw(canvas);
                canvas.restore();
            } else {
                r.draw(canvas);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

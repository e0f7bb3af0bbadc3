/*
 * Installs itself as the process-wide default uncaught exception handler. When a thread dies, it
 * gathers the app version and the Build fields into a shared map and appends them, with the stack
 * trace, to a log file on external storage. It then passes the crash to the handler that was
 * installed before it. init must run first, because the crash path reads the Context that init
 * stores; getInstance returns the one eagerly created instance.
 */
package app.api.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常处理 搜集用户手机信息并保存崩溃日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";


	public static CrashHandler INSTANCE = new CrashHandler();

	/**
	 * Stored by init and used by handleException; it must be set before any crash is handled.
	 */
	public Context context;

	// 系统默认的UncaughtException处理类
	public Thread.UncaughtExceptionHandler defaultHandler;

	// 用来存储设备信息
	public Map<String, String> deviceInfo = new HashMap<>();

	public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss SSS");

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the file name whenever the try completes, including when storage is not mounted and
	 * nothing was written; returns null only after an exception while writing.
	 */
	private String saveCrashLog(Throwable ex) {

		StringBuffer sb = new StringBuffer();
		long timestamp = System.currentTimeMillis();
		String time = "\n" + dateFormat.format(new Date()) + "----";

		sb.append(time);
		// HashMap order decides the line order here; the map keeps keys from every earlier
		// collection, with newer values replacing older ones.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// The trace of ex is followed by a separate full trace for each cause in its chain.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		Log.d(TAG, "an error occured while writing file..." + result + "\n" + sb.toString());
		// 保存文件名称
		String fileName = "exception.log";
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {

				File file = new File("/sdcard/Guimi/crash/");
				if (!file.exists()) {
					file.mkdirs();
				}
				// Append mode, so each crash adds an entry to the end of the same file.
				FileOutputStream fos = new FileOutputStream("/sdcard/Guimi/crash/" + fileName, true);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}

	// 收集设备参数信息
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}

		// Reads each field that Build declares by reflection; a field whose value is null or
		// cannot be read throws inside the loop, is logged and skipped, and the rest are still
		// collected.
		Field[] declaredFields = Build.class.getDeclaredFields();
		for (Field field : declaredFields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	public void init(Context ctx) {
		context = ctx;
		// The previous handler is kept so the crash still reaches it after this one runs; a second
		// init (the application created again in the same process) must not chain to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * handleException always returns false, so after the log step the earlier default handler,
	 * when one exists, still receives the crash.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("123" , String.valueOf(ex.getMessage()));
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(Throwable ex) {
		collectDeviceInfo(context);
		saveCrashLog(ex);
		return false;
	}

}

/*
 * Keeps a global stack of activities so callers can find, finish, recreate or exit them. Entries
 * are added only by pushActivity and dropped only by removeActivity; the finish methods just call
 * finish() and leave entries in place.
 */
package app.util;

import android.app.Activity;

import app.api.upload.UploadApi;

import com.zenbevio.commonlib.base.WebActivity;

import java.util.Stack;

public class ActivityStack {
    // 主界面 Activity 类名
    public String mainActivityClassName = "com.zenbevio.didong.MainActivity";
    /**
     * Both class-name fields are resolved with Class.forName, so they must be fully qualified
     * names; a missing class makes the matching getter print the error and return null.
     */
    public String authorizeActivityClassName = "com.zenbevio.usercenter.activity.authorize.UserAuthorizeActivity";

    public ActivityStack() {

    }

    /**
     * The JVM creates INSTANCE on first access to this holder, so the shared instance is built
     * lazily and once.
     */
    public static class SingletonHolder {
        public static final ActivityStack INSTANCE = new ActivityStack();

        public static ActivityStack getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.getInstance();
    }

    public Stack<Activity> activityStack = new Stack<>();

    /**
     * 获取堆栈中activity的个数
     */
    public int size() {
        return activityStack.size();
    }

    /**
     * 将传入的Activity压入堆栈
     */
    public void pushActivity(Activity activity) {
        // Null is ignored, but duplicates are not checked, so pushing the same activity twice
        // leaves two entries.
        if (activity != null) {
            activityStack.push(activity);
        }
    }

    /**
     * 获取堆栈顶的Activity
     */
    public Activity getTopActivity() {
        // lastElement throws NoSuchElementException on an empty stack, and finishTopActivity
        // inherits that.
        return activityStack.lastElement();
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        // If finishing throws, System.exit is never reached and the process keeps running.
        try {
            finishAllActivities();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //结束堆Activity元素
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // finish() only asks the framework to close the activity; the entry stays in
            // activityStack.
            activity.finish();
        }
    }

    //按照Activity类名finish元素
    public void finishActivityByClass(Class<?> cls) {
        if (cls != null) {
            // Scans from the bottom, so only the oldest instance of an exact class match is
            // finished.
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                    break;
                }
            }
        }
    }

    //finish堆栈中所有的activity
    public void finishAllActivities() {
        // Walks from the top index down to 0, finishing the newest activity first.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            finishActivity(activityStack.get(i));
        }
    }

    //结束堆栈顶的Activity
    public void finishTopActivity() {
        Activity activity = getTopActivity();
        finishActivity(activity);
    }

    /**
     * 从堆栈中寻找activity
     */
    public Activity findActivity(Class<?> cls) {
        if (null == cls) {
            return null;
        }
        // Exact class equality: subclasses of cls do not match, and the oldest match is returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 从堆栈中寻找实名认证activity
     */
    public Activity getAuthorizeActivity() {
        try {
            Class<?> cls = Class.forName(authorizeActivityClassName);
            return findActivity(cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从堆栈中寻找主界面activity
     */
    public Activity getMainActivity() {
        try {
            Class<?> cls = Class.forName(mainActivityClassName);
            return findActivity(cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    //重建所有的Activity ，除去msg页面
    @SuppressWarnings("unchecked")
    public void recreateAllActivities() {
        // Iterating a snapshot keeps changes made to activityStack during the loop from affecting
        // it.
        Stack<Activity> stack = new Stack<>();
        stack.addAll(activityStack);
        for (Activity activity : stack) {
            // UploadApi activities are finished, not recreated; since this check comes first, one
            // that is also a WebActivity is still finished.
            if (activity instanceof UploadApi) {
                finishActivity(activity);
                continue;
            }
            if (activity instanceof WebActivity) {
                continue;
            }

            activity.recreate();
        }
    }

    /**
     * 重建除去activity 之外的Activity
     */
    @SuppressWarnings("unchecked")
    public void recreateOthers(Activity activity) {
        Stack<Activity> stack = new Stack<>();
        stack.addAll(activityStack);
        for (Activity currentActivity : stack) {
            // Reference comparison, so every other entry, including a second entry for the same
            // activity, is recreated.
            if (currentActivity != activity) {
                currentActivity.recreate();
            }
        }
    }

    /**
     * 重建除去cls 之外的Activity
     */
    @SuppressWarnings("unchecked")
    public void recreateExcept(Class<?> cls) {
        Stack<Activity> stack = new Stack<>();
        stack.addAll(activityStack);
        for (Activity activity : stack) {
            // Exact class identity, so subclasses of cls are still recreated, and a null cls
            // recreates every entry.
            if (activity.getClass() != cls) {
                activity.recreate();
            }
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // removeElement drops only the first (bottom-most) occurrence.
            activityStack.removeElement(activity);
        }
    }


}

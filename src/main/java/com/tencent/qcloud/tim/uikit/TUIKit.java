// IM entry point: keeps the IM event listeners.
package com.tencent.qcloud.tim.uikit;

import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {
    private static final List<IMEventListener> listeners = new ArrayList<>();

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that this account was logged in elsewhere. */
    public static void notifyForceOffline() {
        for (IMEventListener l : new ArrayList<>(listeners)) l.onForceOffline();
    }
}

// Stand-in for NewbieGuide's Controller (com.app.hubert, JitPack only): puts the guide's pages one after another as a dimmed overlay over the activity's content, with highlighted views cut out.
package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private int pageIndex = -1;
    private GuideLayout current;

    Controller(Builder builder) {
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences("NewbieGuide", 0);
    }

    void show() {
        // A label that was never set becomes the key "null" here and the guide still shows, while
        // the library's Builder.show throws IllegalArgumentException when the label is missing.
        String key = String.valueOf(builder.label);
        if (!builder.alwaysShow && prefs.getBoolean(key, false)) return;
        if (builder.pages.isEmpty()) return;
        prefs.edit().putBoolean(key, true).apply();
        showPage(0);
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
    }

    private void showPage(int index) {
        pageIndex = index;
        GuidePage page = builder.pages.get(index);
        FrameLayout content = builder.activity.findViewById(android.R.id.content);
        GuideLayout layout = new GuideLayout(builder.activity, page);
        LayoutInflater inflater = LayoutInflater.from(builder.activity);
        if (page.layoutRes != 0) {
            View pageView = inflater.inflate(page.layoutRes, layout, false);
            layout.addView(pageView);
            if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(pageView, this);
        }
        for (int i = 0; i < page.relativeGuides.size(); i++) {
            if (page.relativeGuides.get(i) == null) continue;
            View guideView = inflater.inflate(page.relativeGuides.get(i).layoutRes, layout, false);
            layout.addRelativeView(guideView, i);
            if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(guideView, this);
        }
        layout.setOnClickListener(v -> {
            if (page.everywhereCancelable) showNextOrRemove();
        });
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                remove();
                return true;
            }
            return false;
        });
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.requestFocus();
        if (page.enterAnimation != null) layout.startAnimation(page.enterAnimation);
        current = layout;
    }

    private void showNextOrRemove() {
        if (pageIndex < builder.pages.size() - 1) {
            removeCurrentPage();
            showPage(pageIndex + 1);
        } else {
            remove();
        }
    }

    private void removeCurrentPage() {
        GuideLayout layout = current;
        current = null;
        if (layout == null) return;
        GuidePage page = builder.pages.get(pageIndex);
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent == null) return;
        if (page.exitAnimation != null) {
            layout.startAnimation(page.exitAnimation);
            layout.postDelayed(() -> parent.removeView(layout), page.exitAnimation.getDuration());
        } else {
            parent.removeView(layout);
        }
    }

    /** Removes the guide whatever page it is on. */
    public void remove() {
        if (current == null) return;
        removeCurrentPage();
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}

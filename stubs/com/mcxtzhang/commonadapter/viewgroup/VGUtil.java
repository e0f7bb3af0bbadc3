// Stand-in for all-base-adapter's VGUtil (com.mcxtzhang, JitPack only): fills any ViewGroup with one view per adapter item; bind()/refresh() rebuild them from the current data.
package com.mcxtzhang.commonadapter.viewgroup;

import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;

public class VGUtil {
    private final ViewGroup parent;
    private final SingleAdapter<?> adapter;

    public VGUtil(ViewGroup parent, SingleAdapter<?> adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    public VGUtil bind() {
        if (parent == null || adapter == null) return this;
        parent.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) parent.addView(adapter.getView(parent, i));
        return this;
    }

    public VGUtil refresh() {
        return bind();
    }

    public static class Builder {
        private ViewGroup parent;
        private SingleAdapter<?> adapter;

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setAdapter(SingleAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public VGUtil build() {
            return new VGUtil(parent, adapter);
        }
    }
}

// Stand-in for an unidentified outside library (an item-list builder that fills a LinearLayout with one
// inflated view per item, no recycling); not served by Maven Central. Written from its callers in travels.
package lib.widget.list.layout.builder;

import android.view.ViewGroup;

import lib.widget.list.layout.adapter.base.ItemAdapter;

/** setContainer(...).setAdapter(...).build().attach() replaces the container's children by one view per item. */
public class LinearLayoutBuilder {
    private ViewGroup container;
    private ItemAdapter<?> adapter;

    public LinearLayoutBuilder setContainer(ViewGroup container) { this.container = container; return this; }

    public LinearLayoutBuilder setAdapter(ItemAdapter<?> adapter) { this.adapter = adapter; return this; }

    public LinearLayoutBuilder build() { return this; }

    /** Fills the container again from the adapter's list; call it again after the list changed. */
    public LinearLayoutBuilder attach() {
        if (container == null || adapter == null) return this;
        adapter.setOnChanged(this::attach);
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) container.addView(adapter.getView(container, i));
        return this;
    }
}

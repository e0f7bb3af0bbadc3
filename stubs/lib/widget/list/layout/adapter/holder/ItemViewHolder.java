// Stand-in for an unidentified outside library (an item-list builder that fills a LinearLayout with one
// inflated view per item, no recycling); not served by Maven Central. Written from its callers in travels.
package lib.widget.list.layout.adapter.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** Holds one inflated item view and caches the views looked up in it. */
public class ItemViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) { this.itemView = itemView; }

    public View getItemView() { return itemView; }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public ItemViewHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        if (tv != null) tv.setText(text);
        return this;
    }
}

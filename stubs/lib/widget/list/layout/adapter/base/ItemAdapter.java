// Stand-in for an unidentified outside library (an item-list builder that fills a LinearLayout with one
// inflated view per item, no recycling); not served by Maven Central. Written from its callers in travels.
package lib.widget.list.layout.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lib.widget.list.layout.adapter.holder.ItemViewHolder;

/** Inflates layoutId once per item and lets the subclass bind it. */
public abstract class ItemAdapter<T> {
    protected final Context context;
    protected final List<T> list;
    private final int layoutId;

    public ItemAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    private Runnable onChanged;

    /** Set by the builder that shows this adapter. */
    public void setOnChanged(Runnable onChanged) { this.onChanged = onChanged; }

    /** Fills the container again from the (changed) list. */
    public void notifyDataSetChanged() { if (onChanged != null) onChanged.run(); }

    public int getCount() { return list == null ? 0 : list.size(); }

    public T getItem(int position) { return list.get(position); }

    public View getView(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context != null ? context : parent.getContext()).inflate(layoutId, parent, false);
        convert(parent, new ItemViewHolder(view), getItem(position), position);
        return view;
    }

    public abstract void convert(ViewGroup viewGroup, ItemViewHolder holder, T item, int position);
}

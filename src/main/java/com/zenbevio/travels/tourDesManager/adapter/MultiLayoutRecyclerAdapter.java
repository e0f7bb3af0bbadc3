/*
 * Lays out a RecyclerView as header views, then the data items, then footer views, all in one
 * adapter. Headers and footers are inflated once when added and kept in lists. getItemViewType
 * encodes each one's index into a view type, and onCreateViewHolder decodes it to hand back that
 * same view. Data rows inflate layoutResId and are bound by the subclass through onBindItemView.
 * Positions are split using the header and footer counts at call time, and grid or staggered
 * layouts are told to stretch headers and footers across the full row.
 */
package com.zenbevio.travels.tourDesManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.view.ViewLayoutEntry;
import app.view.ViewLayoutInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiLayoutRecyclerAdapter<T> extends RecyclerView.Adapter<MultiLayoutViewHolder> {

    /**
     * The constructor replaces this with the caller's list reference, so a caller that keeps that
     * list and changes it changes what the adapter shows.
     */
    public List<T> data = new ArrayList<>();

    /**
     * View type of every data row; being 1, it can never equal a header type (a multiple of 1000,
     * starting at 0) or a footer type (always negative).
     */
    public static final int DEFAULT_VIEW_TYPE = 0x00000001;
    public @LayoutRes
    int layoutResId;
    public Context context;

    /** 头部和尾部 ViewType 的步长：ViewType = position * 1000 */
    public static final int VIEW_TYPE_STEP = 1000;
    /** 存储头部 ViewType */
    public List<Integer> headerViewTypes = new ArrayList<>();

    /**
     * Returned by the find methods when no entry has the layout id; being negative, it can never
     * equal a real list index.
     */
    public final int notFoundIndex = -1001;
    public final int invalidIndex = -1002;

    /** 尾部的 ViewType */
    public List<Integer> footerViewTypes = new ArrayList<>();

    /**
     * Kept in insertion order; an entry's index is both its adapter position and its view type
     * divided by VIEW_TYPE_STEP.
     */
    public List<ViewLayoutEntry> headers = new ArrayList<>();
    /**
     * Footer i sits at adapter position getItemCount() - footers.size() + i and gets view type -(i
     * + 1) * VIEW_TYPE_STEP.
     */
    public List<ViewLayoutInfo> footers = new ArrayList<>();

    /**
     * Read at click time rather than bind time, so a listener set after rows are bound still takes
     * effect.
     */
    public OnItemClickListener2 onItemClickListener;
    public MultiLayoutRecyclerAdapter(@LayoutRes int layoutResId, Context context, List<T> data) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 items and 1 footer give 8 rows, with headers at 0 and 1, data at 2
        // to 6 and the footer at 7.
        return data.size() + headers.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Headers are checked first; a header at position 2 gets type 2000, which is recorded so
        // onCreateViewHolder can recognize it.
        if (isHeaderPosition(position)) {

            headerViewTypes.add(position * VIEW_TYPE_STEP);
            return position * VIEW_TYPE_STEP;
        }

        if (isFooterPosition(position)) {
            //尾部的 ViewType
            int footerType = -(position - (getItemCount() - footers.size()) + 1) * VIEW_TYPE_STEP;
            // Recorded because onCreateViewHolder only decodes types it finds in this list.
            footerViewTypes.add(footerType);
            // The type encodes the footer index, not the adapter position, and is negative so it
            // never matches a header type. The first footer's type is -1000.
            return footerType;
        }

        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public MultiLayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Example: type 2000 gives pos 2, the third header; the header's pre-inflated view is
        // returned instead of inflating a new one.
        if (headerViewTypes.contains(viewType)) {

            int pos = viewType / VIEW_TYPE_STEP;
            return new MultiLayoutViewHolder(context, headers.get(pos).getView());
        }
        if (footerViewTypes.contains(viewType)) {

            // Reverses the footer encoding: -(-1000) / 1000 - 1 = 0.
            int pos = -viewType / VIEW_TYPE_STEP - 1;


            return new MultiLayoutViewHolder(context, footers.get(pos).getView());
        }

        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        return new MultiLayoutViewHolder(context, LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    // GridLayoutManager 下头部和尾部占满一行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;

            // Setting this replaces any span lookup already on the manager; data rows take a
            // single span each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderPositionOf(MultiLayoutRecyclerAdapter.this, position) ||
                            isFooterPositionOf(MultiLayoutRecyclerAdapter.this, position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(MultiLayoutViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered layouts have no span lookup, so each holder's layout params get the full-span
        // flag when it is attached, using its layout position at that moment.
        ViewGroup.LayoutParams lp = holder.rootView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams sgLayoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
            sgLayoutParams.setFullSpan(isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition()));
        }
    }

    // 是头部 或者 尾部
    public static boolean isHeaderPositionOf(MultiLayoutRecyclerAdapter adapter, int position) {
        return adapter.isHeaderPosition(position);
    }
    public static boolean isFooterPositionOf(MultiLayoutRecyclerAdapter adapter, int position) {
        return adapter.isFooterPosition(position);
    }

    //是否尾部位置
    private boolean isFooterPosition(int position) {
        // True for the last footers.size() positions; with a count of 8 and one footer, only
        // position 7 matches.
        return footers.size() > 0 && position >= getItemCount() - footers.size() && position < getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        // Headers occupy positions 0 through headers.size() - 1.
        return headers.size() > 0 && position < headers.size();
    }

    private int getRealPosition(int pos) {
        // With 2 headers, adapter position 2 maps to data index 0.
        return pos - headers.size();
    }

    @Override
    public void onBindViewHolder(MultiLayoutViewHolder holder, int position) {

        if (isHeaderPosition(position)) {
            // Here the position equals the header index, so the header's layout id tells the
            // subclass which header to fill.
            onBindHeaderView(holder, headers.get(position).getLayoutId());
            return;
        }
        if (isFooterPosition(position)) {
            // Subtracting the footer start turns position 7 (count 8, one footer) into footer
            // index 0.
            onBindFooterView(holder, footers.get(position - (getItemCount() - footers.size())).getLayoutId());
            return;
        }

        // 减去多余的头部数量 才是 具体的 ItemPosition
        int realPos = getRealPosition(position);
        // A position past the data that is neither a header nor a footer is left unbound instead
        // of throwing.
        if (realPos >= data.size()) {
            return;
        }

        //实际的数据
        final T item = data.get(realPos);
        // The subclass receives the data index, not the adapter position.
        onBindItemView(holder, item, realPos);

        // Each bind sets a new listener, so a recycled view reports the item last bound to it.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time; this is the adapter position including headers.
                // NO_POSITION suppresses the callback.
                int clickPosition = holder.getAdapterPosition();
                if (getItemClickListener(MultiLayoutRecyclerAdapter.this) != null && clickPosition != RecyclerView.NO_POSITION)
                    getItemClickListener(MultiLayoutRecyclerAdapter.this).onItemClick(item, clickPosition);
            }
        });
    }

    public static MultiLayoutRecyclerAdapter.OnItemClickListener2 getItemClickListener(MultiLayoutRecyclerAdapter adapter) {
        return adapter.onItemClickListener;
    }

    /**
     * Linear scan that returns the first entry with the layout id, or notFoundIndex.
     */
    private int findFooterIndex(@LayoutRes int layoutId) {
        for (int i = 0; i < footers.size(); i++) {

            ViewLayoutInfo viewLayout = footers.get(i);
            if (viewLayout.getLayoutId() == layoutId) {
                return i;
            }
        }

        return notFoundIndex;
    }

    private int findHeaderIndex(@LayoutRes int layoutId) {
        for (int i = 0; i < headers.size(); i++) {

            ViewLayoutEntry viewLayout = headers.get(i);
            if (viewLayout.getLayoutId() == layoutId) {
                return i;
            }
        }

        return notFoundIndex;
    }
    /**
     * Called for each data row so the subclass can fill the holder from the item.
     */
    public abstract void onBindItemView(MultiLayoutViewHolder holder, T item, int position);

    /**
     * Empty by default, so a header shows exactly as inflated unless a subclass overrides this.
     */
    public void onBindHeaderView(MultiLayoutViewHolder holder, @LayoutRes int layoutId) {

    }
    /**
     * 绑定尾部  subclass to impl
     */
    public void onBindFooterView(MultiLayoutViewHolder holder, @LayoutRes int layoutId) {

    }
    /**
     * Adds at most one footer per layout id, after any existing footers; no notify call is made
     * here.
     */
    public void addFooter(@LayoutRes int layoutId) {
        if (layoutId == 0xFFFFFFFF) {

            return;
        }

        if (findFooterIndex(layoutId) != notFoundIndex) {
            return;
        }

        // Inflating with no parent drops the root's XML layout params, so the next line sets full
        // width and wrapped height.
        View footer = LayoutInflater.from(context).inflate(layoutId, null);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewLayoutInfo footerView = new ViewLayoutInfo(footer, layoutId);
        footers.add(footerView);
    }

    public void addHeader(@LayoutRes int layoutId) {
        if (findHeaderIndex(layoutId) != notFoundIndex) {
            return;
        }

        View header = LayoutInflater.from(context).inflate(layoutId, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewLayoutEntry headerView = new ViewLayoutEntry(header, layoutId);
        headers.add(headerView);
    }


    /**
     * Same as addHeader, except the header asks for full height as well as full width.
     */
    public void addHeaderFullScreen(@LayoutRes int layoutId) {
        if (findHeaderIndex(layoutId) != notFoundIndex) {
            return;
        }

        View header = LayoutInflater.from(context).inflate(layoutId, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewLayoutEntry headerView = new ViewLayoutEntry(header, layoutId);
        headers.add(headerView);
    }
    /**
     * Removes the matching entry; unknown layout ids and 0xFFFFFFFF are ignored, and no notify
     * call is made.
     */
    public void removeFooter(@LayoutRes int layoutId) {
        if (layoutId == 0xFFFFFFFF) {

            return;
        }


        int footerIndex = findFooterIndex(layoutId);
        if (footerIndex != notFoundIndex) {
            footers.remove(footers.get(footerIndex));
        }
    }

    public void removeHeader(@LayoutRes int layoutId) {


        int headerIndex = findHeaderIndex(layoutId);
        if (headerIndex != notFoundIndex) {
            headers.remove(headers.get(headerIndex));
        }
    }

    /**
     * Receives the item captured at bind time and its adapter position.
     */
    public interface OnItemClickListener2<T> {
        void onItemClick(T item, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns click callbacks off because onClick checks
     * for null.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.onItemClickListener = listener;
    }
}

// Stand-in for all-base-adapter's SingleAdapter (com.mcxtzhang, JitPack only): one layout per data item, bound by the subclass, for any ViewGroup through VGUtil.
package com.mcxtzhang.commonadapter.viewgroup.adapter.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

public abstract class SingleAdapter<T> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public SingleAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Inflates and binds the item at pos; VGUtil adds the returned view to parent. */
    public View getView(ViewGroup parent, int pos) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
        onBindViewHolder(parent, new ViewHolder(itemView), mDatas.get(pos), pos);
        return itemView;
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int pos);
}

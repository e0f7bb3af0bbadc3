/*
 * RecyclerView adapter that shows one audience row per AudienceBean, with a Glide-loaded avatar,
 * the name, the formatted pay price and the order count. Rows are bound from the adapter-owned
 * list field. addData appends to it, clearData empties it and setList replaces its contents by
 * copying. Each of these calls notifyDataSetChanged, so the whole list is rebound.
 */
package com.tencent.qcloud.xiaozhibo.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.xiaozhibo.R;
import com.tencent.qcloud.xiaozhibo.bean.AudienceBean;

import app.util.TextFormat;

import java.util.ArrayList;
import java.util.List;

public class AudienceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never reassigned inside the adapter; the mutators below change its contents in place.
     */
    public List<AudienceBean> list = new ArrayList<>();
    public Context context;

    public AudienceListAdapter(Context context) {
        this.context = context;
    }

    public static class AudienceViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvAmount;
        public TextView tvOrderSum;
        public AudienceViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.iv_name);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvOrderSum = itemView.findViewById(R.id.tv_order_sum);
        }
    }

    /**
     * Appends after existing rows with no duplicate check, so passing the same page twice shows it
     * twice; a null argument throws from addAll.
     */
    public void addData(List<AudienceBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AudienceViewHolder) {
            AudienceViewHolder audienceHolder = (AudienceViewHolder) holder;
            AudienceBean bean = list.get(position);
            Glide.with(context).load(bean.getAvatar()).into(audienceHolder.ivAvatar);
            audienceHolder.tvAmount.setText(TextFormat.formatMoney(bean.getPay_price()));
            audienceHolder.tvName.setText(bean.getName());
            // Concatenating with an empty string makes a String, so the CharSequence overload of
            // setText runs; a bare int would be treated as a string resource id.
            audienceHolder.tvOrderSum.setText(bean.getOrder_no_amount() + "");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_audience, parent, false);
        return new AudienceViewHolder(view);
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's list, so later
     * changes to the argument don't show here.
     */
    public void setList(List<AudienceBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}

// Rows of the conversation list: avatar, name, last message, its time and the unread count; pinned rows are shaded.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows are built in code by onCreateViewHolder and filled from data by onBindViewHolder. The click
 * and long-click listeners are package fields set from elsewhere in this package. Each one is read
 * when the tap happens, so it can be set or changed after rows already exist.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private final List<ConversationInfo> data = new ArrayList<>();
    ConversationListLayout.OnItemClickListener onItemClickListener;
    ConversationListLayout.OnItemLongClickListener onItemLongClickListener;

    /**
     * Copies the given list in and redraws every row.
     */
    public void setData(List<ConversationInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public ConversationInfo getItem(int position) { return data.get(position); }

    @Override
    public int getItemCount() { return data.size(); }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // 12 dp in pixels, used for the row padding and the gap on each side of the text column.
        int pad = dp(ctx, 12);
        LinearLayout row = new LinearLayout(ctx);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView avatar = new ImageView(ctx);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setBackgroundColor(Color.LTGRAY);
        // The avatar is a fixed 44 dp square, and its grey background shows whenever no image is
        // set.
        row.addView(avatar, new LinearLayout.LayoutParams(dp(ctx, 44), dp(ctx, 44)));
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView title = new TextView(ctx);
        title.setTextColor(Color.BLACK);
        title.setSingleLine();
        TextView message = new TextView(ctx);
        message.setSingleLine();
        texts.addView(title);
        texts.addView(message);
        // The text column takes the leftover width, which pushes the time and the unread count to
        // the right edge.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout right = new LinearLayout(ctx);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.END);
        TextView time = new TextView(ctx);
        TextView unread = new TextView(ctx);
        unread.setTextColor(Color.WHITE);
        unread.setBackgroundColor(Color.RED);
        unread.setPadding(dp(ctx, 4), 0, dp(ctx, 4), 0);
        right.addView(time);
        right.addView(unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(right);
        return new Holder(row, avatar, title, message, time, unread);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationInfo info = data.get(position);
        // Pinned rows are light grey and others white. The color is set on every bind because row
        // views are recycled.
        holder.itemView.setBackgroundColor(info.isTop() ? Color.parseColor("#F2F2F2") : Color.WHITE);
        holder.title.setText(info.getTitle());
        holder.message.setText(info.getLastMessage());
        // The stored time is treated as seconds and multiplied to milliseconds for Date. A value
        // of 0 or less shows no time. The format is month-day hour:minute in the device's time
        // zone.
        holder.time.setText(info.getLastMessageTime() > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(info.getLastMessageTime() * 1000)) : "");
        // Badge examples: 0 hides it, 7 shows "7", and 150 shows "99+".
        holder.unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        // A null or empty icon URL clears the image, so a recycled row does not keep the previous
        // avatar.
        if (info.getIconUrl() != null && !info.getIconUrl().isEmpty()) {
            Glide.with(holder.avatar).load(info.getIconUrl()).into(holder.avatar);
        } else {
            holder.avatar.setImageDrawable(null);
        }
        // The position is read at tap time, so taps on stale or removed rows are ignored.
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (onItemClickListener != null && p != RecyclerView.NO_POSITION) onItemClickListener.onItemClick(v, p, data.get(p));
        });
        holder.itemView.setOnLongClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (onItemLongClickListener != null && p != RecyclerView.NO_POSITION) onItemLongClickListener.OnItemLongClick(v, p, data.get(p));
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    private static int dp(Context ctx, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Keeps direct references to the child views, so binding does no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title, message, time, unread;

        Holder(View itemView, ImageView avatar, TextView title, TextView message, TextView time, TextView unread) {
            super(itemView);
            this.avatar = avatar;
            this.title = title;
            this.message = message;
            this.time = time;
            this.unread = unread;
        }
    }
}

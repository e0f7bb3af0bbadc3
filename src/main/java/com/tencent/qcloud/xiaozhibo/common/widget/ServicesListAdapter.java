/*
 * RecyclerView adapter listing products, one row per TelbeRenListResponse. Each row shows an image
 * with a transform, the name, a 1-based index, a flag icon, the price and a button. The button's
 * label and enabled state depend on the adapter's type mode and the item's is_delivery value. In
 * mode 1 the explainList of ids filled by addExplainGoods also disables the button. Button taps
 * and row taps go out through two optional listeners, which are skipped while unset.
 */
package com.tencent.qcloud.xiaozhibo.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevio.commonlib.utils.SpanUtils;
import com.tencent.qcloud.xiaozhibo.R;
import com.tencent.qcloud.xiaozhibo.bean.TelbeRenListResponse;

import app.util.GlideHelper;
import app.util.TextFormat;
import app.image.transform.DimenBitmapTransform;

import java.util.ArrayList;
import java.util.List;

public class ServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TelbeRenListResponse> list = new ArrayList<>();
    public List<String> explainList = new ArrayList<>();
    public Context context;
    /**
     * Selects the button mode: 0 and 1 follow their own is_delivery rules, and any other value
     * shows one fixed label with the button left enabled.
     */
    public int type = 0;
    public OnItemButtonClickListener onItemButtonClickListener;
    public OnItemClickListener onItemClickListener;

    public ServicesListAdapter(Context context,int type) {
        this.context = context;
        this.type = type;
    }

    public static class ServicesViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_goods_img;
        public TextView iv_goods_name;
        public TextView tv_goods_index;
        public ImageView iv_flag_type;
        public TextView tv_btn_explain;
        public TextView tv_stock;
        public TextView tv_sub_add;
        public TextView tv_price;
        public ServicesViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_goods_img = itemView.findViewById(R.id.iv_goods_img);
            iv_goods_name = itemView.findViewById(R.id.iv_goods_name);
            tv_goods_index = itemView.findViewById(R.id.tv_goods_index);
            iv_flag_type = itemView.findViewById(R.id.iv_flag_type);
            tv_btn_explain = itemView.findViewById(R.id.tv_btn_explain);
            tv_stock = itemView.findViewById(R.id.tv_stock);
            tv_sub_add = itemView.findViewById(R.id.tv_sub_add);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    public void addData(List<TelbeRenListResponse> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * This doesn't notify the adapter, so the gray disabled button appears only when the row is
     * next bound; adding an id twice stores it twice.
     */
    public void addExplainGoods(String id) {
        explainList.add(id);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServicesViewHolder) {
            ServicesViewHolder servicesHolder = (ServicesViewHolder) holder;
            TelbeRenListResponse response = list.get(position);
            // The image is loaded as a bitmap so DimenBitmapTransform, built from the
            // common_rounded_dimen_8 dimension, can be applied before display.
            GlideHelper.with(context).asBitmap().transform(new DimenBitmapTransform(context,
                    R.dimen.common_rounded_dimen_8)).load(response.getImg()).into(servicesHolder.iv_goods_img);
            servicesHolder.iv_goods_name.setText(response.getArticle_name());
            // The index is shown 1-based, so position 0 displays "1"; concatenating with an empty
            // string keeps setText from reading the int as a resource id.
            servicesHolder.tv_goods_index.setText((position + 1) + "");
            // Items of type 1 get the goods flag and hide the destination and purchase lines with
            // INVISIBLE, which keeps their space. Other types fill both lines from the response.
            if (response.getType() == 1) {
                servicesHolder.iv_flag_type.setImageResource(R.mipmap.live_ic_goods_flag);
                servicesHolder.tv_stock.setVisibility(View.INVISIBLE);
                servicesHolder.tv_sub_add.setVisibility(View.INVISIBLE);
            } else {
                servicesHolder.iv_flag_type.setImageResource(R.mipmap.live_ic_line_flag);
                servicesHolder.tv_stock.setVisibility(View.VISIBLE);
                servicesHolder.tv_sub_add.setVisibility(View.VISIBLE);
                servicesHolder.tv_stock.setText(context.getString(R.string.live_destination, response.getDestination()));
                servicesHolder.tv_sub_add.setText(context.getString(R.string.live_buy_add, response.getCan_be_purchased()));
            }
            SpanUtils.with(servicesHolder.tv_price).append("¥").setFontSize(11,true).append(TextFormat.formatMoneyString(response.getPrice())).create();
            // Reset to the enabled blue style on every bind, because the branches below only ever
            // disable the button. A recycled holder may still carry the gray disabled state of an
            // earlier row.
            servicesHolder.tv_btn_explain.setBackgroundResource(R.drawable.shape_blue_rounded_bg);
            servicesHolder.tv_btn_explain.setEnabled(true);
            // Mode 0 hides the destination line even for items that showed it above, and only
            // is_delivery 2 disables the button. Values outside 0 to 2 leave whatever text a
            // recycled row had.
            if (type == 0) {
                servicesHolder.tv_stock.setVisibility(View.INVISIBLE);
                switch (response.is_delivery()) {
                    case 0:
                        servicesHolder.tv_btn_explain.setText(R.string.live_explain);
                        break;
                    case 1:
                        servicesHolder.tv_btn_explain.setText(R.string.live_explaining);
                        break;
                    case 2:
                        servicesHolder.tv_btn_explain.setText(R.string.live_explained);
                        servicesHolder.tv_btn_explain.setEnabled(false);
                        servicesHolder.tv_btn_explain.setBackgroundResource(R.drawable.selector_gray_rounded_bg);
                        break;
                    default:
                        break;
                }
            } else if (type == 1) {
                // In mode 1 is_delivery 1 and 2 always disable the button; 0 disables it only when
                // the article id was recorded through addExplainGoods.
                switch (response.is_delivery()) {
                    case 0:
                        servicesHolder.tv_btn_explain.setText(R.string.live_explain_asp);
                        if (explainList.contains(response.getArticle_id())) {
                            servicesHolder.tv_btn_explain.setEnabled(false);
                            servicesHolder.tv_btn_explain.setBackgroundResource(R.drawable.selector_gray_rounded_bg);
                        }
                        break;
                    case 1:
                        servicesHolder.tv_btn_explain.setText(R.string.live_explaining);
                        servicesHolder.tv_btn_explain.setEnabled(false);
                        servicesHolder.tv_btn_explain.setBackgroundResource(R.drawable.selector_gray_rounded_bg);
                        break;
                    case 2:
                        servicesHolder.tv_btn_explain.setText(R.string.live_explained);
                        servicesHolder.tv_btn_explain.setEnabled(false);
                        servicesHolder.tv_btn_explain.setBackgroundResource(R.drawable.selector_gray_rounded_bg);
                        break;
                    default:
                        break;
                }

            } else {
                servicesHolder.tv_btn_explain.setText(R.string.live_explain_look);
            }
            // Reports the holder's adapter position at click time, which can be
            // RecyclerView.NO_POSITION if the row was removed. The listener field is also read at
            // click time.
            servicesHolder.tv_btn_explain.setOnClickListener(view -> {
                if (onItemButtonClickListener != null) {
                    onItemButtonClickListener.onClick(R.id.tv_btn_explain, holder.getAdapterPosition());
                }
            });
            // Unlike the button, this passes the response and position captured at bind time,
            // which go stale if items move without a rebind.
            servicesHolder.itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(response, position);
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_services, parent, false);
        return new ServicesViewHolder(view);
    }

    public void setList(List<TelbeRenListResponse> list) {
        // Keeps the caller's list object rather than copying it, so getList returns that same list
        // and outside edits show on the next refresh. The argument must not be null, because
        // getItemCount calls size on it.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        this.onItemButtonClickListener = onItemButtonClickListener;
    }

    public List<TelbeRenListResponse> getList() {
        return list;
    }

    public interface OnItemButtonClickListener {
        void onClick(@IdRes int id,int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(TelbeRenListResponse response, int position);
    }
}

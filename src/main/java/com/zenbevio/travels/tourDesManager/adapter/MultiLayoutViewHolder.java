/*
 * Wraps one row view and caches its child views by id in a SparseArray, so later binds skip
 * findViewById. The setters find a child through getView, apply text, Glide images or click
 * listeners, and return the holder so calls can be chained.
 */
package com.zenbevio.travels.tourDesManager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class MultiLayoutViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView.
     */
    public SparseArray<View> views;
    public View rootView;
    public Context context;


    public MultiLayoutViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
        rootView = itemView;
    }

    public MultiLayoutViewHolder setImageResource(@IdRes int viewId, @DrawableRes int srcId) {
        ImageView imageView = getView(viewId);

        // Loaded through Glide with centerCrop, using the holder's context.
        Glide.with(context).load(srcId).centerCrop().into(imageView);
        return this;
    }

    public MultiLayoutViewHolder setImageUrl(@IdRes int viewId, String url, @DrawableRes int errholderId) {

        ImageView imageView = getView(viewId);
        // The same drawable serves as the placeholder while loading and as the image on failure.
        Glide.with(context)
                .load(url)
                .error(ContextCompat.getDrawable(context, errholderId))
                .placeholder(ContextCompat.getDrawable(context, errholderId))
                .centerCrop()
                .into(imageView);
        return this;
    }

    public MultiLayoutViewHolder setOnClickListener2(@IdRes int viewId, View.OnClickListener onClickListener) {

        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }




    public MultiLayoutViewHolder setText2(@IdRes int viewId,String text) {
        TextView view = getView(viewId);
        // Null or empty text becomes "", so setText never receives null.
        if (TextUtils.isEmpty(text))
            text = "";
        view.setText(text);
        return this;
    }

    public MultiLayoutViewHolder setText(@IdRes int viewId, String text) {
        return setText2(viewId, text);
    }


    public <T extends View> T getView(@IdRes int viewId) {
        // On a miss the row is searched and the result stored; a stored null does not count as a
        // hit, so the next call searches again.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.append(viewId, view);

        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is assigned.
        return (T) view;
    }
}

// The list of conversations (a vertical RecyclerView) and its row click / long-press listeners.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * A RecyclerView given a vertical LinearLayoutManager in its constructor. It keeps its own typed
 * reference to the adapter, so callers get a ConversationListAdapter back without a cast.
 */
public class ConversationListLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    private ConversationListAdapter adapter;

    public ConversationListLayout(Context context) { this(context, null); }

    public ConversationListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The adapter is stored before it is handed to RecyclerView, so getAdapter and the listener
     * setters below see the same instance.
     */
    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    @Override
    public ConversationListAdapter getAdapter() { return adapter; }

    /**
     * Call setAdapter first: the listener is written straight into the current adapter's field, so
     * with no adapter set this throws a NullPointerException.
     */
    public void setOnItemClickListener(OnItemClickListener listener) { adapter.onItemClickListener = listener; }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) { adapter.onItemLongClickListener = listener; }
}

// The conversation list screen part: loads the signed-in user's conversations (again whenever it is shown again),
// pins and deletes them.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * initialized records that initDefault has run. hidden records that the window went invisible
 * since the last load.
 */
public class ConversationLayout extends LinearLayout {
    private final ConversationListLayout conversationList;
    private boolean initialized;
    private boolean hidden;

    public ConversationLayout(Context context) { this(context, null); }

    public ConversationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Must be called before anything loads: it installs the adapter that load and the other
     * methods reach through getAdapter.
     */
    public void initDefault() {
        conversationList.setAdapter(new ConversationListAdapter());
        initialized = true;
        load();
    }

    private void load() {
        ConversationManagerKit kit = ConversationManagerKit.getInstance();
        // The adapter is filled from the kit's list once the kit calls back.
        kit.loadConversation(getContext(), () -> getAdapter().setData(kit.getConversations()));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Before initDefault, a visible call does nothing. After it, hiding sets hidden, and the
        // next VISIBLE call clears hidden and reloads, so there is one reload per hide-and-show
        // cycle.
        if (visibility != VISIBLE) hidden = true;
        else if (initialized && hidden) {
            hidden = false;
            load();
        }
    }

    public ConversationListLayout getConversationList() { return conversationList; }

    public ConversationListAdapter getAdapter() { return conversationList.getAdapter(); }

    /**
     * Flips the pinned state and redraws at once from the kit's list, without waiting for a
     * callback as deleteConversation does.
     */
    public void setConversationTop(int position, ConversationInfo conversation) {
        ConversationManagerKit kit = ConversationManagerKit.getInstance();
        kit.setConversationTop(conversation, !conversation.isTop());
        getAdapter().setData(kit.getConversations());
    }

    /**
     * The rows are redrawn only when the kit calls back after the delete.
     */
    public void deleteConversation(int position, ConversationInfo conversation) {
        ConversationManagerKit kit = ConversationManagerKit.getInstance();
        kit.deleteConversation(conversation, () -> getAdapter().setData(kit.getConversations()));
    }
}

// Keeps the signed-in user's conversation list (from the IM SDK), the pinned conversations (kept on this device)
// and the total unread count that the message badges show.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.event.RefreshConversation;
import com.tencent.qcloud.tim.uikit.modules.message.MessageCustom;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.CacheManager;

public class ConversationManagerKit {
    private static final ConversationManagerKit instance = new ConversationManagerKit();
    private static final String SP_NAME = "top_conversation_list";
    private static final String TOP_LIST = "top_list";
    private static final int PAGE = 100;

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private SharedPreferences preferences;

    public static ConversationManagerKit getInstance() { return instance; }

    public List<ConversationInfo> getConversations() { return conversations; }

    /** Loads every conversation, pinned ones first, then newest first; onLoaded runs once the list is in. */
    public void loadConversation(Context context, Runnable onLoaded) {
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        loadPage(0, new ArrayList<>(), onLoaded);
    }

    private void loadPage(long nextSeq, List<ConversationInfo> loaded, Runnable onLoaded) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                Set<String> top = topIds();
                for (V2TIMConversation c : result.getConversationList()) {
                    ConversationInfo info = new ConversationInfo();
                    info.setConversationId(c.getConversationID());
                    info.setGroup(c.getType() == V2TIMConversation.V2TIM_GROUP);
                    info.setId(info.isGroup() ? c.getGroupID() : c.getUserID());
                    info.setTitle(c.getShowName());
                    info.setIconUrl(c.getFaceUrl());
                    info.setUnRead(c.getUnreadCount());
                    if (c.getLastMessage() != null) {
                        info.setLastMessage(text(c.getLastMessage()));
                        info.setLastMessageTime(c.getLastMessage().getTimestamp());
                    }
                    info.setTop(top.contains(info.getConversationId()));
                    loaded.add(info);
                }
                if (!result.isFinished()) {
                    loadPage(result.getNextSeq(), loaded, onLoaded);
                    return;
                }
                conversations.clear();
                conversations.addAll(loaded);
                sort();
                updateUnreadTotal();
                if (onLoaded != null) onLoaded.run();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The preview of a message: a text, or a tip's operator and content. */
    private static String text(V2TIMMessage message) {
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) return message.getTextElem().getText();
        try {
            MessageCustom custom = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MessageCustom.class);
            if (custom != null && custom.content != null) return (custom.opUser == null ? "" : custom.opUser) + custom.content;
        } catch (RuntimeException ignored) {
        }
        return "[自定义消息]";
    }

    private Set<String> topIds() {
        return new HashSet<>(preferences.getStringSet(TOP_LIST, new HashSet<>()));
    }

    private void sort() {
        conversations.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
    }

    /** Stores the total unread count for the message badges and tells the screens that show it. */
    private void updateUnreadTotal() {
        int total = 0;
        for (ConversationInfo info : conversations) total += info.getUnRead();
        CacheManager.getInstance().putInt("unread_message", total);
        EventBus.getDefault().post(new RefreshConversation());
    }

    /** Pins or unpins the conversation (kept on this device). */
    public void setConversationTop(ConversationInfo info, boolean top) {
        info.setTop(top);
        if (preferences != null) {
            Set<String> ids = topIds();
            if (top) ids.add(info.getConversationId()); else ids.remove(info.getConversationId());
            preferences.edit().putStringSet(TOP_LIST, ids).apply();
        }
        sort();
    }

    /** Deletes the conversation; onDeleted runs once the IM SDK has done so. */
    public void deleteConversation(ConversationInfo info, Runnable onDeleted) {
        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                conversations.remove(info);
                setConversationTop(info, false);
                updateUnreadTotal();
                if (onDeleted != null) onDeleted.run();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** Drops the cached list (it is loaded again when a conversation list is shown). */
    public void destroyConversation() {
        conversations.clear();
    }
}

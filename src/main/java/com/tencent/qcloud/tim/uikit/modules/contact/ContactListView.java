// A list of contacts loaded from IM: the friend list (after four fixed entry rows: recommended, new friends,
// groups, blacklist), the blacklist or the joined groups; or rows the caller sets.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its rows in data and draws each one as a padded text view of its display name.
 * loadDataSource picks an IM query by source, and each callback builds ContactItemBean rows and
 * hands them to setDataSource, which replaces data and redraws. Friend and blacklist queries share
 * the Users callback: its two flags decide whether the entry rows come first and whether rows are
 * marked as blocked. The group query builds its group rows inline.
 */
public class ContactListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public static class DataSource {
        public static final int FRIEND_LIST = 1;
        public static final int BLACK_LIST = 2;
        public static final int GROUP_LIST = 3;
    }

    /** Fixed rows at the top of the friend list, in the positions the click listener expects (0..3). */
    private static final String[] ENTRIES = {"推荐好友", "新的朋友", "群聊", "黑名单"};

    /**
     * The list the adapter reads. Only setDataSource replaces its contents.
     */
    private final List<ContactItemBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ContactListView(Context context) { this(context, null); }

    public ContactListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // 14 dp converted to pixels for this screen, for example 28 px at a density of 2.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                text.setPadding(pad, pad, pad, pad);
                text.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(text) { };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ContactItemBean item = data.get(position);
                ((TextView) holder.itemView).setText(item.getDisplayName());
                // Reads the position at tap time, because the bound position can be stale after
                // changes. NO_POSITION means the row is leaving, and the tap is dropped; it is
                // also dropped when no listener is set.
                holder.itemView.setOnClickListener(v -> {
                    int p = holder.getAdapterPosition();
                    if (onItemClickListener != null && p != NO_POSITION) onItemClickListener.onItemClick(p, data.get(p));
                });
            }

            @Override
            public int getItemCount() { return data.size(); }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.onItemClickListener = listener; }

    /**
     * Copies the given items into data, so later changes to the caller's list do not touch the
     * rows. The whole list is then redrawn.
     */
    public void setDataSource(List<ContactItemBean> items) {
        data.clear();
        data.addAll(items);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * An unknown source value does nothing and leaves the current rows in place.
     */
    public void loadDataSource(int dataSource) {
        switch (dataSource) {
            case DataSource.FRIEND_LIST:
                // Friend rows get the four entry rows in front and are not marked as blocked.
                V2TIMManager.getFriendshipManager().getFriendList(new Users(false, true));
                break;
            case DataSource.BLACK_LIST:
                // Blocked rows are marked isBlackList and get no entry rows.
                V2TIMManager.getFriendshipManager().getBlackList(new Users(true, false));
                break;
            case DataSource.GROUP_LIST:
                V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfo> groups) {
                        List<ContactItemBean> items = new ArrayList<>();
                        for (V2TIMGroupInfo g : groups) {
                            ContactItemBean item = new ContactItemBean();
                            item.setId(g.getGroupID());
                            // A group whose name is null or empty shows its id instead, through
                            // getDisplayName.
                            item.setNickname(g.getGroupName());
                            item.setGroup(true);
                            items.add(item);
                        }
                        setDataSource(items);
                    }

                    @Override
                    public void onError(int code, String desc) { ToastUtil.toastShortMessage(desc); }
                });
                break;
        }
    }

    /**
     * The blackList flag is copied onto each row, and withEntries prepends ENTRIES in order. For
     * example, two friends with withEntries give six rows, with the friends at positions 4 and 5.
     */
    private class Users implements V2TIMValueCallback<List<V2TIMFriendInfo>> {
        private final boolean blackList;
        private final boolean withEntries;

        Users(boolean blackList, boolean withEntries) {
            this.blackList = blackList;
            this.withEntries = withEntries;
        }

        @Override
        public void onSuccess(List<V2TIMFriendInfo> users) {
            List<ContactItemBean> items = new ArrayList<>();
            if (withEntries) for (String entry : ENTRIES) items.add(new ContactItemBean(entry));
            for (V2TIMFriendInfo u : users) {
                ContactItemBean item = new ContactItemBean();
                item.setId(u.getUserID());
                // The nickname and avatar come from each friend's profile.
                item.setNickname(u.getUserProfile().getNickName());
                item.setAvatarurl(u.getUserProfile().getFaceUrl());
                item.setBlackList(blackList);
                items.add(item);
            }
            setDataSource(items);
        }

        @Override
        public void onError(int code, String desc) {
            // The entry rows stay usable when the list can't be had (e.g. not signed in to IM).
            List<ContactItemBean> items = new ArrayList<>();
            if (withEntries) for (String entry : ENTRIES) items.add(new ContactItemBean(entry));
            // On failure the old rows are replaced, not kept: the friend list keeps only the entry
            // rows, and the blacklist becomes empty.
            setDataSource(items);
            ToastUtil.toastShortMessage(desc);
        }
    }
}

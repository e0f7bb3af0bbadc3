// The live chat list, one line per message.
package com.tencent.qcloud.xiaozhibo.common.msg;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the caller's list itself, not a copy, so the caller must call notifyDataSetChanged after
 * each change, as TCCameraAnchorActivity.addMessage does.
 */
public class TCChatMsgListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TCChatEntity> list;

    public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override public int getCount() { return list.size(); }
    @Override public Object getItem(int position) { return list.get(position); }
    /**
     * The position doubles as the id, so an item's id changes when rows are inserted before it.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Each row is a single TextView built
        // in code.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        TCChatEntity e = list.get(position);
        tv.setTextColor(e.getType() == 0 ? Color.WHITE : Color.YELLOW);
        // Rendered as "sender content": sender "通知" and content "err" give "通知 err". A null part
        // prints as "null".
        tv.setText(e.getSenderName() + " " + e.getContent());
        return tv;
    }
}

// The contacts tab: the signed-in user's friends under the fixed entry rows.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Wraps a single ContactListView that fills the layout. Nothing loads until initDefault is called.
 */
public class ContactLayout extends LinearLayout {
    private final ContactListView contactListView;

    public ContactLayout(Context context) { this(context, null); }

    public ContactLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contactListView = new ContactListView(context);
        addView(contactListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the friend list, which puts the four entry rows first, so friends start at position 4.
     */
    public void initDefault() {
        contactListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
    }

    public ContactListView getContactListView() { return contactListView; }
}

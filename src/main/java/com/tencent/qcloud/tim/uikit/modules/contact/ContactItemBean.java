// One row of the contact list: a friend, a blocked user or a group.
package com.tencent.qcloud.tim.uikit.modules.contact;

import java.io.Serializable;

/**
 * Serializable so screens can pass a row through Intent extras; FriendProfileActivity reads one
 * back under "content".
 */
public class ContactItemBean implements Serializable {
    private String id;
    private String nickname;
    private String avatarurl;
    /**
     * Set from the list a row was loaded from. FriendProfileActivity flips it after a block or
     * unblock succeeds.
     */
    private boolean isBlackList;
    private boolean isGroup;

    public ContactItemBean() { }

    /**
     * Used for rows that carry only a label, such as the fixed entry rows and friend requests.
     * Their id stays null.
     */
    public ContactItemBean(String nickname) { this.nickname = nickname; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getAvatarurl() { return avatarurl; }

    public void setAvatarurl(String avatarurl) { this.avatarurl = avatarurl; }

    public boolean isBlackList() { return isBlackList; }

    public void setBlackList(boolean blackList) { isBlackList = blackList; }

    public boolean isGroup() { return isGroup; }

    public void setGroup(boolean group) { isGroup = group; }

    /** The name shown: the nickname, else the id. */
    public String getDisplayName() { return nickname == null || nickname.isEmpty() ? id : nickname; }
}

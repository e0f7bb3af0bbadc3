// One member of a group.
package com.tencent.qcloud.tim.uikit.modules.group.member;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.io.Serializable;

/**
 * Serializable so it can travel in a Bundle or Intent extra. All four fields are Strings, which
 * serialize without extra work.
 */
public class GroupMemberInfo implements Serializable {
    private String iconUrl;
    private String account;
    private String nickName;
    private String nameCard;

    /**
     * Overwrites all four fields from the SDK member record and returns this. A new instance can
     * be filled and used in one expression, e.g. new
     * GroupMemberInfo().covertTIMGroupMemberInfo(info).
     */
    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        account = info.getUserID();
        iconUrl = info.getFaceUrl();
        nickName = info.getNickName();
        nameCard = info.getNameCard();
        return this;
    }

    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    /**
     * nameCard has no setter, so only the conversion above writes it.
     */
    public String getNameCard() { return nameCard; }
}

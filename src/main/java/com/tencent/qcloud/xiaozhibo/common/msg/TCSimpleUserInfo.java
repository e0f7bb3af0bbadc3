// Sender of a room message.
package com.tencent.qcloud.xiaozhibo.common.msg;

/**
 * Public fields set once in the constructor; the parameter userId goes into the field userid.
 */
public class TCSimpleUserInfo {
    public String userid;
    public String nickname;
    public String avatar;

    public TCSimpleUserInfo(String userId, String nickname, String avatar) {
        this.userid = userId;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}

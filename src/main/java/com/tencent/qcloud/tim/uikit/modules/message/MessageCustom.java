// Body of a custom tip message.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageCustom {
    public int version = 0;
    public String businessID;
    public String opUser;
    public String content;
}

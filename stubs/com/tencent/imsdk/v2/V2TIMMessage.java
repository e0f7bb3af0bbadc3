// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): one message, a text or a custom message with its data.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    final byte[] customData;
    private final String text;
    private final long timestamp;

    V2TIMMessage(byte[] customData) { this(customData, System.currentTimeMillis() / 1000); }

    V2TIMMessage(byte[] customData, long timestamp) {
        this.customData = customData;
        this.text = null;
        this.timestamp = timestamp;
    }

    V2TIMMessage(String text, long timestamp) {
        this.customData = null;
        this.text = text;
        this.timestamp = timestamp;
    }

    public int getElemType() { return customData != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_TEXT; }

    public V2TIMTextElem getTextElem() { return text == null ? null : new V2TIMTextElem(text); }

    public V2TIMCustomElem getCustomElem() { return customData == null ? null : new V2TIMCustomElem(customData); }

    /** Seconds since 1970. */
    public long getTimestamp() { return timestamp; }
}

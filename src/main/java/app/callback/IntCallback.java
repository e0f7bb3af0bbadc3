package app.callback;

/**
 * Single-method interface, so a lambda can implement it.
 */
public interface IntCallback {
    /**
     * 数据回调
     * @param index index
     */
    void onIndex(int index);
}

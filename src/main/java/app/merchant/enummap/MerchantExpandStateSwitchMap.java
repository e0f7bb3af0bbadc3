/*
 * Maps each ExpandCollapse.State ordinal to a branch number: EXPANDED is 1, COLLAPSED is 2, and
 * any other state stays 0.
 */
package app.merchant.enummap;

import app.ExpandCollapse;

/**
 * 描述：展开收缩 状态 映射
 */

public final class MerchantExpandStateSwitchMap {

    // 枚举序号到 when 分支的映射
    public static final int[] $EnumSwitchMapping$0 = new int[ExpandCollapse.State.values().length];

    static {
        $EnumSwitchMapping$0[ExpandCollapse.State.EXPANDED.ordinal()] = 1;
        $EnumSwitchMapping$0[ExpandCollapse.State.COLLAPSED.ordinal()] = 2;
    }
}

/*
 * Maps indices, random picks and color strings onto a palette of seven color resources, and builds
 * rounded-rectangle backgrounds whose corner radius is read from R.dimen.px_8.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.zenbevio.commonlib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 定义了一组标签块颜色。
 */
public class TagColors {
    @ColorRes
    public static final Integer[] TAG_COLORS = new Integer[]{
            R.color.color_tag_1,
            R.color.color_tag_2,
            R.color.color_tag_3,
            R.color.color_tag_4,
            R.color.color_tag_5,
            R.color.color_tag_6,
            R.color.color_tag_7,
    };
    public static final int TAG_COLOR_COUNT = TAG_COLORS.length;

    @ColorRes
    public static int tagColorRes(int index) {
        // index must be non-negative: 9 maps to 9 % 7 = 2, which is color_tag_3, but Java keeps
        // the sign, so -1 gives -1 and the array access throws.
        return TAG_COLORS[index % TAG_COLORS.length];
    }

    public static Drawable roundedBackground(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(AppUtils.getContext().getResources().getDimension(R.dimen.px_8));
        return drawable;
    }

    public static Drawable roundedBackgroundRes(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(AppUtils.getContext().getResources().getColor(colorRes));
        drawable.setCornerRadius(AppUtils.getContext().getResources().getDimension(R.dimen.px_8));
        return drawable;
    }

    public static int randomIndex() {
        // Math.random is in [0, 1), so 0.99 × 7 truncates to 6 and the result is always 0 through
        // 6.
        return (int) (Math.random() * TAG_COLOR_COUNT);
    }

    @ColorRes
    public static int randomColorRes() {
        return tagColorRes(randomIndex());
    }

    /**
     * 按传入的数量生成颜色
     */
    public static List<Integer> pickDistinctColors(int countNeed) {
        try {
            List<Integer> types = new ArrayList<>(countNeed);
            List<Integer> cache = new ArrayList<>(Arrays.asList(TAG_COLORS));
            if (countNeed < cache.size()) {
                for (int i = 0; i < countNeed; i++) {
                    // Picks without repeats: each chosen entry is removed, and taking the 0..6
                    // index modulo the shrinking size keeps it in range.
                    int index = randomIndex() % cache.size();
                    types.add(cache.get(index));
                    cache.remove(index);
                }
            } else {
                // A countNeed of 7 or more cycles in palette order; 9 gives tags 1 to 7, then 1
                // and 2.
                for (int i = 0; i < countNeed; i++) {
                    types.add(cache.get(i % cache.size()));
                }
            }
            return types;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative countNeed makes the ArrayList constructor throw, which is caught here; a
        // countNeed of 0 returns an empty list through the first branch.
        return Collections.emptyList();
    }

    public static Drawable tagBackground(int index) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Math.abs lets negative indices wrap too; for example, -9 becomes 9 and maps to
        // color_tag_3.
        drawable.setColor(AppUtils.getContext().getResources().getColor(TAG_COLORS[(Math.abs(index)) % TAG_COLORS.length]));
        drawable.setCornerRadius(AppUtils.getContext().getResources().getDimension(R.dimen.px_8));
        return drawable;
    }

    @ColorInt
    public static int parseTagColor(String colorStr) {
        // The fallback argument is evaluated first, so a random palette color is drawn even when
        // colorStr parses.
        return parseColorOr(
                colorStr,
                ContextCompat.getColor(
                        AppUtils.getContext(),
                        randomColorRes()));
    }

    @ColorInt
    public static int parseColorOr(String colorStr, int defaultColor) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                // Any throwable from parsing, such as for text that is not a color, returns
                // defaultColor instead.
                return Color.parseColor(colorStr);
            } catch (Throwable ignore) {
            }
        }
        return defaultColor;
    }


}

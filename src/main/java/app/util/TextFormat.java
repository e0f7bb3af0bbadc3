/*
 * Static helpers that shape strings and spans for display: number trimming and zero padding,
 * two-decimal money text, shortening by character or by encoded byte count, colored and scaled
 * SpannableStrings, masking of digit strings and phone numbers, and clipboard copying. The methods
 * share no state. Several are built on one another: the currency helpers rely on formatMoney and
 * scaleRange, and colorTwoRanges relies on colorRange. Many return an empty string or an empty
 * SpannableString for empty input instead of throwing.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import com.zenbevio.commonlib.R;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormat {

    public static String integerPart(String s) {
        if (TextUtils.isEmpty(s)) {
            return "0";
        }

        // Only a dot after index 0 cuts the text, so "12.34" gives "12" while ".5" comes back
        // whole.
        return s.indexOf(".") > 0 ? s.substring(0, s.indexOf(".")) : s;
    }


    @NotNull
    public static String trimTrailingZeros(double value) {
        // Only '0' characters are stripped from the end of the text that String.valueOf produces;
        // no other character is touched.
        String format = String.valueOf(value);
        StringBuilder stringBuilder = new StringBuilder(format);
        while (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == ('0')) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return stringBuilder.toString();
    }

    /**
     * Removes at most one leading zero and never empties the string: "007" gives "07", and "0"
     * stays "0".
     */
    public static String removeLeadingZero(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // 兼容前导0
        return s.startsWith("0") && s.length() > 1 ? s.substring(1, s.length()) : s;
    }

    public static String abbreviateTo4(String s) {
        return abbreviate(s, 4);
    }

    public static String abbreviate(String s, int max) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // The ellipsis is added after max characters, so the result can be three characters longer
        // than max; "abcdef" with max 4 gives "abcd...".
        return s.length() > max ? s.substring(0, max) + "..." : s;
    }
    public static String truncateByBytes(String s, int maxBytes) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        // Byte counts come from getBytes() in the platform default charset, so a multibyte
        // character counts more than once toward maxBytes.
        int bytes = s.getBytes().length;
        if (bytes <= maxBytes) {
            return s;
        }

        String ellipsis = "...";
        // The search starts at maxBytes / 2 chars, or one char short of a string no longer than that,
        // and shrinks first while that prefix is over maxBytes.
        int maxLen = maxBytes / 2; // 保存一个中间值，避免从头开始部分细分字串大小

        // The whole string is already known to exceed maxBytes, so the start point is kept at
        // least one character short of it.
        if (s.length() <= maxLen) {
            maxLen = s.length() - 1;
        }
        String truncated = s.substring(0, maxLen);
        // This loop shrinks the prefix until its bytes fit within maxBytes or it becomes empty.
        while (maxLen > 0 && truncated.getBytes().length > maxBytes) {
            maxLen--;
            truncated = s.substring(0, maxLen);
        }
        // This loop grows the prefix one character at a time while the longer prefix still fits,
        // and stops at the end of the string. Example: "abcdefgh" with maxBytes 5 starts at "ab",
        // grows to "abcde" and returns "abcde...". The ellipsis is not counted toward maxBytes.
        while (truncated.getBytes().length < maxBytes) {
            maxLen++;
            if (maxLen > s.length()) {
                break;
            }
            if (s.substring(0, maxLen).getBytes().length > maxBytes) {
                break;
            }
            truncated = s.substring(0, maxLen);
        }

        return truncated + ellipsis;
    }

    public static SpannableString applyLeadingMargin(String string, int margin) {
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(string);
        // Standard(margin, 0) indents only the first line of each paragraph by margin pixels; the
        // following lines get no indent.
        spannableString.setSpan(new LeadingMarginSpan.Standard(margin, 0)
                , 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String padTwoDigits(int i) {
        // 7 gives "07" and 12 gives "12".
        return i < 10 ? "0" + i : i + "";
    }

    public static String addStartZero(int i) {
        return padTwoDigits(i);
    }

    public static String padNumericString(String numStr) {
        if (TextUtils.isEmpty(numStr)) {
            return "";
        }
        try {
            // Parsing and printing again normalizes the number, so "5" and "005" both give "05".
            // Text that Integer.parseInt rejects, including digits beyond the int range, is
            // returned unchanged.
            int num = Integer.parseInt(numStr);
            return num < 10 ? "0" + num : num + "";
        } catch (Exception e) {
            // 非数字时原样返回
        }
        return numStr;
    }

    /**
     * 添加中划线
     *
     * @param view 只针对TextView
     */
    public static void strikeThrough(TextView view) {
        if (view != null) {
            // The strike flag is ORed into the current paint flags, so flags already set stay on.
            view.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | view.getPaintFlags());
        }
    }

    /**
     * 着色
     */
    public static SpannableString colorRange(String string, int start, int end, @ColorInt int color) {
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }
        // Out-of-range or reversed indices return the plain text without calling setSpan; start
        // equal to end is allowed.
        if (start < 0 || start > string.length() || end > string.length() || start > end) {
            return new SpannableString(string);
        }
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(color)
                , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 着色
     */
    public static SpannableString colorTwoRanges(String string, int start, int end, int start2, int end2, @ColorInt int color) {
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }

        // colorRange validates and colors the first range. If the first range is invalid the copy
        // comes back uncolored, and the second range is still checked and applied on its own.
        SpannableString spannableString = colorRange(string, start, end, color);

        if (start2 < 0 || start2 > string.length() || end2 > string.length() || start2 > end2) {
            return spannableString;
        }
        spannableString.setSpan(new ForegroundColorSpan(color)
                , start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 着色并放大
     */
    public static SpannableString colorAndScaleRange(String string, int start, int end, @ColorInt int color, float scale) {
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }
        if (start < 0 || start > string.length() || end > string.length() || start > end) {
            return new SpannableString(string);
        }
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(color)
                , start, end
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the same range, so the colored part is also drawn larger; a scale of
        // 1.5f makes it 50% larger.
        spannableString.setSpan(new RelativeSizeSpan(scale)
                , start, end
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 放大
     */
    public static SpannableString scaleRange(String string, int start, int end, float scale) {
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(string);
        // Only a start below zero or an end past the length skips the span here.
        if (start < 0 || end > spannableString.length()) {
            return spannableString;
        }
        spannableString.setSpan(new RelativeSizeSpan(scale)
                , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String emptyIfNull(String str) {
        // An empty string also maps to "", so the result is never null.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 空字符串返回`0`
     * 用于数字计算
     */
    public static String zeroIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * 保留两位小数, 不足补零
     */
    public static String formatMoney(double money) {
        // DecimalFormat rounds HALF_EVEN by default, so 0.125 gives "0.12", and the decimal
        // separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(money);//format 返回的是字符串
    }

    /**
     * 保留两位小数, 不足补零
     * 如果不是数字, 返回`0.00`
     */
    public static String formatAmount(double money) {
        return formatMoney(money);
    }

    public static String formatPrice(String money) {
        return formatMoneyString(money);
    }

    public static String formatMoneyString(String money) {
        try {
            // Any parse failure, including null or non-numeric text, is printed and becomes
            // "0.00".
            return formatMoney(Double.parseDouble(money));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.00";
    }

    /**
     * 保留两位小数, 不足不补零
     *
     */
    public static String formatDecimal(double value) {
        // Trailing zeros are dropped: 2.50 gives "2.5" and 3.0 gives "3".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(value);//format 返回的是字符串
    }


    public static boolean isDigitsOnly(String value) {

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // With matches(), the whole string must be ASCII digits. Empty input is rejected above
        // because this pattern alone would accept "".
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher m = pattern.matcher(value);
        return m.matches();
    }


    public static void copyToClipboard(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            // The context must be non-null. For empty text neither the clip nor the toast is
            // produced.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", text));
            Toast.makeText(context, R.string.copy_successfully, Toast.LENGTH_SHORT).show();
        }
    }

    public static String formatCurrency(double value) {
        return "\u00a5" + formatMoney(value);
    }

    public static SpannableString formatCurrencySpan(double value, float scale) {
        // The range 0 to 1 covers only the leading currency sign, which is scaled by scale.
        return scaleRange(formatCurrency(value),0, 1, scale);
    }

    public static SpannableString formatCurrencySpanString(String value, float scale) {
        // Text that cannot be parsed becomes the sign followed by "0.00".
        return scaleRange("\u00a5" + formatMoneyString(value),0, 1, scale);
    }

    public static String maskMiddleDigits(String digists) {
        if (TextUtils.isEmpty(digists)) {
            return digists;
        }
        // c is the number of middle characters to mask, with two kept at each end; strings of four
        // characters or fewer are returned unchanged.
        int c = digists.length() - 4;

        if (c < 1) {
            return digists;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < c; i++) {
            builder.append("*");
        }

        // The pattern needs 2 + c + 2 digits, which equals the string length, so only an all-digit
        // string matches. "13812345678" (11 characters, c = 7) gives "13*******78"; any non-digit
        // character leaves the string as it was.
        digists = digists.replaceAll("(\\d{2})\\d{" + c + "}(\\d{2})", "$1" + builder.toString() + "$2");
        return digists;
    }

    public static String maskMiddle(String digists, int headCount, int endCount) {
        // The input must be non-null and at least headCount + endCount characters long for the
        // substrings. With head 3 and end 4, "13812345678" gives "138****5678".
        int c = digists.length() - headCount - endCount;

        String s = "";
        for (int i = 0; i < c; i++) {
            s += "*";
        }
        s = digists.substring(0, headCount) + s + digists.substring(digists.length() - endCount);
        return s;
    }

    public static int textHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        Paint.FontMetrics fms = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full line height of the default typeface
        // at textSize pixels, rounded up.
        return (int) Math.ceil(fms.descent - fms.ascent);
    }

    /**
     * 验证手机号
     */
    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9.
        Pattern pattern = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher m = pattern.matcher(number);
        return m.matches();
    }


    /**
     * 计数字符串格式化
     * 10000以下直接返回，例如  123
     * 10000及以上除10000并保留一位小数，例如 10000返回 1w，12000返回 1.2w
     */
    public static String formatCount(int count) {

        if (count >= 10000) {

            // "0.#" rounds to one decimal place and drops ".0": 12345 gives "1.2w", 10000 gives
            // "1w" and 99999 gives "10w".
            return new DecimalFormat("0.#").format(count / 10000.0) + "w";
        }

        return count + "";
    }



    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Text longer than four characters keeps its first three and last four around four stars;
        // shorter text is kept whole with four stars appended.
        if (phone.length() > 4) {
            sb.append(phone.substring(0, 3));
            sb.append("****");
            sb.append(phone.substring(phone.length() - 4, phone.length()));
        } else {
            sb.append(phone);
            sb.append("****");
        }
        return sb.toString();
    }

    public static String shortenCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }


        // Lengths 8 to 18 lose their last three characters. Length 19 also loses its first five,
        // which leaves 11. Every other length is returned unchanged.
        if (code.length() >= 8 && code.length() < 19) {
            return code.substring(0, code.length() - 3);
        }


        if (code.length() == 19) {
            return code.substring(5, code.length() - 3);
        }

        return code;
    }
}

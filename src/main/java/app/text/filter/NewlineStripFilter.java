/*
 * Runs the emoji filter, then deletes every newline and tab from its result; replaceAll returns a
 * plain String, so spans are dropped.
 */
package app.text.filter;

import android.text.Spanned;

import java.util.regex.Pattern;

public class NewlineStripFilter extends EmojiFilter {
    public static final String NEWLINE_TAB_REGEX = "[\n\t]";
    public static final Pattern NEWLINE_TAB_PATTERN = Pattern.compile(NEWLINE_TAB_REGEX, Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return NEWLINE_TAB_PATTERN.matcher(super.filter(source, start, end, dest, dstart, dend)).replaceAll("");
    }
}

/*
 * Removes emoji from text going into an Android text field. filter first checks the whole source
 * for any match of EMOJI_PATTERN. Only when a match is found does it walk the replaced range,
 * testing each single char and each two-char window with isEmoji. It copies the runs between
 * matches into a new builder.
 */
package app.text.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    public static final Pattern EMOJI_PATTERN =
            Pattern.compile(
                    "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|"
                            + "[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|"
                            + "[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|"
                            + "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|"
                            + "[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|"
                            + "[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|"
                            + "[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|"
                            + "[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|"
                            + "[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|"
                            + "\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",
                    Pattern.UNICODE_CASE |
                            Pattern.CASE_INSENSITIVE);

    private boolean isEmoji(CharSequence source){
        // True only when the whole sequence is one match, unlike containsEmoji, which finds a
        // match anywhere.
        return EMOJI_PATTERN.matcher(source).matches();
    }

    private boolean containsEmoji(CharSequence source){
        return EMOJI_PATTERN.matcher(source).find();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Scans all of source, not just start to end; when nothing matches, source is returned
        // unchanged.
        if (containsEmoji(source)) {
            SpannableStringBuilder filteredStringBuilder = new SpannableStringBuilder();
            // keepOriginal marks the start of the run not yet copied, and each dropped match moves
            // it past itself. Example: for "a", a surrogate-pair emoji, then "b" over 0..4, the
            // pair at 1..2 matches, so "a" is copied and keepOriginal becomes 3. The tail copy
            // then adds "b", giving "ab".
            int keepOriginal = start;
            while (start < end) {
                char current = source.charAt(start);
                // A single char is dropped only when it does not also start a two-char match, so a
                // pair is removed as a whole rather than half at a time.
                if (isEmoji(String.valueOf(current))
                        && !(start + 2 <= end && isEmoji(source.subSequence(start, start + 2)))) {
                    if (start != keepOriginal) {
                        filteredStringBuilder.append(source.subSequence(keepOriginal, start));
                    }
                    keepOriginal = start + 1;
                }else if (start + 2 <= end && isEmoji(source.subSequence(start, start + 2))){
                    // emoji made of a surrogate pair
                    if (start != keepOriginal)
                    filteredStringBuilder.append(source.subSequence(keepOriginal, start));
                    keepOriginal = start + 2;
                    // Together with the increment below, this steps over both chars of the pair.
                    start += 1;
                }
                start += 1;
            }

            if (keepOriginal < end) {
                filteredStringBuilder.append(source.subSequence(keepOriginal, end));
            }

            return filteredStringBuilder;
        }

        return source;
    }
}

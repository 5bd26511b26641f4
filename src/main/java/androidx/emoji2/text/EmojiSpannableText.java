package androidx.emoji2.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Library-internal piece: the spannable copy of a text that emoji spans are added to.
 */
public final class EmojiSpannableText extends SpannableStringBuilder {
    public EmojiSpannableText(Spannable text) {
        super(text);
    }
}

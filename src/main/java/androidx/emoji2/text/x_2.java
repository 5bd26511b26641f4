package androidx.emoji2.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Library-internal piece: the spannable copy of a text that emoji spans are added to.
 */
public final class x_2 extends SpannableStringBuilder {
    public x_2(Spannable text) {
        super(text);
    }
}

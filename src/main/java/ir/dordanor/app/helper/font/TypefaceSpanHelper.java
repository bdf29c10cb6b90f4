/*
 * Wraps text in a SpannableString that renders all of it in one typeface. Text later inserted at
 * either end stays outside the span.
 */
package ir.dordanor.app.helper.font;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;

public class TypefaceSpanHelper {
    public static SpannableString createSpannable(Typeface typeface, CharSequence source) {
        SpannableString spannable = new SpannableString(source);
        spannable.setSpan(new TypefaceSpan(typeface), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}

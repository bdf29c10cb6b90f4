/*
 * Text with one TypefaceSpan over its whole length; the shorter constructors pass null for
 * typeface or style, so only the given properties change.
 */
package ir.dordanor.app.custom;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

public class TypefaceSpannableString extends SpannableString {

    public TypefaceSpannableString(CharSequence s, Float textSize) {
        this(null, s, textSize);
    }

    public TypefaceSpannableString(Typeface typeface, CharSequence s, Float size) {
        this(typeface, s, null, size);
    }

    public TypefaceSpannableString(Typeface typeface, CharSequence s, Integer style, Float textSize) {
        super(s);
        // INCLUSIVE_EXCLUSIVE makes text inserted at the start take the span too.
        setSpan(new TypefaceSpan(typeface, style, textSize), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}

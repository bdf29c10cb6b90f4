/*
 * Applies an optional typeface, style and pixel text size to the paint for both drawing and
 * measuring, so laid-out widths match what is drawn.
 */
package ir.dordanor.app.custom;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    private final Integer style;
    private final Float textSize;

    public TypefaceSpan(Typeface typeface, Integer style, Float textSize) {
        this.typeface = typeface;
        this.style = style;
        this.textSize = textSize;
    }

    private void applyTypeface(TextPaint textPaint) {
        // A set style derives a styled variant of the typeface, or of the default family when the
        // typeface is null; otherwise a non-null typeface is used as is.
        if (style != null) {
            textPaint.setTypeface(Typeface.create(typeface, style));
        } else if (typeface != null) {
            textPaint.setTypeface(typeface);
        }


        if (textSize != null) {
            textPaint.setTextSize(textSize);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }
}

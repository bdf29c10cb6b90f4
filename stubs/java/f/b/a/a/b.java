// Stand-in for an unidentified tooltip library, under the names the code calls (f.b.a.a.b): the tooltip's
// content, a text on a rounded coloured background, made by its builder b.b_2.
package f.b.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class b {
    private final CharSequence text;
    private final int backgroundColor;
    private final float cornerRadius;
    private final float textSize;
    private final Typeface typeface;
    private final int[] padding;

    private b(b_2 builder) {
        text = builder.text;
        backgroundColor = builder.backgroundColor;
        cornerRadius = builder.cornerRadius;
        textSize = builder.textSize;
        typeface = builder.typeface;
        padding = builder.padding;
    }

    /** The view the popup shows. */
    View view(Context context) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        view.setBackground(background);
        return view;
    }

    public static class b_2 {
        private CharSequence text = "";
        private int backgroundColor = Color.DKGRAY;
        private float cornerRadius;
        private float textSize;
        private Typeface typeface;
        private int[] padding = {0, 0, 0, 0};

        public b a() {
            return new b(this);
        }

        public b_2 b(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Corner radius in pixels. */
        public b_2 c(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** Padding left, top, right, bottom in pixels. */
        public b_2 d(int left, int top, int right, int bottom) {
            this.padding = new int[]{left, top, right, bottom};
            return this;
        }

        public b_2 e(CharSequence text) {
            this.text = text;
            return this;
        }

        /** Text size in pixels. */
        public b_2 f(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public b_2 g(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }
    }
}

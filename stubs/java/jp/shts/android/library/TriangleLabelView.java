// Stand-in for TriangleLabelView (jp.shts.android.library), which no registry serves: a triangle in a corner
// with its text written along the diagonal.
package jp.shts.android.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Reads from its layout attributes android:text (text or @string), android:textColor and
 * android:fillColor (colour literals), android:textSize (dimension) and android:gravity ("end" or
 * "right" puts the label in the top right corner, else top left).
 */
public class TriangleLabelView extends View {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private String text = "";
    private boolean right;

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads only android: attributes, draws one text and puts the label only in a top
     * corner, while the library's own view takes its label from its app attributes (primaryText,
     * secondaryText and corner, which allows all four corners), so those attributes are ignored
     * here.
     */
    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFE53935);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(ANDROID, "text", 0);
            String value = textRes != 0 ? context.getString(textRes) : attrs.getAttributeValue(ANDROID, "text");
            if (value != null) {
                text = value;
            }
            fillPaint.setColor(attrs.getAttributeIntValue(ANDROID, "fillColor", fillPaint.getColor()));
            textPaint.setColor(attrs.getAttributeIntValue(ANDROID, "textColor", textPaint.getColor()));
            String size = attrs.getAttributeValue(ANDROID, "textSize");
            if (size != null && size.matches("[0-9.]+(sp|dp|dip|px)")) {
                float number = Float.parseFloat(size.replaceAll("[a-z]", ""));
                int unit = size.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX
                        : size.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
                textPaint.setTextSize(TypedValue.applyDimension(unit, number, getResources().getDisplayMetrics()));
            }
            int gravity = attrs.getAttributeIntValue(ANDROID, "gravity", Gravity.START);
            right = (gravity & Gravity.RIGHT) == Gravity.RIGHT || (gravity & Gravity.END) == Gravity.END;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        triangle.reset();
        if (right) {
            triangle.moveTo(0, 0);
            triangle.lineTo(w, 0);
            triangle.lineTo(w, h);
        } else {
            triangle.moveTo(0, 0);
            triangle.lineTo(w, 0);
            triangle.lineTo(0, h);
        }
        triangle.close();
        canvas.drawPath(triangle, fillPaint);
        // The text sits halfway between the corner and the diagonal, turned along the diagonal.
        canvas.save();
        float cx = right ? w * 0.65f : w * 0.35f;
        float cy = h * 0.35f;
        canvas.rotate(right ? 45 : -45, cx, cy);
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}

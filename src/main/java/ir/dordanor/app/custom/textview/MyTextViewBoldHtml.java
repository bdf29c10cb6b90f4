/*
 * Text view that sets the IRAN-Sans-Bold font asset from TypefaceCacheE, like MyTextViewBold, but
 * keeps TextView's own setText, so text and its spans reach the view without PersianTextFixer.
 */
package ir.dordanor.app.custom.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.dordanor.app.helper.font.TypefaceCacheE;

public class MyTextViewBoldHtml extends AppCompatTextView {

    public MyTextViewBoldHtml(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MyTextViewBoldHtml(Context context) {
        super(context);
        applyFont(context);
    }


    private void applyFont(Context context) {
        // The font load is skipped in the layout editor preview.
        if (!isInEditMode()) {
            setTypeface(TypefaceCacheE.getInstance(context, "fonts/IRAN-Sans-Bold.ttf").getTypeface());
        }
    }
}

/*
 * Text view, inflated from layouts only, that applies the IRAN-Sans-Medium font asset via
 * TypefaceCacheD and runs every non-null text through PersianTextFixer.fix.
 */
package ir.dordanor.app.custom.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.dordanor.app.helper.font.TypefaceCacheD;
import ir.dordanor.app.helper.font.PersianTextFixer;

public class MyTextViewMedium  extends AppCompatTextView {

    public MyTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }


    private void applyFont(Context context) {
        // Skipped in the layout editor preview so the asset is not loaded there.
        if (!isInEditMode()) {
            setTypeface(TypefaceCacheD.getInstance(context, "fonts/IRAN-Sans-Medium.ttf").getTypeface());
        }
    }

    @Override
    public void setText(CharSequence _text, BufferType type) {
        if (_text != null) {
            // Null passes through unchanged.
            _text = PersianTextFixer.fix(_text.toString());
        }
        super.setText(_text, type);
    }

}

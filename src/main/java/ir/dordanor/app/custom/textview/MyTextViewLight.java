/*
 * Text view that applies the IRAN-Sans-UltraLight font asset and passes each non-null text through
 * PersianTextFixer.fix before handing it to TextView.
 */
package ir.dordanor.app.custom.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.dordanor.app.helper.font.TypefaceCacheC;
import ir.dordanor.app.helper.font.PersianTextFixer;

/**
 * Only the layout constructor exists. It shares its font file, and TypefaceCacheC, with
 * MyTextViewUltralight.
 */
public class MyTextViewLight extends AppCompatTextView {

    public MyTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }


    private void applyFont(Context context) {
        // isInEditMode is true in the layout editor preview, which then keeps the default
        // typeface.
        if (!isInEditMode()) {
            setTypeface(TypefaceCacheC.getInstance(context, "fonts/IRAN-Sans-UltraLight.ttf").getTypeface());
        }
    }

    @Override
    public void setText(CharSequence _text, BufferType type) {
        if (_text != null) {
            // TextView's final setText(CharSequence) lands here too; null goes on unfixed and
            // shows as empty.
            _text = PersianTextFixer.fix(_text.toString());
        }
        super.setText(_text, type);
    }


}

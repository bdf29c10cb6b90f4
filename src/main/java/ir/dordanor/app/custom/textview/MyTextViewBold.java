/*
 * Text view for layouts or code that sets the IRAN-Sans-Bold font asset from TypefaceCacheE and
 * passes every non-null text through PersianTextFixer.fix before TextView stores it.
 */
package ir.dordanor.app.custom.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.dordanor.app.helper.font.TypefaceCacheE;
import ir.dordanor.app.helper.font.PersianTextFixer;

public class MyTextViewBold extends AppCompatTextView {

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public MyTextViewBold(Context context) {
        super(context);
        applyFont(context);
    }


    private void applyFont(Context context) {
        // isInEditMode is true in the layout editor preview, where the asset is not loaded.
        if (!isInEditMode()) {
            setTypeface(TypefaceCacheE.getInstance(context, "fonts/IRAN-Sans-Bold.ttf").getTypeface());
        }
    }

    @Override
    public void setText(CharSequence _text, BufferType type) {
        if (_text != null) {
            // toString drops any spans, so styled text arrives here as plain characters.
            _text = PersianTextFixer.fix(_text.toString());
        }
        super.setText(_text, type);
    }


}

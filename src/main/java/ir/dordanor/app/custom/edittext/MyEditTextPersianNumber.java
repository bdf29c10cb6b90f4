package ir.dordanor.app.custom.edittext;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the FaNum font, which draws the digits 0-9 as Persian digits; the text itself
 * keeps the ASCII digits the keyboard types, so it can be parsed and sent as it is.
 */
public class MyEditTextPersianNumber extends AppCompatEditText {

    private static Typeface typeface;

    public MyEditTextPersianNumber(Context context) {
        super(context);
        if (!isInEditMode()) {
            setTypeface(getPersianNumberTypeface(context));
        }
    }

    private static synchronized Typeface getPersianNumberTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/IRANSansMobile(FaNum)_Light.ttf");
        }
        return typeface;
    }
}

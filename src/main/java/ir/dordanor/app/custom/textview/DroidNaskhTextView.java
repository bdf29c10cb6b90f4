/*
 * Text view built only from code, since it lacks the (Context, AttributeSet) constructor that
 * layout inflation needs. It sets the droidnaskh_regular font asset and runs each non-null text
 * through PersianTextFixer.fix.
 */
package ir.dordanor.app.custom.textview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import ir.dordanor.app.helper.font.TypefaceCacheI;
import ir.dordanor.app.helper.font.PersianTextFixer;

public class DroidNaskhTextView extends AppCompatTextView {

    public DroidNaskhTextView(Context context) {
        super(context);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (!isInEditMode()) {
            setTypeface(TypefaceCacheI.getInstance(context, "fonts/droidnaskh_regular.ttf").getTypeface());
        }
    }

    @Override
    public void setText(CharSequence _text, BufferType type) {
        // Null skips the fixer and reaches TextView, which shows it as empty.
        if (_text != null) {
            _text = PersianTextFixer.fix(_text.toString());
        }
        super.setText(_text, type);
    }


}

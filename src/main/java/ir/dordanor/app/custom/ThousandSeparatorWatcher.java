/*
 * Formats an EditText's number as the user types, putting a comma between every three integer
 * digits and keeping any decimal part. afterTextChanged normalizes leading zeros and points,
 * strips old commas, and writes back the output of addThousandSeparators. removeSeparators turns a
 * formatted value back into plain digits.
 */
package ir.dordanor.app.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class ThousandSeparatorWatcher implements TextWatcher {
    EditText editText;

    public ThousandSeparatorWatcher(EditText editText) {
        this.editText = editText;
    }

    public static String addThousandSeparators(String input) {
        String result = "", decimals = "";

        // Split into integer and decimals
        StringTokenizer strTok = new StringTokenizer(input, ".");
        // Only the first two dot-separated tokens are kept, so "1234.5" splits into "1234" and
        // "5", and any further part is dropped.
        int inputTokens = strTok.countTokens();
        if (inputTokens > 1) {
            input = strTok.nextToken();
            decimals = strTok.nextToken();
        }

        // Pull out all thousands groups
        int i = input.length() - 1;
        // A single token that ends in a point, such as "1234.", means the point was just typed.
        // The point is kept at the end and grouping starts before it, giving "1,234.".
        int j = input.charAt(input.length() - 1) == '.' ? 1 : 0;

        if (j == 1) {
            i = input.length() - 2;
            result = ".";
        }

        // Walks the digits from right to left and adds a comma before every fourth one, so
        // "1234567" becomes "1,234,567".
        for (j = 0; i >= 0; i--) {
            if (j == 3) {
                result = "," + result;
                j = 0;
            }

            result = input.charAt(i) + result;
            j++;
        }

        if (decimals.length() > 0) {
            result += "." + decimals;
        }

        return result;
    }

    public static String removeSeparators(String m) {
        return m.contains(",") ? m.replace(",", "") : m;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // The listener is detached while the text is rewritten, because setText would
            // otherwise call this method again; every exit path reattaches it.
            editText.removeTextChangedListener(this);
            String formattedString;
            String preFormatString = editText.getText().toString();

            if (preFormatString == null || preFormatString.equals("")) {
                editText.addTextChangedListener(this);
                return;
            }

            // Replace the input with "0." when the decimal point is the first character.
            if (preFormatString.startsWith(".")) {
                editText.setText("0.");
            }

            // Clear input that starts with a zero not followed by a decimal point.
            if (preFormatString.startsWith("0") &&
                    !preFormatString.startsWith("0.")) {
                // For example, "05" is cleared while "0.5" is kept.
                editText.setText("");
            }

            formattedString = editText.getText().toString().replaceAll(",", "");

            if (!formattedString.equals("")) {
                formattedString = addThousandSeparators(formattedString);
                editText.setText(formattedString);
            }
            // Rewriting the text moves the caret, so it is put back at the end.
            editText.setSelection(editText.getText().toString().length());
            editText.addTextChangedListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }
}

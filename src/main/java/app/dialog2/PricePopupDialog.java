/*
 * Lets the user choose how a price is shown: free, by agreement, for exchange, or a typed money
 * amount. The choice goes back through the listener as a display text plus a stored value. The
 * four checkboxes act as one exclusive group: the click handler checks the tapped box, clears the
 * others and shows the amount field only for the money option. onCreate restores an earlier choice
 * from the type argument, where the three fixed keys select their box and any other string is
 * taken as an amount and put into the field.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import ir.dordanor.app.R;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.interfaces.OnClickDialogPricePopup;

import java.text.NumberFormat;
import java.util.Locale;

public class PricePopupDialog extends Dialog implements View.OnClickListener {

    private CheckBox freeCheck, dealCheck, exchangeCheck, moneyCheck;
    private EditText priceEdit;
    private TextView confirmView;
    private AppCompatImageButton closeButton;

    private Activity activity;
    private OnClickDialogPricePopup listener;
    /**
     * Either one of the keys "free", "deal" or "exchange", or an amount text placed into the price
     * field.
     */
    private String initialType;

    public PricePopupDialog(Activity activity, OnClickDialogPricePopup listener, String type) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.initialType = type;
    }

    private void bindViews() {
        freeCheck = findViewById(R.id.chkFree);
        dealCheck = findViewById(R.id.chkDeal);
        exchangeCheck = findViewById(R.id.chkExchange);
        moneyCheck = findViewById(R.id.chkMony);
        priceEdit = findViewById(R.id.edtMony);
        closeButton = findViewById(R.id.imgExit);
        confirmView = findViewById(R.id.txtAdd);

        priceEdit.addTextChangedListener(new ThousandSeparatorWatcher(priceEdit));
    }


    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sets the error on the EditText itself, since this dialog has no TextInputLayout. The
     * apostrophe check runs before the blank check.
     */
    private boolean validatePrice() {
        if (priceEdit.getText().toString().contains("'")) {
            priceEdit.setError(activity.getString(R.string.error_edt_carocter));
            focusView(priceEdit);
            return false;
        } else if (priceEdit.getText().toString().trim().isEmpty()) {
            priceEdit.setError(activity.getString(R.string.error_edt));
            focusView(priceEdit);
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imgExit) {
            dismiss();

        } else if (id == R.id.txtAdd) {

            // Only the checked box decides the result. If none is checked, nothing is sent and the
            // dialog stays open.
            if (moneyCheck.isChecked()) {
                String textPrice;

                if (!validatePrice()) {
                    return;
                }

                textPrice = priceEdit.getText().toString();
                // Trimmed text made only of digits takes the formatting path. Anything else, such
                // as text that already holds separators, skips parseInt and is shown as typed.
                if (textPrice != null
                        && textPrice.trim().matches("^[0-9]*$")
                        && !textPrice.equals("")) {

                    // Worked example: "25000" parses to 25000, and a NumberFormat for the default
                    // locale renders it with that locale's grouping, "25,000" under an English
                    // locale, before the fixed currency label is appended.
                    int price = Integer.parseInt(textPrice);
                    String showPrice = NumberFormat.getNumberInstance(Locale.getDefault()).format(price);

                    // The stored value is the field text passed through
                    // ThousandSeparatorWatcher.removeSeparators, kept apart from the display text.
                    String valuePrice = ThousandSeparatorWatcher.removeSeparators(priceEdit.getText().toString());

                    // The listener gets the display text first and the stored value second.
                    listener.onClick(showPrice + " تومان ", valuePrice);

                } else {
                    // Text with non-digit characters, e.g. "25,000", is displayed unchanged with
                    // the label appended, while the stored value is the same text passed through
                    // removeSeparators.
                    String valuePrice = ThousandSeparatorWatcher.removeSeparators(priceEdit.getText().toString());
                    listener.onClick(textPrice + " تومان ", valuePrice);
                }

                // The dialog closes after any money result, whichever branch built it.
                dismiss();

            } else if (freeCheck.isChecked()) {
                // The keys "free", "deal" and "exchange" are the same strings onCreate recognises,
                // so passing a stored key back in reopens the dialog with the same box ticked.
                listener.onClick("رایگان", "free");
                dismiss();

            } else if (dealCheck.isChecked()) {
                listener.onClick("توافقی", "deal");
                dismiss();

            } else if (exchangeCheck.isChecked()) {
                listener.onClick("جهت معاوضه", "exchange");
                dismiss();
            }


        } else if (id == R.id.chkFree) {
            // A CheckBox toggles itself before this handler runs, so tapping an already checked
            // box would clear it. Setting it true again keeps the tapped box checked.
            freeCheck.setChecked(true);
            dealCheck.setChecked(false);
            exchangeCheck.setChecked(false);
            moneyCheck.setChecked(false);
            // The amount field is hidden for the non-money choices, but its text is kept, so
            // switching back to money shows it again.
            priceEdit.setVisibility(View.GONE);

        } else if (id == R.id.chkDeal) {
            dealCheck.setChecked(true);
            freeCheck.setChecked(false);
            exchangeCheck.setChecked(false);
            moneyCheck.setChecked(false);
            priceEdit.setVisibility(View.GONE);

        } else if (id == R.id.chkExchange) {
            exchangeCheck.setChecked(true);
            freeCheck.setChecked(false);
            dealCheck.setChecked(false);
            moneyCheck.setChecked(false);
            priceEdit.setVisibility(View.GONE);

        } else if (id == R.id.chkMony) {
            moneyCheck.setChecked(true);
            freeCheck.setChecked(false);
            dealCheck.setChecked(false);
            exchangeCheck.setChecked(false);
            priceEdit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_price_popup_bazaar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        bindViews();
        // Listeners are attached after bindViews, because the views are found only there.
        confirmView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        freeCheck.setOnClickListener(this);
        dealCheck.setOnClickListener(this);
        exchangeCheck.setOnClickListener(this);
        moneyCheck.setOnClickListener(this);

        // initialType must be non-null here, since equals is called on it.
        if (initialType.equals("free")) {
            freeCheck.setChecked(true);
            dealCheck.setChecked(false);
            exchangeCheck.setChecked(false);
            moneyCheck.setChecked(false);
            priceEdit.setVisibility(View.GONE);

        } else if (initialType.equals("deal")) {
            dealCheck.setChecked(true);
            freeCheck.setChecked(false);
            exchangeCheck.setChecked(false);
            moneyCheck.setChecked(false);
            priceEdit.setVisibility(View.GONE);

        } else if (initialType.equals("exchange")) {
            exchangeCheck.setChecked(true);
            freeCheck.setChecked(false);
            dealCheck.setChecked(false);
            moneyCheck.setChecked(false);
            priceEdit.setVisibility(View.GONE);

        } else {
            // Any value other than the three keys, including an empty string, selects money and is
            // put into the amount field as is.
            moneyCheck.setChecked(true);
            freeCheck.setChecked(false);
            dealCheck.setChecked(false);
            exchangeCheck.setChecked(false);
            priceEdit.setVisibility(View.VISIBLE);
            priceEdit.setText(initialType);
        }
    }
}

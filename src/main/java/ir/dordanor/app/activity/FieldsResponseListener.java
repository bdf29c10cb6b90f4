/*
 * Handles the server reply for a category's custom fields. On success it parses the JSON into the
 * activity's fieldsResponse, marks the category as chosen, and builds a title label plus input
 * widgets for each field inside customOptionLayout, adding every input to the activity's
 * dynamicViews. On failure it shows a retry dialog whose callback reloads the same category
 * through loadCustomFieldOptions. Which widget is built depends on the field type string:
 * price-popup, S (spinner), R (radio), C (checkboxes) or T (text).
 */
package ir.dordanor.app.activity;

import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import app.network.BazaarFieldsResponse;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.HintSpinnerAdapter;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.custom.textview.MyTextViewBold;
import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.customField.OptionBazaar;

import java.util.ArrayList;
import java.util.List;
import app.ui.toast.CustomToast;

class FieldsResponseListener implements StringRequestListener {

    final EditDivarActivity editDivar;
    final String categoryTitle;
    final int categoryId;
    final String categoryKey;
    /**
     * Title and id are shown on categoryView after a successful reply. Key and parentId are only
     * read by the retry callbacks, which pass all four back to loadCustomFieldOptions unchanged.
     */
    final int parentId;

    FieldsResponseListener(EditDivarActivity editDivar, String categoryTitle, int categoryId,
                           String categoryKey, int parentId) {
        this.editDivar = editDivar;
        this.categoryTitle = categoryTitle;
        this.categoryId = categoryId;
        this.categoryKey = categoryKey;
        this.parentId = parentId;
    }

    @Override
    public void onError(ANError error) {
        // A cancelled request shows no error. The activity is recreated instead, unless it is
        // already finishing or destroyed, in which case the error is simply dropped.
        if (error.getErrorDetail() != null && error.getErrorDetail().equals("requestCancelledError")) {
            if (!editDivar.isFinishing() && !editDivar.isDestroyed()) {
                editDivar.recreate();
            }
            return;
        }

        editDivar.loadingDialog.dismissWithAnimation();

        // A non-zero getErrorCode() is checked before getErrorDetail(), so it wins even when
        // getErrorDetail() is also set. Only this dialog passes true as the third argument.
        if (error.getErrorCode() != 0) {
            // The error code is appended to the message, so a code of 500 shows the number 500 in
            // the dialog text.
            G.showRetryDialog(editDivar.activity, "\u062e\u0637\u0627 \u062f\u0631 \u0633\u0631\u0648\u0631( \u062e\u0637\u0627 " + error.getErrorCode() + ")", true,
                    new RetryOnServerError(this));
        } else if (error.getErrorDetail() != null && error.getErrorDetail().equals("connectionError")) {
            G.showRetryDialog(editDivar.activity, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a", false,
                    new RetryOnConnectionError(this));
        } else if (!"requestCancelledError".equals(error.getErrorDetail())) {
            G.showRetryDialog(editDivar.activity, "\u062e\u0637\u0627\u06cc \u063a\u06cc\u0631 \u0645\u0646\u062a\u0638\u0631\u0647 \u0631\u062e \u062f\u0627\u062f", false,
                    new RetryOnUnexpectedError(this));
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A reply that arrives after the activity is destroyed is ignored entirely, so no
            // views are touched.
            if (!editDivar.isDestroyed()) {

                // The loading dialog is dismissed before parsing, so it closes even if the JSON
                // turns out to be invalid.
                editDivar.loadingDialog.dismissWithAnimation();
                // A parse failure throws and lands in the catch at the end, which shows the
                // exception message in a toast.
                editDivar.fieldsResponse = G.getGson().fromJson(response, BazaarFieldsResponse.class);

                // When the response reports an error, the category selection, price and widgets
                // are left as they were.
                if (!editDivar.fieldsResponse.isError()) {
                    // price and priceType are cleared so a value picked for an earlier category
                    // does not carry over. PricePopupCallback sets both again.
                    editDivar.price="";

                    // categorySelected becomes true only on a successful, non-error reply.
                    editDivar.categorySelected = true;
                    editDivar.categoryView.setText(categoryTitle);
                    editDivar.categoryView.setTag(categoryId);

                    editDivar.priceType="";
                    // With no fields the options card is hidden, and the loop below adds nothing.
                    if (editDivar.fieldsResponse.getFields().size() == 0) {
                        editDivar.customOptionCard.setVisibility(View.GONE);
                    } else {
                        editDivar.customOptionCard.setVisibility(View.VISIBLE);
                    }

                    // This loop only appends to customOptionLayout and dynamicViews. Nothing here
                    // removes the widgets of an earlier category.
                    for (int i = 0; i < editDivar.fieldsResponse.getFields().size(); i++) {

                        FieldBazaar fb = editDivar.fieldsResponse.getFields().get(i);
                        // Margins and paddings are raw pixel values, not dp, so their size on
                        // screen varies with screen density.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = 8;
                        lp.leftMargin = 8;
                        lp.bottomMargin = 4;
                        lp.topMargin = 4;
                        //here we need to create new Widget
                        MyTextViewBold tv = new MyTextViewBold(editDivar.activity);

                        tv.setTextSize(16);
                        tv.setPadding(0, 4, 0, 0);
                        tv.setGravity(Gravity.RIGHT);
                        // The title colour follows the mode flag: white when isMode() is true,
                        // otherwise the primary text colour.
                        if (G.getPrefManager().isMode())
                            tv.setTextColor(ContextCompat.getColor(editDivar.activity, R.color.white));
                        else
                            tv.setTextColor(editDivar.getResources().getColor(R.color.primary_text));
                        tv.setText(fb.getTitle());
                        editDivar.customOptionLayout.addView(tv, lp);


                        // Each type check is independent. A type matching none of the strings gets
                        // only its title label. Every input built goes into dynamicViews in field
                        // order, while the labels do not.
                        if (fb.getType().equals("price-popup")) {

                            LinearLayout.LayoutParams lpPricePopup = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lpPricePopup.topMargin = 4;
                            lpPricePopup.bottomMargin = 8;
                            lpPricePopup.rightMargin = 8;
                            lpPricePopup.leftMargin = 8;

                            // A read-only TextView used as a button. Tapping it opens the price
                            // dialog, and the picked value and type come back onto this view's
                            // text and tag.
                            TextView tvPricePopup = new TextView(editDivar.activity);
                            tvPricePopup.setBackground(editDivar.getResources().getDrawable(R.drawable.rounded_edittext));
                            tvPricePopup.setMinHeight(60);
                            tvPricePopup.setPadding(18, 18, 18, 18);
                            tvPricePopup.setTextSize(18);
                            tvPricePopup.setHint("\u0645\u0642\u062f\u0627\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                            tvPricePopup.setSingleLine();
                            tvPricePopup.setTextColor(editDivar.getResources().getColor(R.color.primary_text));
                            tvPricePopup.setMaxLines(1);
                            // The click listener keeps this response listener and the view, so the
                            // dialog result is written back to exactly this field.
                            tvPricePopup.setOnClickListener(new DivarPricePopupClickListener(this, tvPricePopup));

                            editDivar.dynamicViews.add(tvPricePopup);
                            editDivar.customOptionLayout.addView(tvPricePopup, lpPricePopup);

                        }

                        if (fb.getType().equals("S")) {
                            LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            spLp.topMargin = 4;
                            spLp.bottomMargin = 8;
                            // Spinner rows list the option values in server order; the option keys
                            // are not put into the adapter.
                            final List<OptionBazaar> options = fb.getOptions();
                            final List<String> spinnerArray = new ArrayList<String>();
                            for (int s = 0; s < options.size(); s++) {
                                spinnerArray.add(options.get(s).getOptionValue());
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(editDivar.activity, R.layout.spiner_row, spinnerArray);
                            Spinner spinner = new Spinner(editDivar.activity);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setPrompt("Select your favorite Planet!");
                            editDivar.dynamicViews.add(spinner);
                            spinner.setAdapter(adapter);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // The final adapter wraps the plain one in HintSpinnerAdapter.
                            // SpinnerOptionSelectedListener treats position 0 as a hint row, so
                            // adapter position n maps to options index n-1.
                            spinner.setAdapter(new HintSpinnerAdapter(adapter, R.layout.spiner_row, editDivar.activity));

                            spinner.setPadding(0, 4, 0, 0);
                            // Selecting 0 without animation shows the hint row, and the empty tag
                            // stays until the user picks a real option.
                            spinner.setSelection(0, false);
                            spinner.setTag("");

                            // The listener receives the raw options list so it can map an adapter
                            // position back to an option key.
                            spinner.setOnItemSelectedListener(new SpinnerOptionSelectedListener(this, spinner, options));

                            editDivar.customOptionLayout.addView(spinner, spLp);
                        }

                        if (fb.getType().equals("R")) {
                            LinearLayout.LayoutParams rbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            rbLp.topMargin = 4;
                            rbLp.bottomMargin = 8;
                            // Each radio button carries its option key as its tag, and the first
                            // one is checked, so a radio field with at least one option always has
                            // a selection.
                            final List<OptionBazaar> options = fb.getOptions();

                            RadioGroup radioGroup = new RadioGroup(editDivar.activity);
                            editDivar.dynamicViews.add(radioGroup);
                            for (int j = 0; j < options.size(); j++) {
                                RadioButton radioButton = new RadioButton(editDivar.activity);
                                // The same rbLp instance is shared by every button and by the
                                // group itself.
                                radioGroup.addView(radioButton, rbLp);
                                if (j == 0) {
                                    radioButton.setChecked(true);
                                }

                                radioButton.setLayoutParams(rbLp);
                                radioButton.setGravity(Gravity.RIGHT);

                                radioButton.setPadding(0, 4, 0, 0);
                                radioButton.setTag(options.get(j).getOptionKey());
                                radioButton.setBackgroundColor(Color.parseColor("#FFFFFF"));

                                radioButton.setText(options.get(j).getOptionValue());

                                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int id) {
                                        String temp = radioGroup.findViewById(id).getTag().toString();
                                    }
                                });
                            }
                            editDivar.customOptionLayout.addView(radioGroup, rbLp);
                        }

                        // Builds one checkbox per option, tagged with its option key. An option
                        // whose value matches the fixed string below (case ignored) is skipped, so
                        // its key never appears among the checkboxes.
                        if (fb.getType().equals("C")) { //--------------C=checkbox
                            List<OptionBazaar> options = fb.getOptions();

                            for (int j = 0; j < options.size(); j++) {
                                if (!options.get(j).getOptionValue().equalsIgnoreCase("\u0646\u0647")) {
                                    CheckBox checkBox = new CheckBox(editDivar.activity);
                                    checkBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    editDivar.dynamicViews.add(checkBox);

                                    checkBox.setTag(options.get(j).getOptionKey());
                                    LinearLayout.LayoutParams chkLp = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    chkLp.topMargin = 8;
                                    chkLp.bottomMargin = 16;
                                    checkBox.setPadding(0, 4, 0, 0);
                                    checkBox.setTag(options.get(j).getOptionKey());
                                    String temp = options.get(j).getOptionValue();
                                    checkBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String temp = view.getTag().toString();
                                        }
                                    });
                                    checkBox.setText(temp);
                                    editDivar.customOptionLayout.addView(checkBox, chkLp);
                                }
                            }
                        }

                        if (fb.getType().equals("T")) {
                            LinearLayout.LayoutParams rbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            rbLp.topMargin = 4;
                            rbLp.bottomMargin = 8;
                            rbLp.rightMargin = 8;
                            rbLp.leftMargin = 8;

                            // A free-entry text field with a thousand-separator watcher. Like the
                            // other inputs, it is appended to dynamicViews at its field's position
                            // in the order.
                            EditText et = new EditText(editDivar.activity);
                            et.setBackground(editDivar.getResources().getDrawable(R.drawable.rounded_edittext));
                            et.setMinHeight(60);
                            et.setPadding(18, 18, 18, 18);
                            et.setTextSize(12);
                            et.setHint("\u0645\u0642\u062f\u0627\u0631 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                            et.addTextChangedListener(new ThousandSeparatorWatcher(et));

                            if (fb.getType().equals("L")) {
                                et.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else {
                                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            et.setTextColor(editDivar.getResources().getColor(R.color.primary_text));
                            et.setSingleLine();
                            et.setMaxLines(1);
                            editDivar.dynamicViews.add(et);
                            editDivar.customOptionLayout.addView(et, rbLp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or widget building ends here. A bad field stops the
            // loop part-way and leaves the widgets already added in place.
            e.printStackTrace();
            Toast toast = CustomToast.makeToast(G.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false);
            toast.show();
        }
    }
}

/*
 * Builds a category's custom-field form from a JSON response, or offers a retry when the request
 * fails. onResponse parses the body into owner.itemResponse and marks the category as chosen. For
 * each field it then appends a bold label and, depending on the field type, one input view to
 * owner.customOptionLayout, and records that input in owner.dynamicViews. onError dismisses the
 * loading dialog and, except for cancelled requests, shows a retry dialog whose confirm calls
 * owner.loadCustomFieldOptions with the same key, tag, category and title. Both callbacks read and
 * write the owner's views and fields directly, so they must run on the main thread after those
 * views exist.
 */
package admin.push;

import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

import app.dialog2.PricePopupDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.HintSpinnerAdapter;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.custom.textview.MyTextViewBold;
import ir.dordanor.app.interfaces.OnClickDialogPricePopup;
import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.customField.OptionBazaar;
import app.network.BazaarFieldsResponse;
import app.ui.toast.CustomToast;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Holds the arguments of one options request so that each retry callback can repeat it unchanged.
 */
class FieldsResponseHandler implements StringRequestListener {

    private final EditBazaarActivity owner;
    /**
     * Shown in categoryText on success and passed back on retry; inside onResponse's loop, the
     * local TextView named title hides this field.
     */
    private final String title;
    /**
     * Stored as categoryText's tag on success.
     */
    private final int tagId;
    private final String fieldKey;
    private final int categoryId;

    FieldsResponseHandler(EditBazaarActivity owner, String title, int tagId, String fieldKey, int categoryId) {
        this.owner = owner;
        this.title = title;
        this.tagId = tagId;
        this.fieldKey = fieldKey;
        this.categoryId = categoryId;
    }

    @Override
    public void onError(ANError anError) {
        // Dismissed before the branch, so the dialog also closes for a cancelled request that
        // shows nothing else.
        owner.sweetDialog.dismissWithAnimation();

        // A nonzero getErrorCode() is shown in the message and the retry dialog gets true. Otherwise
        // getErrorDetail() selects the message.
        if (anError.getErrorCode() != 0) {
            G.showRetryDialog(
                    owner.activity,
                    "خطا در سرور( خطا " + anError.getErrorCode() + ")",
                    true,
                    new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            owner.loadCustomFieldOptions(fieldKey, tagId, categoryId, title);
                        }
                    }
            );
        } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {
            // The null check comes before equals, so a null detail skips this branch and reaches
            // the last one, where it gets the generic message.
            G.showRetryDialog(
                    owner.activity,
                    "خطا در اتصال اینترنت",
                    false,
                    new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            owner.loadCustomFieldOptions(fieldKey, tagId, categoryId, title);
                        }
                    }
            );
        } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
            // Only the detail requestCancelledError ends silently; any other detail, null
            // included, gets this generic retry.
            G.showRetryDialog(
                    owner.activity, "خطای غیر منتظره رخ داد",
                    false,
                    new G.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            owner.loadCustomFieldOptions(fieldKey, tagId, categoryId, title);
                        }
                    }
            );
        }
    }

    @Override
    public void onResponse(String response) {
        // Dismissed first, so the loading dialog also closes when parsing throws or the response
        // reports an error.
        owner.sweetDialog.dismissWithAnimation();

        try {
            // owner.itemResponse is replaced even when isError() is true; in that case no owner
            // field other than itemResponse changes and no views are added.
            owner.itemResponse = G.getGson().fromJson(response, BazaarFieldsResponse.class);
            if (!owner.itemResponse.isError()) {
                owner.categorySelected = true;
                owner.categoryText.setText(title);
                owner.categoryText.setTag(tagId);
                // Cleared so that the first price-popup dialog for this category is handed an
                // empty starting value.
                owner.priceValue = "";

                // An empty field list hides the whole custom-options section, and the loop below
                // then adds nothing.
                if (owner.itemResponse.getFields().size() == 0) {
                    owner.customOptionOuter.setVisibility(View.GONE);
                } else {
                    owner.customOptionOuter.setVisibility(View.VISIBLE);
                }


                // Views are appended to customOptionLayout and dynamicViews without clearing
                // either of them here, so anything already in them stays ahead of this category's
                // fields.
                for (int j = 0; j < owner.itemResponse.getFields().size(); j++) {
                    final FieldBazaar fieldBazaar = owner.itemResponse.getFields().get(j);

                    // Margins and paddings here and below are raw pixel values, while setTextSize
                    // values are in sp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 8;
                    params.leftMargin = 8;
                    params.bottomMargin = 4;
                    params.topMargin = 4;

                    TextView title = new MyTextViewBold(owner.activity);
                    title.setTextSize(16);
                    title.setPadding(0, 4, 0, 0);
                    title.setGravity(Gravity.RIGHT);

                    // isMode() picks the label color: white when true, primary_text otherwise; the
                    // price and text inputs use primary_text in either case.
                    if (G.getPrefManager().isMode()) {
                        title.setTextColor(ContextCompat.getColor(owner.activity, R.color.white));
                    } else {
                        title.setTextColor(owner.getResources().getColor(R.color.primary_text));
                    }
                    title.setText(fieldBazaar.getTitle());
                    owner.customOptionLayout.addView(title, params);

                    // Type strings are compared exactly. Each if is separate, so a type that
                    // matches none of price-popup, S, R, C or T gets only its label and no
                    // dynamicViews entry.
                    if (fieldBazaar.getType().equals("price-popup")) {
                        LinearLayout.LayoutParams paramsRadiobox = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsRadiobox.topMargin = 4;
                        paramsRadiobox.bottomMargin = 8;
                        paramsRadiobox.rightMargin = 8;
                        paramsRadiobox.leftMargin = 8;
                        // A TextView rather than an EditText, so its value can be set only through
                        // the popup that a click opens.
                        final TextView edittext_price = new TextView(owner.activity);
                        edittext_price.setBackground(owner.getResources().getDrawable(R.drawable.rounded_edittext));
                        edittext_price.setMinHeight(60);
                        edittext_price.setPadding(18, 18, 18, 18);
                        edittext_price.setTextSize(18);
                        edittext_price.setHint("مقدار مورد نظر را وارد کنید");
                        edittext_price.setSingleLine();
                        edittext_price.setTextColor(owner.getResources().getColor(R.color.primary_text));
                        edittext_price.setMaxLines(1);
                        edittext_price.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                owner.emailEdit.clearFocus();
                                owner.phoneEdit.clearFocus();
                                owner.textEdit.clearFocus();
                                owner.titleEdit.clearFocus();

                                Dialog dialog = new PricePopupDialog(owner.activity,
                                        new OnClickDialogPricePopup() {
                                            @Override
                                            public void onClick(String price, String value) {
                                                // The shown price text and the stored value can
                                                // differ; the tag and owner.priceValue hold the
                                                // value, and setError(null) clears any earlier error
                                                // mark on this view.
                                                edittext_price.setText(price);
                                                edittext_price.setTag(value);
                                                owner.priceValue = value;
                                                edittext_price.setError(null);
                                            }
                                        }, owner.priceValue);
                                dialog.show();
                                // Calling setCancelable(false) after show() still takes effect, so
                                // back press won't close the dialog.
                                dialog.setCancelable(false);

                            }
                        });

                        // Labels are not added to dynamicViews. Each field contributes one view
                        // (checkbox fields one group holding a box per shown option). Code that
                        // reads values back must follow this order.
                        owner.dynamicViews.add(edittext_price);
                        owner.customOptionLayout.addView(edittext_price, paramsRadiobox);
                    }
                    // spinner view
                    if (fieldBazaar.getType().equals("S")) {
                        LinearLayout.LayoutParams paramsRadiobox = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsRadiobox.topMargin = 4;
                        paramsRadiobox.bottomMargin = 8;
                        // Entries are the options' display values in the same order as options,
                        // which the selection listener depends on.
                        final List<OptionBazaar> options = fieldBazaar.getOptions();
                        List<String> list = new ArrayList<String>();
                        for (int k = 0; k < options.size(); k++) {
                            list.add(options.get(k).getOptionValue());
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(owner.activity, R.layout.spiner_row, list);
                        final Spinner spinner = new Spinner(owner.activity);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setPrompt("Select your favorite Planet!");

                        owner.dynamicViews.add(spinner);
                        spinner.setAdapter(dataAdapter);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The HintSpinnerAdapter wrapping dataAdapter replaces the plain adapter
                        // set two lines above, so it is the adapter the spinner uses.
                        spinner.setAdapter(new HintSpinnerAdapter(dataAdapter, R.layout.spiner_row, owner.activity));
                        spinner.setPadding(0, 4, 0, 0);
                        spinner.setSelection(0, false);
                        // The tag stays empty until onItemSelected stores an option key in it.
                        spinner.setTag("");
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // Positions are shifted by one: adapter position 1 stores the key
                                // of options.get(0), position 2 the key of options.get(1), and so
                                // on; the selected row's text is then colored primary_text.
                                spinner.setTag(options.get(pos - 1).getOptionKey());
                                ((TextView) parent.getChildAt(0)).setTextColor(owner.getResources().getColor(R.color.primary_text));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        owner.customOptionLayout.addView(spinner, paramsRadiobox);

                    }

                    // RadioButton
                    if (fieldBazaar.getType().equals("R")) {
                        LinearLayout.LayoutParams paramsRadiobox = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsRadiobox.topMargin = 4;
                        paramsRadiobox.bottomMargin = 8;

                        final List<OptionBazaar> options = fieldBazaar.getOptions();
                        RadioGroup radioGroup = new RadioGroup(owner.activity);
                        // The group goes into dynamicViews before its buttons exist. Each button
                        // carries its option key as its tag, and the first button starts checked.
                        owner.dynamicViews.add(radioGroup);
                        for (int k = 0; k < options.size(); k++) {
                            RadioButton radioButton = new RadioButton(owner.activity);
                            radioGroup.addView(radioButton, paramsRadiobox);
                            if (k == 0) {
                                radioButton.setChecked(true);
                            }
                            radioButton.setLayoutParams(paramsRadiobox);
                            radioButton.setGravity(Gravity.RIGHT);
                            radioButton.setPadding(0, 4, 0, 0);
                            radioButton.setTag(options.get(k).getOptionKey());
                            radioButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            radioButton.setText(options.get(k).getOptionValue());
                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    group.findViewById(checkedId).getTag().toString();
                                }
                            });
                        }
                        owner.customOptionLayout.addView(radioGroup, paramsRadiobox);
                    }

                    //checkbox
                    if (fieldBazaar.getType().equals("C")) {
                        final List<OptionBazaar> options = fieldBazaar.getOptions();
                        // Vertical, so the boxes stack one per row.
                        LinearLayout checkBoxGroup = new LinearLayout(owner.activity);
                        checkBoxGroup.setOrientation(LinearLayout.VERTICAL);
                        owner.dynamicViews.add(checkBoxGroup);
                        for (int k = 0; k < options.size(); k++) {
                            if (!options.get(k).getOptionValue().equalsIgnoreCase("نه")) {   // DO NOT SHOW INPUT IF VALUE IS "NO"
                                CheckBox checkbox = new CheckBox(owner.activity);
                                checkbox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                // A box's tag holds its option key, which is the only link from a
                                // checked box back to its option.
                                checkbox.setTag((options.get(k).getOptionKey()));
                                LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                paramsCheckbox.topMargin = 8;
                                paramsCheckbox.bottomMargin = 16;
                                checkbox.setPadding(0, 4, 0, 0);
                                checkbox.setTag(options.get(k).getOptionKey());
                                String text = options.get(k).getOptionValue();
                                checkbox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        v.getTag().toString();
                                    }
                                });
                                checkbox.setText(text);
                                checkBoxGroup.addView(checkbox, paramsCheckbox);
                            }
                        }
                        // The group is added even when every option was skipped, so an empty
                        // container still fills this field's dynamicViews slot.
                        owner.customOptionLayout.addView(checkBoxGroup, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    if (fieldBazaar.getType().equals("T")) {
                        LinearLayout.LayoutParams paramsRadiobox = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        paramsRadiobox.topMargin = 4;
                        paramsRadiobox.bottomMargin = 8;
                        paramsRadiobox.rightMargin = 8;
                        paramsRadiobox.leftMargin = 8;
                        final EditText edittext = new EditText(owner.activity);
                        edittext.setBackground(owner.getResources().getDrawable(R.drawable.rounded_edittext));
                        edittext.setMinHeight(60);
                        edittext.setPadding(18, 18, 18, 18);
                        edittext.setTextSize(12);
                        edittext.setHint("مقدار مورد نظر را وارد کنید");
                        // Text entered here passes through ThousandSeparatorWatcher on every
                        // change, so the stored text is whatever that watcher leaves.
                        edittext.addTextChangedListener(new ThousandSeparatorWatcher(edittext));
                        if (fieldBazaar.getType().equals("L")) {
                            edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        edittext.setTextColor(owner.getResources().getColor(R.color.primary_text));
                        edittext.setSingleLine();
                        edittext.setMaxLines(1);

                        owner.dynamicViews.add(edittext);
                        owner.customOptionLayout.addView(edittext, paramsRadiobox);

                    }


                }
            }


        } catch (Exception e) {
            // Any exception while parsing or building, such as malformed JSON or a field with a
            // null type or null options, becomes a toast with its message; views already added for
            // earlier fields stay in place.
            e.printStackTrace();
            CustomToast.makeToast(G.getContext(), "Json error: " + e.getMessage(),
                    Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        }

    }
}

/*
 * Handles the reply to the request that fetches a category's custom fields for AddBazaarActivity.
 * On success it parses the JSON into BazaarFieldsResponse and stores it on the activity. It then
 * marks the subcategory as chosen, resets the price values, and builds a title label plus input
 * views for each field into customOptionLayout, recording each input in the activity's fieldViews
 * list. On failure it dismisses the progress dialog and offers a retry dialog whose callback calls
 * loadCustomFields again with the arguments kept here. The listeners it creates reach the activity
 * through this handler.
 */
package ir.dordanor.app.activity;

import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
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

class FieldsResponseHandler implements StringRequestListener {
    /**
     * This is the activity whose views and form state get filled. The categoryText field below is
     * the label string, distinct from the activity's categoryText view.
     */
    final AddBazaarActivity activity;
    /**
     * The request arguments are kept so that each retry callback can repeat the identical
     * loadCustomFields call.
     */
    final String categoryText;
    final int categoryId;
    final String key;
    final int subCategoryId;

    FieldsResponseHandler(AddBazaarActivity activity, String categoryText, int categoryId, String key, int subCategoryId) {
        this.activity = activity;
        this.categoryText = categoryText;
        this.categoryId = categoryId;
        this.key = key;
        this.subCategoryId = subCategoryId;
    }

    @Override
    public void onError(ANError anErr) {
        // A cancelled request recreates the activity and returns before the progress dialog is
        // dismissed; an exception thrown by recreate is only logged.
        if (anErr.getErrorDetail() != null && anErr.getErrorDetail().equals("requestCancelledError")) {
            try {
                activity.recreate();
            } catch (Exception e) {
                Log.e(AddBazaarActivity.TAG, "onError: ", e);
            }
            return;
        }
        activity.progressDialog.dismissWithAnimation();
        // A nonzero getErrorCode() wins over any getErrorDetail() value and is appended to the
        // message. Only this branch passes true to showRetryDialog.
        if (anErr.getErrorCode() != 0) {
            G.showRetryDialog(activity.activity, "خطا در سرور( خطا " + anErr.getErrorCode() + ")", true, new ServerErrorRetryCallback(this));
        } else if (anErr.getErrorDetail() != null && anErr.getErrorDetail().equals("connectionError")) {
            G.showRetryDialog(activity.activity, "خطا در اتصال اینترنت", false, new ConnectionErrorRetryCallback(this));
        } else if (!"requestCancelledError".equals(anErr.getErrorDetail())) {
            G.showRetryDialog(activity.activity, "خطای غیر منتظره رخ داد", false, new UnexpectedErrorRetryCallback(this));
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // The response can arrive after the activity is destroyed; returning here keeps the
            // handler off its views and dialog.
            if (activity.isDestroyed()) {
                return;
            }
            activity.progressDialog.dismissWithAnimation();
            // A parse failure, or a null field list below, throws into the final catch, which
            // shows a JSON error toast; the progress dialog is already dismissed by then.
            activity.customFields = G.getGson().fromJson(response, BazaarFieldsResponse.class);
            // When the server flags an error, nothing is built and the form keeps its previous
            // state.
            if (!activity.customFields.getError()) {
                activity.subCategorySelected = true;
                activity.categoryText.setText(categoryText);
                activity.categoryText.setTag(categoryId);
                // Both are reset so a price picked for a previous category does not carry over;
                // PricePopupResultListener sets them again.
                activity.selectedValue = "";
                activity.price = "";
                if (activity.customFields.getCustomFields().size() == 0) {
                    activity.customOptionOuter.setVisibility(View.GONE);
                } else {
                    activity.customOptionOuter.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < activity.customFields.getCustomFields().size(); i++) {
                    FieldBazaar field = activity.customFields.getCustomFields().get(i);
                    // Margins, paddings and min heights in this loop are raw pixel values, not dp.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.rightMargin = 8;
                    param.leftMargin = 8;
                    param.bottomMargin = 4;
                    param.topMargin = 4;
                    MyTextViewBold myTextViewBold = new MyTextViewBold(activity.activity);
                    myTextViewBold.setTextSize(16);
                    myTextViewBold.setPadding(0, 4, 0, 0);
                    myTextViewBold.setGravity(Gravity.RIGHT);
                    // When isMode is true the label text is white; otherwise it uses primary_text.
                    if (G.getPrefManager().isMode()) {
                        myTextViewBold.setTextColor(ContextCompat.getColor(activity.activity, R.color.white));
                    } else {
                        myTextViewBold.setTextColor(activity.getResources().getColor(R.color.primary_text));
                    }
                    // A field with isRequired "1" gets a red asterisk through HTML markup. Only
                    // when isMode is false is the title also wrapped in an explicit dark font
                    // color.
                    if ("1".equals(field.getIsRequired())) {
                        myTextViewBold.setText(Html.fromHtml((G.getPrefManager().isMode() ? field.getTitle() : "<font color=#212121>" + field.getTitle() + "</font>") + " <font color=#F44336> * </font>"));
                    } else {
                        myTextViewBold.setText(field.getTitle());
                    }
                    activity.customOptionLayout.addView(myTextViewBold, param);
                    // Types are matched by exact string in separate if statements. Because
                    // "price-popup", "S", "R", "C" and "T" are distinct, at most one branch builds
                    // views for a given field, and an unknown type gets only its label.
                    if (field.getType().equals("price-popup")) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 4;
                        params.bottomMargin = 8;
                        params.rightMargin = 8;
                        params.leftMargin = 8;
                        // A non-editable TextView whose value comes only from PricePopupDialog,
                        // opened on click; the result listener puts the chosen key into its text
                        // and the value into its tag.
                        TextView editText = new TextView(activity.activity);
                        editText.setBackground(activity.getResources().getDrawable(R.drawable.rounded_edittext));
                        editText.setMinHeight(60);
                        editText.setPadding(18, 18, 18, 18);
                        editText.setTextSize(18);
                        editText.setHint("مقدار مورد نظر را وارد کنید");
                        editText.setSingleLine();
                        editText.setTextColor(activity.getResources().getColor(R.color.primary_text));
                        editText.setMaxLines(1);
                        editText.setOnClickListener(new PricePopupClickListener(this, editText));
                        activity.fieldViews.add(editText);
                        activity.customOptionLayout.addView(editText, params);
                    }
                    if (field.getType().equals("S")) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 4;
                        params.bottomMargin = 8;
                        List<OptionBazaar> optionBazaars = field.getOptions();
                        ArrayList<String> items = new ArrayList<>();
                        for (int k = 0; k < optionBazaars.size(); k++) {
                            // Spinner rows show the option values in the order the server sent
                            // them.
                            items.add(optionBazaars.get(k).getOptionValue());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity.activity, R.layout.spiner_row, items);
                        Spinner sp = new Spinner(activity.activity);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp.setPrompt("Select your favorite Planet!");
                        activity.fieldViews.add(sp);
                        sp.setAdapter(adapter);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        HintSpinnerAdapter hintSpinnerAdapter = new HintSpinnerAdapter(
                                adapter, R.layout.spiner_row,
                                activity.activity);
                        // OptionSpinnerListener treats position 0 as no choice and maps any other
                        // position i to option i - 1 in the list.
                        sp.setAdapter(hintSpinnerAdapter);
                        sp.setPadding(0, 4, 0, 0);
                        sp.setSelection(0, false);
                        // The empty tag means no option has been chosen; the listener replaces it
                        // with an option key.
                        sp.setTag("");
                        sp.setOnItemSelectedListener(new OptionSpinnerListener(this, sp, optionBazaars));
                        activity.customOptionLayout.addView(sp, params);
                    }
                    if (field.getType().equals("R")) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 4;
                        params.bottomMargin = 8;
                        List<OptionBazaar> optionBazaars = field.getOptions();
                        RadioGroup rg = new RadioGroup(activity.activity);
                        // Only the group goes into fieldViews. Each button's tag holds its option
                        // key, and the first button starts checked, so a group with at least one
                        // option begins with a selection.
                        activity.fieldViews.add(rg);
                        for (int k = 0; k < optionBazaars.size(); k++) {
                            RadioButton rdbtn = new RadioButton(activity.activity);
                            rg.addView(rdbtn, params);
                            if (k == 0) {
                                rdbtn.setChecked(true);
                            }
                            rdbtn.setGravity(Gravity.RIGHT);
                            rdbtn.setLayoutParams(params);
                            rdbtn.setPadding(0, 4, 0, 0);
                            rdbtn.setTag(optionBazaars.get(k).getOptionKey());
                            rdbtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            rdbtn.setText(optionBazaars.get(k).getOptionValue());
                            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    RadioButton radioButton = group.findViewById(checkedId);
                                    String idCategory = radioButton.getTag().toString();
                                }
                            });
                        }
                        activity.customOptionLayout.addView(rg, params);
                    }
                    if (field.getType().equals("C")) {
                        List<OptionBazaar> optionBazaars = field.getOptions();
                        for (int k = 0; k < optionBazaars.size(); k++) {
                            CheckBox checkBox = new CheckBox(activity.activity);
                            checkBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            // Unlike a radio group, each checkbox is added to fieldViews on its
                            // own and tagged with its option key, so one checkbox field with three
                            // options adds three entries.
                            activity.fieldViews.add(checkBox);
                            checkBox.setTag(optionBazaars.get(k).getOptionKey());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.topMargin = 8;
                            params.bottomMargin = 16;
                            checkBox.setPadding(0, 4, 0, 0);
                            checkBox.setTag(optionBazaars.get(k).getOptionKey());
                            String temp = optionBazaars.get(k).getOptionValue();
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String id = v.getTag().toString();
                                }
                            });
                            checkBox.setText(temp);
                            activity.customOptionLayout.addView(checkBox, params);
                        }
                    }
                    if (field.getType().equals("T")) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = 4;
                        params.bottomMargin = 8;
                        params.rightMargin = 8;
                        params.leftMargin = 8;
                        EditText editText = new EditText(activity.activity);
                        editText.setBackground(activity.getResources().getDrawable(R.drawable.rounded_edittext));
                        editText.setMinHeight(60);
                        editText.setPadding(18, 18, 18, 18);
                        editText.setTextSize(12);
                        editText.setHint("مقدار مورد نظر را وارد کنید");
                        // Text fields get a thousand-separator watcher and, for type "T", a
                        // numeric keyboard.
                        editText.addTextChangedListener(new ThousandSeparatorWatcher(editText));
                        if (field.getType().equals("L")) {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        editText.setTextColor(activity.getResources().getColor(R.color.primary_text));
                        editText.setSingleLine();
                        editText.setMaxLines(1);
                        activity.fieldViews.add(editText);
                        activity.customOptionLayout.addView(editText, params);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or view building ends here, and views added before the
            // failure stay in the layout.
            e.printStackTrace();
            CustomToast.makeToast(G.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        }
    }
}

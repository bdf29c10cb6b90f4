/*
 * Handles the reply to the custom-fields request for CustomFieldFragment, writing straight into
 * the fragment's package-visible fields. onResponse parses the body into fieldsResponse and,
 * unless it reports an error, builds the same title-and-input layout as renderFields but with
 * blank answers. Price state is reset, no saved selection is applied, and listener classes such as
 * PricePopupClickListener and OptionSelectedListener carry the user's choices back into the field
 * objects. onError hides the progress bar and offers a retry dialog chosen by the kind of failure,
 * and each retry action repeats the request with the ids kept here.
 */
package app.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.HintSpinnerAdapter;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.custom.TypefaceSpannableString;
import ir.dordanor.app.custom.edittext.MyEditTextPersianNumber;
import ir.dordanor.app.custom.textview.DroidNaskhTextView;
import ir.dordanor.app.custom.textview.MyTextViewBoldHtml;
import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.customField.OptionBazaar;

import app.network.BazaarFieldsResponse;

import java.util.ArrayList;
import java.util.List;
import app.ui.toast.CustomToast;
import com.androidnetworking.interfaces.StringRequestListener;

class FieldsResponseCallback implements StringRequestListener {

    /**
     * The request inputs are kept so that a retry can repeat the same request. extra is only
     * passed back to fetchCustomFields on retry.
     */
    final CustomFieldFragment fragment;
    final String category;
    final String subCategory;
    final String parentSubCategory;
    final String extra;

    FieldsResponseCallback(CustomFieldFragment fragment, String category, String subCategory, String parentSubCategory, String extra) {
        this.fragment = fragment;
        this.category = category;
        this.subCategory = subCategory;
        this.parentSubCategory = parentSubCategory;
        this.extra = extra;
    }

    @Override
    public void onResponse(String response) {
        String str = "onResponse: "+response;

        // The progress bar is swapped for the content before parsing, so a parse failure still
        // leaves the screen visible with the error toast.
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.contentScroll.setVisibility(View.VISIBLE);

        try {

            // Assigned even when the reply reports an error, so onDestroyView caches that reply
            // too.
            fragment.fieldsResponse = G.getGson().fromJson(response,BazaarFieldsResponse.class);

            if(!fragment.fieldsResponse.getError()) {
                // A fresh list starts with no price anywhere. The fragment's two price values and
                // the price saved in preferences are all cleared.
                fragment.fieldsLoaded = true;
                fragment.priceValue = "";
                fragment.savedPriceValue = "";
                G.getPrefManager().setPrice("");

                if (fragment.fieldsResponse.getCustomFields().size() == 0) {
                    fragment.optionsContainer.setVisibility(View.GONE);
                } else {
                    fragment.optionsContainer.setVisibility(View.VISIBLE);
                }

                for (int iCustomField = 0; iCustomField < fragment.fieldsResponse.getCustomFields().size(); iCustomField++) {

                    final FieldBazaar field = fragment.fieldsResponse.getCustomFields().get(iCustomField);


                    // Same title layout as renderFields, except for a smaller bottom margin.
                    // Required fields get the red " * " suffix.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    params2.rightMargin = 8;
                    params2.leftMargin = 8;
                    params2.bottomMargin = 14;
                    params2.topMargin = 55;

                    TextView sampleTextView = new MyTextViewBoldHtml(fragment.getActivity());
                    {
                        sampleTextView.setTextSize(16);
                        sampleTextView.setPadding(0,4,0,0);
                        sampleTextView.setGravity(Gravity.RIGHT);

                        if(field.getIsRequired() != null && field.getIsRequired().equals("1")) {
                            String text = field.getTitle();
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(text);
                            int start = builder.length();
                            builder.append(" * ");
                            int end = builder.length();
                            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sampleTextView.setText(builder);
                        }
                        else{
                            sampleTextView.setText(field.getTitle());
                        }
                    }

                    fragment.optionsContainer.addView(sampleTextView,params2);

                    // The price view starts empty here, so a required price counts as missing
                    // until one is picked through PricePopupClickListener.
                    if (field.getType().equals("price-popup")) {



                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        params.topMargin = 4;
                        params.bottomMargin = 8;
                        params.rightMargin = 8;
                        params.leftMargin = 8;

                        final DroidNaskhTextView priceView = new DroidNaskhTextView(fragment.getActivity());
                        try {
                            priceView.setBackground(fragment.getResources().getDrawable(R.drawable.rounded_edittext));
                        }
                        catch (Exception e)
                        {
                        }
                        priceView.setMinHeight(60);
                        priceView.setGravity(Gravity.CENTER);
                        priceView.setPadding(18,18,18,18);
                        priceView.setTextSize(13);
                        priceView.setHint("مقدار مورد نظر را وارد کنید");
                        priceView.setSingleLine();
                        priceView.setTextColor(fragment.getResources().getColor(R.color.secondary_text));
                        priceView.setMaxLines(1);

                        priceView.setOnClickListener(new PricePopupClickListener(this, priceView, field));

                        fragment.fieldViews.add(priceView);
                        fragment.optionsContainer.addView(priceView,params);
                    }

                    // Spinner built like the one in renderFields but without restoring a saved
                    // option. The tag stays empty until OptionSelectedListener sees a real row.
                    if(field.getType().equals("S"))
                    {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        params.topMargin = 4;

                        params.bottomMargin = 8;

                        final List<OptionBazaar> options = field.getOptions();

                        List<String> categories = new ArrayList<>();

                        // Only the values go to the adapter. The keys stay in options, where the
                        // listener maps position p to option p-1.
                        for(int i=0;i<options.size();i++)
                            categories.add(options.get(i).getOptionValue());

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(fragment.getActivity(),
                                R.layout.spiner_row, categories);

                        final Spinner spinner = new Spinner(fragment.getActivity());
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinner.setPrompt("Select your favorite Planet!");
                        spinner.setGravity(Gravity.CENTER);

                        fragment.fieldViews.add(spinner);

                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);

                        // Specify the layout to use when the list of choices appears
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // Apply the adapter to the spinner
                        spinner.setAdapter(new HintSpinnerAdapter(dataAdapter,R.layout.spiner_row,fragment.getActivity()));

                        spinner.setPadding(0,4,0,0);
                        spinner.setSelection(0, false);
                        spinner.setTag("");
                        spinner.setOnItemSelectedListener(new OptionSelectedListener(this, spinner, options));
                        fragment.optionsContainer.addView(spinner,params);


                    }


                    // The first button is always checked, whatever the options' flags say. Flags
                    // change only when the user picks another button, because the listener is
                    // attached after the buttons are built.
                    if(field.getType().equals("R"))
                    {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        params.topMargin = 4;
                        params.bottomMargin = 8;


                        final List<OptionBazaar> options = field.getOptions();

                        RadioGroup radioGroup = new RadioGroup(fragment.getActivity());

                        fragment.fieldViews.add(radioGroup);


                        for(int i=0;i<options.size();i++) {

                            OptionBazaar option = options.get(i);
                            RadioButton mRadioButton = new RadioButton(fragment.getActivity());

                            radioGroup.addView(mRadioButton,params);

                            if(i==0)
                            {
                                mRadioButton.setChecked(true);
                            }

                            mRadioButton.setGravity(Gravity.RIGHT);
                            mRadioButton.setLayoutParams(params);
                            mRadioButton.setPadding(0,4,0,0);
                            mRadioButton.setTag(option.getOptionKey());
                            mRadioButton.setBackgroundColor(Color.parseColor("#F1F1F1"));
                            mRadioButton.setText(option.getOptionValue());

                        }


                        // Maps the checked button's child index to the option at the same index
                        // and makes it the only flagged option.
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                int indexOfChecked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));

                                for(int i=0;i<group.getChildCount();i++)
                                {
                                    options.get(i).setSelected(false);
                                }

                                options.get(indexOfChecked).setSelected(true);
                            }
                        });

                        fragment.optionsContainer.addView(radioGroup,params);


                    }

                    // Each box starts unchecked, and its option's flag is forced to false. A false
                    // flag, unlike null, means that a rebuild from the cache also leaves the first
                    // box unchecked.
                    if(field.getType().equals("C"))
                    {
                        final List<OptionBazaar> options = field.getOptions();

                        for(int i=0;i<options.size();i++) {

                            OptionBazaar option = options.get(i);
                            CheckBox checkBox = new CheckBox(fragment.getActivity());
                            checkBox.setBackgroundColor(Color.parseColor("#F1F1F1"));
                            if (i == 0) {
                                fragment.fieldViews.add(checkBox);
                            }

                            checkBox.setTag(option.getOptionKey());

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            params.topMargin = 8;

                            params.bottomMargin = 16;
                            checkBox.setPadding(0,4,0,0);


                            checkBox.setTag(option.getOptionKey());

                            String s = option.getOptionValue();

                            option.setSelected(false);

                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String str = v.getTag().toString();
                                    // Writes the box state straight to the option object captured
                                    // by this listener.
                                    option.setSelected(((CheckBox) v).isChecked());
                                }
                            });

                            checkBox.setText(s);

                            fragment.optionsContainer.addView(checkBox,params);
                        }
                    }

                    // Numeric text entry capped at 15 characters. The text is copied into
                    // infoValue on every change.
                    if(field.getType().equals("T"))
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                        params.topMargin = 4;

                        params.bottomMargin = 8;
                        params.rightMargin = 4;
                        params.leftMargin = 4;
                        params.gravity = Gravity.CENTER;

                        final MyEditTextPersianNumber input = new MyEditTextPersianNumber(fragment.getActivity());

                        try {
                            input.setBackground(fragment.getResources().getDrawable(R.drawable.rounded_edittext));
                        }
                        catch (Exception e)
                        {
                        }
                        input.setMinHeight(16);
                        input.setPadding(8,8,8,8);
                        input.setTextSize(20);
                        input.setHint(new TypefaceSpannableString("مقدار مورد نظر را وارد کنید", 35f));
                        input.addTextChangedListener(new ThousandSeparatorWatcher(input));

                        if(field.getType().equals("L"))
                        {
                            input.setInputType(InputType.TYPE_CLASS_TEXT);

                        }
                        else {
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        input.setTextColor(fragment.getResources().getColor(R.color.secondary_text));
                        input.setGravity(Gravity.CENTER);
                        input.setSingleLine();
                        input.setMaxLines(1);
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

                        input.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!input.isCursorVisible())
                                {
                                    input.setCursorVisible(true);
                                }
                            }
                        });

                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                field.setInfoValue(input.getText().toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if(input.isCursorVisible())
                                {
                                    input.setCursorVisible(false);
                                }
                            }
                        });

                        // The box is still empty, so this clears any infoValue that came in the
                        // response. The cached copy then restores only what the user types.
                        field.setInfoValue(input.getText().toString());

                        fragment.fieldViews.add(input);
                        fragment.optionsContainer.addView(input,params);

                    }
                }
            }

        } catch (Exception e) {
            // Parsing or building failures are logged and shown as a toast, and views added before
            // the failure stay on screen.
            e.printStackTrace();
            CustomToast.makeToast(G.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        }
    }

    @Override
    public void onError(ANError anError) {
        // The progress bar is hidden first so the screen is not left loading behind the dialog.
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.contentScroll.setVisibility(View.VISIBLE);


        // The retry dialog depends on the failure. A non-zero error code, the HTTP status the
        // library reports for an error response, is shown in the message. The detail
        // connectionError gets a connection message, and any other detail except
        // requestCancelledError gets a generic one. A cancelled request shows nothing.
        int errorCode = anError.getErrorCode();

        if (errorCode != 0) {
            G.showRetryDialog(fragment.getActivity(),
                    "خطا در سرور( خطا " + errorCode + ")",
                    true,
                    new RetryOnServerErrorAction(this));
        } else if (anError.getErrorDetail() != null && anError.getErrorDetail().equals("connectionError")) {

            G.showRetryDialog(
                            fragment.getActivity(),
                            "خطا در اتصال اینترنت",
                            false, new RetryOnConnectionErrorAction(this));
            
        } else if (!"requestCancelledError".equals(anError.getErrorDetail())) {
            G.showRetryDialog(
                            fragment.getActivity(),
                            "خطای غیر منتظره رخ داد",
                            false,
                            new RetryOnUnexpectedErrorAction(this));
        }
    }

}

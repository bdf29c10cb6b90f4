/*
 * Builds a form of category-specific fields, checks the user's answers and saves them before
 * moving on. onCreateView either rebuilds the form from the serialized field list kept in
 * preferences or, when none is kept and a category is set, posts a request whose reply
 * FieldsResponseCallback turns into views. Both builders append a title and one input per field to
 * optionsContainer and record each input in fieldViews in field order, and widget listeners write
 * choices back into the field and option objects. submitAnswers later reads fieldViews by field
 * index, and the Next button runs it only after a location is saved and fieldsLoaded is true.
 */
package app.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.AddDivarActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.HintSpinnerAdapter;
import ir.dordanor.app.custom.ThousandSeparatorWatcher;
import ir.dordanor.app.custom.TypefaceSpannableString;
import ir.dordanor.app.custom.edittext.MyEditTextPersianNumber;
import ir.dordanor.app.custom.textview.DroidNaskhTextView;
import ir.dordanor.app.custom.textview.MyTextViewBoldHtml;
import ir.dordanor.app.interfaces.OnClickDialogPricePopup;
import ir.dordanor.app.interfaces.OnSelectItemLocationBaazar;
import ir.dordanor.app.model.customField.FieldBazaar;
import ir.dordanor.app.model.customField.OptionBazaar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import app.dialog.LocationPickerDialog2;
import app.dialog2.PricePopupDialog;
import app.network.BazaarFieldsResponse;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import app.ui.toast.CustomToast;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.StringRequestListener;

/**
 * Screen for the chosen category's custom fields, plus a location picker and a Next button.
 * Answers live in the FieldBazaar objects held by fieldsResponse, and onDestroyView caches those objects so
 * that returning to this screen rebuilds the form with its earlier values.
 */
public class CustomFieldFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private List<LocationBaazar> locations;
    private TextView locationView;
    private TextView nextView;
    private boolean locationChosen;
    private String locationId;
    private LocationPickerDialog2 locationFragment;
    /**
     * Set true once a non-error field list has been rendered, either by renderFields or by the
     * network callback. Until then the Next button does nothing after its location check.
     */
    boolean fieldsLoaded;
    ProgressBar progressBar;
    NestedScrollView contentScroll;
    LinearLayout optionsContainer;
    /**
     * Written here from the cache and by FieldsResponseCallback from the reply. Both submitAnswers
     * and onDestroyView read it, so it must describe the same fields that the views in fieldViews
     * were built from.
     */
    BazaarFieldsResponse fieldsResponse;
    /**
     * Holds one view per field, in the order of getCustomFields(): the price text, the spinner,
     * the radio group or the edit box, and the first box for a checkbox field. submitAnswers looks
     * views up by field index, so the two lists must stay aligned. onCreateView clears this list
     * before a rebuild because the fragment instance outlives its views.
     */
    List<View> fieldViews = new ArrayList<>();
    /**
     * Rebuilt from scratch on every submitAnswers call. It holds one entry per answered field,
     * keyed by the field id as text.
     */
    private JSONObject answers;

    /**
     * One value shared by every price-popup field. It holds the current price key, is passed to
     * PricePopupDialog as its starting value and is replaced on each pick.
     */
    String priceValue="";
    String savedPriceValue;


    /**
     * Must run right after inflation in onCreateView, because every later step and the network
     * callback read these references.
     */
    private void bindViews() {
        this.nextView  = rootView.findViewById(R.id.txtNext);
        this.locationView = rootView.findViewById(R.id.txtLocation);
        this.optionsContainer = rootView.findViewById(R.id.customOptionLL);
        this.progressBar = rootView.findViewById(R.id.spinKitView);
        this.contentScroll = rootView.findViewById(R.id.nestedScrollView);
    }

    /**
     * Builds the POST body for the fields request. Category and SubCategory are always present,
     * and String.valueOf turns a null id into the text "null". A null parent id instead leaves
     * ParentSubcategory out entirely. The running app's package name is sent with the ids.
     */
    private Map<String, String> buildRequestParams(String mCategoryId, String mSubCategoryId, String mParentSubCategoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", G.getContext().getPackageName());
        params.put("Category", String.valueOf(mCategoryId));
        params.put("SubCategory", String.valueOf(mSubCategoryId));
        if (mParentSubCategoryId != null) {
            params.put("ParentSubcategory", String.valueOf(mParentSubCategoryId));
        }
        String str = "KEY_ID_CATEGORY: " + mCategoryId;
        str = "KEY_ID_SUB_CATEGORY: " + mSubCategoryId;
        str = "KEY_ID_PARENT_SUBCATEGORY: " + mParentSubCategoryId;

        return params;
    }

    /**
     * Rebuilds the form from a field list restored from preferences. Unlike the network path, it
     * applies saved answers: price keys and typed text come from infoValue, and selected flags
     * come from the spinner, radio and checkbox options. Nothing is drawn when getError() is true.
     * Views are only appended, so the caller must empty optionsContainer and fieldViews first, as
     * onCreateView does.
     */
    private void renderFields(BazaarFieldsResponse bazaarFieldsResponse) {
        try {

            if (!bazaarFieldsResponse.getError()) {

                fieldsLoaded = true;
                // Cleared before the loop so that a price from an earlier render does not carry
                // over when no price field has a saved value.
                priceValue="";

                // An empty list hides the container completely, leaving only the location and Next
                // controls.
                if(bazaarFieldsResponse.getCustomFields().size() == 0)
                {
                    optionsContainer.setVisibility(View.GONE);
                }
                else
                {
                    optionsContainer.setVisibility(View.VISIBLE);
                }

                for (int iCustomField = 0; iCustomField < bazaarFieldsResponse.getCustomFields().size(); iCustomField++) {

                    final FieldBazaar field = bazaarFieldsResponse.getCustomFields().get(iCustomField);

                    // Title margins, like all margins here, are raw pixels. The large top margin
                    // separates one field block from the one before it.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);


                    params2.rightMargin = 8;
                    params2.leftMargin = 8;
                    params2.bottomMargin = 18;
                    params2.topMargin = 55;

                    // The title is added before the input, so in optionsContainer each field's
                    // input or boxes directly follow its title.
                    TextView sampleTextView = new MyTextViewBoldHtml(getActivity());
                    {
                        sampleTextView.setTextSize(16);
                        sampleTextView.setPadding(0,4,0,0);
                        sampleTextView.setGravity(Gravity.RIGHT);
                        // Only the exact string "1" marks a field as required, and the title then
                        // gets a red " * " suffix. For a title "Brand", the span covers indexes 5
                        // to 8, which are the three characters after the title.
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
                    optionsContainer.addView(sampleTextView,params2);

                    // Each type check below is a separate if. A field whose type matches none of
                    // them gets a title but no input and no fieldViews entry.
                    if (field.getType().equals("price-popup")) {



                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        params.topMargin = 4;
                        params.bottomMargin = 8;
                        params.rightMargin = 8;
                        params.leftMargin = 8;

                        // A plain text view, not an edit box, because the price is only chosen
                        // through PricePopupDialog. Its tag holds the key that submitAnswers
                        // sends, while its text holds the label shown to the user.
                        final DroidNaskhTextView priceView = new DroidNaskhTextView(getActivity());
                        try {
                            priceView.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                        }
                        catch (Exception e)
                        {
                            String str = ""+e;
                        }
                        priceView.setMinHeight(60);
                        priceView.setPadding(18,18,18,18);
                        priceView.setTextSize(13);
                        priceView.setHint("مقدار مورد نظر را وارد کنید");
                        priceView.setGravity(Gravity.CENTER);
                        priceView.setSingleLine();
                        priceView.setTextColor(getResources().getColor(R.color.secondary_text));
                        priceView.setMaxLines(1);

                        // A saved infoValue restores the previous choice. The three keywords free,
                        // deal and exchange each get a fixed label and are kept as the tag; any
                        // other value is treated as a numeric amount.
                        if(field.getInfoValue()!= null && !field.getInfoValue().equals("")) {

                            priceView.setError(null);

                            if(field.getInfoValue().equals("free")){
                                priceView.setText("رایگان");
                                priceView.setTag("free");
                                priceValue = "free";
                            }
                            else if(field.getInfoValue().equals("deal")){
                                priceView.setText("توافقی");
                                priceView.setTag("deal");
                                priceValue = "deal";
                            }
                            else if(field.getInfoValue().equals("exchange")){
                                priceView.setText("جهت معاوضه");
                                priceView.setTag("exchange");
                                priceValue = "exchange";
                            }
                            else {

                                long intPrice;
                                // This must parse as a long. A value containing separators
                                // throws and ends rendering through the outer catch.
                                intPrice = Long.parseLong(field.getInfoValue());
                                // Formats the amount with the device locale's grouping and adds a
                                // fixed unit suffix; for example, 1500000 shows as 1,500,000 in an
                                // English locale. The tag keeps the unformatted digits.
                                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

                                priceView.setText(numberFormat.format(intPrice) + " تومان ");
                                priceView.setTag(field.getInfoValue());
                                priceValue = field.getInfoValue();
                            }
                        }


                        // The choice is also written to field.infoValue, so the cache saved in onDestroyView
                        // brings the price back on the next render.
                        priceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnClickDialogPricePopup onClickDialogPricePopup = new OnClickDialogPricePopup() {
                                    @Override
                                    public void onClick(String dialogText, String price) {

                                        priceView.setText(dialogText);
                                        priceView.setTag(price);
                                        priceValue = price;
                                        priceView.setError(null);
                                        field.setInfoValue(price);

                                    }
                                };
                                // The dialog opens with priceValue, the last price chosen or
                                // restored on this screen. setCancelable(false) stops Back and
                                // outside touches from cancelling it.
                                Dialog dialogPricePopup = new PricePopupDialog(getActivity(),onClickDialogPricePopup,priceValue);
                                dialogPricePopup.show();
                                dialogPricePopup.setCancelable(false);

                            }
                        });

                        // Recorded in fieldViews before it is shown; submitAnswers reads this
                        // view's text to check presence and its tag for the value.
                        fieldViews.add(priceView);
                        optionsContainer.addView(priceView,params);
                    }

                    // Single choice shown in a spinner. HintSpinnerAdapter wraps the plain
                    // adapter, and the selection listener treats position 0 as no choice and
                    // position p as option p-1, so adapter positions are option indexes shifted by
                    // one.
                    if(field.getType().equals("S"))
                    {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        params.topMargin = 4;

                        params.bottomMargin = 8;


                        final List<OptionBazaar> options = field.getOptions();


                        List<String> categories = new ArrayList<String>();

                        // Index of the saved option, or -1 when none is flagged. If several
                        // options are flagged, the last one wins.
                        int selected=-1;

                        for(int i=0;i<options.size();i++) {
                            categories.add(options.get(i).getOptionValue());
                            if(options.get(i).getSelected() != null && options.get(i).getSelected())
                            {
                                selected=i;
                            }

                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                R.layout.spiner_row, categories);

                        final Spinner spinner = new Spinner(getActivity());

                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spinner.setPrompt("Select your favorite Planet!");

                        fieldViews.add(spinner);

                        // attaching data adapter to spinner
                        spinner.setAdapter(dataAdapter);


                        // Specify the layout to use when the list of choices appears
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        spinner.setAdapter(new HintSpinnerAdapter(dataAdapter, R.layout.spiner_row, getActivity()));

                        spinner.setPadding(0,4,0,0);
                        // Moves to the hint row without animation before the saved position is
                        // applied.
                        spinner.setSelection(0, false);
                        spinner.setGravity(Gravity.CENTER);
                        // An empty tag means no choice. submitAnswers rejects an empty tag for
                        // required fields and otherwise leaves the field out.
                        spinner.setTag("");
                        // Shifts the option index to an adapter position. With no saved option, -1
                        // becomes the hint row 0; a saved option at index 2 selects row 3.
                        selected++;
                        spinner.setSelection(selected);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                                // The hint row clears the tag, so going back to it removes the
                                // answer.
                                if (position == 0) {
                                    spinner.setTag("");
                                    return;
                                }
                                // The tag carries the option key, which is what submitAnswers
                                // sends, not the value shown to the user.
                                spinner.setTag(options.get(position - 1).getOptionKey());
                                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.primary_text));
                                String str = "onItemSelected: position " + position;
                                str = "onItemSelected: TextView " + ((TextView) parent.getChildAt(0)).getText();

                                // Flags change only when the shown text differs from the fixed
                                // hint label. Clearing all flags first leaves a single flagged
                                // option for the next rebuild.
                                if (!((TextView) parent.getChildAt(0)).getText().equals("انتخاب کنید")) {
                                    for (OptionBazaar option : options) {
                                        option.setSelected(false);
                                    }
                                    options.get(position - 1).setSelected(true);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        optionsContainer.addView(spinner,params);


                    }

                    // Radio group in which each button's tag is its option key. A flagged option
                    // is checked, and otherwise the first button is. Because the buttons sit in
                    // one RadioGroup, checking a later button unchecks the first.
                    if(field.getType().equals("R"))
                    {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        params.topMargin = 4;
                        params.bottomMargin = 8;


                        final List<OptionBazaar> options = field.getOptions();

                        RadioGroup radioGroup = new RadioGroup(getActivity());

                        fieldViews.add(radioGroup);


                        for(int i=0;i<options.size();i++) {

                            RadioButton mRadioButton = new RadioButton(getActivity());

                            // Added to the group before setChecked, so the group already tracks
                            // the button when it is checked.
                            radioGroup.addView(mRadioButton,params);

                            if(options.get(i).getSelected()!= null && options.get(i).getSelected())
                            {
                                mRadioButton.setChecked(true);
                            }
                            else
                            if(i==0)
                            {
                                mRadioButton.setChecked(true);
                            }

                            mRadioButton.setLayoutParams(params);

                            mRadioButton.setGravity(Gravity.RIGHT);
                            mRadioButton.setPadding(0,4,0,0);
                            mRadioButton.setTag(options.get(i).getOptionKey());
                            mRadioButton.setBackgroundColor(Color.parseColor("#F1F1F1"));
                            mRadioButton.setText(options.get(i).getOptionValue());

                        }


                        // Set after the buttons are built, so the initial checks above leave the
                        // option flags alone. On a change, the checked button's child index is
                        // used as the option index; this holds because buttons were added in
                        // option order.
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                String str = "checkedId: "+checkedId;

                                int indexOfChecked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));


                                // Clears every flag first so that exactly one option stays flagged
                                // for the cached copy.
                                for(int i=0;i<group.getChildCount();i++)
                                {
                                    options.get(i).setSelected(false);
                                }
                                str = "indexOfChild: "+indexOfChecked;

                                options.get(indexOfChecked).setSelected(true);

                            }
                        });
                        optionsContainer.addView(radioGroup,params);


                    }

                    // Each option gets its own CheckBox; only the first is kept in fieldViews.
                    if(field.getType().equals("C"))
                    {
                        // Boxes are added straight into optionsContainer one after another. This
                        // lets submitAnswers reach them as consecutive children starting from the
                        // first box.
                        final List<OptionBazaar> options = field.getOptions();

                        for(int i=0;i<options.size();i++) {

                            CheckBox checkBox = new CheckBox(getActivity());
                            checkBox.setBackgroundColor(Color.parseColor("#F1F1F1"));
                            if (i == 0) {
                                fieldViews.add(checkBox);
                            }


                            checkBox.setTag(options.get(i).getOptionKey());



                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            params.topMargin = 8;

                            params.bottomMargin = 16;
                            checkBox.setPadding(0,4,0,0);

                            // Option 0 starts checked unless its flag is false. Later options
                            // are checked only when flagged.
                            if(options.get(i).getSelected()!= null && options.get(i).getSelected())
                            {
                                checkBox.setChecked(true);
                            }
                            else
                            if(i==0 && options.get(i).getSelected() == null)
                            {
                                checkBox.setChecked(true);
                            }

                            checkBox.setTag(options.get(i).getOptionKey());

                            String s = options.get(i).getOptionValue();
                            final int index = i;

                            // Each click writes the box state to its own option, so the cached
                            // field list keeps the checks. A first box shown checked because its
                            // flag is null keeps that null flag until clicked. It is still
                            // submitted, because submitAnswers reads the box itself.
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String str = v.getTag().toString();
                                    options.get(index).setSelected(((CheckBox) v).isChecked());
                                }
                            });

                            checkBox.setText(s);

                            if(options.get(i).getSelected()!= null && options.get(i).getSelected())
                            {
                                checkBox.setChecked(true);
                            }


                            optionsContainer.addView(checkBox,params);
                        }
                    }

                    // Text entry for the field, capped at 15 characters by LengthFilter.
                    // ThousandSeparatorWatcher is attached before the listener that stores the
                    // text.
                    if(field.getType().equals("T"))
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                        params.topMargin = 4;

                        params.bottomMargin = 8;
                        params.rightMargin = 8;
                        params.leftMargin = 8;

                        final MyEditTextPersianNumber input = new MyEditTextPersianNumber(getActivity());

                        try {
                            input.setBackground(getResources().getDrawable(R.drawable.rounded_edittext));
                        }
                        catch (Exception e)
                        {
                            String str ="" + e;
                        }

                        input.setMinHeight(60);
                        input.setPadding(8,8,8,8);
                        input.setTextSize(18);
                        input.setHint(new TypefaceSpannableString("مقدار مورد نظر را وارد کنید", 35f));
                        input.addTextChangedListener(new ThousandSeparatorWatcher(input));

                        if(field.getType().equals("L"))
                        {
                            input.setInputType(InputType.TYPE_CLASS_TEXT);

                        }
                        else {
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        input.setTextColor(getResources().getColor(R.color.secondary_text));
                        // Restores text saved in infoValue. The storing listener is added later,
                        // so this call does not write infoValue back, but the already attached
                        // ThousandSeparatorWatcher does see the restored text.
                        input.setText(field.getInfoValue());
                        input.setGravity(Gravity.CENTER);
                        input.setSingleLine();
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

                        // The cursor is shown on a tap and hidden again by afterTextChanged after
                        // each edit.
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
                                // Copies the current text into infoValue on every change, so that
                                // onDestroyView caches what was typed.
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

                        fieldViews.add(input);
                        optionsContainer.addView(input,params);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while drawing stops the loop. Views added so far stay on screen, and
            // the message is shown as a toast.
            e.printStackTrace();
            CustomToast.makeToast(G.getContext(), "Json error: " + e.getMessage(), Toast.LENGTH_SHORT, CustomToast.TYPE_ERROR, false).show();
        }
    }


    /**
     * Wraps the request ids in a FieldsResponseCallback so that its retry actions can repeat the
     * same request.
     */
    private StringRequestListener createResponseCallback(String mCategoryId, String mSubCategoryId, String mParentSubCategoryId, String pendingSubcat) {
        return new FieldsResponseCallback(this, mCategoryId, mSubCategoryId, mParentSubCategoryId,pendingSubcat);
    }

    /**
     * Posts the fields request asynchronously. The reply is handled by FieldsResponseCallback,
     * which parses it into fieldsResponse and builds the views. pendingSubcat is not part of the
     * body; it is only carried to the callback so that retries can pass it again.
     */
    final void fetchCustomFields(String mCategoryId, String mSubCategoryId, String mParentSubCategoryId, String pendingSubcat) {

        ANRequest.PostRequestBuilder requestBuilder;


        requestBuilder = AndroidNetworking.post("https://portal.example/api_portal/api_bazar/service/getCustomFieldOptions");


        requestBuilder.addBodyParameter(buildRequestParams(mCategoryId, mSubCategoryId, mParentSubCategoryId));
        requestBuilder.setPriority(Priority.MEDIUM);
        // The tag lets the networking library cancel this request by tag. A cancelled request ends
        // in onError with requestCancelledError, which shows no dialog.
        requestBuilder.setTag("FragmentAddDivar2");

        requestBuilder.build().getAsString(createResponseCallback(mCategoryId, mSubCategoryId, mParentSubCategoryId,pendingSubcat));
    }

    /**
     * Closes the location picker added in onClick. That transaction was put on the back stack, so
     * its entry is popped as well. Nothing happens if no picker was ever opened.
     */
    public void dismissLocationPicker() {
        if (locationFragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(locationFragment);
            ft.commit();
            fm.popBackStack();
        }
    }

    /**
     * Validates the form and saves it. For each field it reads the view at the same index in
     * fieldViews, so it relies on one entry per field in field order. The first empty required
     * field shows a warning and returns, with nothing saved and no navigation. Empty optional
     * fields are simply left out. On success, the JSON text is stored through the preference
     * manager and AddAdFragment replaces this screen.
     */
    public void submitAnswers()
    {
           if(!fieldsResponse.getError()) {

            try {

                answers = new JSONObject();

                for (int iCustomField = 0; iCustomField < fieldsResponse.getCustomFields().size(); iCustomField++) {

                    FieldBazaar field = fieldsResponse.getCustomFields().get(iCustomField);

                     if (field.getType().equals("S")) {


                        // A required spinner still on its hint row has an empty tag, and that
                        // stops the submit.
                        Spinner spinner = (Spinner) fieldViews.get(iCustomField);

                        if(spinner.getTag().toString().equals("") && "1".equals(field.getIsRequired()))
                        {
                            CustomToast.makeToast(G.getContext(), "لطفا "+field.getTitle()+" را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            CustomToast.makeToast(G.getContext(), "لطفا "+field.getTitle()+" را انتخاب کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            return;
                        }
                        else
                        if(!spinner.getTag().toString().equals("")) {
                            String s = "" + spinner.getTag().toString();
                            answers.put("" + field.getId(), "" + s);

                            String str = "spinner: " + s;
                        }
                    }

                    if (field.getType().equals("R")) {
                        RadioGroup radioGroup = (RadioGroup) fieldViews.get(iCustomField);

                        RadioButton radioButton;

                        // The checked button is looked up by id through the outer container, and
                        // its tag is the option key. Radio fields get no required check, since one
                        // button is preselected whenever the field has options.
                        radioButton = optionsContainer.findViewById(radioGroup.getCheckedRadioButtonId());

                        answers.put("" + field.getId(), "" + radioButton.getTag().toString());

                        String str = "radioGroup: " + radioButton.getTag().toString();
                    }

                    if (field.getType().equals("C")) {
                        // Index of the first box; box j of this field is the child j places after
                        // it. For example, a first box at child 5 with three options means
                        // children 5, 6 and 7. Checkbox fields get no required check.
                        int firstBox = optionsContainer.indexOfChild(fieldViews.get(iCustomField));
                        for (int j = 0; j < field.getOptions().size(); j++) {
                        CheckBox checkBox = (CheckBox) optionsContainer.getChildAt(firstBox + j);

                        // Written only when checked. Every box of one field shares the same id
                        // key, so the keys of all checked boxes are joined with commas.
                        if (checkBox.isChecked()) {

                            answers.put("" + field.getId(), (answers.has("" + field.getId()) ? answers.getString("" + field.getId()) + "," : "") + checkBox.getTag().toString());
                        }

                        String str = "CheckBox: " + checkBox.getTag().toString();
                        }
                    }

                    // Text answers are sent as the edit box content passed through
                    // removeSeparators, stored as a string.
                    if (field.getType().equals("T")) {

                        EditText editText = (EditText) fieldViews.get(iCustomField);
                        // An empty required text field gets an error mark on the edit box in
                        // addition to the toast.
                        if (editText.getText().toString().equals("") && "1".equals(field.getIsRequired())) {
                            editText.setError(getActivity().getResources().getString(R.string.error_edt));
                            CustomToast.makeToast(G.getContext(), "لطفا "+field.getTitle()+" را وارد کنید. ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            return;
                        } else if(!editText.getText().toString().equals("")) {

                            String priceSeparated = ThousandSeparatorWatcher.removeSeparators(editText.getText().toString());

                            answers.put("" + field.getId(), priceSeparated);

                            String str = "textView: " + priceSeparated;
                        }



                    }


                    if(field.getType().equals("price-popup")){

                        TextView priceView =  (TextView) fieldViews.get(iCustomField);

                        // The price view's text stays empty until a price is chosen or restored.
                        // The text therefore decides whether a required price is missing, and the
                        // tag then supplies the stored key.
                        if(priceView.getText().toString().equals("")&&"1".equals(field.getIsRequired()))
                        {
                            priceView.setError(getActivity().getResources().getString(R.string.error_edt));


                            CustomToast.makeToast(G.getContext(), "لطفا "+field.getTitle()+" را وارد کنید.  ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

                            CustomToast.makeToast(G.getContext(), "لطفا "+field.getTitle()+" را وارد کنید.  ", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                            return;

                        }
                        else
                        if(!priceView.getText().toString().equals("")) {

                            answers.put("" + field.getId(), "" + priceView.getTag().toString());
                            String str = "price-popup: " + priceView.getTag().toString();
                        }

                    }

                }

                // Only reached when every required field passed its check.
                G.getPrefManager().setJsonObject(""+answers);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Adding to the back stack lets Back return here. onDestroyView then caches the
                // field list, and the rebuilt form shows the same answers.
                fragmentTransaction.addToBackStack(getClass().getSimpleName());
                fragmentTransaction.replace(R.id.frameContainer, new AddAdFragment());

                fragmentTransaction.commit();
            }
            catch (JSONException ex)
            {
                // A JSON failure is only logged. The screen stays, and nothing is saved or
                // navigated.
                ex.printStackTrace();

            }
        }
        else
        {
            // Reached when the loaded list reported an error; the user is asked to pick the
            // category again.
            CustomToast.makeToast(G.getContext(), " خطا ! یک بار دیگر دسته بندی را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();

        }
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        // A location tap opens the picker. The chosen region is saved to preferences with its name
        // and position, and the Next check and later rebuilds read it from there.
        if (itemId == R.id.txtLocation) {
            OnSelectItemLocationBaazar onSelectItem = new OnSelectItemLocationBaazar() {
                @Override
                public void onSelectLocation(String regionId, String name, int position) {
                    locationView.setText(name);
                    G.getPrefManager().saveLocation(regionId, name, "" + position, true);
                    locationView.setTag(position);
                    locationChosen = true;
                    locationId = regionId;
                }
            };

            FragmentManager fm = getActivity().getSupportFragmentManager();

            // A new picker is created on every tap and kept in locationFragment so that
            // dismissLocationPicker can remove it.
            locationFragment = new LocationPickerDialog2();

            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.add(android.R.id.content, locationFragment);
            ft.addToBackStack("FragmentAddDivar2");
            ft.commit();

            // commit only schedules the transaction, so the data and callback reach the picker
            // before its own lifecycle runs.
            locationFragment.setSelectionData(locations, onSelectItem, this);
        } else if (itemId == R.id.txtNext) {

            // The saved preference, not the locationChosen flag, decides whether a location was
            // picked. A location saved on an earlier visit therefore also passes.
            if(!G.getPrefManager().isSetLocation())
            {
                CustomToast.makeToast(G.getContext(), "لطفا موقعیت را انتخاب کنید.", Toast.LENGTH_SHORT, CustomToast.TYPE_WARNING, false).show();
                return;
            }

            // Taps before the fields have loaded are ignored without a message.
            if(fieldsLoaded) {

                submitAnswers();
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be AddDivarActivity, because both the back icon and the location list are
        // taken from it by cast.
        rootView = inflater.inflate(R.layout.fragment_add_divar2, container, false);
        bindViews();

        this.locationView.setOnClickListener(this);
        this.nextView.setOnClickListener(this);


        ImageView imgAction = ((ir.dordanor.app.activity.AddDivarActivity) getActivity())
                .findViewById(R.id.imgBack);

        Glide
                .with(getActivity())
                .load(R.drawable.ic_back_black)
                .into(imgAction);


        locations = ((ir.dordanor.app.activity.AddDivarActivity) getActivity()).locations;

         // A cached field list takes priority over the network. It is written by onDestroyView,
         // for example when leaving for AddAdFragment, and rebuilding from it keeps earlier
         // answers. fieldViews lives on the instance and may still hold views from the previous
         // view, so it is cleared.
         if(G.getPrefManager().getCustomFields() != null)
         {
             optionsContainer.removeAllViews();
             optionsContainer.removeAllViewsInLayout();
             fieldViews.clear();
             // Gson builds fresh field objects from the stored JSON. The listeners attach to these
             // objects, and onDestroyView will serialize them.
             fieldsResponse = G.getGson().fromJson(G.getPrefManager().getCustomFields(),BazaarFieldsResponse.class);

             progressBar.setVisibility(View.GONE);
             contentScroll.setVisibility(View.VISIBLE);
             renderFields(fieldsResponse);
         }
        else {

             // Without a cache, the fields are fetched only when a category is saved. The progress
             // bar stays visible until the callback swaps it for the content.
             if (G.getPrefManager().isSetCat()) {
                 progressBar.setVisibility(View.VISIBLE);
                 contentScroll.setVisibility(View.INVISIBLE);

                 fetchCustomFields(G.getPrefManager().getIdCategory(), G.getPrefManager().getIdSubCategory(), G.getPrefManager().getParentCategory(), G.getPrefManager().getNameCategory());
             }
         }

         // Shows a location saved earlier, so the label survives leaving and returning.
         if(G.getPrefManager().isSetLocation()) {
             locationView.setText(G.getPrefManager().getNameLocation());
         }

        return rootView;
    }

    @Override
    public void onDestroyView() {


        // Serializes the field list together with the values and flags the listeners wrote into
        // it, and saves it for the next onCreateView. If nothing was loaded, the copy already
        // stored is left as it is.
        if(fieldsResponse != null)
        {
            String storedFields = G.getGson().toJson(fieldsResponse);
            G.getPrefManager().setCustomFields(storedFields);
        }

        super.onDestroyView();
    }
}

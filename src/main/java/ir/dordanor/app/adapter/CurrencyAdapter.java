/*
 * Feeds a RecyclerView with currency rows, each showing a flag image, a Persian title and a
 * formatted sell price. Callers fill the adapter's own list through addCurrencies and empty it
 * with clearItems, and both call notifyDataSetChanged so RecyclerView rebinds every visible row.
 * RecyclerView calls onCreateViewHolder to inflate the item layout and cache its views in
 * CurrencyViewHolder. It then calls onBindViewHolder to fill a cached holder from the Currency at
 * that position. The held Activity is used during binding for colour lookup and as the Glide
 * context.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelNerkh.Currency;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

/**
 * Adapter over a private mutable list whose positions map one-to-one to list indexes; getItemCount
 * and onBindViewHolder stay consistent because the two public methods that change the list both
 * notify RecyclerView.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {

    /**
     * Context for ContextCompat colour lookups and for Glide.with, which ties each image load to
     * this Activity's lifecycle.
     */
    private Activity    activity;
    /**
     * Backing list owned by the adapter; addAll copies the caller's element references into it, so
     * later changes to the caller's own list do not reach here.
     */
    private List<Currency> currencies = new ArrayList<>();

    public CurrencyAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empties the list and tells RecyclerView every row changed; without the notify call
     * RecyclerView could still ask to bind positions that no longer exist and hit an
     * IndexOutOfBoundsException on get.
     */
    public void clearItems() {
        currencies.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the row takes layout params from the parent while RecyclerView
        // adds the view itself; with true the call would return the parent rather than the row.
        View v = G.getLayoutInflater().inflate(R.layout.item_currency, viewGroup, false);
        return new CurrencyViewHolder(v);
    }

    /**
     * Binds one row in three steps: optional theme colours, then the sell price text, then the
     * title and flag chosen by the currency code.
     */
    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        // getCode() must not be null, because the switch below calls hashCode on it and a null
        // String there throws NullPointerException during binding.
        Currency currency = currencies.get(position);

        // When the preference mode is on, the title turns white and the card takes its background
        // from the colour-state-list resource; when it is off nothing here sets colours, so the
        // views keep the colours they already have.
        if (G.getPrefManager().isMode()) {
            holder.titleText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.tablayout_text_color_n));
        }

        // Price handling is wrapped so that any exception during parsing or formatting still
        // leaves the sell text set; a null sell value becomes an empty string on both paths, so a
        // reused holder never shows another row's price.
        try {
            String      s  = currency.getSell();
            // Only values that G.isNumeric accepts are parsed and grouped; any other non-null
            // value is shown exactly as received.
            if (G.isNumeric(s)) {
                double          pr = Double.parseDouble(s);
                // The pattern groups thousands and has no fraction digits, so the value is rounded
                // to a whole number with DecimalFormat's default HALF_EVEN rule using the default
                // locale's grouping symbol: "1234567.6" shows as 1,234,568 and "2500.5" shows as
                // 2,500.
                DecimalFormat   df = new DecimalFormat("#,###");

                holder.sellText.setText(df.format(pr));
            }
            else
                if (s != null) holder.sellText.setText(s);
                else           holder.sellText.setText("");
        }
        catch (Exception e) {
            // If Double.parseDouble rejects something the numeric check accepted, the
            // NumberFormatException lands here and the raw sell string is shown instead.
            e.printStackTrace();
            if (currency.getSell() != null) holder.sellText.setText(currency.getSell());
            else                            holder.sellText.setText("");
        }

        // Codes arrive either as ISO codes or as Persian names; both map to a title and a flag
        switch (currency.getCode()) {
            // Persian-name cases: each key must equal the code exactly, inner spaces included, so
            // a name arriving with different spacing or characters falls through to the default
            // case.
            case "دلار هنگ کنگ":
                holder.titleText.setText("دلار هنگ کنگ");
                // Glide loads the drawable resource into the ImageView, cropping to fill it; a new
                // load into the same ImageView of a recycled holder replaces the earlier request
                // on that view.
                Glide.with(activity).load(R.drawable.hk).centerCrop().into(holder.flagImage);
                break;
            case "ریال قطر":
                holder.titleText.setText("ریال قطر");
                Glide.with(activity).load(R.drawable.qa).centerCrop().into(holder.flagImage);
                break;
            // The key has spaces inside the parentheses while the displayed title does not, so the
            // data must carry the spaced form for this case to match.
            case "ین ژاپن ( 100 ین )":
                holder.titleText.setText("ین ژاپن (100 ین)");
                Glide.with(activity).load(R.drawable.jp).centerCrop().into(holder.flagImage);
                break;
            case "کرون دانمارک":
                holder.titleText.setText("کرون دانمارک");
                Glide.with(activity).load(R.drawable.dk).centerCrop().into(holder.flagImage);
                break;
            case "کرون سوئد":
                holder.titleText.setText("کرون سوئد");
                Glide.with(activity).load(R.drawable.se).centerCrop().into(holder.flagImage);
                break;
            case "کرون نروژ":
                holder.titleText.setText("کرون نروژ");
                Glide.with(activity).load(R.drawable.no).centerCrop().into(holder.flagImage);
                break;
            case "درهم امارات":
                holder.titleText.setText("درهم امارات");
                Glide.with(activity).load(R.drawable.ae).centerCrop().into(holder.flagImage);
                break;
            // Here the key and the displayed title differ, and the title is the same one the SAR
            // case shows, so both forms of this currency render identically.
            case "ریال عربستان":
                holder.titleText.setText("ریال سعودی");
                Glide.with(activity).load(R.drawable.sa).centerCrop().into(holder.flagImage);
                break;
            case "لیر سوریه ( 10 لیر )":
                holder.titleText.setText("لیر سوریه (10 لیر)");
                Glide.with(activity).load(R.drawable.sy).centerCrop().into(holder.flagImage);
                break;
            case "رینگیت مالزی":
                holder.titleText.setText("رینگیت مالزی");
                Glide.with(activity).load(R.drawable.my).centerCrop().into(holder.flagImage);
                break;
            case "روپیه هند":
                holder.titleText.setText("روپیه هند");
                Glide.with(activity).load(R.drawable.in).centerCrop().into(holder.flagImage);
                break;
            case "افغانی":
                holder.titleText.setText("افغانی");
                Glide.with(activity).load(R.drawable.af).centerCrop().into(holder.flagImage);
                break;
            case "بات تایلند":
                holder.titleText.setText("بات تایلند");
                Glide.with(activity).load(R.drawable.th).centerCrop().into(holder.flagImage);
                break;
            case "لاری گرجستان":
                holder.titleText.setText("لاری گرجستان");
                Glide.with(activity).load(R.drawable.ge).centerCrop().into(holder.flagImage);
                break;
            case "دلار کانادا":
                holder.titleText.setText("دلار کانادا");
                Glide.with(activity).load(R.drawable.ca).centerCrop().into(holder.flagImage);
                break;
            // ISO-code cases: each three-letter code selects a Persian title and a flag drawable,
            // and many of them share title and flag with a Persian-name case, so either form of a
            // currency looks the same in the list.
            case "AED":
                holder.titleText.setText("درهم امارات");
                Glide.with(activity).load(R.drawable.ae).centerCrop().into(holder.flagImage);
                break;
            case "AFN":
                holder.titleText.setText("افغانی");
                Glide.with(activity).load(R.drawable.af).centerCrop().into(holder.flagImage);
                break;
            case "AMD":
                holder.titleText.setText("درام ارمنستان");
                Glide.with(activity).load(R.drawable.am).centerCrop().into(holder.flagImage);
                break;
            case "AUD":
                holder.titleText.setText("دلار استرالیا");
                Glide.with(activity).load(R.drawable.au).centerCrop().into(holder.flagImage);
                break;
            case "AZN":
                holder.titleText.setText("منات آذربایجان");
                Glide.with(activity).load(R.drawable.az).centerCrop().into(holder.flagImage);
                break;
            case "BHD":
                holder.titleText.setText("دینار بحرینی");
                Glide.with(activity).load(R.drawable.bh).centerCrop().into(holder.flagImage);
                break;
            case "CAD":
                holder.titleText.setText("دلار کانادا");
                Glide.with(activity).load(R.drawable.ca).centerCrop().into(holder.flagImage);
                break;
            case "CHF":
                holder.titleText.setText("فرانک سوئیس");
                Glide.with(activity).load(R.drawable.ch).centerCrop().into(holder.flagImage);
                break;
            case "CNY":
                holder.titleText.setText("یوان چین");
                Glide.with(activity).load(R.drawable.cn).centerCrop().into(holder.flagImage);
                break;
            case "DKK":
                holder.titleText.setText("کرون دانمارک");
                Glide.with(activity).load(R.drawable.dk).centerCrop().into(holder.flagImage);
                break;
            case "EUR":
                holder.titleText.setText("یورو");
                Glide.with(activity).load(R.drawable.eu).centerCrop().into(holder.flagImage);
                break;
            case "GBP":
                holder.titleText.setText("پوند انگلیس");
                Glide.with(activity).load(R.drawable.gb).centerCrop().into(holder.flagImage);
                break;
            case "GEL":
                holder.titleText.setText("لاری گرجستان");
                Glide.with(activity).load(R.drawable.ge).centerCrop().into(holder.flagImage);
                break;
            case "HKD":
                holder.titleText.setText("دلار هنگ کنگ");
                Glide.with(activity).load(R.drawable.hk).centerCrop().into(holder.flagImage);
                break;
            case "INR":
                holder.titleText.setText("روپیه هند");
                Glide.with(activity).load(R.drawable.in).centerCrop().into(holder.flagImage);
                break;
            case "IQD":
                holder.titleText.setText("دینار عراق");
                Glide.with(activity).load(R.drawable.iq).centerCrop().into(holder.flagImage);
                break;
            // Unlike the Persian-name key that carries a unit in parentheses, this code shows the
            // title without that unit, though both use the same flag.
            case "JPY":
                holder.titleText.setText("ین ژاپن");
                Glide.with(activity).load(R.drawable.jp).centerCrop().into(holder.flagImage);
                break;
            case "KWD":
                holder.titleText.setText("دینار کویت");
                Glide.with(activity).load(R.drawable.kw).centerCrop().into(holder.flagImage);
                break;
            case "MYR":
                holder.titleText.setText("رینگیت مالزی");
                Glide.with(activity).load(R.drawable.my).centerCrop().into(holder.flagImage);
                break;
            case "NOK":
                holder.titleText.setText("کرون نروژ");
                Glide.with(activity).load(R.drawable.no).centerCrop().into(holder.flagImage);
                break;
            case "NZD":
                holder.titleText.setText("دلار نیوزیلند");
                Glide.with(activity).load(R.drawable.nz).centerCrop().into(holder.flagImage);
                break;
            case "OMR":
                holder.titleText.setText("ریال عمانی");
                Glide.with(activity).load(R.drawable.om).centerCrop().into(holder.flagImage);
                break;
            case "PKR":
                holder.titleText.setText("روپیه پاکستان");
                Glide.with(activity).load(R.drawable.pk).centerCrop().into(holder.flagImage);
                break;
            case "QAR":
                holder.titleText.setText("ریال قطر");
                Glide.with(activity).load(R.drawable.qa).centerCrop().into(holder.flagImage);
                break;
            case "RUB":
                holder.titleText.setText("روبل روسیه");
                Glide.with(activity).load(R.drawable.ru).centerCrop().into(holder.flagImage);
                break;
            case "SAR":
                holder.titleText.setText("ریال سعودی");
                Glide.with(activity).load(R.drawable.sa).centerCrop().into(holder.flagImage);
                break;
            case "SEK":
                holder.titleText.setText("کرون سوئد");
                Glide.with(activity).load(R.drawable.se).centerCrop().into(holder.flagImage);
                break;
            case "SGD":
                holder.titleText.setText("دلار سنگاپور");
                Glide.with(activity).load(R.drawable.sg).centerCrop().into(holder.flagImage);
                break;
            // This code shows the plain title, while the Persian-name key with a parenthesised
            // unit shows that unit in its title; the flag is the same for both.
            case "SYL":
                holder.titleText.setText("لیر سوریه");
                Glide.with(activity).load(R.drawable.sy).centerCrop().into(holder.flagImage);
                break;
            case "THB":
                holder.titleText.setText("بات تایلند");
                Glide.with(activity).load(R.drawable.th).centerCrop().into(holder.flagImage);
                break;
            case "TRY":
                holder.titleText.setText("لیر ترکیه");
                Glide.with(activity).load(R.drawable.tr).centerCrop().into(holder.flagImage);
                break;
            case "USD":
                holder.titleText.setText("دلار آمریکا");
                Glide.with(activity).load(R.drawable.us).centerCrop().into(holder.flagImage);
                break;
            // Case order has no effect: a String switch jumps to the one label equal to the code,
            // and labels must be distinct for the class to compile.
            case "دلار":
                holder.titleText.setText("دلار آمریکا");
                Glide.with(activity).load(R.drawable.us).centerCrop().into(holder.flagImage);
                break;
            case "یورو":
                holder.titleText.setText("یورو");
                Glide.with(activity).load(R.drawable.eu).centerCrop().into(holder.flagImage);
                break;
            case "دلار استرالیا":
                holder.titleText.setText("دلار استرالیا");
                Glide.with(activity).load(R.drawable.au).centerCrop().into(holder.flagImage);
                break;
            case "پوند انگلیس":
                holder.titleText.setText("پوند انگلیس");
                Glide.with(activity).load(R.drawable.gb).centerCrop().into(holder.flagImage);
                break;
            case "دینار عراق":
                holder.titleText.setText("دینار عراق");
                Glide.with(activity).load(R.drawable.iq).centerCrop().into(holder.flagImage);
                break;
            case "دینار کویت":
                holder.titleText.setText("دینار کویت");
                Glide.with(activity).load(R.drawable.kw).centerCrop().into(holder.flagImage);
                break;
            case "روپیه پاکستان":
                holder.titleText.setText("روپیه پاکستان");
                Glide.with(activity).load(R.drawable.pk).centerCrop().into(holder.flagImage);
                break;
            case "لیر ترکیه":
                holder.titleText.setText("لیر ترکیه");
                Glide.with(activity).load(R.drawable.tr).centerCrop().into(holder.flagImage);
                break;
            case "لیر سوریه":
                holder.titleText.setText("لیر سوریه");
                Glide.with(activity).load(R.drawable.sy).centerCrop().into(holder.flagImage);
                break;
            case "یوان چین":
                holder.titleText.setText("یوان چین");
                Glide.with(activity).load(R.drawable.cn).centerCrop().into(holder.flagImage);
                break;
            // This key's title differs from the one the OMR case shows, so the two forms of this
            // currency render with different text but the same flag.
            case "ریال عمان":
                holder.titleText.setText("ریال عمان");
                Glide.with(activity).load(R.drawable.om).centerCrop().into(holder.flagImage);
                break;
            case "ین ژاپن":
                holder.titleText.setText("ین ژاپن");
                Glide.with(activity).load(R.drawable.jp).centerCrop().into(holder.flagImage);
                break;
            case "روبل روسیه":
                holder.titleText.setText("روبل روسیه");
                Glide.with(activity).load(R.drawable.ru).centerCrop().into(holder.flagImage);
                break;
            case "درام ارمنستان":
                holder.titleText.setText("درام ارمنستان");
                Glide.with(activity).load(R.drawable.am).centerCrop().into(holder.flagImage);
                break;
            case "فرانک سوئیس":
                holder.titleText.setText("فرانک سوئیس");
                Glide.with(activity).load(R.drawable.ch).centerCrop().into(holder.flagImage);
                break;
            case "دلار سنگاپور":
                holder.titleText.setText("دلار سنگاپور");
                Glide.with(activity).load(R.drawable.sg).centerCrop().into(holder.flagImage);
                break;
            // Key and title differ here; the title and flag match the BHD case.
            case "دینار بحرین":
                holder.titleText.setText("دینار بحرینی");
                Glide.with(activity).load(R.drawable.bh).centerCrop().into(holder.flagImage);
                break;
            case "دلار نیوزیلند":
                holder.titleText.setText("دلار نیوزیلند");
                Glide.with(activity).load(R.drawable.nz).centerCrop().into(holder.flagImage);
                break;
            case "منات آذربایجان":
                holder.titleText.setText("منات آذربایجان");
                Glide.with(activity).load(R.drawable.az).centerCrop().into(holder.flagImage);
                break;
            // Any code not listed falls back to the Currency's own getCurrency text and a
            // placeholder drawable, so new codes in the data still render a row.
            default:
                holder.titleText.setText(currency.getCurrency());
                Glide.with(activity).load(R.drawable.placeholder).centerCrop().into(holder.flagImage);
                break;
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Row count is simply the list size, so it follows addCurrencies and clearItems as soon as
     * they run.
     */
    @Override
    public int getItemCount() {
        return currencies.size();
    }

    /**
     * Appends rather than replaces: calling it twice with the same data lists every item twice, so
     * a refresh needs clearItems first; a null argument makes addAll throw NullPointerException.
     */
    public void addCurrencies(List<Currency> currencies) {
        this.currencies.addAll(currencies);
        notifyDataSetChanged();
    }

    /**
     * Caches a row's four views once per inflation so onBindViewHolder can set them without
     * repeated findViewById lookups; being an inner class, each holder keeps a reference to its
     * adapter.
     */
    public class CurrencyViewHolder extends RecyclerView.ViewHolder {

        private CardView    cardView;
        private ImageView   flagImage;
        private TextView    titleText;
        private TextView    sellText;

        public CurrencyViewHolder(@NonNull View itemView) {
            super(itemView);

            // These ids are looked up in the item_currency layout inflated above; if the layout
            // lacks one, that field stays null and binding fails with NullPointerException.
            cardView = itemView.findViewById(R.id.cardViewItemPeopleNews);
            sellText = itemView.findViewById(R.id.txtSell);
            titleText = itemView.findViewById(R.id.txtDateItemMasseg);
            flagImage = itemView.findViewById(R.id.adjustableImageView3);
        }
    }
}

/*
 * Shows a list of gold, coin and similar price rows in a RecyclerView, each row with a title, a
 * formatted sell price and an icon. The owner fills the list through clear and addItems, and both
 * trigger a full refresh. onCreateViewHolder inflates item_currency through G's shared inflater.
 * onBindViewHolder picks colours from the mode flag in G's preference manager, formats the price,
 * and then maps the coin key to a display title and drawable. Several English and Persian keys
 * lead to the same title and image, and any unknown key is shown as-is with a placeholder image.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelNerkh.Gold;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter2 extends RecyclerView.Adapter<CurrencyAdapter2.CurrencyViewHolder> {

    /**
     * Used as the Context for colour lookups and as the Glide lifecycle owner for every image
     * load.
     */
    private Activity activity;
    /**
     * The adapter owns this list, and addItems copies the given elements into it instead of
     * keeping the caller's list.
     */
    private List<Gold> items = new ArrayList<>();

    public CurrencyAdapter2(Activity activity) {
        this.activity = activity;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so a caller that wants a fresh list must call clear first;
     * passing null makes addAll throw.
     */
    public void addItems(List<Gold> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, sellView;
        private CardView cardView;
        private ImageView imageView;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItemPeopleNews);
            sellView = itemView.findViewById(R.id.txtSell);
            titleView = itemView.findViewById(R.id.txtDateItemMasseg);
            imageView = itemView.findViewById(R.id.adjustableImageView3);
        }
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = G.getLayoutInflater().inflate(R.layout.item_currency, parent, false);
        return new CurrencyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        Gold item = items.get(position);

        // Both branches set both the title colour and the card colour because holders are
        // recycled, so a branch that skipped one would leave the colours of a previously bound
        // row.
        if (G.getPrefManager().isMode()) {
            holder.titleView.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.tablayout_text_color_n));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColorStateList(activity, R.color.primary_text));
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.white));
        }

        // The raw value is the fallback: if G.isNumeric rejects it or parsing throws, the
        // unformatted text is shown.
        String sell = item.getSell();
        try {
            if (G.isNumeric(item.getSell())) {
                double number = Double.parseDouble(item.getSell());
                // The pattern groups thousands and drops decimals, so "1234567.8" is shown as
                // "1,234,568".
                DecimalFormat decimalFormat = new DecimalFormat("#,###");
                sell = decimalFormat.format(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.sellView.setText(sell);

        // getCoin must not be null, since a switch on a null String throws NullPointerException.
        switch (item.getCoin()){
            case "سکه امامی" :
                holder.titleView.setText("سکه امامی");
                Glide.with(activity).load(R.drawable.emami).fitCenter().into(holder.imageView);
                break;
            case "نیم سکه" :
                holder.titleView.setText("نیم سکه");
                Glide.with(activity).load(R.drawable.nimsekke).fitCenter().into(holder.imageView);
                break;
            case "ربع سکه" :
                holder.titleView.setText("ربع سکه");
                Glide.with(activity).load(R.drawable.robsekke).fitCenter().into(holder.imageView);
                break;
            case "سکه بهار آزادی" :
                holder.titleView.setText("سکه بهار آزادی");
                Glide.with(activity).load(R.drawable.sekke).fitCenter().into(holder.imageView);
                break;
            case "سکه گرمی":
                holder.titleView.setText("سکه گرمی");
                Glide.with(activity).load(R.drawable.gerami).fitCenter().into(holder.imageView);
                break;
            case "1 Emami" :
                holder.titleView.setText("سکه امامی");
                Glide.with(activity).load(R.drawable.emami).fitCenter().into(holder.imageView);
                break;
            case "1/2 Azadi" :
                holder.titleView.setText("نیم سکه");
                Glide.with(activity).load(R.drawable.nimsekke).fitCenter().into(holder.imageView);
                break;
            case "Bourse" :
                holder.titleView.setText("بورس");
                Glide.with(activity).load(R.drawable.bourse).fitCenter().into(holder.imageView);
                break;
            case "1/4 Azadi" :
                holder.titleView.setText("ربع سکه");
                Glide.with(activity).load(R.drawable.robsekke).fitCenter().into(holder.imageView);
                break;
            case "1 Old Azadi" :
                holder.titleView.setText("سکه بهار آزادی");
                Glide.with(activity).load(R.drawable.sekke).fitCenter().into(holder.imageView);
                break;
            case "Gold 18" :
                holder.titleView.setText("گرمی 18 عیار");
                Glide.with(activity).load(R.drawable.gerami).fitCenter().into(holder.imageView);
                break;
            case "Gold 24" :
                holder.titleView.setText("گرمی 24 عیار");
                Glide.with(activity).load(R.drawable.gerami).fitCenter().into(holder.imageView);
                break;
            case "Ounce" :
                holder.titleView.setText("انس طلا");
                Glide.with(activity).load(R.drawable.tala).fitCenter().into(holder.imageView);
                // Ounce prices get a dollar suffix appended unless sell is the "__" marker, and
                // this overwrites the text already set above; for example "2,345" becomes "2,345"
                // followed by the suffix.
                if (!sell.equals("__"))
                    holder.sellView.setText(sell + " دلار ");
                break;
            case "Mithqal" :
                holder.titleView.setText("مثقال طلا");
                Glide.with(activity).load(R.drawable.gerami).fitCenter().into(holder.imageView);
                break;
            case "مثقال طلا" :
                holder.titleView.setText("مثقال طلا");
                Glide.with(activity).load(R.drawable.gerami).fitCenter().into(holder.imageView);
                break;
            case "انس نقره" :
                holder.titleView.setText("انس نقره");
                Glide.with(activity).load(R.drawable.noghre).fitCenter().into(holder.imageView);
                // Silver ounce rows get the same dollar suffix as the gold ounce rows.
                if (!sell.equals("__"))
                    holder.sellView.setText(sell + " دلار ");
                break;
            case "Bitcoin" :
                holder.titleView.setText("بیت کوین");
                Glide.with(activity).load(R.drawable.bitcoin).fitCenter().into(holder.imageView);
                break;
            case "انس طلا" :
                holder.titleView.setText("انس طلا");
                Glide.with(activity).load(R.drawable.tala).fitCenter().into(holder.imageView);
                if (!sell.equals("__"))
                    holder.sellView.setText(sell + " دلار ");
                break;
            // Unknown keys show the raw key as the title, so new keys from the data source still
            // show up without a matching icon.
            default:
                holder.titleView.setText(item.getCoin());
                // Unlike the mapped icons, the placeholder is center-cropped rather than
                // fit-centered.
                Glide.with(activity).load(R.drawable.placeholder).centerCrop().into(holder.imageView);
                break;
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    @Override
    public int getItemCount() {
        // Row count is the current list size, so after clear the list shows no rows until addItems
        // is called again.
        return items.size();
    }
}

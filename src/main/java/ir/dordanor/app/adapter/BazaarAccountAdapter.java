/*
 * Binds the user's advertisements into cards and turns the server's text fields into display
 * values: a cover image, an optional star rating, a grouped price with a currency word, joined
 * category and place names, and a status line. The list is owned here but is handed by reference
 * to BazaarItemSheet together with this adapter, so any change made to it must be followed by a
 * notify call on this adapter. updateItemDetails patches one entry in place and redraws only that
 * row.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.dialog.BazaarItemSheet;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelBazaar.Bazaar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own ads (AccountBazaarFragment) with their review state. A tap opens BazaarItemSheet
 * (edit, remove, show), which removes a deleted ad from this adapter's list. activity must be a
 * FragmentActivity to host the sheet.
 */
public class BazaarAccountAdapter extends RecyclerView.Adapter<BazaarAccountAdapter.BazaarHolder> {

    /**
     * Backing list. updateItemDetails changes its entries in place, and the list is shared with
     * the sheet on a tap.
     */
    private List<Bazaar> items = new ArrayList<>();
    /**
     * Used for Glide and colors, and, after a cast, for the fragment manager.
     */
    private Activity activity;

    public BazaarAccountAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends a page without filtering duplicates.
     */
    public void addItems(List<Bazaar> bazaars) {
        items.addAll(bazaars);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows without changing the list, for entries changed from outside.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Applies an edit sent by EditDivarActivity ("DordaNor.EditComplete"); position must be a
     * valid index.
     */
    public void updateItemDetails(int position, String title, String category, String subCategory,
                                  String price, List<String> images) {
        // items.get throws for a position outside 0..size-1. The entry is changed in place, so
        // anything else holding it sees the edit.
        Bazaar bazaar = items.get(position);
        bazaar.setADSTITLE(title);
        bazaar.setCATEGORYNAME(category);
        bazaar.setSUBCATEGORYNAME(subCategory);
        bazaar.setADSPRICE(price);
        bazaar.setImage(images);
        // Only this row is rebound, so the other rows and the scroll position stay as they are.
        notifyItemChanged(position);
    }

    @Override
    public BazaarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_bazaar_account, parent, false);
        return new BazaarHolder(view);
    }

    @Override
    public void onBindViewHolder(final BazaarHolder holder, int position) {
        final Bazaar bazaar = items.get(position);

        // The first image is the cover; an ad without images shows the default image.
        String image = (bazaar.getImage() != null && !bazaar.getImage().isEmpty()) ? bazaar.getImage().get(0)
                : "https://media-site.example/divar/images/estate_images/default.jpg";
        Glide.with(activity).load(image).thumbnail(0.1f).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_banner2).into(holder.image);

        // Only a positive whole number with no leading zero shows stars. For example, "3" gives
        // three filled stars, while null, "0" or "abc" hide the bar.
        if (bazaar.getpLANSTARS() != null && bazaar.getpLANSTARS().matches("[1-9][0-9]*")) {
            int star = Integer.parseInt(bazaar.getpLANSTARS());
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setNumStars(star);
            holder.ratingBar.setRating(star);
        } else {
            // INVISIBLE keeps the space the bar takes up in the layout.
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(bazaar.getADSTITLE());
        holder.visitsText.setText(bazaar.getVIEWS());
        String price = bazaar.getADSPRICE();
        // A value of at most 18 digits always fits in a long, so parseLong cannot overflow;
        // surrounding spaces are trimmed first.
        if (price != null && price.trim().matches("[0-9]{1,18}")) {
            // "#,###" groups thousands, e.g. 1500000 becomes "1,500,000 تومان ".
            holder.priceText.setText(new DecimalFormat("#,###").format(Long.parseLong(price.trim())) + " تومان ");
        } else {
            // Non-numeric text is shown as is, and a null price shows as empty text.
            holder.priceText.setText(price != null ? price : "");
        }
        holder.categoryText.setText(bazaar.getCATEGORYNAME() + " ، " + bazaar.getSUBCATEGORYNAME());
        holder.locationText.setText(bazaar.getSTATENAME() + " ، " + bazaar.getCITYNAME());
        holder.dateText.setText(bazaar.getHumanDate());
        showStatus(holder.statusText, bazaar);

        // The listener is set on every bind, replacing the one left on a recycled card.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row may have moved since binding, so the current index is taken.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data just changed, so the tap
                // is ignored.
                if (pos == RecyclerView.NO_POSITION) return;
                BazaarItemSheet sheet = new BazaarItemSheet();
                // The sheet gets the live list and this adapter, so it can change the list and
                // refresh these rows.
                sheet.setBazaarData(items.get(pos), pos, items, BazaarAccountAdapter.this, activity);
                // The cast throws ClassCastException if activity is not a FragmentActivity.
                sheet.show(((FragmentActivity) activity).getSupportFragmentManager(), sheet.getTag());
            }
        });
    }

    /**
     * Same flags and order as the admin list (app.adapter.BazaarAdapter): "1"/"2" values, the last
     * matching rule wins.
     */
    private void showStatus(TextView statusText, Bazaar bazaar) {
        // Cleared first, so a recycled row shows no old status when no rule matches; the text
        // color is then left as it was.
        statusText.setText("");
        if ("1".equals(bazaar.getiSPAID()) && "1".equals(bazaar.getiSSHOWN()) && "1".equals(bazaar.getiSACTIVE())) {
            statusText.setText("در انتظار پرداخت");
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.red_600));
        }
        if ("2".equals(bazaar.getiSEXPIRED()) && "1".equals(bazaar.getiSSHOWN()) && "1".equals(bazaar.getiSACTIVE())) {
            statusText.setText("منقضی شده");
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.red_600));
        }
        if ("2".equals(bazaar.getiSREJECTED()) && "1".equals(bazaar.getiSSHOWN()) && "1".equals(bazaar.getiSACTIVE())) {
            statusText.setText("رد شده");
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.red_600));
        }
        // Example: shown "2", active "2", rejected "1" and expired "1" match only this rule, which
        // gives green text.
        if ("2".equals(bazaar.getiSSHOWN()) && "2".equals(bazaar.getiSACTIVE()) && "1".equals(bazaar.getiSREJECTED()) && "1".equals(bazaar.getiSEXPIRED())) {
            statusText.setText("منتشر شده");
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.green_600));
        }
        // All four flags at "1" match this rule. If paid is also "1", the first rule matches too,
        // but this later rule overwrites it.
        if ("1".equals(bazaar.getiSSHOWN()) && "1".equals(bazaar.getiSACTIVE()) && "1".equals(bazaar.getiSREJECTED()) && "1".equals(bazaar.getiSEXPIRED())) {
            statusText.setText("منتظر تایید");
            statusText.setTextColor(ContextCompat.getColor(activity, R.color.orange_600));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views of one card, looked up once when the holder is created.
     */
    public class BazaarHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleText, visitsText, categoryText, priceText, locationText, dateText, statusText;
        private CardView cardView;
        private AppCompatRatingBar ratingBar;

        public BazaarHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItemPeopleNews);
            image = itemView.findViewById(R.id.picItemPeopleNews);
            titleText = itemView.findViewById(R.id.txtTitelItemMasseg);
            visitsText = itemView.findViewById(R.id.txtVisitItemPeopleNews);
            categoryText = itemView.findViewById(R.id.txtCategory);
            priceText = itemView.findViewById(R.id.txtPrice);
            locationText = itemView.findViewById(R.id.txtLoction);
            dateText = itemView.findViewById(R.id.txtDateItemMasseg);
            statusText = itemView.findViewById(R.id.txtIsActive);
            ratingBar = itemView.findViewById(R.id.ratingBar);
        }
    }
}

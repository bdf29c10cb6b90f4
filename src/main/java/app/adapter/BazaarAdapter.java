/*
 * Shows Bazaar ads as cards for admin screens, binding each card's image, title, view count,
 * price, category, location, date, star rating and a status label. Items pile up through addItems,
 * are edited in place by updateItem and are emptied by clearItems, and each of these notifies the
 * list so rows rebind. A tap opens a push dialog when the host activity's simple class name is
 * BazaarAdminActivity. Otherwise it opens an action sheet that gets this adapter's own item list,
 * the adapter itself and the location and category lists.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import admin.push.BazaarManagerActivity;
import app.admin.dialog.AdminBazaarSheet;
import app.dialogs.BazaarPushDialog;
import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.modelBazaar.Bazaar;
import ir.dordanor.app.model.modelBazaar.CategoryBaazar;
import ir.dordanor.app.model.modelBazaar.LocationBaazar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BazaarAdapter extends RecyclerView.Adapter<BazaarAdapter.BazaarHolder> {
    /**
     * Backing list for every row, starting empty. showActions hands this same list object to
     * AdminBazaarSheet together with the adapter, so both work on one list.
     */
    private List<Bazaar> items = new ArrayList<>();
    /**
     * Not read while binding; it is only passed on to the action sheet in showActions, like
     * categories below.
     */
    private List<LocationBaazar> locations;
    private List<CategoryBaazar> categories;
    /**
     * Used for image loading, colors and showActions. Outside BazaarAdminActivity it must be a
     * BazaarManagerActivity, or the cast in showActions throws.
     */
    private Activity activity;

    /**
     * Only stores references; no rows exist until addItems is called.
     */
    public BazaarAdapter(Activity activity, List<LocationBaazar> locations, List<CategoryBaazar> categories) {
        this.activity = activity;
        this.locations = locations;
        this.categories = categories;
    }

    @Override
    public BazaarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout params from XML apply.
        View view = G.getLayoutInflater().inflate(R.layout.item_bazaar_account, parent, false);
        return new BazaarHolder(view);
    }

    @Override
    public void onBindViewHolder(final BazaarHolder holder, final int position) {
        // position is the adapter position at bind time; the click listener below captures it and
        // passes it to showActions.
        final Bazaar bazaar = items.get(position);

        // Only the first URL of the image list is used. A null or empty list falls back to a fixed
        // default image, so a recycled row never keeps the previous ad's picture. thumbnail(0.1f)
        // shows a tenth-size copy first, and the placeholder shows until the load finishes.
        if (bazaar.getImage() != null && !bazaar.getImage().isEmpty())
            Glide.with(activity).load(bazaar.getImage().get(0)).thumbnail(0.1f).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_banner2).into(holder.image);
        else
            Glide.with(activity).load("https://media-site.example/divar/images/estate_images/default.jpg").thumbnail(0.1f).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_banner2).into(holder.image);


        // dark theme colors
        if (G.getPrefManager().isMode()) {
            holder.titleText.setTextColor(Color.WHITE);
            holder.visitsText.setTextColor(Color.WHITE);
            holder.dateText.setTextColor(Color.WHITE);
            holder.priceText.setTextColor(Color.WHITE);
            holder.categoryText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.tablayout_text_color_n));
        } else {
            // Both branches set the same five text views and the card, because rows are recycled;
            // a view set in only one branch would keep the colour of the last item bound to it.
            holder.titleText.setTextColor(ContextCompat.getColorStateList(activity, R.color.primary_text));
            holder.visitsText.setTextColor(ContextCompat.getColorStateList(activity, R.color.primary_text));
            holder.dateText.setTextColor(ContextCompat.getColorStateList(activity, R.color.secondary_text));
            holder.priceText.setTextColor(ContextCompat.getColorStateList(activity, R.color.blue_700));
            holder.categoryText.setTextColor(ContextCompat.getColorStateList(activity, R.color.secondary_text));
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.white));
        }
        // Null or "0" hides the bar. Any other value is parsed as an int and used as both the star
        // count and the rating, e.g. "3" draws three filled stars out of three. INVISIBLE rather
        // than GONE keeps the bar's space, so row height does not change.
        if (bazaar.getpLANSTARS() != null && !bazaar.getpLANSTARS().equals("0")) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            int star = Integer.parseInt(bazaar.getpLANSTARS());
            holder.ratingBar.setNumStars(star);
            holder.ratingBar.setRating(star);
        } else {
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }
        holder.titleText.setText(bazaar.getADSTITLE());
        holder.visitsText.setText(bazaar.getVIEWS());

       // Only digit strings take this branch. The regex also matches "", so the equals check
       // excludes it.
       if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().toString().trim().matches("^[0-9]*$")
                && !bazaar.getADSPRICE().trim().equals("")) {
            // Example: "1500000" is formatted by "#,###" to "1,500,000" and shown with the toman
            // label. Text that is not all digits, such as a phrase, takes the next branch and is
            // shown unchanged, and null or empty clears the field.
            long p = Long.parseLong(bazaar.getADSPRICE().trim());
            DecimalFormat formatter = new DecimalFormat("#,###");
            String formattedPrice = formatter.format(p);
            holder.priceText.setText(formattedPrice + " " + "تومان ");
        } else if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().length() > 0) {
            holder.priceText.setText(bazaar.getADSPRICE());
        } else {
            holder.priceText.setText("");
        }

        // Category and subcategory are joined with a Persian comma, as are state and city on the
        // next line.
        holder.categoryText.setText(bazaar.getCATEGORYNAME() + " ، " + bazaar.getSUBCATEGORYNAME());
        holder.locationText.setText(bazaar.getSTATENAME() + " ، " + bazaar.getCITYNAME());
        holder.dateText.setText(bazaar.getHumanDate());

        // Cleared first so that a recycled row whose item matches none of the rules below shows no
        // old status text. The checks have no else, so when several match the last one wins. For
        // example, an expired ad with shown and active set to "1" ends as expired even if it also
        // matches the payment check.
        holder.statusText.setText("");
        if (bazaar.getiSPAID().equals("1") && bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1")) {
            holder.statusText.setText("در انتظار پرداخت");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_600));
        }
        if (bazaar.getiSEXPIRED().equals("2") && bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1")) {
            holder.statusText.setText("منقضی شده");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_600));
        }
        if (bazaar.getiSREJECTED().equals("2") && bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1")) {
            holder.statusText.setText("رد شده");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.red_600));
        }
        // Published needs shown and active both "2", with rejected and expired both "1".
        if (bazaar.getiSSHOWN().equals("2") && bazaar.getiSACTIVE().equals("2") && bazaar.getiSREJECTED().equals("1") && bazaar.getiSEXPIRED().equals("1")) {
            holder.statusText.setText("منتشر شده");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.green_600));
        }
        // When all four flags are "1", this last check overrides the awaiting-payment label that a
        // paid flag of "1" would have set above, so such an ad reads as awaiting approval.
        if (bazaar.getiSSHOWN().equals("1") && bazaar.getiSACTIVE().equals("1") && bazaar.getiSREJECTED().equals("1") && bazaar.getiSEXPIRED().equals("1")) {
            holder.statusText.setText("منتظر تایید");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.orange_600));
        }

        // A new listener is set on every bind, so it always holds the current item and position
        // for this row.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on the push screen a tap opens the push dialog instead of the action sheet
                if (activity.getClass().getSimpleName().equals("BazaarAdminActivity")) {
                    // The dialog gets only the ad and the activity, not the adapter, so any change
                    // it makes is not reflected here unless something calls refresh or a notify
                    // method.
                    BazaarPushDialog dialog=new BazaarPushDialog(bazaar, activity);
                        dialog.show();
                } else {
                    showActions(bazaar,position);
                }
            }
        });

    }

    /**
     * Appends rather than replaces, so repeated calls grow the list; call clearItems first to
     * start over. notifyDataSetChanged rebinds every visible row.
     */
    public void addItems(List<Bazaar> itemBaazars) {
        items.addAll(itemBaazars);
        notifyDataSetChanged();
    }

    /**
     * Mutates the stored Bazaar at position and rebinds only that row. position must be within
     * items, or get throws IndexOutOfBoundsException.
     */
    public void updateItem(int position, String Adstitle, String CatName, String SubCat,
                           String price, List<String> image) {
        items.get(position).setADSTITLE(Adstitle);
        items.get(position).setCATEGORYNAME(CatName);
        items.get(position).setSUBCATEGORYNAME(SubCat);
        items.get(position).setADSPRICE(price);
        items.get(position).setImage(image);
        notifyItemChanged(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows from the current list without changing any data, e.g. after the list shared
     * with the action sheet was changed outside this adapter.
     */
    public void refresh() {
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once by id when the row is created, so binding only sets values.
     */
    public class BazaarHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleText;
        private TextView visitsText;
        private TextView categoryText;
        private TextView priceText;
        private TextView locationText;
        private TextView dateText;
        private TextView statusText;
        private CardView cardView;
        private AppCompatRatingBar ratingBar;

        public BazaarHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardViewItemPeopleNews);
            image = (ImageView) itemView.findViewById(R.id.picItemPeopleNews);
            titleText = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            visitsText = (TextView) itemView.findViewById(R.id.txtVisitItemPeopleNews);
            categoryText = (TextView) itemView.findViewById(R.id.txtCategory);
            priceText = (TextView) itemView.findViewById(R.id.txtPrice);
            locationText = (TextView) itemView.findViewById(R.id.txtLoction);
            dateText = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
            statusText = (TextView) itemView.findViewById(R.id.txtIsActive);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);
        }
    }
    /**
     * The sheet gets the tapped item, its position, the shared item list, this adapter, the
     * activity and the location and category lists. It is then shown through the host's support
     * fragment manager.
     */
    public void showActions(Bazaar item, int position){
        AdminBazaarSheet form=new AdminBazaarSheet();
        form.setData(item,position,items,this,activity,locations,categories);
        form.show(((BazaarManagerActivity)activity).getSupportFragmentManager(),form.getTag());
    }
}

/*
 * Feeds a RecyclerView with bazaar listings, showing an advertising banner in the first row and an
 * optional load-more footer after the last listing. Callers append pages with addItem or addItems,
 * toggle the footer with showLoadingFooter and hideLoadingFooter, and switch it between spinner
 * and retry button with setRetryState. The footer's retry click calls back into the
 * PaginationAdapterCallback. getItemViewType picks each row's type from the items list, the footer
 * flag and the ad image URL, and onCreateViewHolder and onBindViewHolder both switch on that type.
 * Tapping a listing opens ShowItemBazaar; tapping the banner opens its link in the app or a
 * browser.
 */
package ir.dordanor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.MainActivity;
import ir.dordanor.app.activity.ShowItemBazaar;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.modelBazaar.Bazaar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the bazaar listing. It has three row types: an ad row (0), a plain listing (1) and a
 * load-more footer (2). The ad row and every listing map to an entry in items; the footer is a row
 * of its own after them.
 */
public class BazaarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String tag = BazaarAdapter.class.getSimpleName();
    /**
     * When non-null, position 0 binds as the ad row; clearItems resets it to null.
     */
    private String adImageUrl;
    /**
     * Read only when the banner is tapped, so it can change between binding and the click.
     */
    private String adLink;
    /**
     * One entry per listing row; the footer has no entry, so its adapter position is always
     * items.size().
     */
    private List<Bazaar> items = new ArrayList<>();
    /**
     * Counted by getItemCount as one extra row; it is flipped before each notification so the
     * count already matches what is notified.
     */
    private boolean loadingFooterShown = false;
    /**
     * Picks between retry button and progress bar whenever the footer is bound.
     */
    private boolean retryShown = false;
    private Context context;
    private PaginationAdapterCallback callback;

    /**
     * The context serves Glide requests, resource lookups and the activities started from click
     * listeners; the callback receives retry requests from the footer.
     */
    public BazaarAdapter(Context context, PaginationAdapterCallback callback) {
        this.context = context;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Notifies the new last listing index. While the footer is shown this lands just before it and
     * the footer moves down: with 10 items and the footer at 10, adding one notifies 10 and the
     * footer moves to 11.
     */
    public void addItem(Bazaar news) {
        items.add(news);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Inserts one at a time, sending a separate notification per listing rather than one range.
     */
    public void addItems(List<Bazaar> teams) {
        for (Bazaar team : teams) {
            addItem(team);
        }
    }

    /**
     * Adds the footer row after the last listing, if it is not shown already.
     */
    public void showLoadingFooter() {
        // The guard keeps a footer that is already counted from being notified as inserted a
        // second time.
        if (!loadingFooterShown) {
            loadingFooterShown = true;
            notifyItemInserted(items.size());
        }
    }

    /**
     * Drops every listing, the footer and the ad image URL, so row 0 binds as a plain listing
     * until setAdData is called again; adLink and retryShown keep their values.
     */
    public void clearItems() {
        loadingFooterShown = false;
        adImageUrl = null;
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Full rebind; needed after setAdData, which changes the row type of position 0 but sends no
     * notification itself.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void hideLoadingFooter() {
        if (loadingFooterShown) {
            loadingFooterShown = false;
            // Removes the same position that showLoadingFooter inserted, since the footer always
            // sits at items.size().
            notifyItemRemoved(items.size());
        }

    }

    /**
     * Stores the banner values without notifying; call refresh for row 0 to change type and show
     * the banner.
     */
    public void setAdData(String image, String link) {
        adImageUrl = image;
        adLink = link;
    }

    public void setRetryState(boolean shown, String errorstr) {
        retryShown = shown;
        // Rebinds only the footer row to swap spinner and retry button; while the footer is hidden
        // the flag is just kept for its next bind.
        if (loadingFooterShown) notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // The ad row takes the position of items.get(0) rather than adding a row. The footer is
        // one row more after the last listing.
        return (items == null ? 0 : items.size() + (loadingFooterShown ? 1 : 0));
    }

    // 0: ad banner row, 1: bazaar item, 2: load-more footer
    @Override
    public int getItemViewType(int position) {
        // The footer, at items.size(), is checked first, so with no items it is never bound as the
        // ad row, which reads items.get(0). With one item, an ad image and the footer flag,
        // position 0 is the ad row and position 1 the footer.
        return ((position == items.size() && loadingFooterShown) ? 2 : (position == 0 && adImageUrl != null ? 0 : 1));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Each branch casts the holder to the class that onCreateViewHolder built for the same
        // type, so the type numbers in both methods must stay in step.
        int type = getItemViewType(position);
        // Starts empty, so a null or empty price leaves the price text blank.
        String priceStr = "";
        switch (type) {
            case 0:
                if (position == 0) {
                    if (items != null) {
                        AdvertisingHolder holder = (AdvertisingHolder) viewHolder;
                        // The ad row shows the first listing under the banner, so its data comes
                        // from items.get(0) just like a plain row.
                        final Bazaar item = items.get(position);

                        // Only the first image URL is loaded; thumbnail(0.1f) shows a tenth-size
                        // version first, and a listing without images gets the not_fond drawable.
                        if (item.getImage() != null && !item.getImage().isEmpty()) {
                            Glide.with(context)
                                    .load(item.getImage().get(0))
                                    .thumbnail(0.1f)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.color.placeholder_bg)
                                    .into(holder.image);
                        } else {
                            Glide.with(context)
                                    .load(R.drawable.not_fond)
                                    .thumbnail(0.1f)
                                    .centerCrop()
                                    .placeholder(R.color.placeholder_bg)
                                    .into(holder.image);
                        }

                        // pLANSTARS picks the badge: "8" gives the red badge, any other non-"0"
                        // value the green one, "0" the grey one. A null value matches no branch,
                        // so a recycled view keeps its previous badge text and colour.
                        if (item.getpLANSTARS() != null && item.getpLANSTARS().equals("8")) {
                            holder.badge.setText("آگهی فوری");
                            holder.badge.setBackgroundColor(context.getResources().getColor(R.color.red_700));
                        } else if (item.getpLANSTARS() != null && !item.getpLANSTARS().equals("0") && !item.getpLANSTARS().equals("8")) {
                            holder.badge.setText("آگهی ویژه");
                            holder.badge.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

                        } else if (item.getpLANSTARS() != null && item.getpLANSTARS().equals("0")) {
                            holder.badge.setText("آگهی رایگان");
                            holder.badge.setBackgroundColor(context.getResources().getColor(R.color.grey_400));
                        }


                        // Any non-"0" value is parsed twice, as star count and as rating, so every
                        // shown star is full: "3" gives three stars rated 3.0. A value that is not
                        // a number throws here, outside the try.
                        if (item.getpLANSTARS() != null && !item.getpLANSTARS().equals("0")) {
                            holder.ratingBar.setVisibility(View.VISIBLE);
                            float rating = Float.parseFloat(item.getpLANSTARS());
                            holder.ratingBar.setNumStars(Integer.parseInt(item.getpLANSTARS()));
                            holder.ratingBar.setRating(rating);
                            try {
                                // Tints layer 2, the progress layer of the rating bar's layer
                                // drawable; any exception, such as a drawable that is not a
                                // LayerDrawable, is swallowed so binding goes on untinted.
                                LayerDrawable layerDrawable = (LayerDrawable) holder.ratingBar
                                        .getProgressDrawable();
                                layerDrawable.getDrawable(2).setColorFilter(androidx.core.content.ContextCompat.getColor(G.getContext(), R.color.ratingbar),
                                        PorterDuff.Mode.SRC_ATOP);
                            } catch (Exception e) {
                            }
                        } else {

                            holder.ratingBar.setVisibility(View.INVISIBLE);
                        }

                        holder.title.setText(item.getADSTITLE());

                        // The regex also accepts an empty string, hence the separate empty check.
                        // A digit-only price is grouped with commas and followed by the currency
                        // word: "2500000" becomes "2,500,000 تومان". Other non-empty text, such as
                        // a worded price, is shown unchanged. A digit string beyond the long range
                        // makes parseLong throw.
                        if (item.getADSPRICE() != null && item.getADSPRICE().toString().trim().matches("^[0-9]*$") && !item.getADSPRICE().trim().equals("")) {
                            long price = Long.parseLong(item.getADSPRICE().trim());
                            priceStr = new DecimalFormat("#,###").format(price) + " " + "تومان";
                        } else {
                            if (item.getADSPRICE() != null && item.getADSPRICE().length() > 0)
                                priceStr = item.getADSPRICE();
                        }

                        holder.price.setText(priceStr);
                        holder.category.setText(item.getSUBCATEGORYNAME());
                        holder.location.setText(item.getSTATENAME() + " ، " + item.getCITYNAME());
                        holder.date.setText(item.getHumanDate());

                        // Copied into a variable that is never reassigned so the anonymous
                        // listener can capture it.
                        String finalPriceStr = priceStr;
                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen gets the listing id and the already formatted
                                // price text, not the raw price.
                                Intent intent = new Intent(context, ShowItemBazaar.class);
                                intent.putExtra("IdNews", item.getID());
                                intent.putExtra("Price", finalPriceStr);
                                context.startActivity(intent);
                            }
                        });

                        // Same holder as above, cast again for the banner part of the row.
                        AdvertisingHolder mainHolder = (AdvertisingHolder) viewHolder; // holder for adapting ad banner to recycler view
                        if (adImageUrl == null) {
                            mainHolder.adImage.setVisibility(View.GONE);
                        } else {
                            mainHolder.adImage.setVisibility(View.VISIBLE);
                            // A URL for which G.getMimeType returns "image/gif" is loaded as a
                            // drawable without cropping; any other URL is center-cropped.
                            if (adImageUrl != null && G.getMimeType(adImageUrl).equals("image/gif"))
                                Glide.with(context).asDrawable().load(adImageUrl).into(mainHolder.adImage);
                            else if (adImageUrl != null)
                                Glide.with(context).load(adImageUrl).centerCrop().into(mainHolder.adImage);
                        }


                        // adLink is read at click time, so a later setAdData still changes the
                        // target; a null link makes the tap do nothing.
                        mainHolder.adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adLink != null) {
                                    // Links containing the portal's own prefix go to MainActivity
                                    // as intent data instead of to a browser.
                                    if (adLink.contains("http://news-portal.example/?")) {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.setData(Uri.parse(adLink));
                                        context.startActivity(intent);
                                    } else {
                                        try {
                                            // First tries a browser-specific navigate scheme with
                                            // the link appended; if no app handles it,
                                            // startActivity throws ActivityNotFoundException and
                                            // the catch falls back to a plain ACTION_VIEW shown in
                                            // a chooser.
                                            Uri webpage = Uri.parse("googlechrome://navigate?url=" + adLink);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                            // NEW_TASK lets the intent start even when the
                                            // adapter's context is not an Activity.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                                            browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(Intent.createChooser(browseIntent, "انتخاب مرورگر..."));
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
                break;
            // Plain listing row; it binds like the listing part of the ad row, differing only in
            // the image error drawable and in how a "0" badge is handled.
            case 1:
                final BazaarHolder holder = (BazaarHolder) viewHolder;
                final Bazaar bazaar = items.get(position);

                // Adds error_image for a failed download, which the ad row does not set.
                if (bazaar.getImage() != null && !bazaar.getImage().isEmpty()) {
                    Glide.with(context)
                            .load(bazaar.getImage().get(0))
                            .thumbnail(0.1f)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.placeholder_bg)
                            .error(R.drawable.error_image)
                            .into(holder.image);
                } else {
                    Glide.with(context)
                            .load(R.drawable.not_fond)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(holder.image);
                }

                // Same pLANSTARS rules as the ad row, except that "0" hides the badge instead of
                // showing the grey one; null leaves the recycled badge as it was.
                if (bazaar.getpLANSTARS() != null && bazaar.getpLANSTARS().equals("8")) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText("آگهی فوری");
                    holder.badge.setBackgroundColor(context.getResources().getColor(R.color.red_700));
                } else if (bazaar.getpLANSTARS() != null && !bazaar.getpLANSTARS().equals("0") && !bazaar.getpLANSTARS().equals("8")) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText("آگهی ویژه");
                    holder.badge.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));

                } else if (bazaar.getpLANSTARS() != null && bazaar.getpLANSTARS().equals("0")) {
                    holder.badge.setVisibility(View.GONE);
                }


                // As in the ad row: "5" gives five full stars, while "0" or null makes the bar
                // invisible but keeps its layout space.
                if (bazaar.getpLANSTARS() != null && !bazaar.getpLANSTARS().equals("0")) {
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    float rating = Float.parseFloat(bazaar.getpLANSTARS());
                    holder.ratingBar.setNumStars(Integer.parseInt(bazaar.getpLANSTARS()));
                    holder.ratingBar.setRating(rating);
                    try {
                        LayerDrawable layerDrawable = (LayerDrawable) holder.ratingBar
                                .getProgressDrawable();
                        layerDrawable.getDrawable(2).setColorFilter(androidx.core.content.ContextCompat.getColor(G.getContext(), R.color.ratingbar),
                                PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                    }
                } else {

                    holder.ratingBar.setVisibility(View.INVISIBLE);
                }


                holder.title.setText(bazaar.getADSTITLE());

                // Same price rule: "750000" becomes "750,000 تومان" and non-numeric text passes
                // through unchanged.
                if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().toString().trim().matches("^[0-9]*$") && !bazaar.getADSPRICE().trim().equals("")) {
                    long price = Long.parseLong(bazaar.getADSPRICE().trim());
                    priceStr = new DecimalFormat("#,###").format(price) + " " + "تومان";
                } else {
                    if (bazaar.getADSPRICE() != null && bazaar.getADSPRICE().length() > 0)
                        priceStr = bazaar.getADSPRICE();
                }

                holder.price.setText(priceStr);
                holder.category.setText(bazaar.getSUBCATEGORYNAME());
                holder.location.setText(bazaar.getSTATENAME() + " ، " + bazaar.getCITYNAME());
                holder.date.setText(bazaar.getHumanDate());

                // Captured by the listener below so the detail screen shows the same price text as
                // the row.
                String finalPriceStr1 = priceStr;
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShowItemBazaar.class);
                        intent.putExtra("IdNews", bazaar.getID());
                        intent.putExtra("Price", finalPriceStr1);
                        context.startActivity(intent);
                    }
                });

                break;
            case 2:
                // Footer row: retryShown decides which one of retry button and spinner is visible.
                LoadMoreHolder loadmoreHolder = (LoadMoreHolder) viewHolder;
                if (retryShown) {
                    loadmoreHolder.retryButton.setVisibility(View.VISIBLE);
                    loadmoreHolder.progressBar.setVisibility(View.GONE);
                } else {
                    loadmoreHolder.retryButton.setVisibility(View.GONE);
                    loadmoreHolder.progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, 1 or 2; getItemViewType only produces these
        // three.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_advertising_list, parent, false);
                holder = new AdvertisingHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_bazaar, parent, false);
                holder = new BazaarHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.item_prograss, parent, false);
                holder = new LoadMoreHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Footer views; the holder is itself the click listener for its retry button.
     */
    protected class LoadMoreHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        private ProgressBar progressBar;
        private ImageButton retryButton;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            // Listen for clicks on the retry button
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clears the retry state first so the footer rebinds as a spinner, then asks the
            // callback to load the failed page again.
            if (v.getId() == R.id.loadmore_retry) {
                setRetryState(false, null);
                callback.retryPageLoad();
            }
        }

    }

    /**
     * Looks up the listing views once per inflated item_bazaar row so each bind does not search
     * the view tree again.
     */
    protected class BazaarHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout container;
        private ImageView image;
        private TextView title;
        private TextView category;
        private TextView price;
        private TextView location;
        private TextView date;
        private TextView badge;
        private AppCompatRatingBar ratingBar;

        public BazaarHolder(View itemView) {
            super(itemView);

            container = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout);
            image = (ImageView) itemView.findViewById(R.id.picItemPeopleNews);
            title = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            category = (TextView) itemView.findViewById(R.id.txtCategory);
            price = (TextView) itemView.findViewById(R.id.txtPrice);
            location = (TextView) itemView.findViewById(R.id.txtLoction);
            date = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
            badge = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg3);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);

        }

    }

    /**
     * Holds the banner image plus the listing views, found by the same ids as in BazaarHolder, so
     * the ad row can bind listing 0 under the banner.
     */
    protected class AdvertisingHolder extends RecyclerView.ViewHolder {
        private ImageView adImage;
        private ConstraintLayout container;
        private ImageView image;
        private TextView title;
        private TextView category;
        private TextView price;
        private TextView location;
        private TextView date;
        private TextView badge;
        private AppCompatRatingBar ratingBar;

        public AdvertisingHolder(View itemView) {
            super(itemView);

            adImage = (ImageView) itemView.findViewById(R.id.picAdvertising);


            container = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout);
            image = (ImageView) itemView.findViewById(R.id.picItemPeopleNews);
            title = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            category = (TextView) itemView.findViewById(R.id.txtCategory);
            price = (TextView) itemView.findViewById(R.id.txtPrice);
            location = (TextView) itemView.findViewById(R.id.txtLoction);
            date = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
            badge = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg3);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);

        }

    }

}

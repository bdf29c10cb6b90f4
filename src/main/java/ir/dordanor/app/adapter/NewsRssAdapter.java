/*
 * Backs a RecyclerView list of News items from a feed, with an optional loader row after the items
 * that shows either a progress bar or a retry button. Items arrive through addItem or addAll, and
 * onBindViewHolder loads each picture, turns the post date into a relative-age label and renders
 * the HTML excerpt. The first tap on a card expands it, and a tap on the expanded card opens its
 * guid in an in-app web view or a browser chooser, depending on sourceType. The overflow button
 * shares the item as text or copies its link. The retry button hands control back to the
 * PaginationAdapterCallback.
 */
package ir.dordanor.app.adapter;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.interfaces.PaginationAdapterCallback;
import ir.dordanor.app.model.News;

import k.a.a.a;
import k.a.a.b;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.ui.toast.CustomToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Adapter positions 0 to size-1 map straight onto newsList, so position doubles as the list index
 * for news rows.
 */
public class NewsRssAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the single expanded card, or -1 when none is expanded. Only one card can be
     * expanded because each bind compares its position with this one value.
     */
    private int selectedPosition = -1;
    /**
     * Last position bound while expanded. A new selection uses it to refresh the old row so that
     * row collapses.
     */
    private int activePosition = -1;
    private List<News> newsList = new ArrayList<>();
    private PaginationAdapterCallback callback;
    private Context context;
    /**
     * While set, getItemCount adds one loader row after the last item.
     */
    private boolean showLoadMore = false;
    /**
     * Chooses the retry button over the progress bar in the loader row.
     */
    private boolean showRetry = false;
    /**
     * Compared with "0" on a second tap, so it must not be null: "0" opens the in-app web view and
     * any other value goes straight to a browser chooser.
     */
    private String sourceType;

    /**
     * The context is kept for the popup, for starting activities and for Glide. The callback is
     * used only by the retry button.
     */
    public NewsRssAdapter(Context mContext, PaginationAdapterCallback paginationAdapterCallback, String sourceType) {
        this.context = mContext;
        this.callback = paginationAdapterCallback;
        this.sourceType = sourceType;
    }


    // Counts days by stepping d1 forward one day at a time; d1 is modified.
    public static int daysBetween(Date d1, Date d2) {
        // Rounds up to whole days: a gap of 2.5 days returns 3, an exact 2-day gap returns 2, and
        // a d1 at or after d2 returns 0.
        int days = 0;
        while (d1.before(d2)) {
            d1.setTime(d1.getTime() + 86400000L);
            days++;
        }
        return days;
    }


    /**
     * A new PopupMenu is built on every click, and its listener captures this news item, so the
     * chosen action always acts on the tapped row.
     */
    private void showPopupMenu(final View view, News news) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        // The shared date uses the same fallback chain as the list row: the feed
                        // pattern with a weekday, then without it, and finally the raw post_date
                        // string.
                        String dateStr = news.getPost_date();
                        // Locale.US keeps English day and month names parseable whatever the
                        // device language is.
                        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                        try {
                            Date date = df.parse(dateStr);

                            Timestamp ts = new Timestamp(date.getTime());
                            Timestamp today = new java.sql.Timestamp((new Date()).getTime());


                            // The parsed instant in milliseconds goes into a, and the string from
                            // formatter.a replaces dateStr. The shared text gets only this string,
                            // not a relative age.
                            a myDate = new a(date.getTime());
                            b formatter = new b();
                            String myDate2 = formatter.a(myDate);
                            dateStr=myDate2;



                        } catch (ParseException pe) {
                            pe.printStackTrace();
                            try {
                                dateStr = news.getPost_date();
                                // Second try for dates that have no leading weekday.
                                df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
                                Date date = df.parse(dateStr);

                                Timestamp ts = new Timestamp(date.getTime());
                                Timestamp today = new java.sql.Timestamp((new Date()).getTime());


                                a myDate = new a(date.getTime());
                                b formatter = new b();
                                String myDate2 = formatter.a(myDate);
                                dateStr=myDate2;


                            } catch (Exception e) {
                                // If this second attempt fails for any reason, the raw feed string
                                // is used as the date.
                                Log.e("AdapterNewsRss", "exception: " + e);
                                dateStr = news.getPost_date();
                            }
                        }


                        Spanned sp;
                        // The two-argument fromHtml exists only from API 24 (N). Older devices use
                        // the single-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                           sp = Html.fromHtml(news.getPost_excerpt(), Html.FROM_HTML_MODE_COMPACT);
                        } else {
                           sp = Html.fromHtml(news.getPost_excerpt());
                        }

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // Concatenating the Spanned keeps only its plain text, so the excerpt's
                        // markup is dropped from the shared message.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "*\uD83D\uDCA5" + news.getPost_title() + "*\n*\uD83D\uDCC6 تاریخ انتشار:* "
                                + dateStr + "\n\uD83D\uDD38   " + sp + "\n\n*\uD83C\uDF10 لینک منبع خبر \uD83D\uDC47\uD83C\uDFFB*\n" +
                                news.getGuid() +
                                "\n\n\uD83D\uDD34 به پیج اینستاگرامی *نوای شهر* بپیوندید \nhttps://instagram.com/navayeshahr\n" +
                                "با اپلیکیشن خبری نوای شهر در سریعترین زمان باخبر شوید \nhttps://navayeshahr.example/app-install/");

                        // A chooser lets the user pick the receiving app each time instead of
                        // using a default.
                        context.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"));


                        break;
                    case R.id.copy_link:
                        // Puts the item's guid on the clipboard as plain text, then confirms with
                        // a success toast.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(" لینک خبر با موفقیت در کلیپ بورد کپی شد. ", news.getGuid());
                        clipboard.setPrimaryClip(clip);
                        CustomToast.makeToast(G.getContext(), " لینک خبر با موفقیت در کلیپ بورد کپی شد. ", Toast.LENGTH_SHORT, CustomToast.TYPE_SUCCESS, false).show();

                        break;
                    default:
                        break;
                }

                // Returning true marks every click as handled, including ids the switch ignores.
                return true;
            }
        });
        // Inflating the menu resource adds the share and copy items whose ids the switch above
        // handles.
        popup.inflate(R.menu.menu_rss);
        popup.show();
    }

    /**
     * Only the new last position is notified, so existing rows keep their views and state.
     */
    public void addItem(News news) {
        newsList.add(news);
        notifyItemInserted(newsList.size() - 1);
    }

    /**
     * The parameter hides the field: the loop reads the argument, while addItem appends to the
     * field. Each item sends its own insert notification, and an empty list changes nothing.
     */
    public void addAll(List<News> newsList) {
        for (News news : newsList) {
            addItem(news);
        }
    }

    /**
     * Selection is reset along with the list, because old positions would otherwise point at
     * unrelated items once new data arrives. Every row goes away, so a full notifyDataSetChanged
     * is used.
     */
    public void clearItems() {
        showLoadMore = false;
        // showLoadMore is reset so no loader row follows the items added later.
        selectedPosition = -1;
        activePosition = -1;
        newsList.clear();
        notifyDataSetChanged();
    }

    public void setRetryVisible(boolean show, String errorMsg) {
        // showRetry is stored even when no loader row exists, so a loader row bound later picks up
        // the current mode.
        showRetry = show;
        // The loader row is always the position after the last item, so refreshing that one row
        // is enough to switch between retry button and progress bar.
        if (showLoadMore) notifyItemChanged(newsList.size());
    }

    public void onLoadStatusChanged(String status, String errorMsg) {
    }

    @Override
    public int getItemCount() {
        // With an empty list and showLoadMore set, the only row is the loader at position 0.
        return newsList.size() + (showLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position after the last News can be the loader row, and only while
        // showLoadMore is set.
        if (position == newsList.size() && showLoadMore) {
            // Type 2 is the loader row. Every other position is type 1, a news row.
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Switching on the same type the holder was created for keeps the casts below consistent
        // with onCreateViewHolder.
        switch (getItemViewType(position)) {
            case 2:
                LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
                // Exactly one of the retry button and the progress bar is visible at a time.
                if (showRetry) {
                    holder.retryButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.retryButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                final News news = newsList.get(position);
                final NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;

                // Picasso loads only a non-empty picture URL, with a placeholder while it loads,
                // scaled to fit and center-cropped.
                if (news.getPic() != null && !news.getPic().isEmpty()) {

                    RequestCreator creator = Picasso.get().load(news.getPic());
                    creator.placeholder(R.drawable.ic_place_holder_square);
                    creator.centerCrop();
                    creator.fit();
                    creator.into(newsViewHolder.imageView);

                } else {
                    // Cancelling first keeps a slow Picasso request, started when this recycled
                    // view showed another item, from later replacing the fallback image.
                    Picasso.get().cancelRequest(newsViewHolder.imageView);
                    Glide.with(context)
                            .load(R.drawable.not_fond)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .placeholder(R.color.placeholder_bg)
                            .into(newsViewHolder.imageView);
                }

                // The age label comes from the first date pattern that parses. If both fail, the
                // raw string is shown.
                String dateStr = news.getPost_date();
                SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                try {
                    Date date = df.parse(dateStr);

                    Timestamp ts = new Timestamp(date.getTime());
                    Timestamp today = new java.sql.Timestamp((new Date()).getTime());
                    // Both times are cut to whole seconds before subtracting. Minutes and hours
                    // are floor divisions of that, so 5400 s gives 90 minutes and 1 hour.
                    long diff = today.getTime() / 1000 - ts.getTime() / 1000;    //in seconds
                    int diffToMins = (int) (diff / 60);
                    int diffToHours = (int) (diff / 3600);
                    a myDate = new a(date.getTime());
                    b formatter = new b();
                    String myDate2 = formatter.a(myDate);
                    // daysBetween rounds up, so 1 is subtracted to get completed days. For a post
                    // 10 hours old it returns 1, which becomes 0, so the hour branch shows 10. ts
                    // and the value given to a were both taken before this call moves date
                    // forward.
                    int diffToDays = daysBetween(date, new Date());
                    // Years and months use fixed 365- and 30-day lengths. 401 steps become 400
                    // days, or 1 year, and 45 steps become 44 days, or 1 month.
                    if (diffToDays - 1 >= 365) {
                        int years = (diffToDays - 1) / 365;
                        newsViewHolder.dateView.setText(years + " سال پیش (" + myDate2 + ")");
                    } else if (diffToDays - 1 >= 30) {
                        int months = (diffToDays - 1) / 30;
                        newsViewHolder.dateView.setText(months + " ماه پیش (" + myDate2 + ")");
                    } else if (diffToDays - 1 > 0) {
                        newsViewHolder.dateView.setText(diffToDays - 1 + " روز پیش" + " (" + myDate2 + ")");
                    } else if (diffToHours > 0) {
                        newsViewHolder.dateView.setText(diffToHours + " ساعت پیش" + " (" + myDate2 + ")");
                    } else if (diffToMins > 0) {
                        newsViewHolder.dateView.setText(diffToMins + " دقیقه پیش" + " (" + myDate2 + ")");
                    } else if (diff > 0) {
                        newsViewHolder.dateView.setText(diff + " ثانیه پیش" + " (" + myDate2 + ")");
                    } else {
                        // A future date, or one in the same second, gives diff of 0 or less, so
                        // only the formatter.a string is shown, with no age.
                        newsViewHolder.dateView.setText(myDate2);
                    }

                } catch (ParseException pe) {
                    pe.printStackTrace();
                    try {
                        // Same age ladder as above, for dates without a leading weekday.
                        df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
                        Date date = df.parse(dateStr);

                        Timestamp ts = new Timestamp(date.getTime());
                        Timestamp today = new java.sql.Timestamp((new Date()).getTime());
                        long diff = today.getTime() / 1000 - ts.getTime() / 1000;    //in seconds
                        int diffToMins = (int) (diff / 60);
                        int diffToHours = (int) (diff / 3600);
                        a myDate = new a(date.getTime());
                        b formatter = new b();
                        String myDate2 = formatter.a(myDate);
                        int diffToDays = daysBetween(date, new Date());
                        if (diffToDays - 1 >= 365) {
                            int years = (diffToDays - 1) / 365;
                            newsViewHolder.dateView.setText(years + " سال پیش (" + myDate2 + ")");
                        } else if (diffToDays - 1 >= 30) {
                            int months = (diffToDays - 1) / 30;
                            newsViewHolder.dateView.setText(months + " ماه پیش (" + myDate2 + ")");
                        } else if (diffToDays - 1 > 0) {
                            newsViewHolder.dateView.setText(diffToDays - 1 + " روز پیش" + " (" + myDate2 + ")");
                        } else if (diffToHours > 0) {
                            newsViewHolder.dateView.setText(diffToHours + " ساعت پیش" + " (" + myDate2 + ")");
                        } else if (diffToMins > 0) {
                            newsViewHolder.dateView.setText(diffToMins + " دقیقه پیش" + " (" + myDate2 + ")");
                        } else if (diff > 0) {
                            newsViewHolder.dateView.setText(diff + " ثانیه پیش" + " (" + myDate2 + ")");
                        } else {
                            newsViewHolder.dateView.setText(myDate2);
                        }
                    } catch (Exception e) {
                        Log.e("AdapterNewsRss", "exception: " + e);
                        // When both patterns fail, the feed string is shown unchanged.
                        newsViewHolder.dateView.setText(news.getPost_date());
                    }
                }
                newsViewHolder.titleView.setText(news.getPost_title());
                Spanned sp;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    sp = Html.fromHtml(news.getPost_excerpt(), Html.FROM_HTML_MODE_COMPACT);
                } else {
                    sp = Html.fromHtml(news.getPost_excerpt());
                }
                newsViewHolder.excerptView.setText(sp);
                newsViewHolder.sarTitrView.setText(news.getSarTitr());
                // The sarTitr line is hidden when it is null or empty, so an empty line takes no
                // space.
                if (news.getSarTitr() == null || news.getSarTitr().equals("")) {
                    newsViewHolder.sarTitrView.setVisibility(View.GONE);
                } else {
                    newsViewHolder.sarTitrView.setVisibility(View.VISIBLE);
                }

                // Expanding a card shows linearLayout and sets the card's activated state. Every
                // rebind recomputes both, so recycled views never keep a stale expansion.
                final boolean isSelected = position == selectedPosition;
                newsViewHolder.linearLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                newsViewHolder.cardView.setActivated(isSelected);
                // Records the expanded row so the next selection can collapse it.
                if (isSelected) activePosition = position;
                // The listener captures isSelected from bind time. That value stays current
                // because every change of selection rebinds the affected rows.
                newsViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSelected) {

                            // Only a second tap on an already expanded card opens the link.
                            if (sourceType.equals("0")) {

                                try {
                                    // Opens the guid in an in-app web view, with the item title as
                                    // its default title and without showing the URL.
                                    new ir.dordanor.app.custom.finestwebview.FinestWebView.Builder(context)
                                            .showIconClose(true)
                                            .setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_medium, R.anim.fade_in_medium, R.anim.fade_out_medium)
                                            .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                                            .stringResRefresh(R.string.refresh)
                                            .stringResShareVia(R.string.share_via)
                                            .stringResCopyLink(R.string.copy_link)
                                            .showUrl(false)
                                            .webViewBackgroundColor(0)
                                            .titleDefault(news.getPost_title())
                                            .progressBarColor(R.color.colorAccent)
                                            .statusBarColor(R.color.finestBlack30)
                                            .toolbarColor(R.color.colorAccent)
                                            .iconDefaultColor(R.color.gray_btn_bg_color)
                                            .iconDisabledColor(R.color.black)
                                            .iconPressedColor(R.color.colorAccent)
                                            .showSwipeRefreshLayout(false)
                                            .titleColor(Color.parseColor("#ffffff"))
                                            .stringResOpenWith(R.string.open_with)
                                            .show(news.getGuid());
                                } catch (ActivityNotFoundException e) {
                                    // If no activity can handle the in-app view, the guid falls
                                    // back to a browser chooser.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getGuid()));
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                                    // context is not an Activity.
                                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(Intent.createChooser(browserIntent, "Select Browser"));
                                }
                            } else {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getGuid()));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(browserIntent, "Select Browser"));
                            }
                        } else {
                            // In this branch isSelected is false, so selectedPosition always
                            // becomes this position.
                            selectedPosition = isSelected ? -1 : position;
                            // Refreshes the old row and then the new one. With card 2 expanded,
                            // tapping card 5 sets selectedPosition to 5. Row 2 then rebinds
                            // collapsed, and row 5 rebinds expanded and sets activePosition to 5.
                            notifyItemChanged(activePosition);
                            notifyItemChanged(position);
                        }
                    }
                });

                // The overflow button opens the share and copy popup anchored on itself.
                newsViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu(v, news);
                    }
                });

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout for the view type chosen by getItemViewType. Any other type leaves
        // the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 2:
                // Loader row with a progress bar and a retry button.
                View v2 = inflater.inflate(R.layout.item_prograss, parent, false);
                viewHolder = new LoadMoreViewHolder(v2);
                break;
            case 1:

                // Card layout for one news item.
                View viewItem = inflater.inflate(R.layout.item_news_rss, parent, false);
                viewHolder = new NewsViewHolder(viewItem);
                break;
        }

        return viewHolder;
    }

    /**
     * Holder for the loader row. It listens only to its retry button.
     */
    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar progressBar;
        private ImageButton retryButton;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            retryButton = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            retryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                    // The retry button is hidden before the callback runs, so the progress bar
                    // shows while the page reloads.
                    setRetryVisible(false, null);
                    callback.retryPageLoad();
                    break;
            }
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and listeners.
     */
    protected class NewsViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private TextView titleView, excerptView, dateView, sarTitrView;
        private LinearLayout linearLayout;
        private ImageButton moreButton;

        public NewsViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardViewItemPeopleNews);
            imageView = (ImageView) itemView.findViewById(R.id.picItemPeopleNews);
            titleView = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg);
            dateView = (TextView) itemView.findViewById(R.id.txtDateItemMasseg);
            excerptView = (TextView) itemView.findViewById(R.id.txtTitelItemMasseg2);
            sarTitrView = (TextView) itemView.findViewById(R.id.txtDateItemMasseg2);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            moreButton = (ImageButton) itemView.findViewById(R.id.more);
        }
    }

}

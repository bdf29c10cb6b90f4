/*
 * Shows categories as tappable cards in a RecyclerView and turns each tap into navigation chosen
 * by the category's activity key. The host activity fills the list through addCategories and
 * clearCategories, and each of these rebinds every row. onBindViewHolder loads the picture with
 * Glide, applies the colors for the current isMode() value and attaches a click listener. Most
 * keys start a screen with the category id as IdCat and the title as TitelCat. Some keys also pass
 * getMore() as Link, Level or Source, and the two URL keys open an in-app web view or an outside
 * browser.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.GalleryActivity;
import ir.dordanor.app.activity.ImagesUploadedActivity;
import ir.dordanor.app.activity.ListGalleryActivity;
import ir.dordanor.app.activity.NotebookActivity;
import ir.dordanor.app.activity.PagerListAllNewsCategoryActivity;
import ir.dordanor.app.activity.PeoplesTalkActivity;
import ir.dordanor.app.activity.PrayerTimesActivity;
import ir.dordanor.app.activity.PressActivity;
import ir.dordanor.app.activity.PricesActivity;
import ir.dordanor.app.activity.RssCategoryActivity;
import ir.dordanor.app.activity.TelegramActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.photoview.ListLHActivity;
import ir.dordanor.app.custom.photoview.ListLTActivity;
import ir.dordanor.app.custom.photoview.ListTActivity;
import ir.dordanor.app.custom.textview.LActivity;
import ir.dordanor.app.custom.textview.ShowLTActivity;
import ir.dordanor.app.model.Category;
import ir.dordanor.app.weather.ui.activity.WeatherActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryHolder> {

    /**
     * Rows in display order. addCategories appends to this list, so two calls without
     * clearCategories in between show both batches.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Host activity used as the Glide scope, for color lookups and to start every screen. The
     * urlBrowserOut case also finishes it.
     */
    private Activity activity;

    public CategoryAdapter2(Activity activity){
        this.activity=activity;
    }

    /**
     * Adds the elements of the given list to this adapter's own list, after the current rows, and
     * redraws every row. The passed list object itself is not kept.
     */
    public void addCategories(List<Category> list){
        categories.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, leaving zero rows until addCategories runs again.
     */
    public void clearCategories(){
        categories.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row without changing the data, so each visible card reads isMode() again and
     * takes the matching color pair.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Inflates one card with attachToRoot false, because RecyclerView attaches the view itself.
     * Every row uses the same layout, so viewType is ignored.
     */
    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= G.getLayoutInflater().inflate(R.layout.item_list_main_category,parent,false);
        CategoryHolder holder=new CategoryHolder(view);
        return holder;
    }

    /**
     * Fills a recycled card for the category at this position. The image, colors, title and click
     * listener are all set again on each bind, so a card does not keep another row's data.
     */
    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, final int position) {

        // Final so the click listener below can read it. The listener acts on the category bound
        // at this moment, not on whatever the position holds later.
        final Category category=categories.get(position);

        // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
        // loads. The placeholder color fills the view before either arrives, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(activity)
                .load(category.getPic())
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.place_holder_img);
        requestBuilder.into(holder.image);

        // Both branches set the title and card colors, so a recycled card never keeps the colors
        // of the other theme. The title and card background colors differ between them.
        if (G.getPrefManager().isMode()){
            holder.titleText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity,R.color.tablayout_text_color_n));
        }else {
            holder.titleText.setTextColor(Color.BLACK);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity,R.color.white));
        }

        holder.titleText.setText(category.getTitel());
        // Setting a listener on each bind replaces the one from the card's previous row.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category's activity key selects the screen to open
                switch (category.getActivity()){

                    // Opens the category's news pages. This case and most of the others below pass
                    // the id as IdCat and the title as TitelCat, and set FLAG_ACTIVITY_NEW_TASK.
                    case "PagerListAllNewsCategoryActivity":
                        Intent intent=new Intent(activity, PagerListAllNewsCategoryActivity.class);
                        intent.putExtra("IdCat",category.getId());
                        intent.putExtra("TitelCat",category.getTitel());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        break;

                    // Opens the category URL inside the app through the FinestWebView builder. If
                    // that throws ActivityNotFoundException, the catch block falls back to outside
                    // browsers.
                    case "urlBrowserIn":
                        String url=category.getUrl();
                        
                        try {
                            // A new builder is made on each tap, and every setting below is
                            // applied before show(url) is called.
                            ir.dordanor.app.custom.finestwebview.FinestWebView.Builder fwb=new ir.dordanor.app.custom.finestwebview.FinestWebView.Builder(activity);

                            fwb.showIconClose(true);
                            fwb.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_medium, R.anim.fade_in_medium, R.anim.fade_out_medium);
                            fwb.stringResCopiedToClipboard(R.string.copied_to_clipboard);
                            fwb.stringResRefresh(R.string.refresh);
                            fwb.stringResShareVia(R.string.share_via);
                            fwb.stringResCopyLink(R.string.copy_link);
                            // Hides the address in the toolbar. Most color calls below pass color
                            // resource ids, while titleColor gets the color value Color.WHITE
                            // directly.
                            fwb.showUrl(false);
                            fwb.webViewBackgroundColor(0);
                            fwb.progressBarColor(R.color.colorAccent);
                            fwb.statusBarColor(R.color.finestBlack30);
                            fwb.toolbarColor(R.color.colorAccent);
                            fwb.iconDefaultColor(R.color.gray_btn_bg_color);
                            fwb.iconDisabledColor(R.color.black);
                            fwb.iconPressedColor(R.color.colorAccent);
                            fwb.showSwipeRefreshLayout(false);
                            fwb.titleColor(Color.WHITE);
                            fwb.stringResOpenWith(R.string.open_with);

                            fwb.show(url);
                        }catch (ActivityNotFoundException e){
                            // Fallback: the same URL as an ACTION_VIEW intent. It is first sent to
                            // one fixed browser package, then the package is cleared and the
                            // intent is wrapped in a chooser so the user can pick any handler.
                            // Both starts run.
                            Intent intent2=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setPackage("com.android.chrome");
                            activity.startActivity(intent2);
                            intent2.setPackage(null);
                            activity.startActivity(Intent.createChooser(intent2,"Select Browser"));
                        }
                        break;

                    // Opens the URL outside the app through a chooser, then finishes the host
                    // activity.
                    case "urlBrowserOut":
                        String link=category.getUrl();
                        if (!link.startsWith("http://") && !link.startsWith("https://"))
                            link = "http://" + link;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(i,"انتخاب مرورگر..."));
                        activity.finish();
                        break;

                    case "TelegramActivity":
                        Intent intent5=new Intent(activity, TelegramActivity.class);
                        intent5.putExtra("IdCat",category.getId());
                        intent5.putExtra("TitelCat",category.getTitel());
                        intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent5);
                        break;

                    case "PressActivity":
                        Intent intent6=new Intent(activity, PressActivity.class);
                        intent6.putExtra("IdCat",category.getId());
                        intent6.putExtra("TitelCat",category.getTitel());
                        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent6);
                        break;

                    // Same extras as the cases above, plus getMore() sent as Level.
                    case "RssCategoryActivity":
                        Intent intentRss=new Intent(activity, RssCategoryActivity.class);
                        intentRss.putExtra("IdCat",category.getId());
                        intentRss.putExtra("TitelCat",category.getTitel());
                        intentRss.putExtra("Level",category.getMore());
                        intentRss.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentRss);
                        break;

                    case "NotebookActivity":
                        Intent intentNotebook=new Intent(activity, NotebookActivity.class);
                        intentNotebook.putExtra("IdCat",category.getId());
                        intentNotebook.putExtra("TitelCat",category.getTitel());
                        intentNotebook.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentNotebook);
                        break;

                    case "PeoplesTalkActivity":
                        Intent intentPN=new Intent(activity, PeoplesTalkActivity.class);
                        intentPN.putExtra("IdCat",category.getId());
                        intentPN.putExtra("TitelCat",category.getTitel());
                        intentPN.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentPN);
                        break;

                    case "PrayerTimesActivity":
                        Intent intent2=new Intent(activity, PrayerTimesActivity.class);
                        intent2.putExtra("IdCat",category.getId());
                        intent2.putExtra("TitelCat",category.getTitel());
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                        break;

                    // Sends getMore() as Link together with the title, and no id.
                    case "ListLTActivity":
                        Intent intent3=new Intent(activity, ListLTActivity.class);
                        intent3.putExtra("Link",category.getMore());
                        intent3.putExtra("TitelCat",category.getTitel());
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent3);
                        break;

                    // Gets the id, the title, and getMore() as Link.
                    case "ListLHActivity":
                        Intent intent_l=new Intent(activity, ListLHActivity.class);
                        intent_l.putExtra("IdCat",category.getId());
                        intent_l.putExtra("TitelCat",category.getTitel());
                        intent_l.putExtra("Link",category.getMore());
                        intent_l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent_l);
                        break;

                    // LActivity gets only getMore() as Link, with no id or title.
                    case "LActivity":
                        Intent intent_lt=new Intent(activity, LActivity.class);
                        intent_lt.putExtra("Link",category.getMore());
                        intent_lt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent_lt);
                        break;

                    // The key ShowLActivity opens ShowLTActivity, again with only Link.
                    case "ShowLActivity":
                        Intent intent4=new Intent(activity, ShowLTActivity.class);
                        intent4.putExtra("Link",category.getMore());
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent4);
                        break;

                    // Here getMore() goes out as Source, alongside the id and title.
                    case "PricesActivity":
                        Intent intentPrice=new Intent(activity, PricesActivity.class);
                        intentPrice.putExtra("IdCat",category.getId());
                        intentPrice.putExtra("Source",category.getMore());
                        intentPrice.putExtra("TitelCat",category.getTitel());
                        intentPrice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentPrice);
                        break;

                    // ListGalleryActivity and ListTActivity both get Link and the title, but no
                    // id.
                    case "ListGalleryActivity":
                        Intent intent7=new Intent(activity, ListGalleryActivity.class);
                        intent7.putExtra("Link",category.getMore());
                        intent7.putExtra("TitelCat",category.getTitel());
                        intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent7);
                        break;

                    case "ListTActivity":
                        Intent intent8=new Intent(activity, ListTActivity.class);
                        intent8.putExtra("Link",category.getMore());
                        intent8.putExtra("TitelCat",category.getTitel());
                        intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent8);
                        break;

                    case "GalleryActivity":
                        Intent intent9=new Intent(activity, GalleryActivity.class);
                        intent9.putExtra("IdCat",category.getId());
                        intent9.putExtra("TitelCat",category.getTitel());
                        intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent9);
                        break;

                    case "ImagesUploadedActivity":
                        Intent intent10=new Intent(activity, ImagesUploadedActivity.class);
                        intent10.putExtra("IdCat",category.getId());
                        intent10.putExtra("TitelCat",category.getTitel());
                        intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent10);
                        break;

                    // The key is spelled WeacherActivity and opens WeatherActivity. String cases
                    // match exactly, so the category data must carry that same spelling.
                    case "WeacherActivity":
                        Intent intentWeather=new Intent(activity, WeatherActivity.class);
                        intentWeather.putExtra("IdCat",category.getId());
                        intentWeather.putExtra("TitelCat",category.getTitel());
                        intentWeather.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentWeather);
                        break;

                    // Any key not matched above ends here with a short toast and no navigation. A
                    // null key never reaches this point, because a switch on a String throws
                    // NullPointerException on null.
                    default:
                        Toast.makeText(activity, "به زودی این بخش فعال می شود", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per category, with no header or footer rows.
        return categories.size();
    }

    /**
     * Holds the card, image and title views, looked up once when the view is inflated so binds do
     * not search the view tree again.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView image;
        private TextView titleText;

        public CategoryHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById returns null for an id that item_list_main_category lacks, and the bind
            // would then fail on that field.
            cardView=itemView.findViewById(R.id.cardViewItemPeopleNews);
            image=itemView.findViewById(R.id.picItemPeopleNews);
            titleText=itemView.findViewById(R.id.txtTitelItemMasseg);

        }
    }

}

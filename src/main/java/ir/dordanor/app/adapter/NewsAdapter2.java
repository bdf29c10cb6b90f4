/*
 * Shows news posts as cards in a RecyclerView. Each card shows a cover picture, a title, text with
 * a gallery shortcode cut out, a date and an image count. Each bind reorders the post's image list
 * so the cover picture comes first. That list is handed to a full-screen gallery when the picture
 * is tapped. The other two buttons open a report dialog for the post id or share a plain-text
 * summary through the system chooser. Colours switch to a dark set when the preference mode flag
 * is on.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenViewActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.News;
import app.dialog2.ReportNewsDialog;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

public class NewsAdapter2 extends RecyclerView.Adapter<NewsAdapter2.NewsViewHolder> {

    private List<News> news = new ArrayList<>();
    private Activity activity;

    public NewsAdapter2(Activity activity) {
        this.activity = activity;
    }


    // Adds a new list of elements to the existing list.

    public void addNews(List<News> newNews) {
        // New posts are appended, and the whole list is redrawn rather than only the new range.
        news.addAll(newNews);
        notifyDataSetChanged();
    }



    public void clearNews() {

        news.clear();
        notifyDataSetChanged();
    }



    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = G.getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        final News item = news.get(position);
        // With the mode flag on, the title turns red and the other text white on a card colour
        // from resources. With it off, no colour is set here.
        if (G.getPrefManager().isMode()) {
            holder.titleText.setTextColor(Color.RED);
            holder.contentText.setTextColor(Color.WHITE);
            holder.likeCount.setTextColor(Color.WHITE);
            holder.dislikeCount.setTextColor(Color.WHITE);
            holder.dateText.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColorStateList(activity, R.color.tablayout_text_color_n));
        }

        // A null or empty picture hides the image view. That also hides the only tap target that
        // opens the gallery.
        if (item.getPic() != null && !item.getPic().equals("")) {
            holder.imageVideo.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.getPic()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageVideo);
        } else {
            holder.imageVideo.setVisibility(View.GONE);
        }

        // Strip the gallery shortcode from the post text
        String post_content = String.valueOf(Html.fromHtml(item.getPost_content()));
        // If the text from fromHtml has no "[gallery" followed later by "]", it is left as is. The span
        // from the first "[gallery" through the next "]" is cut out. For example, "Intro [gallery
        // ids=1,2] end" becomes "Intro  end". replace() removes every copy of that span, not just
        // the first.
        int galleryStart = post_content.indexOf("[gallery");
        // The search for "]" starts at galleryStart, so a "]" earlier in the text is ignored. For
        // example, in "a] [gallery x]" only "[gallery x]" is found.
        int galleryEnd = galleryStart < 0 ? -1 : post_content.indexOf("]", galleryStart);
        // galleryEnd is also -1 when there is no "[gallery" at all, so both missing cases keep the
        // text as is.
        String readyPostContent = galleryEnd < 0 ? post_content : post_content.replace(post_content.substring(galleryStart, galleryEnd + 1), "");
        holder.contentText.setText(readyPostContent);

        holder.titleText.setText(item.getPost_title());
        holder.dateText.setText(item.getPost_date());


        if (item.getImages() != null) {
            // This changes the post's own list on every bind. One copy of the cover is removed and
            // then the cover is put at index 0, so repeated binds keep the size stable. For
            // example, images [a, b] with cover c become [c, a, b] and show 3.
            if (item.getImages().contains(item.getPic()))
                item.getImages().remove(item.getPic());
            item.getImages().add(0, item.getPic());

            // The count includes the cover picture and is followed by a fixed word.
            holder.imageCountText.setText(item.getImages().size() + " عکس");
        } else {
            // A null image list shows a short toast, and the count text keeps whatever a recycled
            // row had.
            Toast.makeText(activity, "null picMore", Toast.LENGTH_SHORT).show();
        }

        holder.imageVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getImages() != null) {

                    Intent intent = new Intent(activity, FullScreenViewActivity.class);
                    // A copy of the reordered list, cover first, goes under the key "pic", and the
                    // title goes under "titel".
                    intent.putExtra("pic", new ArrayList<>(item.getImages()));
                    intent.putExtra("titel", item.getPost_title());
                    activity.startActivity(intent);
                }
            }
        });


        holder.telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog gets a type label and the post id. setCancelable(false) stops a back
                // press or an outside tap from dismissing it.
                Dialog dialog = new ReportNewsDialog(activity, "News", item.getId());
                dialog.show();
                dialog.setCancelable(false);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the cleaned content from this bind, then the date, the post's
                // guid and a fixed promotional line and link. The user picks the target app in the
                // chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        readyPostContent
                                + "\n"
                                + "\n"
                                + "\uD83D\uDCC6 تاریخ انتشار: " + item.getPost_date()
                                + "\n\n"
                                + "تصاویر بیشتر در خبر نمونه \uD83D\uDC47\uD83C\uDFFB\n"
                                + item.getGuid() + "\n\n"
                                + "با اپلیکیشن خبری خبر نمونه در سریعترین زمان باخبر شوید \n"
                                + "https://news-sample.example/app-install/");
                activity.startActivity(Intent.createChooser(
                        sendIntent,
                        "اشتراک گذاری")
                );
            }
        });

    }

    @Override
    public int getItemCount() {
        return news.size();
    }


    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView titleText;
        private TextView contentText;
        private TextView likeCount;
        private TextView dislikeCount;
        private TextView dateText;
        private ImageView imageVideo;
        private TextView imageCountText;
        private ImageView shareButton;
        private ImageView telegramButton;

        public NewsViewHolder(final View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            imageVideo = itemView.findViewById(R.id.imgVideo);
            ImageView imgLike = itemView.findViewById(R.id.imgLike);
            shareButton = itemView.findViewById(R.id.appCompatImageView6);
            telegramButton = itemView.findViewById(R.id.appCompatImageView);
            likeCount = itemView.findViewById(R.id.txtLik);
            dislikeCount = itemView.findViewById(R.id.txtDisLike);
            titleText = itemView.findViewById(R.id.txtTietlComment);
            contentText = itemView.findViewById(R.id.txtText);
            dateText = itemView.findViewById(R.id.txtDate);
            imageCountText = itemView.findViewById(R.id.txtShowNumberImage);

        }
    }

}

/*
 * Shows press items as cards with an image and a title, and opens the image full screen when a
 * card is tapped. addItems appends to the list and clearItems empties it, and each redraws every
 * row. onBindViewHolder applies the dark-mode colors when that preference is on, loads the image
 * from getNimtaapp, sets the title and attaches the click handler.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.dordanor.app.R;
import ir.dordanor.app.activity.FullScreenViewActivity;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.Press;

import java.util.ArrayList;
import java.util.List;

public class PressAdapter extends RecyclerView.Adapter<PressAdapter.PressHolder> {
    private List<Press> items = new ArrayList<>();
    private Activity activity;

    public PressAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addItems(List<Press> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(PressHolder holder, int position) {
        final Press press  = items.get(position);
        // dark theme: light text on a dark card
        if (G.getPrefManager().isMode()) {
            holder.title.setTextColor(Color.WHITE);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.tablayout_text_color_n));
        }

        // Shows a line-colored placeholder while loading and a tenth-size thumbnail first.
        // centerInside scales the image down to fit the view without cropping.
        Glide.with(activity)
                .load(press.getNimtaapp())
                .thumbnail(0.1f)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.line_color)
                .into(holder.image);

        holder.title.setText(press.getTitle());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FullScreenViewActivity gets a one-element list under "pic" holding this item's
                // image URL, and the title under "titel".
                Intent intent = new Intent(activity, FullScreenViewActivity.class);
                ArrayList<String> pic = new ArrayList<>();
                pic.add(press.getNimtaapp());

                intent.putExtra("pic", pic);
                intent.putExtra("titel", press.getTitle());
                activity.startActivity(intent);
            }
        });


    }

    @Override
    public PressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = G.getLayoutInflater().inflate(R.layout.item_press, parent, false);
        return new PressHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the card, image and title views once per inflated layout for reuse across binds.
     */
    public class PressHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private CardView cardView;
        private TextView title;

        public PressHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardViewItemPeopleNews);
            image = v.findViewById(R.id.picItemPeopleNews);
            title = v.findViewById(R.id.txtTitelItemMasseg);
        }
    }
}

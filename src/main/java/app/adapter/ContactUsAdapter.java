/*
 * Lists contact-us reports as cards. Each card shows a Persian label for the reported item's type,
 * the post id, the user's IP, the message and the date. Rows come only from addItems, which
 * appends, and clearItems empties the list, and both redraw every row. The activity given to the
 * constructor is not kept, because inflating goes through G's shared inflater.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;
import ir.dordanor.app.model.ContactUs;

import java.util.ArrayList;
import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ContactUsHolder> {
    /**
     * Backing list for all rows, starting empty and only ever appended to or cleared.
     */
    private List<ContactUs> items = new ArrayList<>();

    public ContactUsAdapter(Activity activity) {
    }

   public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ContactUsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View view = G.getLayoutInflater().inflate(R.layout.item_contact_us, parent, false);
        return new ContactUsHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactUsHolder holder, final int position) {
        // Matching on the type key below is exact and case-sensitive, and equals is called on the
        // email value, so it must not be null. A key outside the six listed sets no label in this
        // bind.
        final ContactUs contactUs = items.get(position);
        // the email field carries the type of the reported item
        if (contactUs.getEmail().equals("Comment ShowItemImageUploadActivity")) {
            holder.typeText.setText("گزارش مربوط به نظر تصاویر ارسالی   ");
        } else if (contactUs.getEmail().equals("Comment ShowItemNews")) {
            holder.typeText.setText("گزارش مربوط به نظر خبری   ");
        } else if (contactUs.getEmail().equals("News")) {
            holder.typeText.setText("گزارش مربوط به خبر   ");
        } else if (contactUs.getEmail().equals("Videos")) {
            holder.typeText.setText("گزارش مربوط به فیلم   ");
        } else if (contactUs.getEmail().equals("PeopleTalk")) {
            holder.typeText.setText("گزارش مربوط به حرف مردمی   ");
        } else if (contactUs.getEmail().equals("Comment ShowItemVideosActivity")) {
            holder.typeText.setText("گزارش مربوط به نظر فیلم   ");
        }
        // A null or empty name gives the label with a placeholder instead of a blank id.
        if (contactUs.getNameUser() != null &&  !contactUs.getNameUser().equals("")) {
            holder.userNameText.setText("آی دی پست  : " + contactUs.getNameUser());
        }else {
            holder.userNameText.setText("آی دی پست :  ...");
        }
        // The phone field is shown under the user-IP label with no null check, unlike the name
        // above.
        holder.phoneText.setText("آی پی کاربر : " + contactUs.getPhone());
        holder.commentText.setText(contactUs.getComment());
        holder.dateText.setText(contactUs.getDate());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends to the current list; clearItems has to come first to replace it.
     */
    public void addItems(List<ContactUs> newsItems) {
        items.addAll(newsItems);
        notifyDataSetChanged();
    }

    /**
     * Caches the six views of a report card, looked up once by id.
     */
    public class ContactUsHolder extends RecyclerView.ViewHolder {

        private TextView typeText;
        private TextView userNameText;
        private TextView phoneText;
        private TextView commentText;
        private TextView dateText;
        private CardView cardView;

        public ContactUsHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardViewItemComment);
            typeText = (TextView) itemView.findViewById(R.id.txtTietlComment);
            userNameText = (TextView) itemView.findViewById(R.id.txtTietlComment2);
            phoneText = (TextView) itemView.findViewById(R.id.txtTietlComment3);
            commentText = (TextView) itemView.findViewById(R.id.txtText);
            dateText = (TextView) itemView.findViewById(R.id.txtDate);

        }
    }
}

/*
 * Lists an item's details as label and value rows in a RecyclerView. Each row is a list of strings
 * whose first entry is the label and whose second is the value. Text and background colours follow
 * a mode flag read from the preference manager on every bind. Values under a few fixed label
 * prefixes are reformatted with thousands separators before display. All other values are shown
 * unchanged.
 */
package ir.dordanor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.app.G;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

public class InfoAdsAdapter extends RecyclerView.Adapter<InfoAdsAdapter.InfoAdsViewHolder> {

    /**
     * Every inner list must have at least two entries, because binding reads index 0 and index 1.
     */
    private List<List<String>> rows = new ArrayList<>();
    private Activity activity;

    public InfoAdsAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final InfoAdsViewHolder holder, int position) {

        final List<String> info = rows.get(position);

        // Both branches set all three colours, so a recycled row never keeps the other mode's
        // colours. Mode on gives white text on grey_800, and mode off gives the theme text colours
        // on white.
        if (G.getPrefManager().isMode()){
            holder.keyText.setTextColor(Color.WHITE);
            holder.valueText.setTextColor(Color.WHITE);
            holder.container.setBackgroundColor(activity.getResources().getColor(R.color.grey_800));
        }else {
            holder.keyText.setTextColor(ContextCompat.getColorStateList(activity,R.color.secondary_text));
            holder.valueText.setTextColor(ContextCompat.getColorStateList(activity,R.color.primary_text));
            holder.container.setBackgroundColor(Color.WHITE);
        }

        // For these three label prefixes, a value made only of digits is grouped in threes and
        // given a fixed suffix. Any other value is shown as given.
        if (info.get(0)!=null && info.get(0).startsWith("قیمت کل")|| info.get(0).startsWith("ودیعه")|| info.get(0).startsWith("اجاره ماهیانه")){


            // The value is parsed with BigInteger, so digit strings of any length can be grouped.
            // For example, "12500000" becomes "12,500,000" followed by the suffix.
            if (info.get(1)!=null && info.get(1).toString().trim().matches("^[0-9]+$") && !info.get(1).equals("")){
                String input = info.get(1).trim();
                BigInteger newValue = new BigInteger(input);

                DecimalFormat formatter = new DecimalFormat("#,###");

                String formatted = formatter.format(newValue);

                holder.valueText.setText(formatted+" تومان");

            } else
                holder.valueText.setText(info.get(1));



        } else {
            holder.valueText.setText(info.get(1));
        }


        // This check runs after the one above and overwrites its text for matching labels.
        // Integer.parseInt fails on non-digits or on values beyond int range, and the raw value is
        // shown instead. For example, "1500" becomes "1,500".
        if (info.get(0).startsWith("متراژ") || info.get(0).startsWith("کارکرد")){
            if(info.get(1)!=null && !info.get(1).equals("")){
                String input = info.get(1);
                try {
                    int newValue = Integer.parseInt(input);

                    DecimalFormat formatter = new DecimalFormat("#,###");

                    String formatted = formatter.format(newValue);

                    holder.valueText.setText(formatted);
                }catch (Exception e){
                    holder.valueText.setText(info.get(1));
                }
            }else {
                holder.valueText.setText(info.get(1));
            }




        }

        // The label always goes through unchanged, whatever happened to the value.
        holder.keyText.setText(info.get(0));

        // Registering a listener, even an empty one, makes the container clickable.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Do nothing for this type of item
            }
        });

    }

    @Override
    public InfoAdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = G.getLayoutInflater().inflate(R.layout.item_info_ads, parent, false);
        return new InfoAdsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void addRows(List<List<String>> rows) {
        // New rows are appended after the existing ones, and the whole list is redrawn.
        this.rows.addAll(rows);
        this.notifyDataSetChanged();
    }


    public class InfoAdsViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView keyText;
        private TextView valueText;

        public InfoAdsViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.linearLayout);
            keyText = itemView.findViewById(R.id.txtKeyInfoAds);
            valueText = itemView.findViewById(R.id.txtValueInfoAds);
        }
    }
}

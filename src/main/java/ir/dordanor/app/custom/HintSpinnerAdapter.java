package ir.dordanor.app.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * This adapter can wrap spinner adapter
 * to show a hint or any custom view in place of nothing selected item
 */
public class HintSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    /**
     * Position 0 is the hint; wrapped item n appears at position n + 1.
     */
    protected SpinnerAdapter adapter;

    protected Context context;

    protected int nothingSelectedLayout;

    protected int nothingSelectedDropDownLayout;

    protected LayoutInflater inflater;

    /**
     * Use this constructor if you want a hint view for nothing selected
     * and an empty view in its place in the dropdown.
     *
     * @param spinnerAdapter        spinner adapter that will be wrapped
     * @param nothingSelectedLayout layout for nothing selected perform as hint
     * @param context               context used to inflate the layouts
     */
    public HintSpinnerAdapter(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        // -1 means no dropdown hint layout; getDropDownView shows an empty View for position 0
        // instead.
        this(spinnerAdapter, nothingSelectedLayout, -1, context);
    }

    /**
     * Use this constructor to have different layouts for nothing selected and for dropdown nothing selected view.
     * Pass -1 for nothingSelectedDropDownLayout to show an empty view in the dropdown instead.
     *
     * @param spinnerAdapter                spinner adapter that will be wrapped
     * @param nothingSelectedLayout         layout for nothing selected perform as hint
     * @param nothingSelectedDropDownLayout layout for nothing selected perform as hint in dropdown
     * @param context                       context used to inflate the layouts
     */
    public HintSpinnerAdapter(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, int nothingSelectedDropDownLayout, Context context) {
        this.adapter = spinnerAdapter;
        this.context = context;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.nothingSelectedDropDownLayout = nothingSelectedDropDownLayout;
        inflater = LayoutInflater.from(context);
    }

    protected View inflateDropDownHint(ViewGroup parent) {
        return inflater.inflate(nothingSelectedDropDownLayout, parent, false);
    }

    protected View inflateHint(ViewGroup parent) {
        return inflater.inflate(nothingSelectedLayout, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // An empty wrapped adapter gives 0 rather than 1, so the hint is not shown alone. For
        // example, 3 items give a count of 4.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        // The hint row has no item, so position 0 returns null.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The hint row gets id -1; the other ids come from the wrapped adapter.
        return position >= 1 ? adapter.getItemId(position - 1)
                : position - 1;
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflateHint(parent);
        } else {
            // Passes null instead of convertView so a recycled hint view is never handed to the
            // wrapped adapter as one of its own rows.
            return adapter.getView(position - 1, null, parent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type is reported, which is why getView and getDropDownView never reuse
        // convertView.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        if (position == 0) {
            return nothingSelectedDropDownLayout == -1 ? new View(context) :
                    inflateDropDownHint(parent);
        } else {
            return adapter
                    .getDropDownView(position - 1, null, parent);
        }
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Must be false, or the list never asks isEnabled and the hint row becomes selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The hint cannot be picked from the dropdown.
        return position != 0;
    }
}

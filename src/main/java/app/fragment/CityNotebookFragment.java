/*
 * Shows a single-column, right-to-left list of city notebook entries that arrives as one string
 * argument. newInstance stores the string in the arguments bundle, and onCreate copies it into
 * cityParam. onCreateView inflates the category notebook layout, parses the string with
 * G.parseList into CityNotebook items and gives them to showList, which sets the layout manager, a
 * StateNotebookAdapter filled through addStates, and a divider. The argument has to be supplied
 * through newInstance before the view exists, otherwise cityParam is null when parsing.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.StateNotebookAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.model.notebook.CityNotebook;

import java.util.List;

public class CityNotebookFragment extends Fragment {
    /**
     * Bundle key written by newInstance and read by onCreate; the two must match.
     */
    private static final String ARG_PARAM1 = "param1";


    /**
     * Unparsed list string kept until onCreateView; null without arguments.
     */
    private String cityParam;

    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Needs rootView already inflated; recyclerView set here is used later by showList.
     */
    private void initViews() {
        AppCompatImageView imgBack = rootView.findViewById(R.id.imgBack);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Used by the framework on recreation, so the list string is kept only in the arguments
     * bundle.
     */
    public CityNotebookFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     *
     * @return A new instance of fragment CityNotebookFragment.
     */
    public static CityNotebookFragment newInstance(String param1) {
        CityNotebookFragment fragment = new CityNotebookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A span count of 1 gives one city per row. The items are handed to the adapter before it is
     * attached, and one divider decoration is added per call.
     */
    private void showList(List<CityNotebook> list) {
//Single row
        RtlGridLayoutManager rtlGridLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RtlGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(rtlGridLayoutManager);
        StateNotebookAdapter adapter = new StateNotebookAdapter(getActivity());

        adapter.addStates(list);
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getActivity());
        builder.setOrientation(RecyclerView.VERTICAL);//orientation
        // The divider height is read as pixels from a dimension resource.
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setRtl(true);

        DividerDecoration dividerDecoration = builder.build();

        recyclerView.addItemDecoration(dividerDecoration);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was not built through newInstance.
        if (getArguments() != null) {
            cityParam = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category_notebook, container, false);
        initViews();

        // Re-parsed whenever the view is recreated, from the string kept in onCreate.
        List<CityNotebook> cities = G.parseList(cityParam, CityNotebook.class);

        showList(cities);

        return rootView;
    }

}

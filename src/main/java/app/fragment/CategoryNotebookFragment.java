/*
 * Shows a single-column, right-to-left list of notebook categories that arrives as one string
 * argument. newInstance puts the string in the arguments bundle, and onCreate reads it back into
 * categoryParam. onCreateView then inflates the layout, finds the list view, parses the string
 * with G.parseList into CatNotebook items and passes them to showList, which attaches the layout
 * manager, the adapter and a divider. The string must be set through newInstance before the view
 * is created, or categoryParam stays null.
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
import ir.dordanor.app.adapter.CategoryNotebookAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.model.notebook.CatNotebook;

import java.util.List;

public class CategoryNotebookFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key or the list string
     * comes back null.
     */
    private static final String ARG_PARAM1 = "param1";


    /**
     * Raw, still-unparsed list string; null when the fragment was created without arguments.
     */
    private String categoryParam;

    private View rootView;
    private RecyclerView recyclerView;

    /**
     * Must run right after rootView is inflated, because showList reads recyclerView.
     */
    private void initViews() {
        AppCompatImageView imgBack = rootView.findViewById(R.id.imgBack);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    /**
     * The framework recreates fragments through this constructor, so the list string survives
     * recreation only in the arguments bundle.
     */
    public CategoryNotebookFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     *
     * @return A new instance of fragment CategoryNotebookFragment.
     */
    public static CategoryNotebookFragment newInstance(String param1) {
        CategoryNotebookFragment fragment = new CategoryNotebookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The grid uses a span count of 1, so each category takes a full row. The adapter is filled
     * before it is attached. Each call adds one more divider decoration, so it is called once per
     * inflated view.
     */
    private void showList(List<CatNotebook> list) {
//Single row
        RtlGridLayoutManager rtlGridLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RtlGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(rtlGridLayoutManager);
        CategoryNotebookAdapter adapter = new CategoryNotebookAdapter(getActivity());

        adapter.addCategories(list);
        recyclerView.setAdapter(adapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getActivity());
        builder.setOrientation(RecyclerView.VERTICAL);//orientation
        // Divider thickness comes from a dimension resource already converted to pixels.
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setRtl(true);

        DividerDecoration dividerDecoration = builder.build();

        recyclerView.addItemDecoration(dividerDecoration);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards fragments built through the bare constructor instead of newInstance.
        if (getArguments() != null) {
            categoryParam = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category_notebook, container, false);
        initViews();

        // Parsing runs on every view creation, so a recreated view rebuilds the list from the
        // stored string.
        List<CatNotebook> cats = G.parseList(categoryParam, CatNotebook.class);

        showList(cats);

        return rootView;
    }
}

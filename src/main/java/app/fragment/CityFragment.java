/*
 * Shows a list of City entries built from JSON text passed in through newInstance. The text is
 * kept in the arguments bundle and read back in onCreate. onCreateView then hands it to
 * G.parseList with City.class and passes the result to setupList. That method builds a
 * single-column list with a divider under every row, the last row included.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.dordanor.app.R;
import ir.dordanor.app.adapter.CityNotebookAdapter;
import ir.dordanor.app.app.G;
import ir.dordanor.app.custom.DividerDecoration;
import ir.dordanor.app.custom.RtlGridLayoutManager;
import ir.dordanor.app.model.notebook.City;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CityFragment extends Fragment {

    private RecyclerView recyclerView;
    private View rootView;

    /**
     * Holds the raw text from the arguments. It stays null when the fragment was created without
     * arguments.
     */
    private String dataJson;

    /**
     * Both lookups go through rootView, so this must run after the inflate in onCreateView.
     */
    private void initViews() {
        AppCompatImageView imgBack = rootView.findViewById(R.id.imgBack);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public CityFragment() {
        // Required empty public constructor
    }

    /**
     * The JSON text is stored in the arguments under "param1", which onCreate reads back, so both keys
     * must match.
     */
    public static CityFragment newInstance(String param1) {
        CityFragment fragment = new CityFragment();
        Bundle args = new Bundle();

        args.putString("param1", param1);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each call adds one more divider decoration to recyclerView. Here it runs once for each
     * created view.
     */
    private void setupList(List<City> list) {
        RtlGridLayoutManager linearLayoutManager = new RtlGridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        CityNotebookAdapter ciscoAdapter = new CityNotebookAdapter(getActivity());
        ciscoAdapter.addCities(list);
        recyclerView.setAdapter(ciscoAdapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(getActivity());
        builder.setOrientation(LinearLayoutManager.VERTICAL);
        builder.setHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(getResources().getColor(R.color.color_news_detail_divider_top));
        builder.setShowLastDivider(true);
        DividerDecoration divider = builder.build();
        recyclerView.addItemDecoration(divider);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataJson = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_notebook, container, false);
        initViews();
        // A null dataJson, from a fragment created without arguments, is passed to G.parseList
        // unchanged.
        List<City> list = G.parseList(dataJson, City.class);
        setupList(list);
        return rootView;
    }
}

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

    private String dataJson;

    private void initViews() {
        AppCompatImageView imgBack = rootView.findViewById(R.id.imgBack);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    public CityFragment() {
        // Required empty public constructor
    }

    /**
     * The JSON text is stored in the arguments under "param1", which q0 reads back, so both keys
     * must match.
     */
    public static CityFragment newInstance(String param1) {
        CityFragment fragment = new CityFragment();
        Bundle args = new Bundle();

        args.putString("param1", param1);

        fragment.y1(args);
        return fragment;
    }

    /**
     * Single-column list with a divider after every row, including the last.
     */
    private void setupList(List<City> list) {
        RtlGridLayoutManager linearLayoutManager = new RtlGridLayoutManager(i(), 1, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        CityNotebookAdapter ciscoAdapter = new CityNotebookAdapter(i());
        ciscoAdapter.addCities(list);
        recyclerView.setAdapter(ciscoAdapter);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(i());
        builder.setOrientation(LinearLayoutManager.VERTICAL);
        builder.setHeight(L().getDimensionPixelSize(R.dimen.divider_height));
        builder.setColor(L().getColor(R.color.color_news_detail_divider_top));
        builder.setShowLastDivider(true);
        DividerDecoration divider = builder.build();
        recyclerView.h(divider);
    }

    @Override
    public void q0(@Nullable Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        // Without arguments, dataJson stays null and is passed to parseJsonList unchanged.
        if (o() != null) {
            dataJson = o().getString("param1");
        }
    }

    @Override
    public View u0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_notebook, container, false);
        initViews();
        // The list is parsed from the stored argument text on every call.
        List<City> list = G.parseList(dataJson, City.class);
        String sizeLog = "onCreateView: " + list.size();
        setupList(list);
        return rootView;
    }
}

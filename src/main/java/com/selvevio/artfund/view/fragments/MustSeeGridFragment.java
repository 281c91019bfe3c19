/*
 * Shows three horizontally scrolling rows of must-see items (top three recommended, last chance
 * and opening soon), followed by a promo banner list. All of them are fed from the app-wide data
 * manager. onViewCreated finds the views, gives each RecyclerView a one-row horizontal grid
 * manager and binds a MustSeeGridAdapter to each data list. onResume then refreshes the three
 * adapters and hides the progress bar, while onPause shows the bar again. Android runs
 * onViewCreated before onResume, so the adapters and the bar are set by the time onResume uses
 * them.
 */
package com.selvevio.artfund.view.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.MustSeeGridAdapter;
import com.selvevio.artfund.adapters.PromoBannerAdapter;
import com.selvevio.artfund.db.Promos;
import com.selvevio.artfund.util.WhatToSeeDataManager;

import java.util.List;

public class MustSeeGridFragment extends Fragment {
    /**
     * One span in a horizontal GridLayoutManager gives a single row that scrolls sideways.
     */
    private static final int SPAN_COUNT = 1;
    public static SharedPreferences mPrefs;
    public static final String welcomeScreenShownPref = "welcomeScreenShown";
    TextView first_section_header;
    TextView second_section_header;
    TextView third_section_header;
    private RecyclerView recommendedRecyclerView;
    private RecyclerView lastChanceRecyclerView;
    private RecyclerView openingSoonRecyclerView;
    private MustSeeGridAdapter recommendedGridAdapter;
    private MustSeeGridAdapter lastChanceGridAdapter;
    private MustSeeGridAdapter openingSoonGridAdapter;
    private ProgressBar progressBar;
    /**
     * Taken from the application singleton when the fragment is constructed, so every list below
     * reads from that shared manager.
     */
    protected WhatToSeeDataManager dataManager = ArtFund.getInstance().getWhatToSeeDataManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_must_see_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        first_section_header = (TextView) view.findViewById(R.id.first_section_header);
        second_section_header = (TextView) view.findViewById(R.id.textView2);
        third_section_header = (TextView) view.findViewById(R.id.textView3);

        recommendedRecyclerView = (RecyclerView) view.findViewById(R.id.recommendedRecyclerView);
        lastChanceRecyclerView = (RecyclerView) view.findViewById(R.id.lastChanceRecyclerView);
        openingSoonRecyclerView = (RecyclerView) view.findViewById(R.id.openingSoonRecyclerView);

        // A RecyclerView needs a layout manager before it can lay out items, and the same helper
        // sets one for all three rows.
        setLayoutManagerForRecyclerView(recommendedRecyclerView);
        setLayoutManagerForRecyclerView(lastChanceRecyclerView);
        setLayoutManagerForRecyclerView(openingSoonRecyclerView);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Each adapter receives the list returned at this moment, together with the host activity.
        recommendedGridAdapter = new MustSeeGridAdapter(dataManager.getTopThreeRecommendedData(), getActivity());
        recommendedRecyclerView.setAdapter(recommendedGridAdapter);

        lastChanceGridAdapter = new MustSeeGridAdapter(dataManager.getLastChanceDataCarousel(), getActivity());
        lastChanceRecyclerView.setAdapter(lastChanceGridAdapter);

        openingSoonGridAdapter = new MustSeeGridAdapter(dataManager.getOpeningSoonData(), getActivity());
        openingSoonRecyclerView.setAdapter(openingSoonGridAdapter);

        ListView promoBannerList;
        // The anonymous subclass supplies the banner data by overriding getPromoData and pointing
        // it at the data manager's promos.
        PromoBannerAdapter promoBannerAdapter = new PromoBannerAdapter(getActivity(), R.layout.promo_banner) {
            @Override
            public List<Promos> getPromoData() {
                return dataManager.getPromos();
            }
        };
        promoBannerList = (ListView) view.findViewById(R.id.promoBannerList);
        promoBannerList.setAdapter(promoBannerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all three rows each time the fragment returns to the front, so they show the
        // current contents of the lists they were given.
        recommendedGridAdapter.notifyDataSetChanged();
        lastChanceGridAdapter.notifyDataSetChanged();
        openingSoonGridAdapter.notifyDataSetChanged();
        // The bar is visible only between onPause and the next onResume.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the view's layout manager with a fresh single-row horizontal grid while keeping the
     * first fully visible item in view.
     */
    public void setLayoutManagerForRecyclerView(RecyclerView recyclerView) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // The cast holds for managers set by this method because GridLayoutManager extends
            // LinearLayoutManager. If no item is fully visible, the call returns NO_POSITION.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        LinearLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Restores the position read above. When no manager was set before, this is item 0.
        recyclerView.scrollToPosition(scrollPosition);

    }
}

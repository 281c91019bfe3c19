/*
 * Shows two fixed horizontal strips, one for the data manager's top ten current exhibitions and
 * one for its five royal palaces. onViewCreated looks up both RecyclerViews, gives each a
 * single-row horizontal grid, then binds a PopularGridArrayAdapterNew over the matching list from
 * WhatToSeeDataManager. onResume asks both adapters to redraw and hides the progress bar, and
 * onPause shows it again; both rely on fields set in onViewCreated, which the lifecycle runs
 * first.
 */
package com.selvevio.artfund.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.PopularGridArrayAdapterNew;
import com.selvevio.artfund.util.WhatToSeeDataManager;

public class PopularFragmentGridNew extends Fragment {

    protected WhatToSeeDataManager dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
    /**
     * A span count of 1 with HORIZONTAL orientation keeps each strip to one sideways-scrolling
     * row.
     */
    private static final int SPAN_COUNT = 1;

    private PopularGridArrayAdapterNew topTenExhibitionsGridAdapter;
    private PopularGridArrayAdapterNew fiveRoyalPlaceGridAdapter;

    private RecyclerView topTenExhibitionsRecyclerView;
    private RecyclerView fiveRoyalPlaceRecyclerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.what_to_see_grid_new, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topTenExhibitionsRecyclerView =
                (RecyclerView) view.findViewById(R.id.topTenExhibitionsRecyclerView);
        fiveRoyalPlaceRecyclerView =
                (RecyclerView) view.findViewById(R.id.fiveRoyalPlaceRecyclerView);
        // Layout managers are set before adapters are attached; both lists are new, so each starts
        // at position 0.
        setLayoutManagerForRecyclerView(topTenExhibitionsRecyclerView);
        setLayoutManagerForRecyclerView(fiveRoyalPlaceRecyclerView);

        // Initialise the progressbar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        topTenExhibitionsGridAdapter = new PopularGridArrayAdapterNew(dataManager.getTopTenCurrentExhibition(), getActivity());
        topTenExhibitionsRecyclerView.setAdapter(topTenExhibitionsGridAdapter);

        fiveRoyalPlaceGridAdapter = new PopularGridArrayAdapterNew(dataManager.getFiveRoyalPalaces(), getActivity());
        fiveRoyalPlaceRecyclerView.setAdapter(fiveRoyalPlaceGridAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Popular Size", "onResume");
        // Forces both strips to rebind all items from their adapters on every resume, before the
        // progress bar is hidden.
        topTenExhibitionsGridAdapter.notifyDataSetChanged();
        fiveRoyalPlaceGridAdapter.notifyDataSetChanged();
        // Close the progress bar once data is updated in adapter.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Show Progress bar when user comes in pause state
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Saves the first completely visible position of any existing LinearLayoutManager, installs a
     * fresh one-span horizontal GridLayoutManager and scrolls back there, or to 0 when no manager
     * was set.
     */
    public void setLayoutManagerForRecyclerView(RecyclerView recyclerView) {
        // Store the current updated item which was visible to user
        int currentScrollPosition = 0;
        if (recyclerView.getLayoutManager() != null) {
            currentScrollPosition =
                    ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
        }
        LinearLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Scroll recyclerview to same position where user was after updating data in adapter.
        recyclerView.scrollToPosition(currentScrollPosition);
    }
}

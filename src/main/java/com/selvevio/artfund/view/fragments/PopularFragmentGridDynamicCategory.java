/*
 * Builds a screen with one titled, sideways-scrolling strip per category of the Popular tab.
 * onViewCreated reads the category map from the shared WhatToSeeDataManager and inflates a row
 * layout for each entry. It puts the upper-cased category name in the row's header and binds the
 * entry's list to a PopularGridArrayAdapterNew on a single-row horizontal grid. The progress bar
 * is hidden in onResume and shown in onPause, so it must be found in onViewCreated first, which
 * the fragment lifecycle ensures.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.PopularGridArrayAdapterNew;
import com.selvevio.artfund.db.Popular;
import com.selvevio.artfund.util.WhatToSeeDataManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PopularFragmentGridDynamicCategory extends Fragment  {

    /**
     * Obtained from the application singleton when the fragment is constructed; supplies the
     * category data read in onViewCreated.
     */
    protected WhatToSeeDataManager dataManager = ArtFund.getInstance().getWhatToSeeDataManager();
    /**
     * One span with HORIZONTAL orientation makes each category strip a single row that scrolls
     * sideways.
     */
    private static final int SPAN_COUNT = 1;

    private ProgressBar progressBar;
    private LinearLayout lnrMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.what_to_see_grid_new_dynamic_category, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
        // Clears rows left from an earlier view creation so categories are not added twice; with
        // an empty map the container stays empty.
        lnrMain.removeAllViews();

        // Add one section per category of the Popular tab

        LinkedHashMap<String,List<Popular>> hashMap= dataManager.getPopularTab();

        PopularGridArrayAdapterNew mAdapter;
        List<Popular> mPopularArray;
        // Sections appear in the iteration order of the LinkedHashMap returned by the data
        // manager.
        Iterator it  = hashMap.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry pair  = (Map.Entry)it.next();

            mPopularArray = (List<Popular>)pair.getValue();
            // Inflate a row for this category
            View mview = LayoutInflater.from(getActivity()).inflate(R.layout.what_to_see_grid_new_dynamic_category_row, null);
            TextView categoryTitle = (TextView) mview.findViewById(R.id.first_section_header);
            RecyclerView recyclerView =
                    (RecyclerView) mview.findViewById(R.id.topTenExhibitionsRecyclerView);

            Log.e("LABEL","@@@@@@ CATEGORY :"+pair.getKey().toString().toUpperCase());
            categoryTitle.setText(pair.getKey().toString().toUpperCase());
            // The freshly inflated list has no layout manager yet, so the helper scrolls it to
            // position 0.
            setLayoutManagerForRecyclerView(recyclerView);

            mAdapter = new PopularGridArrayAdapterNew(mPopularArray, getActivity());
            recyclerView.setAdapter(mAdapter);

            lnrMain.addView(mview);


        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Popular Size", "onResume");

        // Hide the progress bar when the fragment is resumed.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Show Progress bar when user comes in pause state
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Installs a one-span horizontal GridLayoutManager while keeping the first fully visible item;
     * the cast works because GridLayoutManager extends LinearLayoutManager. Example: a strip
     * showing item 3 onward completely is scrolled back to 3 after the swap, while a list with no
     * manager starts at 0.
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

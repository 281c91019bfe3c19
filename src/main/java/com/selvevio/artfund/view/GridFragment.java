/*
 * Keeps the grid adapter in a field so it outlives the view. onViewCreated looks up the grid,
 * routes its item clicks to the overridable onGridItemClick and applies any adapter stored
 * earlier, while onDestroyView drops the view reference.
 */
package com.selvevio.artfund.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.selvevio.artfund.R;

/**
 * Grid counterpart of ListFragment. Subclasses inflate a layout holding a HeaderFooterGridView
 * with id grid; the adapter may be set before or after the view exists.
 */
public class GridFragment extends Fragment {

    private HeaderFooterGridView gridView;
    private ListAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passes the grid itself rather than the AdapterView parent, so subclasses receive
                // the HeaderFooterGridView type.
                onGridItemClick(gridView, v, position, id);
            }
        });
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // After this, setGridAdapter only stores the adapter until the next onViewCreated applies
        // it.
        gridView = null;
        super.onDestroyView();
    }

    public void onGridItemClick(HeaderFooterGridView g, View v, int position, long id) {
    }

    public void setGridAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    public ListAdapter getGridAdapter() {
        return adapter;
    }

    public HeaderFooterGridView getGridView() {
        return gridView;
    }
}

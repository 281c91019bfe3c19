package com.selvevio.artfund.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class AZListView extends ListView {

    public AZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AZListView(Context context) {
        super(context);
    }

    /**
     * We need to hook into the content view's onSizeChanged method to update
     * the fast scroller
     * 
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    public void invalidateSectionIndexer() {
        // refreshes the FastScroll to reposition the bubble correctly
        super.setFastScrollEnabled(false);
        
        
        ListAdapter wrappedAdapter = getAdapter();
        BaseAdapter adapter = null;
                
        if(wrappedAdapter instanceof WrapperListAdapter){
            adapter = (BaseAdapter)((WrapperListAdapter)getAdapter()).getWrappedAdapter();
        }
        else
            adapter = (BaseAdapter)getAdapter();
        
        adapter.notifyDataSetChanged();
        
        super.setFastScrollEnabled(true);
        int width = getWidth();
        int height = getHeight();
        // Old and new sizes are equal. The call only makes the fast scroller recompute its section
        // positions.
        super.onSizeChanged(width, height, width, height);
    }
}

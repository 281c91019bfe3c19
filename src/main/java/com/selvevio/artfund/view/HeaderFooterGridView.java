/*
 * Wraps the caller's adapter in FooterAdapter, which appends padding cells to fill the last item
 * row and then reserves one whole row of numColumns cells per footer. Each footer view sits in the
 * first cell of its row inside a FullWidthLayout that measures it at the grid's width. The row's
 * remaining cells are invisible Fillers sized to that first cell's height. onMeasure pushes the
 * grid's current column count into the adapter, which recomputes positions whenever the count
 * changes.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show full-width footer rows after its items. The adapter is wrapped: the last
 * item row is padded with empty cells, then each footer takes a row of its own.
 */
public class HeaderFooterGridView extends GridView {

    /**
     * footers, footerData and footerSelectable are parallel lists: index i in each describes
     * footer i.
     */
    private final List<View> footers = new ArrayList<View>();
    private final List<Object> footerData = new ArrayList<Object>();
    private final List<Boolean> footerSelectable = new ArrayList<Boolean>();
    private FooterAdapter footerAdapter;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        FrameLayout row = new FullWidthLayout(getContext());
        row.addView(v);
        footers.add(row);
        footerData.add(data);
        footerSelectable.add(isSelectable);
        // Notifying makes the grid grow by a row when a footer is added after the adapter is set;
        // a footer added before that is picked up when the adapter is created.
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footerAdapter != null) {
            // The column count is read only after GridView has measured, so positions are rebuilt
            // here; setNumColumns ignores zero or negative values and unchanged counts.
            footerAdapter.setNumColumns(getNumColumns());
        }
    }

    /** Measures its child at the grid's full width although it sits in the first cell. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Full grid width minus its horizontal padding, forced EXACTLY, so a footer spans all
            // columns although it occupies one cell.
            int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
                    - HeaderFooterGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class FooterAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter inner;
        private int numColumns = 1;
        private View rowStart;

        FooterAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void setNumColumns(int columns) {
            if (columns > 0 && columns != numColumns) {
                numColumns = columns;
                notifyDataSetChanged();
            }
        }

        private int paddedCount() {
            // Item count rounded up to a multiple of numColumns. Example: 7 items in 3 columns
            // gives (7 + 2) / 3 * 3 = 9, so positions 7 and 8 are padding.
            return (inner.getCount() + numColumns - 1) / numColumns * numColumns;
        }

        /** Index of the footer whose cell is at this position, or -1 for padding and items. */
        private int footerAt(int position) {
            int offset = position - paddedCount();
            // Footers start at paddedCount and each fills numColumns cells; only the first cell of
            // such a row maps to a footer. Example with 3 columns and paddedCount 9: position 9
            // gives footer 0, positions 10 and 11 give -1, and position 12 gives footer 1.
            return offset >= 0 && offset % numColumns == 0 ? offset / numColumns : -1;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getCount() {
            return paddedCount() + footers.size() * numColumns;
        }

        @Override
        public Object getItem(int position) {
            if (position < inner.getCount()) return inner.getItem(position);
            int footer = footerAt(position);
            return footer >= 0 ? footerData.get(footer) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < inner.getCount() ? inner.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Padding cells and the spare cells of footer rows are never enabled, so not all items
            // are.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < inner.getCount()) return inner.isEnabled(position);
            int footer = footerAt(position);
            return footer >= 0 && footerSelectable.get(footer);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < inner.getCount()) return inner.getItemViewType(position);
            // Footers return IGNORE_ITEM_VIEW_TYPE so the grid does not recycle them into other
            // positions; fillers use the one extra type counted in getViewTypeCount, just past the
            // inner adapter's types.
            return footerAt(position) >= 0 ? IGNORE_ITEM_VIEW_TYPE : inner.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            int footer = footerAt(position);
            if (position < inner.getCount()) {
                view = inner.getView(position, convertView, parent);
            } else if (footer >= 0) {
                view = footers.get(footer);
            } else {
                Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(parent.getContext());
                filler.rowStart = rowStart;
                view = filler;
            }
            // Each row's first view is remembered so that fillers later handed out for that row
            // take their height from it.
            if (position % numColumns == 0) {
                rowStart = view;
            }
            return view;
        }
    }

    /** Invisible cell as tall as the first cell of its row (the grid takes row height from the last cell). */
    private static class Filler extends View {
        View rowStart;

        Filler(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowStart != null ? rowStart.getMeasuredHeight() : 0);
        }
    }
}

package com.selvevio.artfund.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Discount;

import java.util.List;

/**
 * This view manages a list of discounts. 
 * 
 * This view is terminal - i.e. it cannot be scrolled and
 * will always be displayed below another view which displays other attached
 * content (museum details, events, exhibition details, etc). The discount 
 * section should not have a scroll view. 
 * 
 * Remember to call the
 * {@link DiscountsView#initializeDiscounts} method to ensure
 * the full behaviour of this view is enabled.
 * 
 */
public class DiscountsView extends LinearLayout {

	private LinearLayout discountList;
	private ImageView expandImage;
	private RelativeLayout titleBarLayout;
	public DiscountsView(Context context) {
		super(context);
	}
	
	public DiscountsView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	/**
	 * Must run after inflation. Rows are appended, so a second call duplicates them. An empty list
	 * adds nothing, but the title bar still toggles.
	 */
	public void initializeDiscounts(final List<Discount> discounts, final String Category, final String actionName) {
		discountList = (LinearLayout)findViewById(R.id.discount_list);

		expandImage = (ImageView)findViewById(R.id.discount_open_close);
		RelativeLayout titleBarLayout = (RelativeLayout)findViewById(R.id.discount_layout);
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// create a list of discount text views
		for (int i = 0; i < discounts.size(); i++) {
			Discount discount = discounts.get(i);
			LinearLayout discountLayout = (LinearLayout)vi.inflate(R.layout.discount_row, null);
			TextView discountTextView = (TextView)discountLayout.findViewById(R.id.discount_text);
			TextView discountTitleView = (TextView)discountLayout.findViewById(R.id.discount_title);
			discountTitleView.setText(discount.getTitle());
			discountTextView.setText(discount.getText());
			
			discountList.addView(discountLayout);

			// add divider between items
			if (i != discounts.size() -1) {
				// Dividers go only between items: three discounts give two dividers and one gives
				// none.
				LinearLayout discountDivider = (LinearLayout)vi.inflate(R.layout.discount_divider, null);
				discountList.addView(discountDivider);
			}
		}

		// handle title bar click to open and close content
		titleBarLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Collapsing is instant and expanding animates. Every click is tracked under the
				// given category and action.
				if(discountList.getVisibility() == View.VISIBLE) {
					discountList.setVisibility(View.GONE);
					expandImage.setImageResource(R.drawable.icon_down);
					
				} else {					
					discountList.startAnimation(ArtFund.getInstance().openAnimation());
					discountList.setVisibility(View.VISIBLE);
					expandImage.setImageResource(R.drawable.icon_up);					
				}
				ArtFund.getInstance().trackEvent(Category + " Section clicked", actionName, "Discounts");
			}
		});		
	}
}

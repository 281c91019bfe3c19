/*
 * Fills a collapsible opening-times section and makes its title bar toggle the detail text,
 * sending an analytics event on each tap.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;

public class OpeningTimeView extends LinearLayout {
	private TextView openTimeDetail;
    private ImageView expandImage;

	public OpeningTimeView(Context context) {
		super(context);
	}
	
	public OpeningTimeView(Context context, AttributeSet attrs) { 
	     super(context, attrs); 
	 }
	
	/**
	 * Must run after the layout with these ids is inflated into this view. Each call installs a
	 * new listener that captures the given analytics category and action; the event label is
	 * always Opening time.
	 */
	public void initializeOpeningTime(String openingTime, final String analyticsCategory, final String analyticsAction){
		openTimeDetail = (TextView)findViewById(R.id.opening_time_detail);
		
		// Html.fromHtml collapses plain newlines into spaces, so each becomes a br tag first; for
		// example "Mon 10-5\nTue 10-5" renders on two lines.
		String content = openingTime.replaceAll("\n", "<br/>");
		openTimeDetail.setText(Html.fromHtml(content));
		
		expandImage = (ImageView)findViewById(R.id.opening_time_open_close);
		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.opening_time_layout);
		titleBarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Collapsing is instant while expanding plays the shared open animation; the arrow
               // shows down when hidden and up when shown.
               if(openTimeDetail.getVisibility() == View.VISIBLE){
            	   openTimeDetail.setVisibility(View.GONE);
            	   expandImage.setImageResource(R.drawable.icon_down);
               }else{
            	   openTimeDetail.startAnimation(ArtFund.getInstance().openAnimation());
            	   openTimeDetail.setVisibility(View.VISIBLE);
            	   expandImage.setImageResource(R.drawable.icon_up);
               }
               // tracking analytics event
               ArtFund.getInstance().trackEvent(analyticsCategory + " Section clicked", analyticsAction, "Opening time");
            }
        });
	}
}

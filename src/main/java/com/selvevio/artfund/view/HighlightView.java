/*
 * Fills a collapsible text section. initializeHighlight binds the title and the HTML-rendered body
 * and stores the analytics values; setTitleBarClickListener then makes taps on the title bar hide
 * or reveal the body. Each tap also sends an analytics event built from the stored category,
 * action and title text.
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

public class HighlightView extends LinearLayout {
    private TextView highlightDetail;
    private ImageView expandImage;
    private RelativeLayout titleBarLayout;
    /**
     * These analytics fields are set in initializeHighlight and read later by the click listener,
     * so they hold the values from the most recent initialization.
     */
    private String analyticsCategory;
    private String analyticsAction;
    private String analyticsLabel;

	public HighlightView(Context context) {
		super(context);
	}
	
	public HighlightView(Context context, AttributeSet attrs) { 
	     super(context, attrs); 
	 }
	
	/**
	 * title is a string resource id: it sets the heading and, resolved to text, becomes the
	 * analytics label. The child views are found by id, so the layout holding them must already be
	 * inflated into this view.
	 */
	public void initializeHighlight(String dontmiss, int title, String analyticsCategory, String analyticsAction){
		TextView highlightTitle = (TextView)findViewById(R.id.highlight);
		highlightTitle.setText(title);
		
		highlightDetail = (TextView)findViewById(R.id.highlight_detail);
		
		this.analyticsCategory = analyticsCategory;
		this.analyticsAction = analyticsAction;
		this.analyticsLabel = this.getContext().getString(title);

		// convert line breaks to HTML line breaks
		String content = dontmiss.replaceAll("\n", "<br />");
		// Html.fromHtml treats plain newlines as whitespace, which is why they become br tags
		// first; any markup already in the text is rendered too.
		highlightDetail.setText(Html.fromHtml(content));
		
		expandImage = (ImageView)findViewById(R.id.highlight_open_close);
        titleBarLayout = (RelativeLayout) findViewById(R.id.highlight_layout);
		
		setTitleBarClickListener();
        
	}
	
	/**
	 * Uses titleBarLayout, highlightDetail and expandImage set by initializeHighlight; called
	 * before that, they are null and this throws.
	 */
	public void setTitleBarClickListener(){
		titleBarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only expanding plays the shared open animation; collapsing hides at once. The
               // arrow follows the state: down when collapsed, up when expanded.
               if(highlightDetail.getVisibility() == View.VISIBLE){
            	   highlightDetail.setVisibility(View.GONE);
            	   expandImage.setImageResource(R.drawable.icon_down);
               }else{
            	   highlightDetail.startAnimation(ArtFund.getInstance().openAnimation());
            	   highlightDetail.setVisibility(View.VISIBLE);
            	   expandImage.setImageResource(R.drawable.icon_up);
               }
               
               // tracking analytics event
               ArtFund.getInstance().trackEvent(analyticsCategory + " Section clicked", analyticsAction, analyticsLabel);
            }
        });

	}

}

/*
 * Fills an overview section with HTML-rendered text and, when a video link is given, shows a
 * thumbnail for it. initializeOverview also makes the thumbnail open the link through a chooser of
 * installed apps and records an analytics event. initializeNewsOverview hides the section title,
 * hides the video area when there is no link and attaches no click handler.
 */
package com.selvevio.artfund.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.util.ImageDownloader;

public class OverviewView extends LinearLayout {
	
	public OverviewView(Context context) {
		super(context);
	}
	
	public OverviewView(Context context, AttributeSet attrs) { 
	     super(context, attrs); 
	 }
	
	/**
	 * With no video link the wrapper's visibility is left as the layout sets it. The thumbnail
	 * address is the image_url_prefix string resource followed by videoThumb, downloaded with the
	 * video placeholder drawable passed along.
	 */
	public void initializeOverview(String overview, final String video, String videoThumb){
		TextView overviewDetail = (TextView)findViewById(R.id.overview_detail);
		RelativeLayout videoWrapper = (RelativeLayout)findViewById(R.id.video_image_parent);
		 
		// convert line breaks to HTML line breaks
		String content = overview.replaceAll("\n", "<br />");
		overviewDetail.setText(Html.fromHtml(content));
		
		if(video != null && video.length() > 0){
			videoWrapper.setVisibility(View.VISIBLE);
			ImageView videoImage = (ImageView)findViewById(R.id.video_image);
			
			if(videoThumb != null && videoThumb.length() > 0){
				ImageDownloader imageDownloader = ArtFund.getInstance().getImageDownloader();
				imageDownloader.download(this.getContext().getString(R.string.image_url_prefix) + videoThumb, videoImage, R.drawable.videoimage_placeholder);
			}
			
			videoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   // ACTION_VIEW with the raw link lets any app that handles that URI open it, and
                   // the chooser, titled Play Video Using, asks the user which one each time. The
                   // analytics event uses the link itself as its label.
                   Intent intent = new Intent(Intent.ACTION_VIEW);
                   intent.setData(Uri.parse(video));
                   getContext().startActivity(Intent.createChooser(intent, "Play Video Using"));
                   
                   // tracking analytics event
                   ArtFund.getInstance().trackEvent("Video", "Play", video);
                }
            });
		}
	}
	
	/**
	 * Unlike initializeOverview, the thumbnail is downloaded without a placeholder drawable, and
	 * tapping it does nothing here.
	 */
	public void initializeNewsOverview(String overview, final String video, String videoThumb){
		TextView overviewDetail = (TextView)findViewById(R.id.overview_detail);
		RelativeLayout videoWrapper = (RelativeLayout)findViewById(R.id.video_image_parent);
		TextView title = (TextView)findViewById(R.id.overview_title);
		title.setVisibility(View.GONE);
		 
		// convert line breaks to HTML line breaks
		String content = overview.replaceAll("\n", "<br />");
		overviewDetail.setText(Html.fromHtml(content));
		
		if(video != null && video.length() > 0){
			videoWrapper.setVisibility(View.VISIBLE);
			ImageView videoImage = (ImageView)findViewById(R.id.video_image);
			
			if(videoThumb != null && videoThumb.length() > 0){
				ImageDownloader imageDownloader = ArtFund.getInstance().getImageDownloader();
				imageDownloader.download(this.getContext().getString(R.string.image_url_prefix) + videoThumb, videoImage);
			}
		}else{
			videoWrapper.setVisibility(View.GONE);
		}
		
	}
}

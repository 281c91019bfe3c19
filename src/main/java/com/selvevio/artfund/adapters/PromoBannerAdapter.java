/*
 * Shows one promotional banner and handles taps on promo links. The constructor calls fetchData,
 * which takes the subclass's getPromoData list and mirrors it into the ArrayAdapter;
 * notifyFeedChanged repeats that load when the promos feed changes. getView loads a fixed banner
 * image chosen for tablet or phone, and its click handler opens a fixed web address.
 * processPromooClick maps in-app link prefixes to activities or falls back to a browser. Both
 * click paths report a "Promo link" event titled with the first promo's image value.
 */
package com.selvevio.artfund.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Promos;
import com.selvevio.artfund.util.FeedListAdapter;
import com.selvevio.artfund.view.activities.AboutActivity;
import com.selvevio.artfund.view.activities.EventActivity;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;
import com.selvevio.artfund.view.activities.NewsActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class PromoBannerAdapter extends ArrayAdapter<Promos> implements FeedListAdapter {

  /**
   * For the four prefixes ending in a slash, the text after the prefix is passed to the opened
   * activity as its identifier.
   */
  private static final String ABOUT_ABOUT = "artfund://about/about";
  private static final String ABOUT_FEEDBACK = "artfund://about/feedback";
  private static final String EXHIBITION = "artfund://exhibition/";
  private static final String MUSEUM = "artfund://museum/";
  private static final String NEWS = "artfund://news/";
  private static final String EVENT = "artfund://event/";

  private List<Promos> promosList;

  public PromoBannerAdapter(Context context, int textViewResourceId) {
    super(context, textViewResourceId);
    // fetchData runs inside this constructor, so a subclass's getPromoData is called before that
    // subclass's own fields and constructor body are set up, and it must not rely on them.
    fetchData();
  }

  // At most a single banner row is shown.
  @Override
  public int getCount() {
    // Any non-empty list yields one row, e.g. three promos still show a single banner, so getView
    // only binds position 0.
    return promosList.size() > 0 ? 1 : 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.promo_banner, parent, false);
      viewHolder = new ViewHolder();

      viewHolder.promoImage = (ImageView) convertView.findViewById(R.id.promo_banner);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The promo's URL is replaced on every bind by a fixed image address sized for tablet or
    // phone, whatever getPromoData supplied.
    if (ArtFund.isTablet()) {
      promosList.get(position).setUrl(
              "https://www.gallery-app.example/assets/mobile-app/android-960x142.jpg");
    } else {
      promosList.get(position).setUrl(
              "https://www.gallery-app.example/assets/mobile-app/android-768x142.jpg");
    }
    if (promosList.get(position).getUrl() != null
        && promosList.get(position).getUrl().length() > 0) {
      viewHolder.promoImage.setVisibility(View.VISIBLE);
      // Both Picasso caches are bypassed, so the image is fetched again on each bind; the
      // placeholder shows while loading and on error.
      Picasso.with(getContext()).load(promosList.get(position).getUrl())
             .networkPolicy(NetworkPolicy.NO_CACHE)
             .memoryPolicy(MemoryPolicy.NO_CACHE)
             .placeholder(R.drawable.banner_placeholder)
             .error(R.drawable.banner_placeholder)
             .into(viewHolder.promoImage);
    }

    viewHolder.promoImage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // The URL is overwritten once more with a fixed web address, which is what ACTION_VIEW
        // opens and what gets logged.
        promosList.get(position).setUrl("https://gallery-app.example/artguidebanner");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promosList.get(position).getUrl()));
        getContext().startActivity(i);

        //analytics
        String promoTitle = null;
        if (promosList.size() > 0) {
          // The analytics title comes from the first promo, not from the clicked position.
          promoTitle = promosList.get(0).getImage();
        }
        ArtFund.getInstance().trackEvent(
                "Promo link",
                promoTitle, promosList.get(position).getUrl());
      }
    });

    return convertView;
  }

  @Override
  public void notifyFeedChanged(String resourceId) {
    // Only the feed whose id equals the promos_feed string triggers a reload; other feeds are
    // ignored.
    if (resourceId.equals(getContext().getString(R.string.promos_feed))) {
      fetchData();
    }
  }

  private void fetchData() {
    promosList = getPromoData();
    // Clearing before adding keeps reloads from duplicating promos; notifyDataSetChanged then
    // redraws with the new count.
    clear();
    for (Promos promo : promosList) {
      add(promo);
    }
    notifyDataSetChanged();
  }

  /**
   * Supplies the promos to be shown by this adapter.
   */
  public abstract List<Promos> getPromoData();

  public class ViewHolder {
    ImageView promoImage;
  }

  /**
   * Prefixes are tested in order and the first match wins; e.g. a link of MUSEUM followed by 42
   * opens MuseumActivity with identifier "42".
   */
  public void processPromooClick(String link) {
    if (link.startsWith(ABOUT_ABOUT)) {
      Intent intent = new Intent(getContext(), AboutActivity.class);
      getContext().startActivity(intent);
    } else if (link.startsWith(ABOUT_FEEDBACK)) {
      Intent emailIntent = new Intent(Intent.ACTION_SEND);
      emailIntent.setType("text/plain");
      emailIntent.putExtra(Intent.EXTRA_EMAIL,
                           new String[] { getContext().getString(R.string.email_to) });
      emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                           getContext().getString(R.string.email_subject));
      emailIntent.putExtra(Intent.EXTRA_TEXT,
                           getContext().getString(R.string.email_text));
      getContext().startActivity(emailIntent);
    } else if (link.startsWith(EXHIBITION)) {
      Intent intent = new Intent(getContext(), ExhibitionActivity.class);
      intent.putExtra("com.selvevio.artfund.exhibition.identifier", link.substring(EXHIBITION.length()));
      getContext().startActivity(intent);
    } else if (link.startsWith(MUSEUM)) {
      Intent intent = new Intent(getContext(), MuseumActivity.class);
      intent.putExtra("com.selvevio.artfund.museum.identifier", link.substring(MUSEUM.length()));
      getContext().startActivity(intent);
    } else if (link.startsWith(NEWS)) {
      Intent intent = new Intent(getContext(), NewsActivity.class);
      intent.putExtra("com.selvevio.artfund.news.identifier", link.substring(NEWS.length()));
      getContext().startActivity(intent);
    } else if (link.startsWith(EVENT)) {
      Intent intent = new Intent(getContext(), EventActivity.class);
      intent.putExtra("com.selvevio.artfund.event.identifier", link.substring(EVENT.length()));
      getContext().startActivity(intent);
    } else {
      if (!link.startsWith("http://") && !link.startsWith("https://")) {
        link = "http://" + link;
      }
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
      getContext().startActivity(i);
    }
    //analytics
    String promoTitle = null;
    if (promosList.size() > 0) {
      promoTitle = promosList.get(0).getImage();
    }

    ArtFund.getInstance().trackEvent(
            "Promo link", promoTitle,
            link);
  }
}

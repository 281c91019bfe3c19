/*
 * Lists one popular stack and opens the exhibition or museum page for a tapped row. The list shows
 * a header with the title from the intent, then rows from the what-to-see data manager for the
 * stack identifier. The list adapter is rebuilt on every resume, and the list's scroll state is
 * kept in a field by onSaveInstanceState so that the rebuilt list returns to the same place. A
 * static flag on ArtFund records whether this screen is still in the activity stack; it is set on
 * pause and cleared on destroy. The options menu and the search key lead to search, about and
 * feedback.
 */
package com.selvevio.artfund.view.activities;

import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.AggregateListAdapter;
import com.selvevio.artfund.adapters.PopularArrayAdapter;
import com.selvevio.artfund.adapters.SectionHeaderAdapter;
import com.selvevio.artfund.db.Popular;

import java.util.List;

public class PopularStackActivity extends ListActivity {
    
    /**
     * Intent extra keys: the stack identifier passed to getPopularStack, and the title shown
     * upper-cased in the header.
     */
    public final static String POPULAR_IDENTIFIER = "com.selvevio.artfund.popular.identifier";
    public final static String POPULAR_TITLE = "com.selvevio.artfund.popular.title";
    
    /**
     * List view state from onSaveInstanceState, held only in this field rather than in the bundle.
     */
    private Parcelable state ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popular_stack_list);
        setTitle();
        
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState) ;
       state = getListView().onSaveInstanceState() ;
    }
    
    @Override
    protected void onResume() {
    
        super.onResume();
        // The header adapter is added before the rows adapter, which places the section title
        // above the popular rows.
        AggregateListAdapter aggregateListAdapter = new AggregateListAdapter();
        SectionHeaderAdapter topTenHeader = new SectionHeaderAdapter(getIntent()
                .getStringExtra(POPULAR_TITLE).toUpperCase());
        aggregateListAdapter.addAdapter(topTenHeader);
        PopularArrayAdapter fivePalacesAdapter = new PopularArrayAdapter(this,
                R.layout.what_to_see_row) {
            // Reads the identifier from the intent on each call rather than capturing it once.
            @Override
            public List<Popular> getPopularData() {
                String identifier = PopularStackActivity.this.getIntent().getStringExtra(POPULAR_IDENTIFIER);
                return ArtFund.getInstance().getWhatToSeeDataManager().getPopularStack(identifier);
            }
        };
        aggregateListAdapter.addAdapter(fivePalacesAdapter);
        setListAdapter(aggregateListAdapter);
        // Restoring after setListAdapter puts the rebuilt list back at its saved scroll position.
        if (state != null) {
            getListView().onRestoreInstanceState(state);
        }
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Set while this activity is paused in the background and cleared only when it is
    	// destroyed.
    	ArtFund.isPopularStackInActivityStack = true ;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	ArtFund.isPopularStackInActivityStack = false ;
    }
    /**
     * TargetApi(18) covers setHomeAsUpIndicator; the same title string goes on both the action bar
     * and the nav_title view.
     */
    @TargetApi(18)
    public void setTitle() {
        TextView titleView = (TextView) findViewById(R.id.nav_title);
        getActionBar().setTitle( R.string.what_to_see_lowercase ); 
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeAsUpIndicator( R.drawable.new_left_bk);
        titleView.setText(R.string.what_to_see_lowercase);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Adapter adapter = this.getListAdapter();
        Popular popular = (Popular) adapter.getItem(position);

        String type = popular.getType();
        // The type is matched case-insensitively, and rows of any other type do nothing on tap.
        // The exhibition extra key is written out as a literal rather than taken from a constant.
        if ("exhibition".equalsIgnoreCase(type)) {
            Intent intent = new Intent(this, ExhibitionActivity.class);
            intent.putExtra("com.selvevio.artfund.exhibition.identifier", popular.getArtFundId());
            startActivity(intent);
        } else if ("museum".equalsIgnoreCase(type)) {
            Intent intent = new Intent(this, MuseumActivity.class);
            intent.putExtra(MuseumActivity.MUSEUM_IDENTIFIER, popular.getArtFundId());
            startActivity(intent);
        }

    }
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing TopLevelActivity and finishes the activities
     * above it.
     */
    public void backToAppHome(View view){
        Intent i = new Intent(this, TopLevelActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_page_menu_logged_in, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search, about and feedback handle the item and keep the true result; other items return
        // whatever the base class returns.
        boolean retVal = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            backToAppHome(null);
        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        case R.id.search_item:
            Intent searchIntent = new Intent(this, SearchActivity.class);
            startActivity(searchIntent);
            break;
        case R.id.about_item:
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.feedback_item:
            ArtFund.getInstance().emailFeedback(this);
            break;
        }

        return retVal;
    }
    @Override
    public boolean onSearchRequested() {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        startActivity(searchIntent);
        return false;
    }
}

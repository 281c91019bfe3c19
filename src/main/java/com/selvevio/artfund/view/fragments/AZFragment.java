/*
 * Shows an A-Z list that switches between exhibitions and museums, using two adapters built by a
 * background task once the activity is created. The task builds both adapters and makes the
 * exhibition one current, and when it completes it puts that adapter on the list. The two buttons
 * then swap currentAdapter and rebuild the list's section index. The first visible row is kept
 * across pause and resume. A tap opens the detail screen for the entity by its identifier, except
 * on placeholder rows, such as the single row the museum adapter supplies when no museums load.
 */
package com.selvevio.artfund.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;

import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.AZArrayAdapter;
import com.selvevio.artfund.db.ArtFundEntity;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.view.AZListView;
import com.selvevio.artfund.view.activities.ExhibitionActivity;
import com.selvevio.artfund.view.activities.MuseumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AZFragment extends ArtFundListFragment {

    /**
     * Assigned in LoadAZData.doInBackground and null until that task has run, which is why the
     * button handlers check currentAdapter for null before using it.
     */
    private AZArrayAdapter exhibitionAdapter;
    private AZArrayAdapter museumAdapter;
    /**
     * The adapter the list shows: the loading task sets it to exhibitions, the buttons set it to
     * either list, and onResume puts it back on the list.
     */
    private AZArrayAdapter currentAdapter;

    private Button switchToExhibition;
    private Button switchToMuseum;
    /**
     * First visible row, saved in onPause and restored in onResume; it starts at 0, the top of the
     * list.
     */
    private int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.az_list, container, false);
    }

    /**
     * Sets up the switch buttons and starts the load; getView() and getActivity() are used
     * directly, so both must exist by this point.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setFastScrollEnabled(true);
        switchToMuseum = (Button) getView().findViewById(R.id.switch_to_museum);
        switchToExhibition = (Button) getView().findViewById(R.id.switch_to_exhibition);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Each button takes half the screen width in pixels, so a 1080-pixel display gives 540
        // each; with an odd width, integer division drops one pixel.
        int width = displaymetrics.widthPixels;
        switchToExhibition.setWidth(width / 2);
        switchToMuseum.setWidth(width / 2);

        // A transparent button marks the list being shown and a white one the other; exhibitions
        // start marked, matching the adapter the load task makes current.
        switchToExhibition.setBackgroundColor(Color.TRANSPARENT);
        switchToExhibition.setTextColor(Color.BLACK);

        switchToMuseum.setBackgroundColor(Color.WHITE);
        switchToMuseum.setTextColor(Color.BLACK);

        // Runs asynchronously, so both adapters stay null until it finishes; a button tap before
        // then changes only the colours.
        LoadAZData loadAZData = new LoadAZData();
        loadAZData.execute();

        switchToMuseum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // After the adapter is swapped the fast-scroll letters change, so AZListView is
                // told to rebuild its index; the cast holds only if the layout's list is an
                // AZListView.
                currentAdapter = museumAdapter;
                if (currentAdapter != null) {

                    setListAdapter(currentAdapter);
                    ((AZListView) getListView()).invalidateSectionIndexer();
                }
                switchToMuseum.setBackgroundColor(Color.TRANSPARENT);
                switchToMuseum.setTextColor(Color.BLACK);

                switchToExhibition.setBackgroundColor(Color.WHITE);
                switchToExhibition.setTextColor(Color.BLACK);

            }
        });

        switchToExhibition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Mirrors the museum handler: it shows exhibitions and swaps the button colours
                // the other way.
                currentAdapter = exhibitionAdapter;
                if (currentAdapter != null) {

                    setListAdapter(currentAdapter);
                    ((AZListView) getListView()).invalidateSectionIndexer();
                }

                switchToExhibition.setBackgroundColor(Color.TRANSPARENT);
                switchToExhibition.setTextColor(Color.BLACK);

                switchToMuseum.setBackgroundColor(Color.WHITE);
                switchToMuseum.setTextColor(Color.BLACK);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the load task may not have finished, leaving this null; its
        // onPostExecute sets the adapter in that case.
        if (currentAdapter != null) {

            setListAdapter(currentAdapter);
        }

        getListView().invalidateViews();
        // Rows are redrawn first so changed data shows, then the row saved in onPause is scrolled
        // back into view.
        getListView().setSelection(position);

    }

    public void onPause() {
        super.onPause();
        position = getListView().getFirstVisiblePosition();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The item is read from the adapter the list actually shows, so the position matches the
        // row that was tapped.
        Adapter adapter = getListAdapter();
        Object object = adapter.getItem(position);
        // Every item is cast to ArtFundEntity; placeholder rows, such as the museum failure row,
        // do nothing when tapped.
        if (((ArtFundEntity) object).getIsPlaceHolder()) {
            // do nothing
        } else {
            if (object instanceof Exhibition) {
                Intent intent = new Intent(getActivity(), ExhibitionActivity.class);
                intent.putExtra("com.selvevio.artfund.exhibition.identifier", ((Exhibition) object).getExhibitionId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MuseumActivity.class);
                intent.putExtra("com.selvevio.artfund.museum.identifier", ((Museum) object).getMuseumId());
                startActivity(intent);
            }
        }
    }

    /**
     * Builds both adapters off the main thread; each adapter only defines where its data comes
     * from, and getArtFundEntityData is called by AZArrayAdapter, not by this task.
     */
    public class LoadAZData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so it can touch the list; it installs whichever adapter is
            // current by then.
            setListAdapter(currentAdapter);
        }

        @Override
        protected Void doInBackground(Void... params) {

            exhibitionAdapter = new AZArrayAdapter(getActivity(), R.layout.what_to_see_row) {
                @Override
                public List<ArtFundEntity> getArtFundEntityData() {
                    return dataManager.getAllExhibitions();
                }
            };

            museumAdapter = new AZArrayAdapter(getActivity(), R.layout.what_to_see_row) {
                @Override
                public List<ArtFundEntity> getArtFundEntityData() {

                    List<ArtFundEntity> data;
                    // With no museums, a single placeholder row with a failure title is shown
                    // instead. App data is then wiped and the first-launch flag is set back to true.
                    if (dataManager.getAllMuseums().size() <= 0) {

                        Exhibition exhibition = new Exhibition();
                        exhibition.setTitle("Failed loading Museums A-Z");
                        exhibition.setIsPlaceHolder(true);
                        data = new ArrayList<ArtFundEntity>();
                        data.add(exhibition);
                        // Runs every time this data is requested while the museum list is empty.
                        blowCache();

                    } else {

                        data = dataManager.getAllMuseums();
                    }
                    return data;
                }
            };
            // Exhibitions are the list shown first.
            currentAdapter = exhibitionAdapter;
            return null;
        }

    }

    /**
     * Clearing runs before the preference write, so the first-launch flag written afterwards is
     * not deleted along with the rest of the app directory.
     */
    private void blowCache() {

        clearApplicationData();
        // Sets the first-start value in the private "Launch" preferences back to true; commit
        // writes it synchronously.
        SharedPreferences pref = getActivity().getSharedPreferences("Launch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(com.selvevio.artfund.ArtFund.firstStartValueName, true);
        editor.commit();
    }

    /**
     * Deletes every entry in the app's data directory, which is found as the parent of the cache
     * directory, except the entry named "lib"; each entry is removed recursively through
     * deleteDir.
     */
    public void clearApplicationData() {

        File cache = getActivity().getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {

            String[] children = appDir.list();
            for (String s : children) {

                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes a directory's contents depth first, because File.delete removes only empty
     * directories, then deletes the directory itself. It stops and returns false at the first
     * child that fails, leaving later children in place. For example, a directory holding one file
     * deletes the file, then itself, and returns true.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {

                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}

/*
 * Turns a row into a button that offers to put an exhibition, event or museum into the device
 * calendar. One initialize overload must be called once the children are attached. It finds the
 * arrow and the spinner and sets a click listener that swaps them and calls addEventToCalendar.
 * That static method shows a choice dialog and then sends an insert intent to a calendar app. The
 * entry ends two weeks or one month before the end date and starts one hour earlier.
 * onWindowFocusChanged brings the arrow back.
 */
package com.selvevio.artfund.view;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.db.Event;
import com.selvevio.artfund.db.Exhibition;
import com.selvevio.artfund.db.Museum;
import com.selvevio.artfund.util.WhatToSeeDataManager;

public class AddToCalendarView extends RelativeLayout{
    private ProgressBar progressBar;
    private ImageView forwardImage;
    private static final long TWO_WEEKS_IN_MILLISECONDS = 1209600000;//1000L * 3600L * 24L * 14L
    /**
     * A month here is a twelfth of a 365-day year: 31 536 000 000 / 12 = 2 628 000 000 ms.
     */
    private static final long ONE_MONTH_IN_MILLISECONDS = 2628000000L;//1000L * 3600L * 24L * 365L / 12
    private static final long ONE_HOUR_IN_MILLISECONDS = 3600000;//3600000
    
    public AddToCalendarView(Context context) {
        super(context);
    }

    public AddToCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * findViewById only finds children that are already attached, so both fields stay null until
     * an initialize overload runs; onWindowFocusChanged checks progressBar for that reason.
     */
    private void init(){
        forwardImage = (ImageView)this.findViewById(R.id.forward_image);
        progressBar = (ProgressBar)this.findViewById(R.id.add_to_calendar_progress);
    }

    /**
     * This runs both when the window gains focus and when it loses it; only a gain resets the
     * views.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Back from the dialog or the calendar app: the spinner gives way to the arrow again.
        if (hasWindowFocus && progressBar != null) {
            progressBar.setVisibility(View.GONE);
            forwardImage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The Exhibition and Event overloads pass their real start and end dates as epoch
     * milliseconds, and they use the museum title, looked up through the app-wide
     * WhatToSeeDataManager, as the location.
     */
    public void initialize(final Exhibition currentExhibition){
        init();
        
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow is swapped for a spinner until the screen has the focus again.
                forwardImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                
                WhatToSeeDataManager whatToSeeDataManager = ArtFund.getInstance().getWhatToSeeDataManager();
                
                addEventToCalendar(getContext(), currentExhibition.getStartDate().getTime(),
                        currentExhibition.getEndDate().getTime(),
                        currentExhibition.getTitle(),
                        currentExhibition.getOverview(),whatToSeeDataManager.getMuseumTitle(currentExhibition.getMuseumId()));
            }
        });
    }
    
    public void initialize(final Event currentEvent) {
        init();

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                forwardImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                
                WhatToSeeDataManager whatToSeeDataManager = ArtFund.getInstance().getWhatToSeeDataManager();
                
                addEventToCalendar(getContext(), currentEvent.getStartDate().getTime(),
                        currentEvent.getEndDate().getTime(),
                        currentEvent.getTitle(),
                        currentEvent.getOverview(),whatToSeeDataManager.getMuseumTitle(currentEvent.getMuseumId()));
            }
        });
    }
    
    /**
     * A museum has no dates, so 0 is passed for both times, which selects the today-based branch
     * in addEventToCalendar; the location joins the four address lines with single spaces.
     */
    public void initialize(final Museum currentMuseum) {
        init();

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                forwardImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                
                addEventToCalendar(getContext(),0,
                        0,
                        currentMuseum.getTitle(),
                        currentMuseum.getOverview(),currentMuseum.getAddress1() + " " + currentMuseum.getAddress2() + " " + currentMuseum.getAddress3() + " " + currentMuseum.getAddress4());
            }
        });
    }

    /**
     * The entry is placed relative to eventEndTime only, or to today when eventEndTime is 0.
     * eventStartTime is overwritten in both branches and never used.
     */
    public static void addEventToCalendar(final Context context, final long eventStartTime,final long eventEndTime
            ,final String title,final String description 
            ,final String eventLocation){
        
        // No item is preselected (-1). alwaysCallSingleChoiceCallback makes onSelection run on
        // each tap, which is why the callback dismisses the dialog itself.
        new MaterialDialog.Builder(context)
        .title(R.string.add_to_calendar_choose_when)
        .items(R.array.add_to_calendar_choices)
        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallback() {
            
            // @TargetApi only silences lint for the CalendarContract constants, which exist from
            // API 14; it adds no check at runtime.
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                dialog.dismiss();
                long newEventEndTime = eventEndTime;
                long newStartTime = eventStartTime;
                // Index 0 means two weeks before, and any other index means one month before. With
                // an end of 2 000 000 000 000, choice 0 gives an end of 1 998 790 400 000 and a
                // start of 1 998 786 800 000.
                if(which == 0)
                {
                  newStartTime = newEventEndTime - TWO_WEEKS_IN_MILLISECONDS - ONE_HOUR_IN_MILLISECONDS;
                  newEventEndTime = newEventEndTime - TWO_WEEKS_IN_MILLISECONDS;
                }
                else
                {
                  newStartTime = newEventEndTime - ONE_MONTH_IN_MILLISECONDS - ONE_HOUR_IN_MILLISECONDS;
                  newEventEndTime = newEventEndTime - ONE_MONTH_IN_MILLISECONDS;
                }
                // A museum passes 0 (it has no dates): its entry lands that far after today instead.
                if(eventEndTime == 0)
                {
                  // Here newEventEndTime is already negative. With choice 0 it is -1 209 600 000,
                  // so the end becomes now + 1 209 600 000 and the start falls one hour before
                  // that.
                  newEventEndTime = System.currentTimeMillis() - newEventEndTime;
                  newStartTime = newEventEndTime - ONE_HOUR_IN_MILLISECONDS;
                }
                try {  
                    // Calendar apps read the begin and end extras as epoch milliseconds. ALL_DAY
                    // asks for an all-day entry, HAS_ALARM 0 for no reminder, and
                    // AVAILABILITY_FREE marks the time as free.
                    Intent intent = new Intent(Intent.ACTION_INSERT)  
                    .setType("vnd.android.cursor.item/event")
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, newStartTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, newEventEndTime)
                    .putExtra(Events.ALL_DAY, true)
                    .putExtra(Events.TITLE,  title)
                    .putExtra(Events.HAS_ALARM, 0)  
                    .putExtra(Events.DESCRIPTION, description)  
                    .putExtra(Events.EVENT_LOCATION, eventLocation)  
                    .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_FREE);  
                    // The context need not be an Activity, and starting an activity from a
                    // non-Activity context requires the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  ; 
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) { 
                    // startActivity throws this when no installed app handles the insert intent.
                    Toast.makeText(context,
                    "Sorry, but you don't have compatible calendar's app",  
                    Toast.LENGTH_LONG).show();
                }
            }
        }).alwaysCallSingleChoiceCallback().show();
    }


}

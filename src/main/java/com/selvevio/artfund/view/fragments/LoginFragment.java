/*
 * Logs a user in with email and password, then replaces the local wish list and recommendations
 * with the server's copy. A tap on log in validates the fields, starts a user-token task, and
 * stores the token, kept only if the checkbox is ticked. It then clears local data and starts a
 * sync task whose completion notifies the host activity. The isSync flag is shared across this
 * chain: it is set when a login starts and cleared on any error or when the sync finishes. When
 * creating the view, a full-screen notice may appear, depending on the remember flag and the
 * current date.
 */
package com.selvevio.artfund.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.CheckBox;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.PostObjects.User;
import com.selvevio.artfund.network.sync.SyncWishListAndRecommendationsTask;
import com.selvevio.artfund.network.token.GetUserAccessTask;
import com.selvevio.artfund.util.ArtFundEntityDataManager;
import com.selvevio.artfund.view.activities.RecoverPasswordActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

public class LoginFragment extends Fragment implements GetUserAccessTask.TaskListener, SyncWishListAndRecommendationsTask.TaskListener {
    private static final String TAG = "LoginFragment";
    private OnFragmentInteractionListener mListener;
    private GetUserAccessTask getUserAccessTask;
    private EditText emailField;
    private EditText passwordField;
    private CheckBox keepLoginCheckBox;
    private ArtFundEntityDataManager dataManager = ArtFund.getInstance().getArtFundEntityDataManager();
    /**
     * True from the moment a login request starts until it errors or the sync finishes; taps on
     * log in are ignored while it is set.
     */
    private boolean isSync = false;
    /**
     * Assigned only when the notice's OK button is tapped, so it stays null until then.
     */
    public static SharedPreferences mPrefs;
    public static final String welcomeScreenShownPref = "welcomeScreenShown";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The notice check is skipped when the remember flag is already set. Its boolean result is
        // not used here.
        if (!ArtFund.isRemember(getActivity())) {
            oneTimeAlertCalculation();
        }

        keepLoginCheckBox = (CheckBox) view.findViewById(R.id.keepLoginCheckBox);

        emailField = (EditText) view.findViewById(R.id.emailField);
        passwordField = (EditText) view.findViewById(R.id.passwordField);


        view.findViewById(R.id.logInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap from starting another token request while a login and sync
                // are still running.
                if (!isSync) {
                    validateFormFields();
                }
            }
        });

        // UNDERLINE RECOVER PASSWORD BUTTON
        TextView recoverPasswordButton = (TextView) view.findViewById(R.id.recoverPasswordButton);
        SpannableString content = new SpannableString(recoverPasswordButton.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // The button text is wrapped in underline tags and parsed as HTML, so any markup
        // characters in the resource text would be parsed too.
        recoverPasswordButton.setText(Html.fromHtml("<u>" + recoverPasswordButton.getText() + "</u>"));

        recoverPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), RecoverPasswordActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    private void tryToLogInWithEmail() {
        // Set before the task starts so that the log-in button is blocked at once.
        isSync = true;
        User user = new User();
        user.setEmail_address(emailField.getText().toString());
        user.setPassword(passwordField.getText().toString());
        user.setOauth_provider("password");
        tryToLogIn(user);
    }

    private void tryToLogIn(User user) {
        // Cancels any earlier token task before starting the new one.
        if (getUserAccessTask != null) {
            getUserAccessTask.cancel(true);
        }
        getUserAccessTask = new GetUserAccessTask(this, user);
        getUserAccessTask.execute();
    }

    /**
     * Password is checked before email, and each failure requests focus, so with both empty the
     * email field ends up focused. The login starts only if both have text.
     */
    private void validateFormFields() {
        boolean isValid = true;
        if (TextUtils.isEmpty(passwordField.getText())) {
            passwordField.setError(getString(R.string.error_empty_field));
            passwordField.requestFocus();
            isValid = false;
        } else {
            passwordField.setError(null);
        }

        if (TextUtils.isEmpty(emailField.getText())) {
            emailField.setError(getString(R.string.error_empty_field));
            emailField.requestFocus();
            isValid = false;
        } else {
            emailField.setError(null);
        }

        if (isValid) {
            tryToLogInWithEmail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void errorOccurred() {
        // Clears the in-progress flag so the user can try again. The toast is skipped when the
        // fragment has no activity.
        isSync = false;
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Login failed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void synchronizationFinished() {
        isSync = false;
        // After detach there is no listener: the user is logged in and synced, the screen is gone.
        if (mListener != null) {
            mListener.successfullyLoggedFromEmail();
        }
    }

    @Override
    public void userTokenReceivedSuccessfully(String responseBody) {
        // The checkbox state is read when the token arrives, not when the button was tapped.
        boolean keepMeLoggedIn = keepLoginCheckBox.isCheck();
        try {
            ArtFund.getInstance().restClient.setUserToken(responseBody, keepMeLoggedIn);
            downloadUsersWishList();
        } catch (JSONException e) {
            e.printStackTrace();
            errorOccurred();
        }
    }

    private void downloadUsersWishList() {
        // Local lists are cleared first, so the downloaded data replaces rather than merges with
        // the previous contents.
        // The application context, as the fragment may be detached by now.
        dataManager.deleteAllFavourites(ArtFund.getInstance(), true);
        dataManager.deleteAllRecommendations(ArtFund.getInstance());
        SyncWishListAndRecommendationsTask syncWishListAndRecommendationsTask = new SyncWishListAndRecommendationsTask(ArtFund.getInstance(),
                this, ArtFund.getInstance().restClient.getUserToken().getAccess_token());
        syncWishListAndRecommendationsTask.execute();
    }

    public interface OnFragmentInteractionListener {
        void successfullyLoggedFromEmail();

        void successfullyLoggedFromTwitter();
    }


    /**
     * Returns true when today is outside the notice window, and false when the notice was shown. A
     * parse failure also leaves it false. The current date is formatted and parsed back, so the
     * time of day is dropped and both boundary days count as inside the window.
     */
    public boolean oneTimeAlertCalculation() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");//Date format
        String startDate = "09-05-2018";
        String dateOne = "09-08-2018";
        String getCurrentDateTime = dfDate.format(calendar.getTime()); //Current date
        boolean flag = false;
        try {
            if (dfDate.parse(getCurrentDateTime).after(dfDate.parse(dateOne))) {
                flag = true;
            } else if (dfDate.parse(getCurrentDateTime).before(dfDate.parse(startDate))) {
                flag = true;
            } else {
                oneTimeAlert(getActivity());
                flag = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void oneTimeAlert(final Activity mActivity) {

        // When the dialog container exists in the activity, the notice layout is inflated into it,
        // and the container is what gets returned.
        LinearLayout viewGroup = (LinearLayout) mActivity.findViewById(R.id.dialog_layout);
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.custom_dialoge, viewGroup);

        // The popup is sized to the full display size in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final PopupWindow popup = new PopupWindow(mActivity);

        popup.showAtLocation(layout, Gravity.FILL, 0, 0);

        popup.setContentView(layout);
        popup.setOutsideTouchable(true);
        popup.setWidth(metrics.widthPixels);
        popup.setHeight(metrics.heightPixels);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the activity's window, once that is attached (it is not yet when the view
        // is made while the activity starts).
        final View anchor = mActivity.getWindow().getDecorView();
        anchor.post(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
            }
        });

        TextView txtOk = (TextView) layout.findViewById(R.id.txtOk);
        TextView txtPrivacy = (TextView) layout.findViewById(R.id.txtPrivacy);
        TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);


        txtOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed on every tap. The remember flag and the shown preference
                // are written only on the first tap, while the preference is still false, and
                // commit writes them synchronously.
                popup.dismiss();

                mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
                Boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);
                if (!welcomeScreenShown) {
                    ArtFund.setRemember(mActivity, true);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean(welcomeScreenShownPref, true);
                    editor.commit();
                }

            }
        });

        // Lets links in the title text respond to taps.
        txtTitle.setMovementMethod(LinkMovementMethod.getInstance());

        txtPrivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Opens the privacy page with a generic VIEW intent, so whichever app handles
                    // web addresses shows it.
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://www.gallery-trust.example/pages/privacy-and-cookies"));
                    mActivity.startActivity(viewIntent);
            }
        });
    }

}

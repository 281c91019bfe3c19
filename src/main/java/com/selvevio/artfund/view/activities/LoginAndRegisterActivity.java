/*
 * Hosts login and registration in a ViewPager whose page list grows at runtime. It starts with
 * only the login fragment, and a registration fragment is appended once the user picks email or
 * Facebook in the register dialog. Two tab buttons mirror the pager position through
 * selectedButton. Facebook sign-in runs through UiLifecycleHelper, which receives each lifecycle
 * call and activity result; its session callback fetches the user's profile and, when name and
 * email are present, adds a third-party registration page. Fragment callbacks either open
 * TopLevelActivity or move back to the login page.
 */
package com.selvevio.artfund.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.gc.materialdesign.views.ButtonFlat;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.adapters.LoginAndRegisterTabsPagerAdapter;
import com.selvevio.artfund.network.retrofit.PostObjects.User;
import com.selvevio.artfund.view.fragments.BaseRegistrationFragment;
import com.selvevio.artfund.view.fragments.FullRegistrationFragment;
import com.selvevio.artfund.view.fragments.LoginFragment;
import com.selvevio.artfund.view.fragments.ThirdPartyRegistrationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.drakeet.materialdialog.MaterialDialog;

public class LoginAndRegisterActivity extends FragmentActivity implements
        LoginFragment.OnFragmentInteractionListener, BaseRegistrationFragment.OnFragmentInteractionListener {

    @InjectView(R.id.skip_btn)
    ButtonFlat mSkipBtn;
    @InjectView(R.id.logInButton)
    Button logInButton;
    @InjectView(R.id.registerButton)
    Button registerButton;
    /**
     * The tab button currently highlighted; it is set at the end of onCreate, and both the pager
     * listener and the click listener use it to clear the old highlight.
     */
    private Button selectedButton;

    protected GraphUser user;
    private boolean pendingPublishReauthorization = false;
    /**
     * Set once the register dialog opens, after which every session change requests the Facebook
     * profile whatever the session state.
     */
    private boolean registerAction = false;

    /**
     * The page list shared with the adapter; pages are added by appending here and then calling
     * notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments;
    private ViewPager mViewPager;
    private UiLifecycleHelper uiHelper;
    private static final String TAG = "LoginAndRegisterTAG";
    private LoginAndRegisterTabsPagerAdapter tabsPagerAdapter;
    private User registeringUser;
    private MaterialDialog materialDialog;
    private LoginFragment loginFragment;

    /**
     * Routes every Facebook session change, from the helper or from openActiveSession, to
     * onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before any later lifecycle method runs, since onPause, onResume,
        // onSaveInstanceState and onDestroy call it unconditionally.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
         // Injection must follow setContentView because the buttons are looked up in the inflated
         // layout, and they are used just below.
         ButterKnife.inject(this);

        fragments = new ArrayList<>();

        loginFragment = new LoginFragment();
        fragments.add(loginFragment);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        tabsPagerAdapter = new LoginAndRegisterTabsPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(tabsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Clears the old highlight first; for a position other than 0 or 1 no button ends
                // up selected and selectedButton keeps its old value.
                selectedButton.setSelected(false);
                selectedButton.setTypeface(ArtFund.font);
                if (position == 0) {
                    logInButton.setSelected(true);
                    selectedButton = logInButton;
                } else if (position == 1) {
                    registerButton.setSelected(true);
                    selectedButton = registerButton;
                }
                selectedButton.setTypeface(ArtFund.font);
            }
        });

        logInButton.setOnClickListener(navigationButtonListener);
        registerButton.setOnClickListener(navigationButtonListener);

        logInButton.setSelected(true);
        selectedButton = logInButton;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the helper finish a Facebook login started from here; the
        // login fragment also receives it when it exists.
        uiHelper.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null)
        loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {

        session.getAccessToken();

        // The profile is requested when the session is not open, or in any state once the register
        // dialog has been shown.
        if (!state.isOpened() || registerAction) {

            makeMeRequest(Session.getActiveSession());
        }
    }

    private void goToMainScreen() {
        Intent intent = new Intent(this, TopLevelActivity.class);
        // CLEAR_TOP removes activities above an existing TopLevelActivity in the task, and
        // finish() takes this screen off the stack so Back does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void makeMeRequest(final Session session) {
        List<String> permissions = new ArrayList<String>();
        permissions.add("email");
        Request request = Request.newMeRequest(session,
                new Request.GraphUserCallback() {

                    @Override
                    public void onCompleted(GraphUser user, com.facebook.Response response) {
                        // Only handle the response for the current session
                        if (session == Session.getActiveSession()) {
                            if (user != null) {
                                // The user is built from the Facebook profile and tagged with the
                                // provider name and the active session's token.
                                registeringUser = new User();
                                registeringUser.setFirst_name(user.getFirstName());
                                registeringUser.setLast_name(user.getLastName());
                                registeringUser.setEmail_address((String) user.getProperty("email"));
                                registeringUser.setOauth_provider("facebook");
                                registeringUser.setOauth_token(Session.getActiveSession().getAccessToken());

                                // If first name, last name or email is null or empty, for example
                                // when no email comes back, only a toast is shown and no page is
                                // added.
                                if (TextUtils.isEmpty(registeringUser.getFirst_name())
                                        || TextUtils.isEmpty(registeringUser.getLast_name())
                                        || TextUtils.isEmpty(registeringUser.getEmail_address())) {
                                    Toast.makeText(LoginAndRegisterActivity.this, "Register with Facebook failed", Toast.LENGTH_SHORT).show();
                                } else {
                                    // With only the login page present the new page lands at index
                                    // 1, so fragments.size() - 1 gives 1 and the pager moves to
                                    // it.
                                    fragments.add(ThirdPartyRegistrationFragment.newInstance(registeringUser));
                                    tabsPagerAdapter.notifyDataSetChanged();
                                    mViewPager.setCurrentItem(fragments.size() - 1);
                                }
                            }
                        }
                        if (response.getError() != null) {
                            // Errors are ignored.
                        }
                    }
                });
        // The request runs in the background and this method returns before the response arrives.
        request.executeAsync();
    }

    @OnClick(R.id.skip_btn)
    void skip_login() {
        goToMainScreen();
    }

    @Override
    public void successfullyLoggedFromTwitter() {
        goToMainScreen();
    }

    @Override
    public void successfullyLoggedFromEmail() {
        goToMainScreen();
    }

    private void showDialog() {

        // Set before the dialog shows, so a Facebook session opened from it triggers the profile
        // request.
        registerAction = true;
        View customDialog = getLayoutInflater().inflate(R.layout.dialog_register_with, null, false);

        materialDialog = new MaterialDialog(this);

        materialDialog.setTitle("Register with us:");
        materialDialog.setContentView(customDialog);
        // Touches outside the dialog do not dismiss it.
        materialDialog.setCanceledOnTouchOutside(false);

        materialDialog.show();
    }

    @NonNull
    public static String generateString(Random rng, String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

    private View.OnClickListener navigationButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            selectedButton.setSelected(false);
            selectedButton.setTypeface(ArtFund.font);
            // Assigned before the id checks, so the clicked button becomes the tracked one in
            // either branch.
            selectedButton = (Button) v;
            if (id == logInButton.getId()) {
                logInButton.setSelected(true);
                mViewPager.setCurrentItem(0);
            } else if (id == registerButton.getId()) {
                // A child count of 1 means only the login page exists yet, so the register dialog
                // opens instead of paging to index 1.
                if (mViewPager.getChildCount() == 1) {
                    showDialog();
                } else {
                    mViewPager.setCurrentItem(1);
                }
                registerButton.setSelected(true);
            }
        }

    };

    public void dialogEmailButton(View v) {
        materialDialog.dismiss();
        // With the login page alone present, the new page sits at index 1, which is then selected.
        fragments.add(new FullRegistrationFragment());
        tabsPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(1);
    }

    /** Signs in with Facebook; the session callback then asks for the profile. */
    public void dialogFacebookButton(View v) {
        materialDialog.dismiss();
        // Opens the session with the login UI allowed; the outcome returns through
        // onActivityResult and then the status callback.
        Session.openActiveSession(this, true, callback);
    }

    @Override
    public void successfullyRegisteredFromEmail() {
        goToMainScreen();
    }

    @Override
    public void successfullyRegisteredFromFacebook() {
        // Facebook and Twitter registration return to the login page instead of leaving the
        // screen, unlike email registration.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void successfullyRegisteredFromTwitter() {
        mViewPager.setCurrentItem(0);
    }
}

/*
 * Runs the address part of a sign-up form, holds the user being registered, and manages the client
 * access token that registration needs. When the fragment is created, it requests a client token.
 * A tap on sign up validates the form, copies the fields into userData and sends the register call
 * if a token is stored. A successful registration hands off to the subclass's logInRegisteredUser,
 * whose user-token result comes back through userTokenReceivedSuccessfully to the host activity.
 * Subclasses must call setUpBaseGui from onCreateView before onViewCreated runs, and may extend
 * readDataFromForm, isFormValid and startRegisterRequest.
 */
package com.selvevio.artfund.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RegisterResponse;
import com.selvevio.artfund.network.retrofit.PostObjects.User;
import com.selvevio.artfund.network.retrofit.RequestCallback;
import com.selvevio.artfund.network.token.GetClientAccessTask;
import com.selvevio.artfund.network.token.GetUserAccessTask;
import com.selvevio.artfund.util.ArtFundEntityDataManager;

import java.util.Random;

import org.json.JSONException;

import retrofit.RetrofitError;

public abstract class BaseRegistrationFragment extends Fragment implements GetUserAccessTask.TaskListener, GetClientAccessTask.TaskListener {

    /**
     * The host activity, set in onAttach and cleared in onDetach, so callbacks that arrive after
     * detach must check it for null.
     */
    protected OnFragmentInteractionListener mListener;
    private EditText addressField;
    private EditText townField;
    private EditText postCodeField;
    private GetClientAccessTask clientAccessTask;

    private ButtonRectangle signUpButton;
    private boolean focusRequestedByError;

    /**
     * One User per fragment instance, created in onCreate and filled in place by readDataFromForm
     * and the request code; the same object is returned, not a copy.
     */
    protected User userData;
    protected static final String ARG_USER = "user";

    /**
     * Shared by every form field. Gaining focus wipes that field's error; losing focus leaves it
     * alone. This is why isFormValid has to re-set an error after moving focus.
     */
    protected View.OnFocusChangeListener clearErrorWhenInFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) v).setError(null);
            }
        }
    };
    private ArtFundEntityDataManager dataManager = ArtFund.getInstance().getArtFundEntityDataManager();
    int errorCounter = 0;

    /**
     * A null target is rejected before matching. An empty string does not match the platform email
     * pattern, so it is rejected as well.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Each of the length characters is picked independently by rng.nextInt over the whole
     * alphabet. For example, length 3 makes three draws and returns a 3-character string. Length 0
     * gives an empty string, and an empty alphabet with a positive length makes nextInt throw.
     */
    public static String generateString(Random rng, String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = new User();

        // The client token is fetched as soon as the fragment exists, so it is usually stored by
        // the time the user taps sign up.
        requestAccessToken();
    }

    /**
     * Cancels any earlier client-token task before starting a new one, so repeated calls from
     * retries or sign-up taps replace the pending request instead of adding to it.
     */
    private void requestAccessToken() {
        if (clientAccessTask != null) {
            clientAccessTask.cancel(true);
        }
        clientAccessTask = new GetClientAccessTask(this);
        clientAccessTask.execute();
    }

    /**
     * Must run from the subclass's onCreateView. onViewCreated dereferences these fields and would
     * throw if they were still null.
     */
    protected View setUpBaseGui(View view) {
        addressField = (EditText) view.findViewById(R.id.addressField);
        townField = (EditText) view.findViewById(R.id.townField);
        postCodeField = (EditText) view.findViewById(R.id.postCodeField);
        signUpButton = (ButtonRectangle) view.findViewById(R.id.signUpButton);
        signUpButton.setOnClickListener(signUpButtonClickListener);
        return view;
    }

    @SuppressWarnings("unused")
    private void createRandomUser() {
        userData.setFirst_name("tester first");
        userData.setLast_name("tester last");
        userData.setPassword("password");
        userData.setEmail_address(generateString(new Random(), "ddsakdaskawqetruytpnvbcbxczxdaskdas", 10) + "@test.pl");
        userData.setTown("test town");
        userData.setPostcode("111");
        userData.setAddress1("test address1");
        userData.setMobile_number("");
        userData.setTitle("ds");
        userData.setOther_title("da");
        userData.setTelephone_number("dsa");
        userData.setOpt_in_email(true);
    }

    /**
     * Copies only the three address fields; subclasses call this first and then add their own
     * fields to the same userData.
     */
    protected User readDataFromForm() {
        userData.setAddress1(addressField.getText().toString());
        userData.setTown(townField.getText().toString());
        userData.setPostcode(postCodeField.getText().toString());
        return userData;
    }

    /**
     * Checks postcode, then town, then address. lastViewWithError ends on the last failing one, so
     * address takes focus over town, and town over postcode. For example, with postcode and town
     * empty, town is focused.
     */
    protected boolean isFormValid() {
        EditText lastViewWithError = null;

        boolean isValid = true;
        if (TextUtils.isEmpty(postCodeField.getText())) {
            postCodeField.setError(getString(R.string.error_empty_field));
            lastViewWithError = postCodeField;
            isValid = false;
        } else {
            postCodeField.setError(null);
        }

        if (TextUtils.isEmpty(townField.getText())) {
            isValid = false;
            townField.setError(getString(R.string.error_empty_field));
            lastViewWithError = townField;
        } else {
            townField.setError(null);
        }

        if (TextUtils.isEmpty(addressField.getText())) {
            isValid = false;
            addressField.setError(getString(R.string.error_empty_field));
            lastViewWithError = addressField;
        } else {
            addressField.setError(null);
        }

        // requestFocus fires clearErrorWhenInFocus, which would erase the message just set. So the
        // message is saved before the focus change and put back after it.
        if (lastViewWithError != null) {
            focusRequestedByError = true;
            CharSequence errorMessage = lastViewWithError.getError();
            lastViewWithError.requestFocus();
            lastViewWithError.setError(errorMessage);
        }
        return isValid;
    }

    private View.OnClickListener signUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFormValid()) {
                readDataFromForm();
                // The token comes from the shared rest client, where
                // accessTokenReceivedSuccessfully stores it; a missing token object counts as no
                // token.
                final String accessToken = ArtFund.getInstance().restClient.getAccessToken() != null ? ArtFund.getInstance().restClient.getAccessToken().getAccess_token() : null;
                if (accessToken != null) {
                    userData.setAccess_token(accessToken);
                    startRegisterRequest();
                } else {
                    // Without a token, nothing is sent. The new token is only stored when it
                    // arrives, so the user has to tap sign up again to register.
                    requestAccessToken();
                }
            }
        }
    };

    protected void startRegisterRequest() {
        // Forces the opt-in flag off on this request, whatever the form or userData held before.
        userData.setOpt_in_email(false);
        ArtFund.getInstance().restClient.getApiService().RegisterWithThirdParties(
                userData.getAccess_token(), userData.getEmail_address(), userData.getFirst_name(),
                userData.getLast_name(), userData.getTown(), userData.getPostcode(),
                userData.getAddress1(), userData.isOpt_in_email(), userData.getOauth_provider(),
                userData.getOauth_token(), userData.getOauth_secret(),
                new RequestCallback<RegisterResponse>(new RequestCallback.RequestListener<RegisterResponse>() {
                    @Override
                    public void onSuccess(RegisterResponse response) {
                        // A response that arrives but reports no success gets the same toast as a
                        // network failure.
                        if (response.getSuccess()) {
                            Toast.makeText(getActivity(), "Sign up successful.", Toast.LENGTH_SHORT).show();

                            // These global flags are set only in this base request path before
                            // logging in.
                            ArtFund.isGlobal = true;
                            ArtFund.setRemember(getContext(), true);
                            logInRegisteredUser();
                        } else {
                            Toast.makeText(getActivity(), "Registration failed", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        Toast.makeText(getActivity(), "Registration failed", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Called only after the server reports a successful registration; implementations are expected
     * to obtain the user token with this fragment as the listener.
     */
    protected abstract void logInRegisteredUser();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on setUpBaseGui having already assigned these fields during onCreateView.
        addressField.setOnFocusChangeListener(clearErrorWhenInFocus);
        townField.setOnFocusChangeListener(clearErrorWhenInFocus);
        postCodeField.setOnFocusChangeListener(clearErrorWhenInFocus);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here, at attach time, with a
            // message naming the activity.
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
        // A token failure starts another client token request, up to the 4th failure and only
        // while the fragment is attached. The toast appears on the 3rd and 4th failures; after
        // that, a tap on sign up asks again.
        if (!isAdded()) return;
        errorCounter++;
        if (errorCounter < 5) requestAccessToken();
        if (errorCounter >= 3 && errorCounter < 5) {
            Toast.makeText(getActivity(), "Please enable internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void accessTokenReceivedSuccessfully(String responseBody) {
        // Only stores the token; it does not resume a sign-up that was stopped for lack of one.
        ArtFund.getInstance().restClient.setAccessToken(responseBody);
    }

    @Override
    public void userTokenReceivedSuccessfully(String responseBody) {
        try {
            // The true flag keeps the registered user logged in. The listener is told only when
            // the token parses and the fragment is still attached.
            ArtFund.getInstance().restClient.setUserToken(responseBody, true);
            if (mListener != null) {
                mListener.successfullyRegisteredFromEmail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A token that cannot be parsed goes down the same path as a network failure, so it
            // counts toward errorCounter and starts another client token request.
            errorOccurred();
        }
    }

    /**
     * Of these callbacks, only the email one is called from the code here.
     */
    public interface OnFragmentInteractionListener {
        void successfullyRegisteredFromEmail();

        void successfullyRegisteredFromFacebook();

        void successfullyRegisteredFromTwitter();
    }

}

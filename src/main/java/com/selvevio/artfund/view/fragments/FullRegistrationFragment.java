/*
 * Extends the base registration form with name, email and password fields, and registers through
 * the email endpoint. Validation and reading the form run the base steps first and then this
 * class's own fields, on the same userData. After a successful registration, it logs in with the
 * typed email and password through a user-token task. That task reports back to the base class's
 * listener methods, which store the token and notify the host activity.
 */
package com.selvevio.artfund.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.CallbackObjects.RegisterResponse;
import com.selvevio.artfund.network.retrofit.PostObjects.User;
import com.selvevio.artfund.network.retrofit.RequestCallback;
import com.selvevio.artfund.network.token.GetUserAccessTask;

import retrofit.RetrofitError;

public class FullRegistrationFragment extends BaseRegistrationFragment {

    private EditText emailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private TextView labelAboveRegisterButton;
    private GetUserAccessTask getUserAccessTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's setUpBaseGui is called on this view at the end, so the address fields
        // and sign-up button are wired before onViewCreated.
        View view = inflater.inflate(R.layout.fragment_full_registeration, container, false);

        TextView firstNameLabel = (TextView) view.findViewById(R.id.imageView1);

        passwordField = (EditText) view.findViewById(R.id.passwordField);
        emailField = (EditText) view.findViewById(R.id.emailField);
        firstNameField = (EditText) view.findViewById(R.id.firstNameField);
        lastNameField = (EditText) view.findViewById(R.id.lastNameField);
        labelAboveRegisterButton = (TextView) view.findViewById(R.id.labelAboveRegisterButton);
        return super.setUpBaseGui(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base call attaches the error-clearing listener to the address fields, and this adds
        // it to the four fields owned here.
        super.onViewCreated(view, savedInstanceState);
        emailField.setOnFocusChangeListener(clearErrorWhenInFocus);
        passwordField.setOnFocusChangeListener(clearErrorWhenInFocus);
        firstNameField.setOnFocusChangeListener(clearErrorWhenInFocus);
        lastNameField.setOnFocusChangeListener(clearErrorWhenInFocus);
        // Makes links in the label above the button clickable, and turns plain web addresses in
        // its text into links.
        labelAboveRegisterButton.setMovementMethod(LinkMovementMethod.getInstance());
        labelAboveRegisterButton.setAutoLinkMask(Linkify.WEB_URLS);
    }

    @Override
    protected User readDataFromForm() {
        // The base fills the address fields first, then the names, email and password are added to
        // the same userData that is returned.
        super.readDataFromForm();
        userData.setFirst_name(firstNameField.getText().toString());
        userData.setLast_name(lastNameField.getText().toString());
        userData.setEmail_address(emailField.getText().toString());
        userData.setPassword(passwordField.getText().toString());
        return userData;
    }

    @Override
    protected boolean isFormValid() {
        EditText lastViewWithError = null;
        // The base check runs first and already moves focus to its own last failing field. A
        // failure here moves focus again, so these fields win. For example, with address and
        // password both empty, password ends up focused.
        boolean isValid = super.isFormValid();
        if (TextUtils.isEmpty(lastNameField.getText())) {
            isValid = false;
            lastNameField.setError(getString(R.string.error_empty_field));
            lastViewWithError = lastNameField;
        } else {
            lastNameField.setError(null);
        }


        if (TextUtils.isEmpty(firstNameField.getText())) {
            isValid = false;
            firstNameField.setError(getString(R.string.error_empty_field));
            lastViewWithError = firstNameField;
        } else {
            firstNameField.setError(null);
        }

        if (TextUtils.isEmpty(passwordField.getText())) {
            passwordField.setError(getString(R.string.error_empty_field));
            isValid = false;
            lastViewWithError = passwordField;
        } else {
            passwordField.setError(null);
        }

        // isValidEmail also rejects an empty field, so an empty email shows the invalid-email
        // message.
        if (!isValidEmail(emailField.getText())) {
            isValid = false;
            emailField.setError(getString(R.string.error_invalid_email));
            lastViewWithError = emailField;
        } else if (TextUtils.isEmpty(emailField.getText())) {
            isValid = false;
            emailField.setError(getString(R.string.error_empty_field));
            lastViewWithError = emailField;
        } else {
            emailField.setError(null);
        }

        // Same save-and-restore as in the base: focusing fires clearErrorWhenInFocus, which would
        // otherwise erase the message.
        if (lastViewWithError != null) {
            CharSequence errorMessage = lastViewWithError.getError();
            lastViewWithError.requestFocus();
            lastViewWithError.setError(errorMessage);
        }
        return isValid;
    }

    @Override
    protected void startRegisterRequest() {
        // Sends the password along with the address and names. Unlike the base request, this does
        // not change the opt-in flag or set the global and remember flags.
        ArtFund.getInstance().restClient.getApiService().RegisterWithEmail(userData.getAccess_token(), userData.getEmail_address(), userData.getFirst_name(),
                userData.getLast_name(), userData.getPassword(), userData.getTown(), userData.getPostcode(), userData.getAddress1(),
                userData.isOpt_in_email(), new RequestCallback<RegisterResponse>(new RequestCallback.RequestListener<RegisterResponse>() {
                    @Override
                    public void onSuccess(RegisterResponse response) {
                        if (response.getSuccess()) {
                            Toast.makeText(getActivity(), "Sign up successfully.", Toast.LENGTH_SHORT).show();
                            logInRegisteredUser();
                        } else {
                            // The server's own error description is shown when the response
                            // arrives but reports no success.
                            Toast.makeText(getActivity(), "Registration failed: " + response.getError_description(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // Any transport or HTTP failure shows this same message, whatever its
                        // cause.
                        Toast.makeText(getActivity(), "Email address is associated with existing account", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    @Override
    protected void logInRegisteredUser() {
        // Builds a fresh login user from the fields as they are now, not from userData, with the
        // password provider.
        User user = new User();
        user.setEmail_address(emailField.getText().toString());
        user.setPassword(passwordField.getText().toString());
        user.setOauth_provider("password");
        // Any earlier login task is cancelled so only the latest one is left running. Its result
        // returns to the base class's userTokenReceivedSuccessfully or errorOccurred.
        if (getUserAccessTask != null) {
            getUserAccessTask.cancel(true);
        }
        getUserAccessTask = new GetUserAccessTask(this, user);
        getUserAccessTask.execute();
    }
}

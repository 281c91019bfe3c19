/*
 * Runs a two-step password reset against the app's REST service. At start it fetches a client
 * access token on a background task, whose listener callbacks store it in the shared rest client.
 * A first button press sends the email to request a reset code; once that succeeds, the code and
 * new-password fields appear and later presses send code, email and password to reset.
 * emailWithCodeWasSent switches between the steps. If no token is stored yet, a press restarts the
 * token request and shows an error, so the user has to press again.
 */
package com.selvevio.artfund.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.ButtonRectangle;
import com.selvevio.artfund.ArtFund;
import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken;
import com.selvevio.artfund.network.retrofit.CallbackObjects.PassResetCodeResponse;
import com.selvevio.artfund.network.retrofit.CallbackObjects.PassResetResponse;
import com.selvevio.artfund.network.retrofit.RequestCallback;
import com.selvevio.artfund.network.retrofit.RestError;
import com.selvevio.artfund.network.token.GetClientAccessTask;

import retrofit.RetrofitError;

public class RecoverPasswordActivity extends Activity implements GetClientAccessTask.TaskListener {

    @InjectView(R.id.resetField) EditText resetField;
    @InjectView(R.id.passwordField) EditText passwordField;
    @InjectView(R.id.emailField) EditText emailField;
    @InjectView(R.id.recoverButton) ButtonRectangle recoverButton;

    /**
     * Refreshed from the rest client on every press and used only within that press.
     */
    private AccessToken accessToken;
    /**
     * The running token task, kept so a new request can cancel the one before it.
     */
    private GetClientAccessTask clientAccessTask;
    /**
     * Becomes true only after a successful code request; until then every press repeats step one.
     */
    private boolean emailWithCodeWasSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        ButterKnife.inject(this);

        // Started at creation so a token is likely stored before the first press.
        requestAccessToken();
    }

    private void requestAccessToken() {
        if(clientAccessTask != null)
            clientAccessTask.cancel(true);
        // A new task each time, as an AsyncTask instance can be executed only once.
        clientAccessTask = new GetClientAccessTask(this);
        clientAccessTask.execute();
    }

    @OnClick(R.id.recoverButton)
    void recoverButton() {
        // Read on every press, so a token stored by accessTokenReceivedSuccessfully after a failed
        // press is picked up next time.
        accessToken = ArtFund.getInstance().restClient.getAccessToken();

        if(accessToken != null) {

            if(!emailWithCodeWasSent) {
                ArtFund.getInstance().restClient.getApiService().RequestPassResetCode(accessToken.getAccess_token(),
                        emailField.getText().toString(), new RequestCallback<>(new RequestCallback.RequestListener<PassResetCodeResponse>() {
                    @Override
                    public void onSuccess(PassResetCodeResponse passResetCodeResponse) {
                        // A response with success false means the server found no account for that
                        // email, and the screen stays on step one.
                        if(passResetCodeResponse.getSuccess()) {
                            resetField.setVisibility(View.VISIBLE);
                            passwordField.setVisibility(View.VISIBLE);
                            recoverButton.setText("Reset password");

                            Toast.makeText(RecoverPasswordActivity.this, "Reset code was sent to your email\nPlease check your inbox and enter code.", Toast.LENGTH_LONG).show();

                            // Set only here, so a failed or rejected request leaves the next press
                            // on step one.
                            emailWithCodeWasSent = true;
                            resetField.requestFocus();

                        } else {
                            Toast.makeText(RecoverPasswordActivity.this, "The email address specified has no associated account", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        // A failure that carries an HTTP response shows the text of the server's
                        // error body; one without (e.g. offline) shows the general error.
                        if (error.getResponse() != null) {
                            try {
                                // A body that cannot be converted and throws IllegalStateException
                                // falls back to the general error toast.
                                RestError err = (RestError)error.getBodyAs(RestError.class);
                                Toast.makeText(RecoverPasswordActivity.this, err.errorDescription, Toast.LENGTH_LONG).show();
                            } catch(IllegalStateException e) {
                                errorOccurred();
                            }
                        } else {
                            errorOccurred();
                        }
                    }
                }));
            } else {
                // The reset code field must hold digits that fit in an int; anything else asks the
                // user for the code again.
                int code;
                try {
                    // For example "0042" parses to 42, so leading zeros are not sent; an empty
                    // field or "12a" throws and returns early.
                    code = Integer.parseInt(resetField.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(RecoverPasswordActivity.this, "Please enter the reset code from your email.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Step two sends the code, the email as currently typed and the new password as
                // typed, with no checks on the password here.
                ArtFund.getInstance().restClient.getApiService().ResetPassword(accessToken.getAccess_token(),
                        code, emailField.getText().toString(), passwordField.getText().toString(),
                        new RequestCallback<>(new RequestCallback.RequestListener<PassResetResponse>() {

                            @Override
                            public void onSuccess(PassResetResponse passResetResponse) {
                                Toast.makeText(RecoverPasswordActivity.this, "Password was changed successfully!\nNow please log in.", Toast.LENGTH_LONG).show();
                                // Closing on success returns the user to the previous screen to
                                // log in.
                                RecoverPasswordActivity.this.finish();
                            }

                            @Override
                            public void onFailure(RetrofitError error) {
                                // Unlike step one, every failure here shows only the general
                                // error, whatever the server returns.
                                showErrorToast();
                            }
                        }));
            }
        } else {
            // Without a token no request is sent; a fresh token request starts and the user must
            // press again once it arrives.
            requestAccessToken();
            showErrorToast();
        }
    }

    private void showErrorToast() {
        Toast.makeText(RecoverPasswordActivity.this, "Error occurred, please try again later.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void errorOccurred() {
        showErrorToast();
    }

    @Override
    public void accessTokenReceivedSuccessfully(String accessToken) {
        // Stores the token where recoverButton reads it on the next press.
        ArtFund.getInstance().restClient.setAccessToken(accessToken);
    }
}

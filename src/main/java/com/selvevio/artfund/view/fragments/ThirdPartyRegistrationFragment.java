package com.selvevio.artfund.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvevio.artfund.R;
import com.selvevio.artfund.network.retrofit.PostObjects.User;
import com.selvevio.artfund.network.token.GetUserAccessTask;

/**
 * Registration of a user who signed in with a third party (Facebook). Name, email and the
 * provider's token come with the user argument; the page asks only for the address, registers
 * through the base class and then logs the user in with the provider's token.
 */
public class ThirdPartyRegistrationFragment extends BaseRegistrationFragment {

    public static ThirdPartyRegistrationFragment newInstance(User user) {
        ThirdPartyRegistrationFragment fragment = new ThirdPartyRegistrationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userData = (User) getArguments().getSerializable(ARG_USER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setUpBaseGui(inflater.inflate(R.layout.fragment_third_party_registration, container, false));
    }

    @Override
    protected void logInRegisteredUser() {
        new GetUserAccessTask(this, userData).execute();
    }
}

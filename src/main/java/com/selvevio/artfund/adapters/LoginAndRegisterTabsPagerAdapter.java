package com.selvevio.artfund.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the login screen: the login page, then the registration page once the activity adds
 * it. The list is read live, so notifyDataSetChanged shows a page added to it.
 */
public class LoginAndRegisterTabsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public LoginAndRegisterTabsPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * MainActivity's tabs: the dashboard first (the drawer's Dashboard selects item 0), then the three
 * summary sections, the purchase tab and the wallet.
 */
package com.org.adscash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.org.adscash.fragments.DashBoardFragment;
import com.org.adscash.fragments.MyWalletFragment;
import com.org.adscash.fragments.PlaceholderFragment;
import com.org.adscash.fragments.PurchaseFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Dashboard", "Registrations", "Commission", "Sales", "Purchase", "My Wallet"};

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DashBoardFragment.newInstance(position);
            case 4:
                return PurchaseFragment.newInstance(position);
            case 5:
                return MyWalletFragment.newInstance(position);
            default:
                // positions 1, 2 and 3 are summary sections 1, 2 and 3
                return PlaceholderFragment.newInstance(position);
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}

/*
 * Feeds a view pager from fragment and title lists that start empty, so the pager has no pages
 * until setData is called.
 */
package com.pelvovik.driver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class KOMFragmentAdapter extends FragmentStatePagerAdapter {
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public KOMFragmentAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    public void setData(List<Fragment> fragments,List<String> titles){
        this.titles = titles;
        this.fragments = fragments;
        // Tells the pager that the page set changed; without it the pager keeps the old count.
        // titles must be at least as long as fragments for getPageTitle.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}

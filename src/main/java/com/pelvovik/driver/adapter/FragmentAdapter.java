/*
 * Serves a list of fragments to a view pager, taking page titles and custom tab views from a
 * parallel list of TabLayoutBean. Both lists are read at the same position, so tabLayoutBeans
 * needs at least as many entries as fragments. getCount follows fragments only.
 */
package com.pelvovik.driver.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.TabLayoutBean;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<TabLayoutBean> tabLayoutBeans;
    private List<Fragment> fragments;
    private Context context;

    public FragmentAdapter(Context context, FragmentManager supportFragmentManager, List<Fragment> fragments, List<TabLayoutBean> tabLayoutBeans) {
        super(supportFragmentManager);
        this.context = context;
        this.fragments = fragments;
        this.tabLayoutBeans = tabLayoutBeans;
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
        return tabLayoutBeans.get(position).getTittle();
    }

    /**
     * Inflates a fresh tab_item view on each call, with no parent, and fills its title and
     * unread-count texts from the bean at that position.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        ((TextView) v.findViewById(R.id.tvTittle)).setText(tabLayoutBeans.get(position).getTittle());
        ((TextView) v.findViewById(R.id.tvUnreadCount)).setText(tabLayoutBeans.get(position).getUnReadCount());
        return v;
    }
}

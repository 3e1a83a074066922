/*
 * Shows one shop's visit plans in two tabs, each a VisitingHistoryFragment for the same shop id,
 * with a count badge on each tab and a button that opens plan creation. onCreate reads the shop id
 * and name from the intent. When the id is absent it stops there; otherwise it builds the tabs,
 * fetches the counts once, then calls onPostInit. When the plan screen returns RESULT_OK for
 * request code 2, both fragments are told to refresh, and each reloads the next time it resumes or
 * becomes visible.
 */
package com.pelvovik.driver.shopvisit.visithistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.PlanActivity;
import com.pelvovik.driver.adapter.FragmentAdapter;
import com.pelvovik.driver.bean.TabLayoutBean;
import com.pelvovik.driver.bean.resp.VisitingHistoryCountResponse;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.Constans;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VisitingHistoryActivity extends BaseActivity {

    @BindView(R.id.ic_back)
    ImageView ivBack;
    @BindView(R.id.activity_title)
    TextView activityTitle;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Read from the "shop_id" extra; -1 means the extra was missing.
     */
    private Long shopId;
    private String shopName;
    private FragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_history);
        ButterKnife.bind(this);
        if (getIntent() == null) return;
        shopId = getIntent().getLongExtra("shop_id", -1);
        shopName = getIntent().getStringExtra("shop_name");
        // getLongExtra yields -1 when "shop_id" is absent, and then the screen keeps only its
        // bound views, with no tabs, counts or post-init; shopId is unboxed here for the numeric
        // compare.
        if (shopId == -1) return;
        initViews();
        loadCounts();
        onPostInit();
    }

    public void initViews() {
        activityTitle.setText(R.string.title_visiting_history);
        ivBack.setOnClickListener((v) -> onBackPressed());
        setupTabs();
    }

    /**
     * Titles and fragments must stay in the same order, with index 0 for uncompleted (tab type 1)
     * and index 1 for planned (tab type 2), because updateTabCounts and onActivityResult address
     * them by these indices.
     */
    private void setupTabs() {
        List<TabLayoutBean> list = new ArrayList<>();
        list.add(new TabLayoutBean(getString(R.string.tab_title_uncompleted), ""));
        list.add(new TabLayoutBean(getString(R.string.tab_title_planned), ""));
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());//添加tab选项

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(VisitingHistoryFragment.newInstance(1, shopId));
        fragments.add(VisitingHistoryFragment.newInstance(2, shopId));
        adapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, list);

        mViewPager.setAdapter(adapter);//给ViewPager设置适配器

        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        // Each tab gets adapter.getTabView(i), and the first title is marked selected by hand
        // because the listener below is registered only after the first tab is already selected.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
                //默认选中第一项的样式
                if (i == 0)
                    tab.getCustomView().findViewById(R.id.tvTittle).setSelected(true);
            }
        }
        //tab的正确选择样式
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The selected state of tvTittle follows the current tab; getCustomView is assumed
            // non-null because the loop above gave every tab a custom view.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tvTittle).setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tvTittle).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    public void loadCounts(){
        fetchVisitCounts();
    }
    private void fetchVisitCounts() {
        // Asks for both counts for this shop with the time zone name on an IO thread and delivers
        // the reply on the main thread, where updateTabCounts touches views. A null reply or null
        // data leaves the badges unchanged.
        ServerPelvoVik.getInstance().getApiService().getPlanCountByShopId(
                shopId, Constans.timeZoneName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<VisitingHistoryCountResponse>() {
                    @Override
                    public void onSuccess(BaseBean<VisitingHistoryCountResponse> baseBean) {
                        if (baseBean != null && baseBean.getData() != null) {
                            updateTabCounts(baseBean.getData());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                    }
                });
    }

    /**
     * Tab 0 shows getUndoCompleted and tab 1 shows getPlanned, each formatted the same way: 0
     * gives an empty badge, 1 to 99 gives the number, and above 99 gives "99+" (42 shows "42", 150
     * shows "99+").
     */
    private void updateTabCounts(VisitingHistoryCountResponse response) {
        TextView tvUnreadCount;
        TabLayout.Tab tab;
        tab = mTabLayout.getTabAt(0);
        if (tab != null) {
            tvUnreadCount = tab.getCustomView().findViewById(R.id.tvUnreadCount);
            if (tvUnreadCount != null) {
                int uncompleted = response.getUndoCompleted();
                if (uncompleted == 0)
                    tvUnreadCount.setText("");
                else if (uncompleted > 99)
                    tvUnreadCount.setText("99+");
                else tvUnreadCount.setText(uncompleted + "");
            }
        }
        tab = mTabLayout.getTabAt(1);
        if (tab != null) {
            tvUnreadCount = tab.getCustomView().findViewById(R.id.tvUnreadCount);
            if (tvUnreadCount != null) {
                int unvisited = response.getPlanned();
                if (unvisited == 0)
                    tvUnreadCount.setText("");
                else if (unvisited > 99)
                    tvUnreadCount.setText("99+");
                else tvUnreadCount.setText(unvisited + "");
            }
        }

    }

    @OnClick(R.id.btn_create)
    public void onClick(View view) {
        // The binding routes only btn_create here, so this check matches that single button.
        if (view.getId() == R.id.btn_create) {
            startPlanActivity(shopName, shopId);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Passes the shop under the "shopName" and "shopId" keys, which differ from the "shop_name"
     * and "shop_id" keys this screen reads. Request code 2 is the one onActivityResult handles.
     */
    private void startPlanActivity(String shopName, Long shopId) {
        Intent intent = new Intent(this, PlanActivity.class);
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopId", shopId);
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 2:
                // requestRefresh only resets each fragment to page 1 and sets a flag, so nothing
                // is fetched here; the lists reload on the fragments' next resume or visible hint.
                VisitingHistoryFragment uncompletedFragment = (VisitingHistoryFragment) adapter.getItem(0);
                VisitingHistoryFragment plannedFragment = (VisitingHistoryFragment) adapter.getItem(1);
                uncompletedFragment.requestRefresh();
                plannedFragment.requestRefresh();
                break;
        }
    }

    /**
     * Empty hook, called last in onCreate and only when a shop id is present.
     */
    public void onPostInit() {
    }

}

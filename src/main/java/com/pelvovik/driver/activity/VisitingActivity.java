/*
 * Shows a visit-planning screen with a date-range header and three tabbed pages (planned,
 * unplanned, to-upload) held in a ViewPager. onCreate opens the user's Realm, binds the views and
 * calls initData. initData sets a default range from today to two weeks later, fills the header,
 * creates the fragments and attaches the tabs. The range is shared state: the picker result
 * updates it, fragments read it through getDateRange, and the third page reloads with it.
 * loadVisitData and saveVisitData cache the server's visits for the range into Realm, and
 * queryVisits selects cached rows by tab tag.
 */
package com.pelvovik.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.KOMFragmentAdapter;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.request.FromToDateBean;
import com.pelvovik.driver.bean.request.PageRequest;
import com.pelvovik.driver.bean.resp.PageResponse;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.plan.SelectShopActivity;
import com.pelvovik.driver.shopvisit.visiting.FragmentCallBack;
import com.pelvovik.driver.shopvisit.visiting.planned.PlannedFragment;
import com.pelvovik.driver.shopvisit.visiting.unplanned.UnplannedFragment;
import com.pelvovik.driver.shopvisit.visiting.visit.VisitFragment;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.RealmUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements FragmentCallBack so the pages can read the shared date range through getDateRange.
 */
public class VisitingActivity extends BaseActivity implements FragmentCallBack {
    @BindView(R.id.ic_back)
    ImageView ivBack;
    @BindView(R.id.activity_title)
    TextView activityTitle;
    @BindView(R.id.edit_data)
    ImageView ivAddPlan;

    @BindView(R.id.ll_container_date_range)
    LinearLayout llContainerDateRange;
    @BindView(R.id.tv_start_day)
    TextView tvStartDay;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_start_week)
    TextView tvStartWeek;
    @BindView(R.id.tv_end_day)
    TextView tvEndDay;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_end_week)
    TextView tvEndWeek;

    @BindView(R.id.sampleTabs)
    TabLayout sampleTabs;
    @BindView(R.id.sampleViewPager)
    ViewPager sampleViewPager;


    /**
     * Rebuilt on each loadVisitData call with the range current at that moment.
     */
    PageRequest<FromToDateBean> pageRequest;

    private KOMFragmentAdapter pagerAdapter;

    private PlannedFragment plannedFragment;
    private UnplannedFragment unplannedFragment;
    private VisitFragment visitFragment;

    /**
     * Pages in tab order, filled by bindTabs and indexed by tab position; index 2 must be the
     * VisitFragment, because the casts in this class expect it there.
     */
    private List<Fragment> fragments;

    /**
     * Current range as strings in DateUtil's format; updateDateRange changes both together, and
     * they are read when loading, picking or querying.
     */
    private String startDate;
    private String endDate;

    private List<String> tabTitles;
    /**
     * Icons by tab position, in the same order as tabTitles and tabTags; createTabView indexes
     * both with one position.
     */
    private int[] tabIcons = {
            R.drawable.indicator_blue_selector,
            R.drawable.indicator_red_selector,
            R.drawable.indicator_purple_selector
    };

    Realm realm;

    /**
     * Each fragment gets its entry as the "tag" argument, and the same strings are the keys
     * queryVisits switches on; position 2, "ToUpload", is the page reloaded on tab selection.
     */
    String[] tabTags = {"All", "ToVisit", "ToUpload"};

    static {
        // Lets AppCompat load vector drawables from resources; it runs once when the class loads,
        // before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Realm is opened before the views are set up so every later query can use it;
        // onDestroy closes it.
        realm = RealmUtil.getUserRealm();
        setContentView(R.layout.activity_shop_visiting);
        ButterKnife.bind(this);

        // Must come after ButterKnife.bind, since initData writes to the bound views.
        initData();
        setupViews();
        setupListeners();
    }

    public void setupViews() {
    }

    public void setupListeners() {

    }

    /**
     * pre load data
     */
    public void initData() {
        // Default range is today to two weeks later, kept as strings so it can go to the picker
        // and the query methods unchanged.
        startDate = DateUtil.dateToString(Calendar.getInstance().getTime());
        endDate = DateUtil.dateToString(CalendarUtils.shiftByWeeks(Calendar.getInstance().getTime(), 2));

        // build tab views
        initTitleBar();
        // setupViewPager must run before bindTabs, which adds the fragments that setupViewPager
        // creates to the adapter.
        updateDateRange(startDate, endDate);
        setupViewPager();
        bindTabs(null);
    }

    /**
     * Stores the new range and shows each end as a two-digit day, the month name with the year,
     * and the full weekday. The day is left-padded, so day 7 shows "07" and day 15 shows "15". The
     * click listener is set again on each call and replaces the previous one.
     */
    private void updateDateRange(String strStartDate, String strEndDate) {
        startDate = strStartDate;
        endDate = strEndDate;

        Date start = DateUtil.stringToDate(startDate);
        Date end = DateUtil.stringToDate(endDate);

        tvStartDay.setText(
                (CalendarUtils.getDayNumber(start) < 10 ? "0" : "")
                        + CalendarUtils.getDayNumber(start)
        );
        tvEndDay.setText(
                ((CalendarUtils.getDayNumber(end) < 10 ? "0" : "") + CalendarUtils.getDayNumber(end))
        );

        tvStartDate.setText(CalendarUtils.getMonthName(start) + " " + CalendarUtils.getYear(start));
        tvEndDate.setText(CalendarUtils.getMonthName(end) + " " + CalendarUtils.getYear(end));

        tvStartWeek.setText(CalendarUtils.getWeekdayFull(start));
        tvEndWeek.setText(CalendarUtils.getWeekdayFull(end));

        llContainerDateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateRangePicker();
            }
        });

    }

    private void initTitleBar() {
        activityTitle.setText(R.string.visual_merchandizing);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title bar's edit icon is reused as a search button that opens the shop selector.
        ivAddPlan.setVisibility(View.VISIBLE);
        ivAddPlan.setImageResource(R.mipmap.categories_search);
        ivAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShopSelector();
            }
        });
    }

    /**
     * Creates the three pages, gives each one its tabTags entry under "tag", and attaches the
     * adapter; the fragments list stays empty until bindTabs fills it.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        plannedFragment = new PlannedFragment();
        unplannedFragment = new UnplannedFragment();
        visitFragment = new VisitFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putString("tag", tabTags[0]);
        plannedFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("tag", tabTags[1]);
        unplannedFragment.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putString("tag", tabTags[2]);
        visitFragment.setArguments(bundle3);

        pagerAdapter = new KOMFragmentAdapter(getSupportFragmentManager());

        sampleViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps all of them created while the user switches tabs.
        sampleViewPager.setOffscreenPageLimit(3);
        sampleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selecting the third tab triggers a reload with the current range; the other
                // pages are not reloaded here.
                if (2 == tab.getPosition()) {
                    ((VisitFragment) fragments.get(tab.getPosition())).loadVisits(tabTags[tab.getPosition()], startDate, endDate);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Titles are built once, in the same order as tabTags and tabIcons, and the pages are appended
     * in that order. Both lists go to the adapter before the TabLayout is linked to the pager.
     * setupWithViewPager builds the tabs from the adapter, so the custom tab views are applied
     * only afterwards.
     */
    public void bindTabs(List<String> mTabList) {
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
            tabTitles.add(getString(R.string.tab_title_planned));
            tabTitles.add(getString(R.string.tab_title_unplanned));
            tabTitles.add(getString(R.string.tab_title_to_upload));
        }

        fragments.add(plannedFragment);
        fragments.add(unplannedFragment);
        fragments.add(visitFragment);


        pagerAdapter.setData(fragments, tabTitles);
        sampleTabs.setupWithViewPager(sampleViewPager);

        sampleTabs.setTabMode(TabLayout.MODE_FIXED);

        setTabCustomViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isAlive()) {
            runUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Only request 100, the date picker, is handled, and its result carries Date extras that are
     * turned back into strings. The range is applied only when both convert to non-null strings.
     * The server is queried only if the third tab is showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;

        Date start;
        Date end;

        switch (requestCode) {
            case 100:
                start = (Date) data.getSerializableExtra("startDate");
                end = (Date) data.getSerializableExtra("endDate");

                String strStart = DateUtil.dateToString(start);
                String strEnd = DateUtil.dateToString(end);
                if (strStart != null && strEnd != null) {
                    updateDateRange(strStart, strEnd);
                    if (sampleTabs.getSelectedTabPosition() == 2) {
                        loadVisitData();
                    }
                }
                break;
        }
    }

    /**
     * Asks the planned page to refresh; does nothing until setupViewPager has created it.
     */
    public void refreshPlannedFragment() {
        if (plannedFragment != null) {
            plannedFragment.requestRefresh();
        }
    }

    /**
     * Used when the visit request fails. It reloads the third page (the VisitFragment) from local
     * data, whichever page is shown by then.
     */
    private void clearAndReloadVisits() {
        // Deletes every cached VisitInfoDto, not only those in the current range, before the page
        // is asked to reload.
        realm.executeTransaction((Realm realm) -> realm.delete(VisitInfoDto.class));

        ((VisitFragment) fragments.get(2)).loadVisits(tabTags[2], startDate, endDate);

    }

    /**
     * Each call returns a new array holding the current start and end strings.
     */
    @Override
    public String[] getDateRange() {
        return new String[]{startDate, endDate};
    }

    /**
     * Opens the date range picker.
     */
    private void openDateRangePicker() {
        Intent i = new Intent(VisitingActivity.this, SelectTimeActivity.class);
        i.putExtra("startDate", startDate);
        i.putExtra("endDate", endDate);
        // Request code 100 routes the picked range back through onActivityResult.
        startActivityForResult(i, 100);
    }

    /**
     * Open shop selector
     */
    private void openShopSelector() {
        Intent i = new Intent(VisitingActivity.this, SelectShopActivity.class);
        i.putExtra("startDate", startDate);
        i.putExtra("endDate", endDate);
        // Request code 2 has no case in onActivityResult, so its result leaves this screen
        // unchanged.
        startActivityForResult(i, 2);
    }

    /**
     * Relies on setupWithViewPager having already created a tab at each of the three positions.
     */
    private void setTabCustomViews() {
        sampleTabs.getTabAt(0).setCustomView(createTabView(0));
        sampleTabs.getTabAt(1).setCustomView(createTabView(1));
        sampleTabs.getTabAt(2).setCustomView(createTabView(2));
    }

    private View createTabView(int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txtTitle = tabView.findViewById(R.id.txt_title);
        txtTitle.setText(tabTitles.get(position));
        ImageView imgTitle = tabView.findViewById(R.id.img_title);
        imgTitle.setImageResource(tabIcons[position]);
        return tabView;

    }

    @Override
    public void onDestroy() {
        // Releases the Realm opened in onCreate before the default teardown.
        if (realm != null)
            realm.close();
        super.onDestroy();
    }

    /**
     * Fetches visits for the current range on the io scheduler and handles the response on the
     * main thread, where realm is used, because a Realm instance is confined to the thread that
     * opened it. On success the visits are cached, and the third page reloads only if it is still
     * selected. On any exception the cache is cleared and that page reloads whichever tab is
     * showing.
     */
    private void loadVisitData() {
        pageRequest = new PageRequest<>();
        pageRequest.setParams(new FromToDateBean(startDate, endDate));

        ServerPelvoVik.getInstance().getApiService().queryVisitListPagination(pageRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<PageResponse<VisitInfoDto>>() {
                               @Override
                               public void onSuccess(BaseBean<PageResponse<VisitInfoDto>> data) {
                                   saveVisitData(data.getData().getResultList(), startDate, endDate);
                                   if (sampleTabs.getSelectedTabPosition() == 2) {
                                       ((VisitFragment) fragments.get(2)).loadVisits(tabTags[2], startDate, endDate);
                                   }
                               }

                               @Override
                               public void onException(Exception e) {
                                   clearAndReloadVisits();
                               }
                           }
                );

    }

    /**
     * Each visit's planDate string is parsed into planDateLoc so Realm range queries can compare
     * dates. One transaction replaces the cached visits in the range with the new list. Then
     * today's still-to-visit visits get finishStatus -1 when a record with the same plan id holds
     * exactly four score items. That moves them out of the ToVisit query and into ToUpload. Any
     * failure is ignored.
     */
    private void saveVisitData(List<VisitInfoDto> visitInfoDtos, String startDate, String endDate) {
        if (visitInfoDtos != null) {
            for (VisitInfoDto visit : visitInfoDtos) {
                String planDate = visit.getPlanDate();
                if (planDate != null) {
                    visit.setPlanDateLoc(DateUtil.stringToDate(planDate));
                }
            }
        }
        if (visitInfoDtos != null)
            try {
                String today = DateUtil.dateToString(Calendar.getInstance().getTime());
                // Queried before the writes; Realm results are live, so they reflect the later
                // transactions.
                RealmResults<VisitRecordInfoDto> resultsRecords = realm.where(VisitRecordInfoDto.class).findAll();
                final RealmResults<VisitInfoDto> results = queryVisits("All", startDate, endDate);
                realm.executeTransaction((Realm realm) -> {
                    if (results != null && results.size() != 0) {
                        results.deleteAllFromRealm();
                    }
                    realm.copyToRealm(visitInfoDtos);

                });

                final RealmResults<VisitInfoDto> visitInfoDtoResultsToVisit = queryVisits("ToVisit", today, today);

                // For example, 2 of today's to-visit visits and 3 records give 6 plan-id
                // comparisons, all inside one transaction.
                if (visitInfoDtoResultsToVisit != null && visitInfoDtoResultsToVisit.size() > 0) {
                    realm.executeTransaction((Realm realm) -> {
                        for (VisitInfoDto visitInfoDto : visitInfoDtoResultsToVisit) {
                            for (VisitRecordInfoDto recordInfoDto : resultsRecords) {
                                if (recordInfoDto.getVisitScoreItemDtoList().size() == 4) {
                                    if (visitInfoDto.getPlanId().equals(recordInfoDto.getPlanId())) {
                                        visitInfoDto.setFinishStatus(-1);
                                    }
                                }
                            }
                        }

                    });
                }

            } catch (Throwable e) {
                // caching failures are ignored
            }
    }

    /**
     * Builds the cached-visit query for a tab tag, and an unknown tag returns null. All filters
     * planDateLoc to the range. ToVisit also requires a plan date no later than now, finished
     * false, finishStatus other than -1 and status other than 3. ToUpload also requires
     * finishStatus -1 and planDateLoc equal to today.
     */
    private RealmResults<VisitInfoDto> queryVisits(String tag, String startDate, String endDate) {
        Date start = DateUtil.stringToDate(startDate);
        Date end = DateUtil.stringToDate(endDate);
        Date today = Calendar.getInstance().getTime();
        RealmResults<VisitInfoDto> results = null;
        switch (tag) {
            case "All":
                results = realm.where(VisitInfoDto.class)
                        .between("planDateLoc", start, end).findAll();
                break;
            case "ToVisit":
                results = realm.where(VisitInfoDto.class)
                        .between("planDateLoc", start, end)
                        .lessThanOrEqualTo("planDateLoc", today)
                        .equalTo("finished", false).notEqualTo("finishStatus", -1).notEqualTo("status", 3).findAll();
                break;
            case "ToUpload":
                if (realm == null) {
                    realm = RealmUtil.getUserRealm();
                }
                results = realm.where(VisitInfoDto.class).between("planDateLoc", start, end).equalTo("planDateLoc", today).equalTo("finishStatus", -1).findAll();
                break;
        }
        return results;
    }
}

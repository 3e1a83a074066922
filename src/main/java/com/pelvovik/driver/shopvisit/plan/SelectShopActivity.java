/*
 * Screen that loads the first page of shops for a fixed date range into a list shared with its
 * adapter, filtered by keyword when one is typed; each search replaces the whole list, and a tap
 * passes the tapped shop's name and id on.
 */
package com.pelvovik.driver.shopvisit.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvovik.driver.R;
import com.pelvovik.driver.base.BaseActivity;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.request.FromToDatePlanBean;
import com.pelvovik.driver.bean.request.PageRequest;
import com.pelvovik.driver.bean.resp.PageResponse;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visithistory.VisitingHistoryActivity;
import com.pelvovik.driver.shopvisit.visiting.unplanned.UnplannedAdapter;
import com.pelvovik.driver.util.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop search of the visiting screen. Lists the shops of the visiting range ("startDate" and
 * "endDate" extras, yyyy-MM-dd) whose name matches the keyword typed, all of them before any
 * search; tapping one opens that shop's visit history, whose "Create plan" plans a visit to it.
 */
public class SelectShopActivity extends BaseActivity {

	/**
	 * Taken unchanged from the intent and sent with every search; null if the caller left them
	 * out.
	 */
	private String startDate;
	private String endDate;

	private EditText searchEdit;
	private UnplannedAdapter adapter;
	/**
	 * One list owned here and given to the adapter, so searches refill it in place and taps index
	 * the same rows the user sees.
	 */
	private final List<VisitInfoDto> shops = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_shop;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		startDate = getIntent().getStringExtra("startDate");
		endDate = getIntent().getStringExtra("endDate");

		searchEdit = findViewById(R.id.et_select_shop_keyword);
		final View searchIcon = findViewById(R.id.iv_select_shop_search);
		RecyclerView recyclerView = findViewById(R.id.rv_select_shop);

		adapter = new UnplannedAdapter(R.layout.list_item_shop_visiting, shops);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				openVisitingHistoryActivity(shops.get(position));
			}
		});

		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the keyboard first so it does not cover the results.
				ScreenUtil.hideKeyboard(searchIcon);
				searchShops();
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search key runs a search; returning true consumes it, and
				// false leaves every other action to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ScreenUtil.hideKeyboard(searchIcon);
					searchShops();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		// Runs with the search box still empty, so the first load lists every shop in the range;
		// it relies on initViews having set searchEdit and adapter.
		searchShops();
	}

	/**
	 * First page of the range's shops, narrowed by the keyword when one is typed.
	 */
	private void searchShops() {
		String keyword = searchEdit.getText().toString().trim();
		FromToDatePlanBean params = new FromToDatePlanBean(startDate, endDate, 1);
		// A blank entry, e.g. "  " trimmed to "", is sent as null, the same as on the first load.
		params.setKeyword(keyword.isEmpty() ? null : keyword);
		// pageNo stays at PageRequest's default of 1, so only the first page is ever shown.
		PageRequest<FromToDatePlanBean> request = new PageRequest<>();
		request.setParams(params);

		showProgressDialog(null);
		// The request runs on the io scheduler and its callbacks on the main thread, where the
		// list and the dialog may be touched.
		ServerPelvoVik.getInstance().getApiService().queryShopncShopPagination(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new VisitObserver<PageResponse<VisitInfoDto>>() {
					@Override
					public void onSuccess(BaseBean<PageResponse<VisitInfoDto>> baseBean) {
						dismissProgressDialog();
						// Cleared before the null checks, so a reply without rows shows an empty
						// list.
						shops.clear();
						if (baseBean.getData() != null && baseBean.getData().getResultList() != null) {
							shops.addAll(baseBean.getData().getResultList());
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onException(Exception e) {
						// On failure only the dialog goes; the previous results stay on screen.
						dismissProgressDialog();
					}
				});
	}

	private void openVisitingHistoryActivity(VisitInfoDto shop) {
		Intent intent = new Intent(this, VisitingHistoryActivity.class);
		// shop_id goes in as a boxed Long, so a row without a shopId passes null.
		intent.putExtra("shop_name", shop.getShopName());
		intent.putExtra("shop_id", shop.getShopId());
		startActivity(intent);
	}
}

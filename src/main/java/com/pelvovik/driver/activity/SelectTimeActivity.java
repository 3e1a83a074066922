/*
 * Picks a start date and an end date on a month calendar and returns them. onCreate binds the
 * views, reads the "month" and "name" extras, and then configureCalendar sets the selectable range
 * and a listener. That listener takes the first tap as the start and the second as the end, and
 * swaps the calendar's decorators after each tap. Clear resets the labels and runs
 * configureCalendar again. OK returns both dates in the result Intent and also posts them on the
 * default EventBus as a RefreshVisitListEvent.
 */
package com.pelvovik.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.view.AllDisableDecorator;
import com.pelvovik.driver.view.SelectTimeFutureDisableDecorator;
import com.pelvovik.driver.view.StartDayBeforeDisableDecorator;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择日期
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.tv_from_hint)
    TextView tv_from_hint;
    @BindView(R.id.rl_from)
    RelativeLayout rl_from;
    @BindView(R.id.tv_from_day)
    TextView tv_from_day;
    @BindView(R.id.tv_from_month)
    TextView tv_from_month;
    @BindView(R.id.tv_from_week)
    TextView tv_from_week;
    @BindView(R.id.tv_to_hint)
    TextView tv_to_hint;
    @BindView(R.id.rl_to)
    RelativeLayout rl_to;
    @BindView(R.id.tv_to_day)
    TextView tv_to_day;
    @BindView(R.id.tv_to_month)
    TextView tv_to_month;
    @BindView(R.id.tv_to_week)
    TextView tv_to_week;
    @BindView(R.id.calendarView)
    MaterialCalendarView widget;
    @BindView(R.id.btn_ok)
    Button btn_ok;

    private Date startDate;
    private Date endDate;
    /**
     * Overwritten from the "month" extra, which defaults to 0; it is read only when a "name" extra
     * is present.
     */
    private int monthOffset = 999;
    /**
     * Only whether this is null matters: it chooses between showMonthRange and showDefaultRange.
     */
    private String intentName;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttime);
        // Binding must come first, since initIntent sets click listeners on bound views.
        // initIntent must come before initCalendar, because configureCalendar reads monthOffset
        // and intentName.
        ButterKnife.bind(this);
        initIntent();
        initCalendar();
        onSetup();
    }

    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            monthOffset = intent.getIntExtra("month", 0);
            intentName = intent.getStringExtra("name");
        }
        ll_back.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    public void initCalendar() {
        configureCalendar();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_clear:
                tv_from_hint.setVisibility(View.VISIBLE);
                tv_to_hint.setVisibility(View.VISIBLE);
                rl_from.setVisibility(View.GONE);
                rl_to.setVisibility(View.GONE);
                // The listener picks start or end by whether tv_from_day reads exactly "0", so
                // this reset text is what makes the next tap set a new start.
                tv_from_day.setText(getResources().getString(R.string._0));
                tv_clear.setTextColor(getResources().getColor(R.color.time));
                btn_ok.setEnabled(false);
                // Registers the listener again, brings back the base future-day decorator and
                // resets the range, which undoes the decorators added during selection.
                configureCalendar();
                break;
            case R.id.btn_ok:
                Log.e("dx", startDate + "  *************");
                Log.e("dx", endDate + "  *************");
                Intent intent = new Intent();
                // The dates go in as Serializable extras and are null if the matching tap never
                // happened.
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                setResult(RESULT_OK, intent);
                EventBus.getDefault().post(new RefreshVisitListEvent(startDate, endDate));
                finish();
                break;
            default:
                break;
        }
    }

    public void onSetup() {}

    public void configureCalendar() {
        widget.setSelectionColor(getResources().getColor(R.color.text_attendance_summary));
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                Log.e("dx", tv_from_day.getText().toString() + "  *************");
                // First tap: fill the start labels, keep startDate, and replace the decorators
                // with a StartDayBeforeDisableDecorator built from the tapped day plus a
                // SelectTimeFutureDisableDecorator. invalidateDecorators makes the calendar redraw
                // with them.
                if (tv_from_day.getText().toString().equals("0")) {
                    tv_from_hint.setVisibility(View.GONE);
                    rl_from.setVisibility(View.VISIBLE);
                    tv_from_day.setText(DateUtil.formatDay(date.getDate()));
                    tv_from_month.setText(CalendarUtils.getMonthName(date.getDate()) + " " + CalendarUtils.getYear(date.getDate()));
                    tv_from_week.setText(CalendarUtils.getWeekdayShort(date.getDate()));
                    tv_clear.setTextColor(getResources().getColor(R.color.user_center_blue));
                    startDate = date.getDate();
                    widget.removeDecorators();
                    widget.addDecorators(new StartDayBeforeDisableDecorator(date), new SelectTimeFutureDisableDecorator());
                    widget.invalidateDecorators();
                } else {
                    // Second tap: fill the end labels, enable OK, and put an AllDisableDecorator
                    // in place of the earlier decorators.
                    tv_to_hint.setVisibility(View.GONE);
                    rl_to.setVisibility(View.VISIBLE);
                    tv_to_day.setText(DateUtil.formatDay(date.getDate()));
                    tv_to_month.setText(CalendarUtils.getMonthName(date.getDate()) + " " + CalendarUtils.getYear(date.getDate()));
                    tv_to_week.setText(CalendarUtils.getWeekdayShort(date.getDate()));
                    btn_ok.setEnabled(true);
                    endDate = date.getDate();
                    widget.removeDecorators();
                    widget.addDecorators(new AllDisableDecorator());
                    widget.invalidateDecorators();
                }

            }
        });
        // Drops any decorators left from an earlier selection before adding the base one.
        widget.removeDecorators();
        widget.addDecorators(new SelectTimeFutureDisableDecorator());
        if (intentName != null) {
            showMonthRange(monthOffset);
        } else {
            showDefaultRange();
        }
    }

    private void showMonthRange(int monthOffset) {
        // The minimum date is day 1 of the month that lies monthOffset months from now. In May
        // with offset -2, add gives March and set moves it to March 1, keeping the current time of
        // day.
        Calendar firstMonth = Calendar.getInstance();
        firstMonth.add(Calendar.MONTH, monthOffset);
        firstMonth.set(firstMonth.get(Calendar.YEAR), firstMonth.get(Calendar.MONTH), 1);
        Date firstMonthDay = firstMonth.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthOffset);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();

        // The maximum date is CalendarUtils.getMonthEnd applied to the date two weeks from now, as
        // given by CalendarUtils.shiftByWeeks.
        Date shiftedDate = CalendarUtils.shiftByWeeks(Calendar.getInstance().getTime(), 2);
        Date monthEnd = CalendarUtils.getMonthEnd(shiftedDate);

        // One edit sets both limits and month mode, and commit applies them together.
        widget.state().edit().setMinimumDate(firstMonthDay).setMaximumDate(monthEnd).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
    }

    private void showDefaultRange() {
        Calendar firstMonth = Calendar.getInstance();
        // Day 1 of the month six months back. Calendar.add rolls the year over, so in February
        // this gives August 1 of the year before.
        firstMonth.add(Calendar.MONTH, -6);
        firstMonth.set(firstMonth.get(Calendar.YEAR), firstMonth.get(Calendar.MONTH), 1);
        Date firstMonthDay = firstMonth.getTime();


        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        calendar.add(Calendar.DATE, -1);
        Date date = calendar.getTime();

        // The same two-weeks-ahead month end as in showMonthRange, so the two ranges differ only
        // in their minimum.
        Date shiftedDate = CalendarUtils.shiftByWeeks(Calendar.getInstance().getTime(), 2);
        Date monthEnd = CalendarUtils.getMonthEnd(shiftedDate);

        widget.state().edit().setMinimumDate(firstMonthDay).setMaximumDate(monthEnd).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
    }
}

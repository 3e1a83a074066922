/*
 * Shows a bottom popup with year, month and day wheels for picking a date from today to roughly
 * six months ahead. show() inflates the popup, calls setupYearWheel (which cascades into
 * setupMonthWheel and then setupDayWheel), and dims the activity window. Scrolling the year or
 * month wheel re-runs the setup of the wheels below it, so each month list and day range follows
 * the wheel above. The adapter fields and the currentYear/currentMonth state are shared by these
 * steps and by the OK handler, which turns the three selected texts into Calendar values for the
 * DateSelectListener.
 */
package com.pelvovik.driver.view.picklayout;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.util.GetTimeUtil;
import com.pelvovik.driver.view.wheelview.OnWheelChangedListener;
import com.pelvovik.driver.view.wheelview.OnWheelScrollListener;
import com.pelvovik.driver.view.wheelview.WheelView;
import com.pelvovik.driver.view.wheelview.adapter.ArrayWheelAdapter;
import com.pelvovik.driver.view.wheelview.adapter.NumericDayWheelAdapter;
import com.pelvovik.driver.view.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
从今天起选择日期的弹出选择器
 */
public class DatePickerFutureLayout {

    private final Activity activity;
    private View parentView;
    private PopupWindow popupWindow;
    private DateSelectListener dateSelectListener;

    private TextView dateTitleView;
    private ImageView cancelView;
    private TextView okView;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * currentYear and currentMonth track the year and month under the wheels; they start equal to
     * startYear and startMonth and change as the wheels scroll.
     */
    private int currentYear;
    private int currentMonth;
    private int curDay;
    /**
     * Mode 1 hides the day wheel; any other value shows it.
     */
    private int pickerMode = 0;
    /**
     * startYear, startMonth and startDay hold today's date and set the earliest day that can be
     * picked.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    String[] monthNames = new String[]{"January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Holds the last formatted selection; each OK tap overwrites it.
     */
    private String selectedDate;
    private int curDate;


    /**
     * Only stores references; nothing is inflated until show(). The listener is read only when OK
     * is tapped, so it can be set at any point before that.
     */
    public DatePickerFutureLayout(Activity activity, View parentView) {
        this.activity = activity;
        this.parentView = parentView;
    }


    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    public void show() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_term_select, null);
        dateTitleView = contentView.findViewById(R.id.tv_title_date);
        cancelView = contentView.findViewById(R.id.iv_cancel);
        okView = contentView.findViewById(R.id.tv_ok);


        // A focusable popup that spans the full width and wraps its content height.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A transparent background combined with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);

        // Builds all three wheels and their adapters before the OK handler below can read from
        // them.
        setupYearWheel(contentView);

        // Every way of closing the popup (cancel, OK or an outside touch) goes through this
        // listener, which undoes the dimming applied at the end of show().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
            }
        });
        // Anchored at the bottom of parentView's window and centred horizontally.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // If any wheel returns null text, all three values stay 0 and are passed to
            // Calendar.set unchanged.
            int year = 0, month = 0, day = 0;
            String systemyear = (String) yearAdapter.getItemText(yearWheel.getCurrentItem());
            String systemmonth = (String) monthAdapter.getItemText(monthWheel.getCurrentItem());
            String systemday = (String) dayAdapter.getItemText(dayWheel.getCurrentItem());
            if (systemyear!=null&&systemmonth != null && systemday != null) {
                year = Integer.parseInt(systemyear);
                // The month wheel shows names, so GetTimeUtil.getMonthNumber turns the name back
                // into a number, which the code below treats as 1-based.
                month = GetTimeUtil.getMonthNumber(systemmonth);
                day = Integer.parseInt(systemday);
            }

            // The default locale is switched to Locale.CANADA while the calendars are built and
            // the date string is formatted, so Calendar.getInstance and GetTimeUtil.formatDate run
            // under that locale rather than the device locale.
            Locale savedLocale = Locale.getDefault();
            Locale.setDefault(Locale.CANADA);
            Calendar selectedDay = Calendar.getInstance();
            // Calendar months are 0-based, hence month - 1; the time-of-day fields keep the
            // current time from getInstance.
            selectedDay.set(year, month - 1, day);
            selectedDate = GetTimeUtil.formatDate(selectedDay);

            Calendar monthStart = Calendar.getInstance();
            // monthStart is day 1 of the selected month; for example, picking the 17th of March
            // also yields March 1.
            monthStart.set(year, month - 1,1);

            // Restored only after formatDate, because formatting belongs to the switched-locale
            // block.
            Locale.setDefault(savedLocale);

            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(selectedDay, selectedDate, monthStart);
            }
            popupWindow.dismiss();
        }});


        //弹出时，全屏背景色变灰
        dimBackground();
    }


    //设置年滚轮
    NumericWheelAdapter yearAdapter;
    /**
     * These adapters are fields because the OK handler and the change listeners read item text
     * from them; each one is replaced whenever its wheel is rebuilt.
     */
    ArrayWheelAdapter<String> monthAdapter;
    NumericDayWheelAdapter dayAdapter;

    private void setupYearWheel(View contentView) {
        // Both calendars are set to now, so currentYear and currentMonth start equal to startYear
        // and startMonth. Later branches treat currentYear == startYear as this year until the
        // year wheel moves.
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(Calendar.getInstance().getTime());

        currentYear = curCalendar.get(Calendar.YEAR);// 获取当前的年
        currentMonth = curCalendar.get(Calendar.MONTH ) + 1;
        curDay = curCalendar.get(Calendar.DAY_OF_MONTH);// 获取日
        curDate = curCalendar.get(Calendar.DATE);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(Calendar.getInstance().getTime());

        startYear =  startCalendar.get(Calendar.YEAR);// 获取当前的年
        startMonth = startCalendar.get(Calendar.MONTH) + 1;
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);// 获取日


        yearWheel = contentView.findViewById(R.id.wl_start_year);
        monthWheel = contentView.findViewById(R.id.wl_start_month);
        dayWheel = contentView.findViewById(R.id.wl_start_day);
        if (pickerMode == 1) {
            dayWheel.setVisibility(View.GONE);
        } else {
            dayWheel.setVisibility(View.VISIBLE);
        }

        // The range runs from startYear to currentYear + 1, which at this point means this year
        // and next year. The change listener maps index i back to year startYear + i.
        yearAdapter = new NumericWheelAdapter(activity, startYear,currentYear+1);
        yearAdapter.setLabel(" ");
        yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setTextSize((int) activity.getResources().getDimension(R.dimen.current_item_text_size1));

        //7月及以前 只能选择当前年
        if (currentMonth<=7){
            // Through July the six-month window stays inside this year, so the year wheel is
            // locked; from August on the window spills into next year and the wheel is enabled.
            yearWheel.setEnabled(false);//不可滚动
        }else {
            yearWheel.setEnabled(true);
        }

        yearWheel.addScrollingListener(scrollListener);
        // On a year change, re-highlights the items, recomputes currentYear from the index (0 is
        // this year, 1 is next year) and rebuilds the month wheel for that year.
        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) yearAdapter.getItemText(yearWheel.getCurrentItem());
                highlightYearItems(currentText, yearAdapter);
                currentYear = startYear + newValue;
                Log.e("dx", currentYear + "/////////////curYear");
                Log.e("dx", currentMonth + "/////////////curMonth");
                Log.e("dx", newValue + "/////////////newValue");
                setupMonthWheel();
            }
        });
        yearAdapter.setCurrentIndex(yearWheel.getCurrentItem());
        // Builds the month wheel, and through it the day wheel, for the initial year.
        setupMonthWheel();
    }

    /**
     * Picks month names so that this year's list and next year's list together make six months
     * starting at startMonth. With startMonth 10, this year shows October to December and next
     * year shows January to March. With startMonth 5, this year shows May to October and the year
     * wheel stays locked.
     */
    private void setupMonthWheel() {
        if (currentYear == startYear) {
            if (startMonth <= 7) {
                monthAdapter = new ArrayWheelAdapter<String>(activity, getSixMonthsFrom(startMonth));
            } else if (startMonth > 7) {
                monthAdapter = new ArrayWheelAdapter<String>(activity, getMonthsToYearEnd(startMonth));
            }
        }

        if (currentYear != startYear) {
            monthAdapter =  new ArrayWheelAdapter<String>(activity, getMonthsFromYearStart(startMonth));
        }

        monthAdapter.setLabel(" ");
        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setTextSize((int) activity.getResources().getDimension(R.dimen.current_item_text_size1));

        // 设置是否循环滚动
        if (currentMonth == 1 && currentYear!=startYear) {
            // The month wheel is non-cyclic only when next year is selected and currentMonth is 1;
            // every other case wraps around.
            monthWheel.setCyclic(false);
        } else {
            monthWheel.setCyclic(true);
        }
        monthWheel.addScrollingListener(scrollListener);
        // A month change sets currentMonth to startMonth plus the index. Index 0 of this year's
        // list therefore equals startMonth, which is the case setupDayWheel tests to start the
        // days at today.
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                String currentText = (String) monthAdapter.getItemText(monthWheel.getCurrentItem());
                highlightMonthItems(currentText, monthAdapter);

                currentMonth = startMonth + newValue;
                setupDayWheel();
            }
        });
        monthAdapter.setCurrentIndex(monthWheel.getCurrentItem());
        // The day wheel must be rebuilt after monthAdapter is replaced, because it reads the
        // selected month name from that adapter.
        setupDayWheel();
        Log.e("dx", currentMonth + "  cccccccccccccccccc curMonth");
        if (startMonth > 7) {
            // Both branches reset the month wheel, and then the day wheel, to the first item, so a
            // year change starts from the earliest listed month and day.
            monthWheel.setCurrentItem(0);
        } else {
            monthWheel.setCurrentItem(0);
        }
        dayWheel.setCurrentItem(0);
        Log.e("dx", curDate + "------------------curDate");
    }

    /**
     * Rebuilds the day wheel for the selected month, ending at the length given by getDaysInMonth.
     * In this year the startMonth entry begins at startDay and other months begin at 1; in next
     * year every month begins at 1. For example, if today is day 20 of a 30-day month and that
     * month is selected, the wheel lists 20 to 30.
     */
    private void setupDayWheel() {

        Log.e("dx", currentMonth + "***curMonth**"+startMonth + "**currentMonth**" + currentYear + "**curYear**" + startYear + "**currentYear**");


        if (startMonth<=7&&currentYear == startYear) {
            String currentText = (String) monthAdapter.getItemText(monthWheel.getCurrentItem());
            // The month number comes from the displayed month name and falls back to 1 when the
            // adapter returns no text.
            int selectMon = 1;
            if (currentText!=null){
                selectMon = GetTimeUtil.getMonthNumber(currentText);
            }

            if (currentMonth == startMonth) {
                // Starting at startDay keeps the days before today out of the current month.
                dayAdapter = new NumericDayWheelAdapter(activity, startDay, getDaysInMonth(currentYear, selectMon), "%02d");
                Log.e("dx", startDay + "-----currentDay-----" + curDay + "-------curDay------" + getDaysInMonth(currentYear, selectMon));
            } else {
                dayAdapter = new NumericDayWheelAdapter(activity, 1, getDaysInMonth(currentYear, selectMon), "%02d");
            }
        }


        // Same rule as the block above, for start months after July.
        if (startMonth>7&&currentYear == startYear) {
            String currentText = (String) monthAdapter.getItemText(monthWheel.getCurrentItem());
            int selectMon = 1;
            if (currentText!=null){
                selectMon = GetTimeUtil.getMonthNumber(currentText);
            }


            if (currentMonth == startMonth) {
                dayAdapter = new NumericDayWheelAdapter(activity, startDay, getDaysInMonth(currentYear, selectMon), "%02d");
                Log.e("dx", startDay + "-----currentDay-----" + curDay + "-------curDay------" + getDaysInMonth(currentYear, selectMon));
            } else {
                dayAdapter = new NumericDayWheelAdapter(activity, 1, getDaysInMonth(currentYear, selectMon), "%02d");
            }
        }




        // Next year has no days before today, so every month starts at day 1.
        if (startYear != currentYear) {
            String currentText = (String) monthAdapter.getItemText(monthWheel.getCurrentItem());
            int selectMon = 1;
            if (currentText!=null){
                selectMon = GetTimeUtil.getMonthNumber(currentText);
            }

            dayAdapter = new NumericDayWheelAdapter(activity, 1, getDaysInMonth(currentYear, selectMon), "%02d");

        }


        dayAdapter.setLabel(" ");
        dayWheel.setViewAdapter(dayAdapter);
        dayAdapter.setTextSize((int) activity.getResources().getDimension(R.dimen.current_item_text_size1));
        dayWheel.setCyclic(true);
        dayWheel.addScrollingListener(scrollListener);
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) dayAdapter.getItemText(dayWheel.getCurrentItem());
                highlightDayItems(currentText, dayAdapter);

            }
        });
        // Each rebuild puts the selection on the first listed day, which is startDay when the
        // current month is selected.
        dayWheel.setCurrentItem(0);
        dayAdapter.setCurrentIndex(dayWheel.getCurrentItem());
    }


    /**
     * One scroll listener is shared by all three wheels; both of its callbacks are empty.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };



    /**
     * Restyles the wheel's item views: the one whose trimmed text equals currentText gets the
     * larger current-item size and color_kom_text, and the rest get the normal size and
     * color_kom_text2. Nothing is restyled when currentText is empty, and items with empty text
     * are always left as they are.
     */
    private void highlightYearItems(String currentText, NumericWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentItemText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentItemText = textvew.getText().toString().trim();
            if (!TextUtils.isEmpty(currentText) && !TextUtils.isEmpty(currentItemText)) {
                if (currentText.equals(currentItemText)) {
                    // The dimension is read in pixels, so it is set as pixels.
                    textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.current_item_text_size));
                    textvew.setTextColor(App.getAppResources().getColor(R.color.color_kom_text));

                    textvew.setGravity(Gravity.CENTER);
                } else {
                    textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_item_text_size));
                    textvew.setTextColor(App.getAppResources().getColor(R.color.color_kom_text2));

                    textvew.setGravity(Gravity.CENTER);
                }
            }

        }
    }

    /**
     * Same styling rule as highlightYearItems, applied to the month names.
     */
    private void highlightMonthItems(String currentText, ArrayWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentItemText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentItemText = textvew.getText().toString().trim();
            if (!TextUtils.isEmpty(currentText) && !TextUtils.isEmpty(currentItemText)) {
                if (currentText.equals(currentItemText)) {
                    textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.current_item_text_size));
                    textvew.setTextColor(App.getAppResources().getColor(R.color.color_kom_text));

                    textvew.setGravity(Gravity.CENTER);
                } else {
                    textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_item_text_size));
                    textvew.setTextColor(App.getAppResources().getColor(R.color.color_kom_text2));

                    textvew.setGravity(Gravity.CENTER);
                }
            }

        }
    }

    /**
     * Same styling rule, applied to the day numbers.
     */
    private void highlightDayItems(String currentText, NumericDayWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentItemText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentItemText = textvew.getText().toString().trim();
            if (!TextUtils.isEmpty(currentText) && !TextUtils.isEmpty(currentItemText)) {
                if (currentText.equals(currentItemText)) {
                    textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.current_item_text_size));
                    textvew.setTextColor(App.getAppResources().getColor(R.color.color_kom_text));

                    textvew.setGravity(Gravity.CENTER);
                } else {
                    textvew.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.normal_item_text_size));
                    textvew.setTextColor(App.getAppResources().getColor(R.color.color_kom_text2));

                    textvew.setGravity(Gravity.CENTER);
                }
            }

        }
    }

    /**
     * 获取某年某月的天数
     *
     * @param month 范围1-12
     */
    public int getDaysInMonth(int year, int month) {

        // A year divisible by 4 gives February 29 days; any other year gives 28.
        boolean isLeapYear = false;
        if (year % 4 == 0) {
            isLeapYear = true;
        }
        // 30 is the starting value, so April, June, September, November and any number outside 1
        // to 12 all return 30.
        int days = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = isLeapYear ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            default:
                break;
        }
        return days;
    }


    /**
     * For 1 to 7, returns six consecutive month names starting at startMonthNum; for example, 3
     * gives March to August. Any other number returns an array of six nulls.
     */
    public String[] getSixMonthsFrom(int startMonthNum) {
        String[] monthNames = new String[6];
        switch (startMonthNum) {
            case 1:
                monthNames = new String[]{"January", "February", "March", "April", "May", "June"};
                break;
            case 2:
                monthNames = new String[]{"February", "March", "April", "May", "June", "July"};
                break;
            case 3:
                monthNames = new String[]{"March", "April", "May", "June", "July", "August"};
                break;
            case 4:
                monthNames = new String[]{"April", "May", "June", "July", "August", "September"};
                break;
            case 5:
                monthNames = new String[]{"May", "June", "July", "August", "September", "October"};
                break;
            case 6:
                monthNames = new String[]{"June", "July", "August", "September", "October", "November"};
                break;
            case 7:
                monthNames = new String[]{"July", "August", "September", "October", "November", "December"};
                break;
            default:
                break;
        }

        return monthNames;
    }



    /**
     * For 8 to 12, returns the months from startMonthNum through December; for example, 10 gives
     * October, November and December. Any other number gives an empty array.
     */
    public String[] getMonthsToYearEnd(int startMonthNum) {
        String[] monthArry = new String[]{};
        switch (startMonthNum) {
            case 8:
                monthArry = new String[]{"August","September","October","November","December"};
                break;
            case 9:
                monthArry = new String[]{"September", "October", "November", "December"};
                break;
            case 10:
                monthArry = new String[]{"October", "November", "December"};
                break;
            case 11:
                monthArry = new String[]{"November", "December"};
                break;
            case 12:
                monthArry = new String[]{"December"};
                break;
            default:
                break;
        }
        return monthArry;
    }

    /**
     * For 8 to 12, returns the first endMonthNum - 7 months of the year, which tops up
     * getMonthsToYearEnd to six months; for example, 10 gives January to March. Any other number
     * gives an empty array.
     */
    public String[] getMonthsFromYearStart(int endMonthNum) {
        String[] monthArry = new String[]{};
        switch (endMonthNum) {
            case 8:
                monthArry = new String[]{"January"};
                break;
            case 9:
                monthArry = new String[]{"January","February"};
                break;
            case 10:
                monthArry = new String[]{"January","February","March"};
                break;
            case 11:
                monthArry = new String[]{"January","February","March","April"};
                break;
            case 12:
                monthArry = new String[]{"January","February","March","April","May"};
                break;
            default:
                break;
        }
        return monthArry;
    }

    /**
     * Setting the window alpha to 0.5 greys the whole activity behind the popup; restoreBackground
     * sets it back to 1.
     */
    private void dimBackground() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha=0.5f;
        window.setAttributes(layoutParams);
    }

    private void restoreBackground() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1f;
        window.setAttributes(layoutParams);
    }

    /**
     * Receives the chosen day, its text from GetTimeUtil.formatDate and a Calendar set to day 1 of
     * that month.
     */
    public interface DateSelectListener {
        void onDateSelected(Calendar calendar, String date, Calendar monthStart);
    }
}

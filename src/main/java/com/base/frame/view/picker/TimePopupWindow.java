/*
 * Shows five wheels in a bottom popup and turns their indices into a Date and back. Year indices
 * are offsets from startYear, month indices match Calendar months, and hour and minute indices
 * equal their values. A listener on the year and month wheels rebuilds the day wheel whenever
 * either changes. setRange reads the shown time before it moves startYear, so that time can be
 * placed again under the new range.
 */
package com.base.frame.view.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.base.frame.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A time picker that slides up from the bottom: wheels for year (within setRange), month, day (as
 * many as the month has), hour and minute. Submit hands the picked time to the listener and closes;
 * cancel only closes.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	/** 选择器类型：ALL 为年月日时分 */
	public enum Type {
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private int startYear = 1990;
	private int endYear = 2100;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));// 点外面可关闭
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);

		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		wv_year = (WheelView) rootView.findViewById(R.id.year);
		wv_month = (WheelView) rootView.findViewById(R.id.month);
		wv_day = (WheelView) rootView.findViewById(R.id.day);
		wv_hours = (WheelView) rootView.findViewById(R.id.hour);
		wv_mins = (WheelView) rootView.findViewById(R.id.min);
		setContentView(rootView);

		wv_year.setLabel("年");
		wv_month.setLabel("月");
		wv_month.setCyclic(true);
		// Month index 0..11 is the Calendar month value, shown as 1..12.
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%d"));
		wv_day.setLabel("日");
		wv_day.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCyclic(true);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_mins.setLabel("分");
		wv_mins.setCyclic(true);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		// 年、月变了，日的个数跟着变
		OnWheelChangedListener dayCountListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dayCountListener);
		wv_month.addChangingListener(dayCountListener);
		// Also builds the year and day adapters, which setTime and updateDays create, and shows
		// the current time.
		setTime(new Date());
	}

	/**
	 * 年份范围，含两端
	 */
	public void setRange(int startYear, int endYear) {
		// Read before startYear changes, because getTime adds startYear to the year index. E.g.
		// showing 2000 under 1990..2100, then setRange(2010, 2020) shows 2010.
		Date date = getTime();
		this.startYear = startYear;
		this.endYear = endYear;
		setTime(date);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * Shows the picker set to date (a year outside the range shows the nearest end).
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		super.showAtLocation(parent, gravity, x, y);
	}

	private void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		// A null date leaves the calendar at the current time.
		if (date != null) {
			calendar.setTime(date);
		}
		// Rebuilt on each call because its values depend on startYear and endYear.
		wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear, "%d"));
		int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));
		wv_year.setCurrentItem(year - startYear);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		updateDays();
		// Set after updateDays so that, e.g., index 30 (the 31st) exists in the day adapter;
		// otherwise setCurrentItem would ignore it. updateDays is called directly because an
		// unchanged year and month fire no listener.
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE));
	}

	/** The day wheel gets as many days as the chosen month of the chosen year has. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 on a cleared calendar, so getActualMaximum reads this month, e.g. 29 for February
		// 2024 and 28 for February 2023.
		calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days, "%d"));
		// A day past the new month's end moves to its last day, e.g. the 31st becomes the 30th in
		// April.
		if (wv_day.getCurrentItem() >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	private Date getTime() {
		Calendar calendar = Calendar.getInstance();
		// clear leaves seconds and milliseconds at zero; the fields are read in the default time
		// zone.
		calendar.clear();
		calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem(), 0);
		return calendar.getTime();
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss the popup; only submit, with a listener set, delivers the time
		// first.
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			timeSelectListener.onTimeSelect(getTime());
		}
		dismiss();
	}

	/**
	 * Whole numbers from min to max, in format.
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;
		private final String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Out-of-range indices give null, which WheelView skips when drawing.
			return index >= 0 && index < getItemsCount() ? String.format(format, min + index) : null;
		}

		@Override
		public int getMaximumLength() {
			// Compares the two ends, e.g. 1..31 with %d gives 2; expects min <= max so that both
			// ends exist.
			return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		}
	}
}

/*
 * Builds a bottom sheet from a layout resource. builder inflates the view and creates the Dialog,
 * addSheetItem only queues items, and show turns the queued items into TextViews before showing
 * the dialog. setTitle, setCanceledOnTouchOutside and show use views or the dialog that builder
 * creates, so they throw NullPointerException if builder has not run.
 */
package com.base.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style sheet at the bottom of the screen: an optional title, the items in the order added
 * and a cancel row. A tap on an item closes the sheet and calls its listener with the item's index
 * (from 0). Call builder() first, then the setters, then show().
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Read only when show builds the rows, so setTitle may come before or after addSheetItem as
	 * long as it precedes show.
	 */
	private boolean showTitle = false;
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// Inflated without a parent; the dialog becomes the parent at setContentView.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// 宽度铺满屏幕
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the sheet; no item listener runs.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// LEFT | BOTTOM with x and y at 0 pins the window to the bottom-left corner; with the
		// screen-wide minimum width above, the sheet spans the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// Without this call the title view keeps whatever visibility the layout gives it.
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  条目名称
	 * @param color    条目字体颜色
	 * @param listener 点击回调
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// Created on first use, so a sheet with no items shows only its title and cancel rows.
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Builds the item rows: the first and last get rounded backgrounds (the first only when there
	 * is no title). Seven or more items scroll within half the screen height.
	 */
	private void setSheetItems() {
		// No items: no rows are added.
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		int size = sheetItemList.size();
		float density = context.getResources().getDisplayMetrics().density;
		// With seven or more items the scroll area gets a fixed height of half the screen, for
		// example 960 px on a 1920 px tall screen; fewer items keep the layout's own height.
		if (size >= 7) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			sLayout_content.setLayoutParams(params);
		}
		for (int i = 0; i < size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// 背景图片
			if (size == 1) {
				textView.setBackgroundResource(showTitle ? R.drawable.actionsheet_bottom_selector : R.drawable.actionsheet_single_selector);
			} else if (i == 0) {
				textView.setBackgroundResource(showTitle ? R.drawable.actionsheet_middle_selector : R.drawable.actionsheet_top_selector);
			} else if (i < size - 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			}
			// 字体颜色
			textView.setTextColor(sheetItem.color == SheetItemColor.Red
					? Color.parseColor("#FD4A2E") : context.getResources().getColor(R.color.actionsheet_blue));
			// 45 dp rounded to the nearest pixel: density 2.0 gives 90.5, cast to 90, and density
			// 1.5 gives 68.
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// index is captured per row, so the listener gets that row's position; it runs
					// before the sheet closes.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/** DEFAULT: actionsheet_blue, Red: #FD4A2E */
	public enum SheetItemColor {
		DEFAULT, Red
	}
}

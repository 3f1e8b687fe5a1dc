/*
 * A vertical layout with a title on top and a row of two equal-width buttons at the bottom. The
 * single-argument addView is overridden so added content lands between them, which is why the
 * constructor places the title and the button row with super.addView.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框内容: 标题, 添加的内容, 两个按钮
 */
public class MyDialogContentView extends LinearLayout {

	private final TextView title;
	private final LinearLayout buttons;
	private final Button button_1;
	private final Button button_2;

	public MyDialogContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 16, 0, 16);
		super.addView(title);
		buttons = new LinearLayout(context);
		button_1 = new Button(context);
		button_2 = new Button(context);
		// A width of 0 with weight 1 on each button splits the row evenly between them.
		buttons.addView(button_1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button_2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		super.addView(buttons);
	}

	/** 内容放在标题与按钮之间 */
	@Override
	public void addView(View child) {
		// The button row is always the last child, so this inserts just above it. With only the
		// title and the row present (2 children), a new view goes to index 1. Only this overload
		// is redirected.
		super.addView(child, getChildCount() - 1);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}

	/**
	 * button_1 takes a string resource id, while button_2 takes plain text.
	 */
	public void setButton_1(int resId, View.OnClickListener listener) {
		button_1.setText(resId);
		button_1.setOnClickListener(listener);
	}

	public void setButton_2(String text, View.OnClickListener listener) {
		button_2.setText(text);
		button_2.setOnClickListener(listener);
	}
}

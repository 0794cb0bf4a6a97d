// Replacement for the SuperToolTips library (com.haarman.supertooltips): one tooltip, its text on
// its colour, kept just below the view it points at (above it when there is no room below).
package com.haarman.supertooltips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * A tooltip text view that, on each pre-draw, centres itself under its target view within the
 * parent's bounds, or places itself above the target when there is no room below.
 */
public class ToolTipView extends TextView implements ViewTreeObserver.OnPreDrawListener {

	private final View view;

	ToolTipView(Context context, ToolTip toolTip, View view) {
		super(context);
		this.view = view;
		setText(toolTip.text);
		setTextColor(Color.WHITE);
		setBackgroundColor(toolTip.color);
		setElevation(toolTip.shadow ? 8 : 0);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public boolean onPreDraw() {
		View parent = (View) getParent();
		if (parent != null) {
			int[] parentAt = new int[2];
			int[] viewAt = new int[2];
			parent.getLocationInWindow(parentAt);
			view.getLocationInWindow(viewAt);
			int left = viewAt[0] - parentAt[0];
			int top = viewAt[1] - parentAt[1];
			float x = left + (view.getWidth() - getWidth()) / 2f;
			setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
			boolean roomBelow = top + view.getHeight() + getHeight() <= parent.getHeight();
			setY(roomBelow ? top + view.getHeight() : Math.max(0, top - getHeight()));
		}
		return true;
	}

	public void remove() {
		getViewTreeObserver().removeOnPreDrawListener(this);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}

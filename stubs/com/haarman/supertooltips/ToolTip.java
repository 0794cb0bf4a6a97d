// Replacement for the SuperToolTips library (com.haarman.supertooltips), which no registry serves
// at this package: what a tooltip shows, with only the members this game calls.
package com.haarman.supertooltips;

public class ToolTip {

	String text;
	int color;
	boolean shadow;

	public ToolTip withText(String text) {
		this.text = text;
		return this;
	}

	public ToolTip withColor(int color) {
		this.color = color;
		return this;
	}

	public ToolTip withShadow(boolean shadow) {
		this.shadow = shadow;
		return this;
	}

	/**
	 * This replacement shows tooltips without an animation, so the type is not used.
	 */
	public ToolTip withAnimationType(int animationType) {
		return this;
	}
}

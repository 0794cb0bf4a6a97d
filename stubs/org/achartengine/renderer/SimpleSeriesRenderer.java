// Replacement for AChartEngine (org.achartengine): how one series is drawn.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}

// Replacement for AChartEngine (org.achartengine): the values of a doughnut chart, one list per
// category. The doughnut draws no labels, so titles are accepted only.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {

	private final List<double[]> values = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
	}

	public void add(String[] titles, double[] values) {
		this.values.add(values);
	}

	public int getCategoriesCount() {
		return values.size();
	}

	public double[] getValues(int category) {
		return values.get(category);
	}
}

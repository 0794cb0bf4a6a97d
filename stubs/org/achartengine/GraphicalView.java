// Replacement for AChartEngine (org.achartengine): a view that draws a doughnut chart, one ring
// per category and one slice per value, sized by value, in the series renderers' colours, from the
// renderer's start angle.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

	private final MultipleCategorySeries dataset;
	private final DefaultRenderer renderer;

	public GraphicalView(Context context, MultipleCategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int categories = dataset.getCategoriesCount();
		float size = Math.min(getWidth(), getHeight());
		if (categories == 0 || size == 0) {
			return;
		}
		// The rings share the outer half of the radius; the inner half is the doughnut's hole.
		float ring = size / 4 / categories;
		Paint paint = new Paint();
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		for (int category = 0; category < categories; category++) {
			double[] values = dataset.getValues(category);
			double total = 0;
			for (double value : values) {
				total += value;
			}
			float inset = ring * category + ring / 2;
			RectF oval = new RectF((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
					(getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
			float angle = renderer.getStartAngle();
			for (int i = 0; i < values.length && total > 0; i++) {
				float sweep = (float) (values[i] / total * 360);
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				canvas.drawArc(oval, angle, sweep, false, paint);
				angle += sweep;
			}
		}
	}
}

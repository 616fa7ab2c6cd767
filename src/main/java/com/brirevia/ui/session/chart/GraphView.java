/*
 * A plain chart view: holds a list of series, scales all their points to the view
 * bounds (the same scale for every series, so hiding one does not move the others) and lets the
 * subclass draw each series whose style.draw is set. getBitmapFromView renders the chart into a
 * bitmap, at the display width when the view has not been laid out yet.
 */
package com.brirevia.ui.session.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	public static class GraphViewStyle {
		public int color = Color.rgb(0, 119, 204);
		public boolean draw = true;
		public boolean drawGradient = false;
	}

	public static class GraphViewSeries {
		public final GraphViewStyle style = new GraphViewStyle();
		final GraphViewData[] values;

		public GraphViewSeries(GraphViewData[] values) {
			this.values = values;
		}
	}

	private static final float PADDING = 10;

	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint();

	public GraphView(Context context) {
		super(context);
	}

	public void addSeries(GraphViewSeries newSeries) {
		series.add(newSeries);
		invalidate();
	}

	public Bitmap getBitmapFromView() {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
			height = width * 2 / 3;
			measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws one series, its fill or its line; x[i], y[i] are its points in pixels inside plot.
	 */
	protected abstract void drawSeries(Canvas canvas, float[] x, float[] y, GraphViewStyle style, RectF plot, boolean fill);

	/**
	 * Paints the plot area before the series; subclasses may paint more.
	 */
	protected void drawBackground(Canvas canvas, RectF plot) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(40, 40, 40));
		canvas.drawRect(plot, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF plot = new RectF(PADDING, PADDING, getWidth() - PADDING, getHeight() - PADDING);
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		drawBackground(canvas, plot);

		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData data : s.values) {
				minX = Math.min(minX, data.valueX);
				maxX = Math.max(maxX, data.valueX);
				minY = Math.min(minY, data.valueY);
				maxY = Math.max(maxY, data.valueY);
			}
		}
		if (minX > maxX) {
			return;
		}
		double spanX = (maxX > minX) ? maxX - minX : 1;
		double spanY = (maxY > minY) ? maxY - minY : 1;

		// the fills of all series first, so that no fill covers another series' line
		for (boolean fill : new boolean[] {true, false}) {
			for (GraphViewSeries s : series) {
				if (!s.style.draw || s.values.length == 0) {
					continue;
				}
				float[] x = new float[s.values.length];
				float[] y = new float[s.values.length];
				for (int i = 0; i < s.values.length; i++) {
					x[i] = (float) (plot.left + (s.values[i].valueX - minX) / spanX * plot.width());
					y[i] = (float) (plot.bottom - (s.values[i].valueY - minY) / spanY * plot.height());
				}
				drawSeries(canvas, x, y, s.style, plot, fill);
			}
		}
	}
}

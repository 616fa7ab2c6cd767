/*
 * The line chart of GraphView: each series is a polyline in its style's colour, with a fill under
 * the line that fades from that colour to transparent where style.drawGradient is set. With
 * setDrawColorBackground(true) the plot area is painted in colour instead of the plain background.
 */
package com.brirevia.ui.session.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

public class LineGraphView extends GraphView {

	private final Paint linePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private boolean drawColorBackground;

	public LineGraphView(Context context, String title) {
		super(context);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public void setDrawColorBackground(boolean drawColorBackground) {
		this.drawColorBackground = drawColorBackground;
		invalidate();
	}

	@Override
	protected void drawBackground(Canvas canvas, RectF plot) {
		if (!drawColorBackground) {
			super.drawBackground(canvas, plot);
			return;
		}
		fillPaint.setColor(Color.rgb(38, 64, 96));
		canvas.drawRect(plot, fillPaint);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] x, float[] y, GraphViewStyle style, RectF plot, boolean fill) {
		Path line = new Path();
		line.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			line.lineTo(x[i], y[i]);
		}
		if (fill && style.drawGradient) {
			Path area = new Path(line);
			area.lineTo(x[x.length - 1], plot.bottom);
			area.lineTo(x[0], plot.bottom);
			area.close();
			int transparent = Color.argb(0, Color.red(style.color), Color.green(style.color), Color.blue(style.color));
			fillPaint.setShader(new LinearGradient(0, plot.top, 0, plot.bottom, style.color, transparent, Shader.TileMode.CLAMP));
			canvas.drawPath(area, fillPaint);
			fillPaint.setShader(null);
		} else if (!fill) {
			linePaint.setColor(style.color);
			canvas.drawPath(line, linePaint);
		}
	}
}

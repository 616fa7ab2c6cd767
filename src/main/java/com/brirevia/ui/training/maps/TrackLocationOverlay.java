/*
 * Draws a track on a map as blue segments with a start marker and either a current-position or a
 * finish marker. The live constructor starts a Handler task that runs every second, copies newly
 * recorded coordinates from the current training metadata into the point list, and pans the map to
 * the newest point. The replay constructor converts a given location list once, records its
 * bounding box, and on the first draw zooms and centers the map to fit that box. The map view is
 * captured from the first draw call. stopUpdate cancels the polling and recycles the bitmaps, so
 * it must be the last call made on the overlay.
 */
package com.brirevia.ui.training.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.brirevia.app.AppFacade;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;
import com.ralrivo.avantas.R;

import java.util.ArrayList;

public class TrackLocationOverlay extends Overlay {
	
	/**
	 * Points in microdegrees, in recorded order. The first is drawn as the start and the last as
	 * the current or finish position.
	 */
	private ArrayList<GeoPoint> trackGeoPoints;
	private Bitmap currentBitmap;
	private Bitmap startBitmap;
	private Bitmap finishBitmap;
	/**
	 * Stays null until the first draw call, so the timer skips panning until then.
	 */
	private MapView mapView;
	/**
	 * True only for replay, where it picks the finish marker and makes zoom fit the bounding box.
	 */
	private boolean showFinish;
	
	/**
	 * The bounding box is computed only by the replay constructor. In live mode it stays zero and
	 * zoom ignores it.
	 */
	private int minLat;
	private int maxLat;
	private int minLon;
	private int maxLon; 
	
	private Handler handler;

	private Runnable trackLocationOverlayTimerTask = new Runnable() {
		
		public void run() {
			TrainingMetaData metaData = AppFacade.getInstance().getTrainingData().getMetaData();

			// The index starts at the number of points already copied, so only newly recorded
			// coordinates are converted. For example, with 5 copied and 8 recorded, indices 5 to 7
			// are added.
			if (trackGeoPoints.size() < metaData.getCoordinates().size()) {
				for (int i = trackGeoPoints.size(); i < metaData.getCoordinates().size(); i++) {
					TrackLocation loc = metaData.getCoordinates().get(i);
					addGeoPoint(new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6)));
				}
				
				/* Animates the map to the latest registered point */
				if(mapView != null) {
					mapView.getController().animateTo(trackGeoPoints.get(trackGeoPoints.size()-1));
					mapView.postInvalidate();
				}
			}

			// Reschedules itself every 1000 ms, whether or not new points arrived, until
			// stopUpdate removes it.
			handler.postDelayed(trackLocationOverlayTimerTask, 1000);
		}
	};
	
	public TrackLocationOverlay(Context context) {
		
		trackGeoPoints = new ArrayList<GeoPoint>();
		
		handler = new Handler();
		// Polling starts at construction, before the overlay is attached to a map.
		handler.postDelayed(trackLocationOverlayTimerTask, 1000);

		createBitmap(context);
		showFinish = false;
	}
	
	public TrackLocationOverlay(Context context, ArrayList<TrackLocation> locations) {

		// Min starts above max so the first point replaces all four values. A single point at
		// 59.9° and 10.7° sets both latitude bounds to 59900000 and both longitude bounds to
		// 10700000.
		minLat = 81000000;
		maxLat = -81000000;
		minLon = 181000000;
		maxLon = -181000000;

		trackGeoPoints = new ArrayList<GeoPoint>();
		for(int i = 0; i < locations.size(); i++) {
			GeoPoint point = new GeoPoint((int)(locations.get(i).getLatitude() * 1E6), (int)(locations.get(i).getLongitude() * 1E6));
			trackGeoPoints.add(point);
			
			minLat = (minLat > point.getLatitudeE6())?point.getLatitudeE6():minLat;
			maxLat = (maxLat < point.getLatitudeE6())?point.getLatitudeE6():maxLat;
			minLon = (minLon > point.getLongitudeE6())?point.getLongitudeE6():minLon;
			maxLon = (maxLon < point.getLongitudeE6())?point.getLongitudeE6():maxLon;
		}

		createBitmap(context);
		showFinish = true;
	}
	
	public void addGeoPoint(GeoPoint geoPoint) {
		trackGeoPoints.add(geoPoint);
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Neither constructor receives the map view, so the first draw stores it and, in replay
		// mode, zooms once.
		if(this.mapView == null) {
			this.mapView = mapView;
			zoom();
		}
		Projection projection = mapView.getProjection();
		/* For projecting onto the map */
		Point from = new Point();
		Point to = new Point();
	
		if (!shadow) {
			// With exactly one point, the loop is skipped and the start and end markers are drawn
			// at the same spot.
			if (trackGeoPoints.size() >= 1) {
				/* For styling the line */
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				
				int i = 1;
								
				/* Draws the starting point */
				projection.toPixels(trackGeoPoints.get(0), from);
				// The marker's left edge sits on the point and its bottom edge on the point's y,
				// so it appears above and to the right of the point.
				canvas.drawBitmap(startBitmap, from.x, from.y - startBitmap.getHeight(), null);
				
				/* Paints the lines between points */
				for (i = 1; i <  trackGeoPoints.size(); i++) {
					projection.toPixels(trackGeoPoints.get(i - 1), from);
					paint.setColor(Color.BLUE);
					projection.toPixels(trackGeoPoints.get(i), to);
					paint.setStrokeWidth(6);
					// Each segment draws a radius-3 dot at both ends, so every interior point gets
					// its dot twice.
					canvas.drawCircle(from.x, from.y, 3, paint);
					canvas.drawCircle(to.x, to.y, 3, paint);
					canvas.drawLine(from.x, from.y, to.x, to.y, paint);
				}

				/* Draws the end point */ 
				projection.toPixels(trackGeoPoints.get(trackGeoPoints.size() - 1), from);
				if (!showFinish) {
					// The current-position marker is centered on the last point. The finish marker
					// is anchored the same way as the start marker.
					canvas.drawBitmap(currentBitmap, from.x - (currentBitmap.getWidth() / 2), from.y - (currentBitmap.getHeight() / 2), null);
				} else {
					canvas.drawBitmap(finishBitmap, from.x, from.y - finishBitmap.getHeight(), null);
				}
			}
		}
		return super.draw(canvas, mapView, shadow, when);
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// This draw variant also captures the map view, so the first zoom happens whichever
		// variant the map calls first.
		if(this.mapView == null) {
			this.mapView = mapView;
			zoom();
		}
		super.draw(canvas, mapView, shadow);		
	}
	
	private void createBitmap(Context context) {
		try {
			currentBitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.current_location_map_marker);
			startBitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.start_map_marker);
			finishBitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.finish_map_marker);
		} catch (OutOfMemoryError e) {
			currentBitmap = null;
			startBitmap = null;
			finishBitmap = null;
			System.gc();
			currentBitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.current_location_map_marker);
			startBitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.start_map_marker);
			finishBitmap = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.finish_map_marker);
		}
	}
	
	public void stopUpdate() {
		if(handler != null) {
			handler.removeCallbacks(trackLocationOverlayTimerTask);
		}
		
		// Recycled bitmaps cannot be drawn again.
		currentBitmap.recycle();
		startBitmap.recycle();
		finishBitmap.recycle();
	}
	
	private void zoom() {
		if(showFinish) {
			// The span is the bounding box's height and width in microdegrees, and the center is
			// its integer midpoint. For example, latitudes 59900000 to 59920000 give a span of
			// 20000 and a center of 59910000.
			mapView.getController().zoomToSpan(maxLat - minLat, maxLon - minLon);
			mapView.getController().animateTo(new GeoPoint((maxLat + minLat)/2, (maxLon + minLon)/2));
		}
	}
}

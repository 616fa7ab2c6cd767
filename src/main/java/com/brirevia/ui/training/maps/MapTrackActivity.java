/*
 * Shows a training route on a map, either following the live track or replaying a given list of
 * locations. startActivity with a list turns tracking off through static fields before launching,
 * and onCreate chooses the overlay from that flag. In tracking mode the overlay polls the current
 * training data and the map centers on the last known GPS fix. In replay mode the given list is
 * drawn and the tracking dot is hidden. onDestroy restores tracking as the default and stops the
 * overlay, a header back button finishes the activity, and two buttons switch between street and
 * satellite view.
 */
package com.brirevia.ui.training.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.brirevia.domain.TrackLocation;
import com.ralrivo.avantas.R;

import java.util.ArrayList;

public class MapTrackActivity extends MapActivity {
	
	/**
	 * Zoom level used only when centering on the last known GPS position in tracking mode.
	 */
	private static final int CURRENT_LOCATION_ZOOM = 18;
	
	private MapView mapView;
   	
	/**
	 * Set only by startActivity and read by onCreate when isTracking is false.
	 */
	private static ArrayList<TrackLocation> locations;
	/**
	 * Defaults to true, so an activity launched without startActivity shows live tracking.
	 * onDestroy sets it back to true after a replay.
	 */
	private static boolean isTracking = true;
	
	private TrackLocationOverlay trackLocationOverlay;
	
	private MapController mapController;
	
	public static void startActivity(Activity activity, ArrayList<TrackLocation> trackLocations) {
		
		isTracking = false;
		locations = trackLocations;
		
		Intent intent = new Intent(activity, MapTrackActivity.class);
		activity.startActivityForResult(intent, 0);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_track_view);
        
        initHeader();
        initChangeCameraButton();
        
        mapView = (MapView) findViewById(R.id.map_view);
   	    mapController = mapView.getController();
        
        // In tracking mode the overlay fetches its points by itself, so only the starting camera
        // position is set here.
        if(isTracking) {
        	trackLocationOverlay = new TrackLocationOverlay(this);
        	initCurrentLocation();
        } else {
        	trackLocationOverlay = new TrackLocationOverlay(this, locations);
        	
        	RelativeLayout relativeLayoutDot = (RelativeLayout)findViewById(R.id.training_relative_dot);
        	// The dot layout is hidden in replay mode and stays visible while tracking.
        	relativeLayoutDot.setVisibility(View.INVISIBLE);
        }
       
        // The overlay first receives the map view in its own draw call, which is when replay mode
        // zooms to fit the route.
        mapView.getOverlays().add(trackLocationOverlay);
    }
	
	@Override
	protected void onDestroy() {
		isTracking = true;
		// Stops the overlay's once-a-second polling and recycles its marker bitmaps, so the
		// overlay must not be drawn after this.
		trackLocationOverlay.stopUpdate();
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
		
	private void initCurrentLocation() {
    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);      
        // Reads only the last fix the GPS provider already has and requests no new updates. If
        // there is none, the map keeps its default position.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (null != location) {
            // Converts degrees to integer microdegrees, e.g. latitude 59.9139 becomes 59913900.
            GeoPoint currentLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
                         (int) (location.getLongitude() * 1E6));
        	mapController.setZoom(CURRENT_LOCATION_ZOOM);
        	mapController.animateTo(currentLocation);
        	mapView.invalidate();
        }
    }
    
    private void initHeader() {
	    // The back header is inflated without a parent and added to header_layout, and the back
	    // button is then looked up inside the inflated view.
	    RelativeLayout backConfirmHeader = (RelativeLayout)((LayoutInflater)this.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.back_header, null);
	    RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
	    headerLayout.addView(backConfirmHeader);
	    Button backButton = (Button) backConfirmHeader.findViewById(R.id.back_button);
	    backButton.setOnClickListener(backButtonOnClickListener);
	}
    
    private void initChangeCameraButton() {
    	LinearLayout streetButton = (LinearLayout)findViewById(R.id.standart_button);
    	streetButton.setOnClickListener(standartButtonOnClickListener);
    	LinearLayout sateliteButton = (LinearLayout)findViewById(R.id.satelite_button);
    	sateliteButton.setOnClickListener(sateliteButtonOnClickListener);
    }
    
    private android.view.View.OnClickListener backButtonOnClickListener = new android.view.View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    
    private android.view.View.OnClickListener standartButtonOnClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Street mode also turns traffic on, while satellite mode below turns it off. Each
			// button sets all three flags, so the result does not depend on the previous mode.
			mapView.setStreetView(true);
			mapView.setSatellite(false);
			mapView.setTraffic(true);
			mapView.invalidate();
		}
	};
	
	private android.view.View.OnClickListener sateliteButtonOnClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mapView.setStreetView(false);
			mapView.setSatellite(true);
			mapView.setTraffic(false);
			mapView.invalidate();
		}
	};
}

/*
 * Turns a fling into a left or right swipe callback when horizontal travel exceeds 60 pixels and
 * horizontal speed exceeds 100 pixels per second. The listener's return value becomes the fling's
 * consumed result.
 */
package com.core.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_MIN_DISTANCE = 60;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    public interface ISwipeListener {
        public boolean onSwipeLeft();
        public boolean onSwipeRight();
    }

    private ISwipeListener target;

    public SwipeGesture(ISwipeListener target) {
        this.target = target;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	boolean consummed = false;
    	if (e1 != null && e2 != null) {
	        // Example: a down at x=300 and an up at x=200 give 100 > 60 leftward, so a fling
	        // faster than 100 counts as a left swipe.
	        if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            // swipe left
	            consummed = target.onSwipeLeft();
	        } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            // swipe right
	            consummed = target.onSwipeRight();
	        }
    	}
        return consummed;
    }

	@Override
	public boolean onDown(MotionEvent e) {
		// Leaves the down event unconsumed, so a parent calling the detector from
		// onInterceptTouchEvent does not take the touch from its children at the start.
		return false;
	}
}

/*
 * Layout that watches touches on their way to its children. On a leftward swipe it asks
 * ActivityManager to start MapActivity from the parent activity. setParentActivity should be
 * called first, since parent is passed on unchecked. A right swipe is consumed without any action.
 */
package com.core.ui.view.swipeSwitcher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.core.ui.gesture.SwipeGesture;
import com.brirevia.app.AppFacade;
import com.brirevia.managers.ActivityManager;

public class SwipeActivitySwitcher extends LinearLayout implements SwipeGesture.ISwipeListener {
	
	private GestureDetector gestureDetector = new GestureDetector(new SwipeGesture(this));
	
	private Activity parent;
	
	public SwipeActivitySwitcher(Context context) {
		super(context);
	}
	
	public SwipeActivitySwitcher(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setParentActivity(Activity parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onSwipeLeft() {
		ActivityManager.getInstance().startActivity(parent, "MapActivity");
		return true;
	}

	@Override
	public boolean onSwipeRight() {
		return true;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the app model reports locked, touches are never intercepted. The detector then
		// sees nothing, so swipes are ignored and children get every event.
		if (AppFacade.getInstance().getAppModel().isLocked()) {
			return false;
		}
        return gestureDetector.onTouchEvent(ev);
    }

}

/*
 * A two-view switcher that flips between its children on horizontal swipes. An optional adapter
 * can fill the view about to appear before the flip. onInterceptTouchEvent feeds touches to the
 * detector, and a recognised swipe prepares the next view, sets the matching animation pair and
 * switches. setAnimations should run before the first swipe; otherwise null animations are set and
 * the flip is not animated.
 */
package com.core.ui.view.swipeSwitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.core.ui.gesture.SwipeGesture;

public class SwipeViewSwitcher extends ViewSwitcher implements SwipeGesture.ISwipeListener {
	
	private GestureDetector gestureDetector = new GestureDetector(new SwipeGesture(this));
	private Animation leftOut;
	private Animation leftIn;
	private Animation rightOut;
	private Animation rightIn;
	
	private ISwipeViewSwitcherAdapter adapter;
	
	public SwipeViewSwitcher(Context context) {
		super(context);
	}
	
	public SwipeViewSwitcher(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
	
	public ISwipeViewSwitcherAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ISwipeViewSwitcherAdapter adapter) {
		this.adapter = adapter;
	}

	public void setAnimations(int leftInId, int leftOutId, int rightInId, int rightOutId) {
		Context context = getContext();
		this.leftIn = AnimationUtils.loadAnimation(context, leftInId);
		this.leftOut = AnimationUtils.loadAnimation(context, leftOutId);
		this.rightIn = AnimationUtils.loadAnimation(context, rightInId);
		this.rightOut = AnimationUtils.loadAnimation(context, rightOutId);
	}
	
	@Override
	public boolean onSwipeLeft() {
		if (this.adapter != null) {
			// With two children, the next view is also the previous one, so showPrevious reveals
			// exactly the view prepared here.
			adapter.prepareLeft(this.getNextView());
		}
		setInAnimation(leftIn);
		setOutAnimation(leftOut);
		showPrevious();
		return true;
	}

	@Override
	public boolean onSwipeRight() {
		if (this.adapter != null) {
			adapter.prepareRight(this.getNextView());
		}
		setInAnimation(rightIn);
		setOutAnimation(rightOut);
		showNext();
		return true;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only once a swipe is recognised, which takes the rest of the gesture from
        // the children. Down events return false.
        return gestureDetector.onTouchEvent(ev);
    }
	
	public interface ISwipeViewSwitcherAdapter {
		public void prepareLeft(View nextView);
		public void prepareRight(View nextView);
	}
	
}

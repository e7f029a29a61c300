/*
 * Turns raw touch events on a view into horizontal swipe callbacks and a release callback, which
 * subclasses override because the base versions do nothing. onTouch passes every event except a
 * finger lift to a GestureDetector. The detector's inner listener reports horizontal scrolls, and
 * both the lift and a fling end in onTouchRelease.
 */
package com.dorlalix.picefect2.test;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector return true for it, so the view keeps
            // delivering the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            onTouchRelease();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            // distanceX is the previous x minus the current x, so a finger moving left gives a
            // positive value. For example, distanceX 5 with distanceY 2 calls onSwipeLeft(5).
            // Mostly vertical moves, and moves of 1 pixel or less, are ignored.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > 1f) {
                if (distanceX > 0f) {
                    onSwipeLeft(distanceX);
                } else {
                    onSwipeRight(distanceX);
                }
                result = true;
            }
            return result;
        }
    }

    public void onTouchRelease() {
    }

    public GestureTouchListener(Context context) {
        this.detector = new GestureDetector(context, new GestureListener());
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The lift is handled and consumed here, and every other action goes to the detector.
        if (MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_UP) {
            return this.detector.onTouchEvent(event);
        }
        onTouchRelease();
        return true;
    }

    public void onSwipeRight(float dx) {
    }

    public void onSwipeLeft(float dx) {
    }
}

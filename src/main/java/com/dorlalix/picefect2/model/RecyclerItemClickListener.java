/*
 * Turns taps on RecyclerView rows into callbacks with the tapped child view and its adapter
 * position. onInterceptTouchEvent finds the child under each touch and lets a GestureDetector
 * decide whether the touch completed a single tap.
 */
package com.dorlalix.picefect2.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

    public interface ItemClickListener{
        void onItemClick(View view,int position);
    }
    GestureDetector gestureDetector;
    private ItemClickListener listener;

    public RecyclerItemClickListener(Context context,ItemClickListener listener){
        this.listener = listener;
        // Returning true makes the detector's onTouchEvent return true on the up event of a tap,
        // which is what fires the callback.
        gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    // Reports a tap on a child view to the listener without consuming the event
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        View childView = view.findChildViewUnder(event.getX(), event.getY());
        if (childView!=null && listener!=null && gestureDetector.onTouchEvent(event)){
            // getChildAdapterPosition gives RecyclerView.NO_POSITION for a child not bound to an
            // adapter item, and that value is passed on as is.
            listener.onItemClick(childView,view.getChildAdapterPosition(childView));

            return false;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {

    }

}

/*
 * Turns raw touches on a RecyclerView into row tap and long-press callbacks. Each intercepted
 * event first records the row view under the finger and its adapter position in two fields. The
 * event is then passed to a GestureDetector, whose listener reads those same fields when it
 * recognises a tap or long press. Because the fields are shared, the callbacks always report the
 * row found by the most recent intercepted event.
 */
package com.talterio.english.Misc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    /**
     * Receiver of both callbacks; it is never checked for null, so the constructor must get a real
     * listener.
     */
    protected OnItemClickListener listener;

    /**
     * Overwritten on every intercepted event; null when the touch lands on empty space between or
     * after rows.
     */
    private View childView;
    private int childPosition;

    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        this.gestureDetector = new GestureDetector(context, new RecyclerItemClickListener.GestureListener());
        this.listener = listener;
    }

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true from onDown tells GestureDetector to keep tracking the gesture,
            // without which no tap or long press would be recognised.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            // The null checks here and in onSingleTapUp keep touches on empty space from producing
            // a callback.
            if(childView != null)
            {
                listener.onItemLongClick(childView, childPosition);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            if(childView != null)
            {
                listener.onItemClick(childView, childPosition);
            }
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
        // The child and position must be stored before the detector runs, since its callbacks read
        // these fields during the onTouchEvent call below.
        childView = view.findChildViewUnder(e.getX(), e.getY());

        childPosition = view.getChildAdapterPosition(childView);

        // Intercepts only when a row is under the touch and the detector says it handled the
        // event; otherwise the event carries on to the rows and to scrolling.
        if(childView != null && gestureDetector.onTouchEvent(e))
        {
            return true;
        }

        return false;
    }

    /**
     * Left empty: nothing extra is done with events that reach this listener after it intercepts.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent)
    {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {

    }
}

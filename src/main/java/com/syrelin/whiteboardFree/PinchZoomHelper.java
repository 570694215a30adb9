/*
 * Turns two-finger gestures on a view into zoom and pan; the owner passes each MotionEvent to
 * onTouch. A pinch starts only when the second finger lands within 100 ms of the first, which
 * records the starting spread and midpoint. Each later move sets the scale from the ratio of the
 * current spread to the start spread, capped at 5, and shifts the view by how far the midpoint
 * moved. Reaching scale 1 or less snaps the view back to the origin. isPinching lets the owner
 * tell a pinch from single-finger input.
 */
package com.syrelin.whiteboardFree;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class PinchZoomHelper {

    private final static String TAG = PinchZoomHelper.class.getCanonicalName();

    View view;
    private boolean pinching = false;
    /**
     * Kept across pinches, so a new pinch divides its start spread by it and carries on from the
     * current zoom.
     */
    private float scale = 1;

    private TouchPoint startPoint = new TouchPoint();
    /**
     * Replaced on each first-finger down and set to null on the last finger up; the pointer-down
     * case reads its time.
     */
    private TouchPoint lastTouch = new TouchPoint();

    public PinchZoomHelper(View view){
        this.view = view;



    }

    private double distance(float x0, float y0, float x1, float y1) {
        return Math.sqrt(Math.pow(x1-x0, 2) + Math.pow(y1-y0, 2));
    }


    private void recordPinch(TouchPoint pt, MotionEvent event) {
        if (pt != null) {
            pt.time = System.currentTimeMillis();
            pt.distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

            // The minimum plus half the absolute difference is the average; e.g. x of 100 and 300
            // gives 100 + 100 = 200.
            pt.x = Math.min(event.getX(1), event.getX(0)) + Math.abs(event.getX(1) - event.getX(0)) / 2;
            pt.y = Math.min(event.getY(0), event.getY(1)) + Math.abs(event.getY(0) - event.getY(1)) / 2;
        }
    }

    private void recordTouch(TouchPoint pt, MotionEvent event) {
        if (pt != null) {
            pt.time = System.currentTimeMillis();
            pt.distance = 0;
            pt.x = event.getX();
            pt.y = event.getY();
        }
    }

    public boolean isPinching() {
        return pinching;
    }


    public void onTouch(MotionEvent event){

        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever
        // finger changed.
        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
            {
                TouchPoint touchPoint = new TouchPoint();
                lastTouch = touchPoint;
                recordTouch(touchPoint, event);
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                lastTouch = null;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            {
                // Any finger lifting ends the pinch even if two or more remain down, and a later
                // second finger is too late to restart it, because the 100 ms is measured from the
                // first finger's down.
                pinching = false;
                startPoint = null;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            {
                System.out.println("TIME DIFF:"+((System.currentTimeMillis() - lastTouch.time)));
                // A second finger within 100 ms of the first one starts a pinch
                if ( (System.currentTimeMillis() - lastTouch.time) < 100) {
                    pinching = true;
                    TouchPoint touchPoint = new TouchPoint();
                    startPoint = touchPoint;
                    recordPinch(touchPoint, event);
                    // The start spread counts at scale 1, so the pinch goes on from the zoom it starts at
                    touchPoint.distance /= scale;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:{

                float deltaX = 0;
                float deltaY =0;
                if ( pinching && event.getPointerCount() > 1) {

                    TouchPoint touchPoint = new TouchPoint();
                    touchPoint.x = Math.min(event.getX(1), event.getX(0)) + Math.abs(event.getX(1) - event.getX(0)) / 2;
                    touchPoint.y =  Math.min(event.getY(0), event.getY(1)) + Math.abs(event.getY(0) - event.getY(1)) / 2;
                    touchPoint.distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    DebugLog.print(TAG,"Distance :"+touchPoint.distance);
                    touchPoint.time = System.currentTimeMillis();

                    // The result equals the ratio of the current spread to the start spread; e.g.
                    // a start of 400 px at scale 2 is stored as 200, so a spread of 500 gives 2.5.
                    scale = (float) (10 * (touchPoint.distance / startPoint.distance)) / 10;
                    DebugLog.print(TAG,"Scale:"+scale);
                    if (scale > 5) scale = 5;
                    // Zooming out to 1 or below snaps back: the scale is set to 1 and the
                    // translation is animated to 0 while the view is placed at 0,0.
                    if(scale <= 1){
                        Log.d(TAG,"Performing Zoom");
                        scale = 1;
                        ViewPropertyAnimator animator = view.animate();
                        animator.translationY(0);
                        animator.translationX(0);
                        animator.setDuration(300);
                        animator.start();
                         view.setX(0);
                         view.setY(0);

                    }else {
                      // Pans by the midpoint's motion since the previous move; e.g. a midpoint
                      // going from 200,300 to 210,295 moves the view by +10, -5.
                      deltaX = touchPoint.x - startPoint.x;
                       deltaY = touchPoint.y - startPoint.y;
                        float offsetX = view.getX() + deltaX;
                       float offsetY = view.getY() + deltaY;
                       view.setX(offsetX);
                       view.setY(offsetY);
                        DebugLog.print(TAG,"OffsetX:"+offsetX+":OffsetY:"+offsetY);
                    }
                    // The next move is measured from this midpoint
                    startPoint.x = touchPoint.x;
                    startPoint.y = touchPoint.y;

                    // Scaling applies about the view's pivot, which this class never changes.
                    view.setScaleX(scale);
                    view.setScaleY(scale);

                    DebugLog.print(TAG,"view x:"+view.getX());
                    DebugLog.print(TAG,"view y:"+view.getY());


                }

                break;
            }
        }

    }


    /**
     * One sample: time taken, finger spread (0 for a single touch), and the midpoint or the single
     * finger position.
     */
    public static class TouchPoint {
        TouchPoint() {}

        long time;

        double distance;

        float x;
        float y;
    }
}

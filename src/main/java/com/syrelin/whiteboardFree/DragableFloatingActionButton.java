/*
 * A floating action button the user can drag by moving a finger on it. On down it records the
 * offset between the button and the raw finger position; on move it places the button at finger
 * plus that offset, checking each axis separately, and moves the pivot along with it. The limits
 * come from the latest layout pass. Every event is then passed on to the button's own touch
 * handling.
 */
package com.syrelin.whiteboardFree;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DragableFloatingActionButton extends FloatingActionButton {

    private final String TAG = DragableFloatingActionButton.class.getCanonicalName();
    /**
     * minX and minY keep their default of 0; maxX and maxY are set on each layout.
     */
    int minX,maxX,minY,maxY;
    private boolean dragEnabled;
    float downOffsetX,downOffsetY,pivotOffsetX,pivotOffsetY;

    public DragableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        maxY = 0;
        dragEnabled = true;
        downOffsetX = 0;
        downOffsetY = 0;
        pivotOffsetX = 0;
        pivotOffsetY = 0;


    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        // The visible window's right edge minus the button width, so the whole button stays on
        // screen horizontally.
        maxX = rect.right - getWidth();
        // The button's own bottom at layout time; the move check adds the height, so the button's
        // bottom can't pass below this line.
        maxY =  bottom ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if(dragEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based and don't shift as the button moves; e.g. a
                    // button at x 100 touched at raw x 130 gives an offset of -30, so a finger at
                    // raw 180 places it at 150.
                    downOffsetX = getX() - event.getRawX();
                    downOffsetY = getY() - event.getRawY();
                    pivotOffsetX = getX() - getPivotX();
                    pivotOffsetY = getY() - getPivotY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    DebugLog.print(TAG, "this x:" + this.getX() + ":this gety:" + this.getY() + ":event x:" + event.getRawX() + ":event y:" + event.getRawY());
                    // The limits are strict and a step that would cross one is dropped rather than
                    // clamped, so the button stops at its last position inside the bounds.
                    if (downOffsetX + event.getRawX() > minX && downOffsetX + event.getRawX() < maxX)
                        setX(downOffsetX + event.getRawX());
                    if ((downOffsetY + event.getRawY() > minY) && ((downOffsetY + event.getRawY() + getHeight()) < maxY))
                        setY(downOffsetY + event.getRawY());
                    setPivotX(getX() - pivotOffsetX);
                    setPivotY(getY() - pivotOffsetY);


                    break;

                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setDragEnabled(boolean isDragEnabled){
        this.dragEnabled = isDragEnabled;
    }


}

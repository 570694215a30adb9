/*
 * A custom view that draws a black outlined circle whose radius comes from the Circle_radius XML
 * attribute, and sizes itself to fit that circle with a 5-pixel margin. Its touch listener returns
 * true for every event, so it consumes all touches before the view's own touch handling runs.
 */
package com.syrelin.whiteboardFree;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Circle extends View {
    Paint paint ;
    int radius;

    private static final String TAG = Circle.class.getCanonicalName();

    View.OnTouchListener touchListener;


    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
         setOnTouchListener(touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.print(TAG,"On touch :"+event.getAction());
                return true;
            }
        });

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.Circle,
                0, 0);

        try {
            // Defaults to 0 when the attribute is absent, giving a 10x10 view with a zero-radius
            // circle.
            radius = a.getInteger(R.styleable.Circle_radius, 0);

        } finally {
            a.recycle();
        }

        initPaint();


    }

    private void initPaint(){

        paint = new Paint();

        paint.setStrokeWidth(5);

        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.BLACK);

        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        DebugLog.print(TAG,"Inside onDraw of Circle:"+radius);
        super.onDraw(canvas);
        DebugLog.print(TAG,"Width:"+getWidth()+":Height:"+getHeight()+":radisu:"+radius);

        // The centre at radius+5 matches the measured size; e.g. radius 20 gives a 50x50 view
        // centred at 25,25, and the margin of 5 leaves room for the half of the 5-pixel stroke
        // outside the radius.
        canvas.drawCircle(radius+5,radius+5,radius,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.print(TAG,"onmeasure width:"+widthMeasureSpec+"onmeasure Height:"+heightMeasureSpec);
        // The parent's measure specs are ignored, so layout sizes such as match_parent don't
        // change the view's size.
        setMeasuredDimension((radius+5)*2,(radius+5)*2);
    }

    /**
     * Only stores the value, with no requestLayout or invalidate, so size and drawing change only
     * on a later layout and draw pass.
     */
    public void setRaidus(int rad){
        this.radius = rad;

    }


}

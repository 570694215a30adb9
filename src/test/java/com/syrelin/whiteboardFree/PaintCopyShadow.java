package com.syrelin.whiteboardFree;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/** Paint.set copies colour, width and style, as on a device; Robolectric's legacy Paint copies none. */
@Implements(Paint.class)
public class PaintCopyShadow extends ShadowPaint {
    @RealObject
    private Paint real;

    @Implementation
    protected void set(Paint src) {
        real.setColor(src.getColor());
        real.setStrokeWidth(src.getStrokeWidth());
        real.setStyle(src.getStyle());
        real.setStrokeCap(src.getStrokeCap());
        real.setAntiAlias(src.isAntiAlias());
    }
}

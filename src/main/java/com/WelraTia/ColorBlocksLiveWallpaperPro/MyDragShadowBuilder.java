/*
 * Builds a drag shadow one pixel square, filled from the active color, with its drawable's bounds
 * set to zero and the touch point at the top-left corner. The drawable is static, so each new
 * builder replaces the one every instance draws.
 */
package com.WelraTia.ColorBlocksLiveWallpaperPro;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

class MyDragShadowBuilder extends View.DragShadowBuilder {

        private static Drawable shadow;

        public MyDragShadowBuilder(View v) {
            super(v);
            shadow = new ColorDrawable(ColorController.getActiveColor());
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch)  {
            shadow.setBounds(0, 0, 0, 0);
            size.set(1, 1);
            touch.set(0, 0);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            shadow.draw(canvas);
        }
    }

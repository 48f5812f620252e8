package dev.ttx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photos. A pinch inside a page can leave the pager with a pointer index
 * it no longer tracks, and ViewPager then throws IllegalArgumentException; such an event is
 * dropped instead of crashing the screen.
 */
public class NewInterCepTouchViewPager extends ViewPager {

    public NewInterCepTouchViewPager(Context context) {
        super(context);
    }

    public NewInterCepTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}

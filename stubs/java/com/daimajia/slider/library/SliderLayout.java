// Stand-in for the image slider library's SliderLayout (shrunk member names): a platform
// ViewFlipper that shows its slides one at a time and cycles through them.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.daimajia.slider.library.Indicators.PagerIndicator;

public class SliderLayout extends ViewFlipper {

    /** Transitions between slides. */
    public enum b { Fade }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresetTransformer(b transformer) {
        setInAnimation(getContext(), android.R.anim.fade_in);
        setOutAnimation(getContext(), android.R.anim.fade_out);
    }

    /** This stand-in draws no page indicator, so it stays invisible whatever is asked. */
    public void setIndicatorVisibility(PagerIndicator.a_2 visibility) {
    }

    /** Stops cycling. */
    public void b() {
        stopFlipping();
    }

    /** Adds a slide. */
    public void a(com.daimajia.slider.library.b.a_2 slide) {
        addView(slide.getView());
    }

    /** Starts cycling after delay, one slide each duration; cycling here is never paused by a touch. */
    public void a(long delay, long duration, boolean autoRecover) {
        setFlipInterval((int) duration);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startFlipping();
            }
        }, delay);
    }
}

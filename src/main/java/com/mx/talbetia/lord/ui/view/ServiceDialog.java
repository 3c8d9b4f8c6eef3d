/*
 * Holds one static animation helper, which needs no instance.
 */
package com.mx.talbetia.lord.ui.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ServiceDialog
{
    /**
     * Shrinks the clicked view to the given scale around its centre and back, as press feedback.
     */
    public static void ButtonClickZoomInAnimation(View view, float scale)
    {
        // With 100 ms, one repeat and REVERSE mode, the view scales to the given size in 100 ms
        // and then back in 100 ms, ending at its original size; a scale above 1 grows it instead.
        ScaleAnimation animation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}

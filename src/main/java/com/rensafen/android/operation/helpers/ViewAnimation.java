/*
 * Animates a view's height for expanding and collapsing sections, 200 ms each way. expand measures
 * the view, sets its height to zero, makes it visible and grows it frame by frame, then calls back
 * when done. collapse shrinks the view from its current measured height and hides it on the last
 * frame. Both change the layout params on every frame and request layout, so the parent re-lays
 * out as the height moves.
 */
package com.rensafen.android.operation.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Expands a view from nothing to its measured height, or collapses it to nothing. */
public class ViewAnimation {

    /**
     * Called once when the expand animation ends; collapse takes no listener.
     */
    public interface AnimListener {
        void onFinish();
    }

    public static void expand(final View view, final AnimListener listener) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is read before the layout height is forced to zero, so the target is the full
        // measured size.
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame sets the height to that fraction of the target: with a 120 px target,
                // halfway gives 60 px. The last frame switches to wrap_content, so later content
                // changes still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // listener is called with no null check, so callers of expand must pass one.
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // Starts from the last measured height, so the view has to have been measured before
        // collapse is called.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view is hidden rather than set to zero height; its
                    // layout height keeps the previous frame's value until expand sets it to zero
                    // again.
                    view.setVisibility(View.GONE);
                } else {
                    // With 120 px at a quarter of the way, this gives 120 - 30 = 90 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}

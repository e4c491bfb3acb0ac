/*
 * Builds a popup's entry animation as one AnimatorSet that slides the view down while its scale
 * wobbles; the caller starts the animator it returns.
 */
package com.zc.jxcrtech.android.view.effects;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/** Entry animations of a popup. */
public enum Effects {
    /** Drops in from above, then wobbles like jelly. */
    JELLY;

    public Animator animator(View view) {
        AnimatorSet set = new AnimatorSet();
        // The drop starts 60 dp above, so on a density-2 screen translationY runs from -120 px to
        // 0; X and Y overshoot in opposite phase (1.1 against 0.9) so the view squashes and
        // stretches before settling at 1.
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getResources().getDisplayMetrics().density * 60, 0),
                ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.1f, 0.9f, 1.05f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 0.9f, 1.1f, 0.95f, 1f));
        // The duration applies to all three animators, so the drop and both wobbles finish
        // together.
        set.setDuration(700);
        return set;
    }
}

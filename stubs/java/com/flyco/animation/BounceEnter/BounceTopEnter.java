// Stand-in for FlycoAnimation BounceTopEnter, written for this project.
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {

	public BounceTopEnter() {
		duration = 700;
	}

	@Override
	public void setAnimation(View view) {
		float top = -250 * view.getResources().getDisplayMetrics().density;
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1, 1, 1),
				ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, top, 30, -10, 0));
	}
}

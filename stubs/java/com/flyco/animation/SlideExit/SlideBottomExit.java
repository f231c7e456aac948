// Stand-in for FlycoAnimation SlideBottomExit, written for this project.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomExit extends BaseAnimatorSet {

	@Override
	public void setAnimation(View view) {
		float bottom = 250 * view.getResources().getDisplayMetrics().density;
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, bottom),
				ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0));
	}
}

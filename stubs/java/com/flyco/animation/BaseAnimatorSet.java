// Stand-in for FlycoAnimation BaseAnimatorSet, written for this project.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

	protected long duration = 500;
	protected AnimatorSet animatorSet;

	public abstract void setAnimation(View view);

	public void playOn(View view, Animator.AnimatorListener listener) {
		animatorSet = new AnimatorSet();
		// Unlike the library, this stub does not reset the view's alpha and translation first, so
		// values left by an earlier animation stay.
		setAnimation(view);
		animatorSet.setDuration(duration);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}

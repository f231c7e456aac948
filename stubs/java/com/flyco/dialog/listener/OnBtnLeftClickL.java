// Stand-in for FlycoDialog OnBtnLeftClickL, written for this project.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {

	void onBtnLeftClick();
}

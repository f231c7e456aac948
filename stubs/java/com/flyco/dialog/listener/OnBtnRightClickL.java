// Stand-in for FlycoDialog OnBtnRightClickL, written for this project.
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {

	void onBtnRightClick();
}

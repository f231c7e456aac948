// Stand-in for FlashView's FlashViewListener, written for this project.
package com.gc.flashview.listener;

public interface FlashViewListener {

	void onClick(int position);
}

/*
 * Application subclass whose exit calls removeAll, then ends the process, ignoring any exception.
 */
package com.example.goldenshield.application;

public class GlobalApplication extends MApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void exit() {
		try {
			removeAll();
			System.exit(0);
		} catch (Exception e) {
		}
	}
}

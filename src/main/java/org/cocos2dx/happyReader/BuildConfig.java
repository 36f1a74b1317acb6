package org.cocos2dx.happyReader;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

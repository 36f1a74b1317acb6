/*
 * Callback that receives a network type code and its description.
 */
package org.cocos2dx.server;

/**
 * network monitor
 */
public interface OnCurrentNetTypeLintener {
	public void setCurrnetNetType(int netType, String description);
}

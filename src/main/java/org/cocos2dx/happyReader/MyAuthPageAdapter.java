/*
 * Hides the ShareSDK logo when ShareSDK's authorization page is created.
 */
package org.cocos2dx.happyReader;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthPageAdapter extends AuthorizeAdapter{
	@Override
	public void onCreate() {
		hideShareSDKLogo();
	}
	
}

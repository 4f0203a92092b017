/*
 * Sets up the WeChat and Alipay helpers and an EventBus subscription on create and undoes them on
 * destroy.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import de.greenrobot.event.EventBus;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new WeChatAndroidSDK(this);
		new AliAndroidSDK(this);
		WeChatAndroidSDK.registerWeixin(WeChatAndroidSDK.WXAPPID);
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(WeChatAndroidSDK.PayResult result) {
		// The enum's ordinal is the pay code; cancle reaches the game as popPayView(2, ).
		Tools.popPayView(result.ordinal(), "");
	}

	@Override
	protected void onDestroy() {
		WeChatAndroidSDK.onDestroy();
		AliAndroidSDK.onDestroy();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}

/*
 * Lazily creates one TelManager outside the normal activity lifecycle and attaches the Cocos2dx
 * context as its base. getSystemService then resolves, so getIMEI can read the device ID.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TelManager extends Activity {

	public static TelManager _instance;

	public static TelManager getInstance() {
		if (_instance == null) {
			_instance = new TelManager();
			_instance.attachBaseContext(Cocos2dxActivity.getContext());
		}
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

}

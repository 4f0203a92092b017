package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class TelManager extends Activity {

	public static TelManager _instance;

	public static TelManager getInstance() {
		if (_instance == null)
			_instance = new TelManager();
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();

		return IMEI;
	}

}

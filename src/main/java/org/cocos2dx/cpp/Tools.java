package org.cocos2dx.cpp;

// The bridge to the game: its native code implements these.
public class Tools {
	public static native void WxLoginGetAccessToken(String token);

	public static native void WxShareGetAccessToken(int errCode, String result);

	public static native void popPayView(int type, String message);
}

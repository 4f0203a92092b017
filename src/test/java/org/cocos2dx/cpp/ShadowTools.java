// Stand-in for the game's native code: prints each call that Java hands to the game.
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Tools.class)
public class ShadowTools {
	@Implementation
	protected static void WxLoginGetAccessToken(String token) {
		System.out.println("game: WxLoginGetAccessToken(" + token + ")");
	}

	@Implementation
	protected static void WxShareGetAccessToken(int errCode, String result) {
		System.out.println("game: WxShareGetAccessToken(" + errCode + ", " + result + ")");
	}

	@Implementation
	protected static void popPayView(int type, String message) {
		System.out.println("game: popPayView(" + type + ", " + message + ")");
	}
}

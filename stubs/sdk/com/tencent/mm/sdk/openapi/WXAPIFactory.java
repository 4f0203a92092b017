// Stand-in for the WeChat SDK: prints requests; WeChat answers by an intent with the extras below.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wechat.type";
	public static final String EXTRA_ERR_CODE = "wechat.errCode";
	public static final String EXTRA_CODE = "wechat.code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			// Only prints; the SDK launches WeChat.
			public boolean openWXApp() {
				System.out.println("wechat: openWXApp");
				return true;
			}

			// Only prints public instance fields; the SDK sends the request to WeChat.
			public boolean sendReq(BaseReq req) {
				String line = "wechat: sendReq type=" + req.getType();
				try {
					for (Field field : req.getClass().getFields())
						if (!Modifier.isStatic(field.getModifiers()))
							line += " " + field.getName() + "=" + field.get(req);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				System.out.println(line);
				return true;
			}

			// Reads this stub's own extras and never calls onReq.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent.getIntExtra(EXTRA_TYPE, 0);
				if (type != 1 && type != 2)
					return false;
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				BaseResp resp = type == 1 ? auth : new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

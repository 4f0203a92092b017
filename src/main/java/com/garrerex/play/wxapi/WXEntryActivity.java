/*
 * Hands each incoming intent to the WeChat SDK, which calls back onReq or onResp. onResp turns
 * login and share results into values for the Tools bridge and then closes the activity. The api
 * field is created in onCreate and reused by onNewIntent, so both launch paths dispatch the same
 * way.
 */
package com.garrerex.play.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.Tools;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so later getIntent calls see this intent rather than the one that
		// started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type falls to default, so incoming requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// 1: authorization response
		if(resp.getType() == 1){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = ((SendAuth.Resp) resp).code;
				// On success the code gets a grant-type suffix, so a code "abc" is passed on as
				// "abc:authorization_code"; failures pass fixed marker strings instead.
				Tools.WxLoginGetAccessToken(code + ":authorization_code");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Tools.WxLoginGetAccessToken("ERR_USER_CANCEL");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Tools.WxLoginGetAccessToken("ERR_AUTH_DENIED");
				break;
			default:
				Tools.WxLoginGetAccessToken("REE_Unknow");
				break;
			}
			System.out.println(resp.errCode);
			
		// 2: share message response
		}else if(resp.getType() == 2) {
			String result;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "";
				break;
			default:
				result = "";
				break;
			}
			
			System.out.println(result);
			Tools.WxShareGetAccessToken(resp.errCode, result);
			System.out.println(resp.errCode);
		}
		// Reached for every response type, so the activity closes after any reply, handled or not.
		finish();
	}
}

/*
 * Static wrapper around the WeChat SDK for login, image sharing and payment. The constructor
 * stores a context and registerWeixin creates the shared api object. Both must run before any
 * share, login, pay or availability call, because those calls dereference them. Requests go out
 * through weixinAPI.sendReq and their replies arrive in WXEntryActivity.onResp. Server or parsing
 * failures during payment setup post PayResult.cancle instead.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class WeChatAndroidSDK {

	// 微信相关
	private static IWXAPI weixinAPI;
	public final static String WXAPPID = "";

	public final static String AppSecret = ""; // 密钥

	private static Context mActivity;

	public enum PayResult {
		success, fail, cancle, error
	}

	public WeChatAndroidSDK(Context context) {
		mActivity = context;
	}
	
	public static void registerWeixin(String appid){
		weixinAPI = WXAPIFactory.createWXAPI(mActivity, appid, true);
		if (weixinAPI != null)
			weixinAPI.registerApp(appid);
	}
	

	/**
	 * Appends the current millisecond count so each request gets a distinct transaction: "img"
	 * becomes "img" followed by the digits, and null yields the digits alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static void onDestroy() {

	}

	public static void payWeixin() {

	}

	public static void ShareImageWX(String ImgPath, int shareScene) {

		InputStream is = null;
		try {

			is = mActivity.getAssets().open(ImgPath);
			if (is != null) {
				Bitmap bmp = BitmapFactory.decodeStream(is);
				WXImageObject imgObj = new WXImageObject(bmp);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				int wid = 128;
				int hei = 72;
				// The 128x72 thumbnail must be made before bmp is recycled, since a recycled
				// bitmap cannot be scaled.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, wid, hei, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp,true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "img";
				req.message = msg;
				// Any shareScene other than 1 or 0 leaves scene at the request's default value.
				if (shareScene == 1)
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				else if (shareScene == 0)
					req.scene = SendMessageToWX.Req.WXSceneSession;

				weixinAPI.sendReq(req);

				System.out.println("reqShare Ok:" + ImgPath);
			} else {
				System.out.println("reqShare file not exists:" + ImgPath);
			}
		} catch (Exception e) {

			System.out.println("");
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static void ShareJietuImageWX(String imagePath, int shareScene) {
		// Reads from a filesystem path rather than the assets; a missing file is only logged.
		File file = new File(imagePath);
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(imagePath);

			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			int wid = 128;
			int hei = 72;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, wid, hei, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			if (shareScene == 1) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else if (shareScene == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}

			weixinAPI.sendReq(req);

			System.out.println("reqShare Ok:" + imagePath);
		} else {
			System.out.println("reqShare file not exists:" + imagePath);
		}
	}
	
	public static void prepayWeixin(String itemInfo,String itemPrice,String userId,String userIP,String itemType){

		if(!isWeixinAvilible())
		{
			// If the app is missing, the pay view is shown through Tools and no server call is
			// made.
			Tools.popPayView(1, "");
			return;
		}
		
		final String token_url =System.getProperty("pay.server", "https://www.payserver.example") + "/Pay/App/AppWxPay.aspx?plat=android" 
		+ "&user_id=" + userId 
		+ "&user_ip=" + userIP 
		+ "&product_name=" + itemInfo 
		+ "&order_price=" + itemPrice 
		+ "&order_type=" + itemType;
		
		try{			
			// The request runs on whatever thread calls prepayWeixin; this method starts no thread
			// of its own.
			byte[] buf = Util.httpGet(token_url);		
			if (buf != null && buf.length > 0) {
				String content = new String(buf);
				
				JSONObject json = new JSONObject(content);
			
				// A "retcode" key marks a server-side error. Otherwise every listed field must be
				// present, or getString throws and the catch posts cancle.
				if(null != json  && !json.has("retcode") ){				
					PayReq request = new PayReq();
					request.appId = json.getString("appid");			
					request.partnerId = json.getString("partnerid");
					request.prepayId= json.getString("prepayid");
					request.nonceStr= json.getString("noncestr");
					request.timeStamp= json.getString("timestamp");
					request.packageValue = json.getString("package");
					request.sign= json.getString("sign");	
	 				weixinAPI.sendReq(request); 
				}
				else{
					Log.d("PAY_GET_TOKEN", 
							"" + json.getString("retmsg"));						
					EventBus.getDefault().post(PayResult.cancle);
				}
			}
			else
			{
				Log.d("PAY_GET_TOKEN", 
						"" );						
				EventBus.getDefault().post(PayResult.cancle);
			}
		}
		catch (Exception e){
			Log.e("TASK_GET_TOKEN",""+ e.getMessage());
			EventBus.getDefault().post(PayResult.cancle);
		}
	}

	public static boolean isWeixinAvilible() {
		final PackageManager packageManager = mActivity.getPackageManager();// 获取packagemanager
		// Scans every installed package for an exact name match; a null list or no match gives
		// false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

	public static void openWeiXin() {
		// Guarded by the SDK's own install check, so nothing happens when that check reports
		// false.
		if (weixinAPI.isWXAppInstalled()) {
			weixinAPI.openWXApp(); // 启动微信
		}
	}

	public static void loginWX()
	{
		SendAuth.Req req = new SendAuth.Req();
		// The authorization reply reaches WXEntryActivity.onResp, which forwards the code to
		// Tools.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		weixinAPI.sendReq(req);
	}
}

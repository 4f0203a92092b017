/*
 * Runs a payment in three stages. The constructor stores a context, prepayAli fetches a signed
 * order string on a new thread and hands it to PayTask, and the result returns as a Message to a
 * static handler that shows a toast and posts an EventBus event. The handler is bound to the
 * looper of the thread that first initialises this class.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import de.greenrobot.event.EventBus;

public class AliAndroidSDK {
	/**
	 * Must be set through the constructor before prepayAli runs, since it is cast to Activity for
	 * PayTask and used for every toast.
	 */
	private static Context mActivity;

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj carries the string that PayTask.pay returned on the worker thread.
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				payResult.getResult();
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "", Toast.LENGTH_SHORT)
							.show();
					// Posts WeChatAndroidSDK's enum, so subscribers to that type receive outcomes
					// from both payment paths.
					EventBus.getDefault().post(WeChatAndroidSDK.PayResult.success);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mActivity, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(mActivity, "", Toast.LENGTH_SHORT)
								.show();

						EventBus.getDefault().post(WeChatAndroidSDK.PayResult.fail);
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};


	public enum PayResult {
		success, fail, cancle, error
	}

	public AliAndroidSDK(Context context) {
		mActivity = context;
	}
	
	public static void onDestroy() {

	}
	public static void  prepayAli(String itemInfo,String itemPrice,String userId,String userIP,String itemType){
		// The server base comes from the pay.server system property and falls back to the built-in
		// host. The five arguments are appended to the query as given.
		final String token_url =System.getProperty("pay.server", "https://www.payserver.example") + "/Pay/App/AppPayAlipaySign.aspx?plat=android"
		+ "&user_id=" + userId 
		+ "&user_ip=" + userIP 
		+ "&product_name=" + itemInfo 
		+ "&order_price=" + itemPrice 
		+ "&order_type=" + itemType;
		
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				try{			
					byte[] buf = Util.httpGet(token_url);		
					if (buf != null && buf.length > 0) {
						String content = new String(buf);
						PayTask alipay = new PayTask((Activity) mActivity);
						// pay returns only when the payment flow ends, which is why it runs on its
						// own thread.
						String result = alipay.pay(content,true);
			
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj =  result;
						mHandler.sendMessage(msg);	

					}
					else
					{
						Log.d("PAY_GET_TOKEN", 
								"" );						
						// An empty response and any exception both post fail.
						EventBus.getDefault().post(WeChatAndroidSDK.PayResult.fail);
					}
				}
				catch (Exception e){
					Log.e("TASK_GET_TOKEN",""+ e.getMessage());
					EventBus.getDefault().post(WeChatAndroidSDK.PayResult.fail);
				}
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}

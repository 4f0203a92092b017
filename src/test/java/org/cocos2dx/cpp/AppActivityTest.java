/*
 * Runs AppActivity under Robolectric and checks what reaches the game and WeChat by the lines
 * ShadowTools and the WeChat stub print to System.out. A PayServer process is started once per
 * class on a free port unless the pay.server property is already set, and its address is stored
 * there.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garrerex.play.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// Starts AppActivity with the pay server stand-in and reads what reaches the game and WeChat.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Static because System.out is pointed at it once for the whole class; start() empties it
	 * before each test.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private ActivityController<AppActivity> app;

	@BeforeClass
	public static void startPayServer() throws IOException {
		System.setOut(new PrintStream(printed, true));
		// An address already in the property, as from an earlier run in this JVM, is reused.
		if (System.getProperty("pay.server") != null)
			return;
		// Port 0 makes the server pick a free port, which its first printed line reports.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PayServer.java", "0").start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("pay.server", "http://" + started.substring("pay server on ".length()));
	}

	@Before
	public void start() {
		printed.reset();
		app = Robolectric.buildActivity(AppActivity.class).setup();
	}

	@After
	public void stop() {
		if (!app.get().isDestroyed())
			app.destroy();
	}

	private static boolean printed(String line) {
		return printed.toString().contains(line);
	}

	/**
	 * Type 1 makes the WeChat stub answer a login and 2 a share; the code extra is used only in
	 * login answers.
	 */
	private Intent weChatAnswer(int type, int errCode) {
		return new Intent(app.get(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, "c0de");
	}

	private void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.get().getPackageManager()).installPackage(wechat);
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so work posted
	 * to it from other threads runs; then checks the call and the toast count.
	 */
	private void waitForTheGame(String call, int toasts) throws InterruptedException {
		for (int i = 0; i < 200 && !printed(call); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(printed.toString(), printed(call));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void payResultsReachTheGameUntilDestroyed() {
		// EventBus calls onEventMainThread at once when posting from the main thread, so the line
		// is printed before the check.
		EventBus.getDefault().post(WeChatAndroidSDK.PayResult.cancle);
		assertTrue(printed("game: popPayView(2, )"));
		app.destroy();
		assertFalse(EventBus.getDefault().isRegistered(app.get()));
	}

	@Test
	public void deviceIdComesFromTheRunningActivity() {
		shadowOf(app.get().getSystemService(TelephonyManager.class)).setDeviceId("imei-1");
		assertEquals("imei-1", TelManager.getInstance().getIMEI());
	}

	@Test
	public void weChatLoginAndItsAnswersReachTheGame() {
		WeChatAndroidSDK.loginWX();
		assertTrue(printed("wechat: sendReq type=1 scope=snsapi_userinfo state=wechat_sdk_demo_test"));
		// errCode 0 is ERR_OK; the game is expected to get the code with :authorization_code
		// appended, and the entry activity to finish.
		ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(1, 0)).setup();
		assertTrue(printed("game: WxLoginGetAccessToken(c0de:authorization_code)"));
		assertTrue(entry.get().isFinishing());
		entry.newIntent(weChatAnswer(1, -2));
		assertTrue(printed("game: WxLoginGetAccessToken(ERR_USER_CANCEL)"));
	}

	@Test
	public void screenshotGoesToTheTimelineAndTheAnswerReachesTheGame() throws IOException {
		File shot = new File(app.get().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// 640x360 is expected to give a 128x72 thumbnail, a fifth of each side.
			Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WeChatAndroidSDK.ShareJietuImageWX(shot.getPath(), 1);
		assertTrue(printed("message=image 640x360 thumb 128x72 scene=1"));
		Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(2, -2)).setup();
		assertTrue(printed("game: WxShareGetAccessToken(-2, )"));
		WeChatAndroidSDK.ShareJietuImageWX("/no/shot.png", 0);
		assertTrue(printed("reqShare file not exists:/no/shot.png"));
	}

	@Test
	public void weChatPayNeedsWeChatAndAnOrderFromTheServer() {
		WeChatAndroidSDK.prepayWeixin("gem", "6", "u1", "127.0.0.1", "1");
		assertTrue(printed("game: popPayView(1, )"));
		installWeChat();
		// Price 0 fails the server's price pattern, so no order comes back and the game is
		// expected to get code 2 without any sendReq.
		WeChatAndroidSDK.prepayWeixin("gem", "0", "u1", "127.0.0.1", "1");
		assertTrue(printed("game: popPayView(2, )"));
		assertFalse(printed("wechat: sendReq"));
		WeChatAndroidSDK.prepayWeixin("gem", "6", "u1", "127.0.0.1", "1");
		// Order number, nonce and timestamp change per run, so only their shape is checked; sign
		// is eight hex digits.
		assertTrue(printed.toString().matches("(?s).*wechat: sendReq type=5 appId= partnerId=stand-in prepayId=order\\d+-u1 "
				+ "nonceStr=\\w+ timeStamp=\\d+ packageValue=Sign=WXPay sign=\\w{8}.*"));
	}

	@Test
	public void weChatIsOpenedOnlyWhenInstalled() {
		WeChatAndroidSDK.openWeiXin();
		assertFalse(printed("wechat: openWXApp"));
		installWeChat();
		WeChatAndroidSDK.openWeiXin();
		assertTrue(printed("wechat: openWXApp"));
	}

	@Test
	public void unpaidAlipayOrderFails() throws InterruptedException {
		// The Alipay answer comes back later, so the game call is polled for; one toast is
		// expected.
		AliAndroidSDK.prepayAli("gem", "6", "u1", "127.0.0.1", "1");
		waitForTheGame("game: popPayView(1, )", 1);
	}

	@Test
	public void noAlipayOrderFromTheServerFails() throws InterruptedException {
		AliAndroidSDK.prepayAli("gem", "0", "u1", "127.0.0.1", "1");
		waitForTheGame("game: popPayView(1, )", 0);
	}

	// Robolectric can't instrument the SDK's PayTask, so Alipay's paid answer is handed on as PayTask's would be
	@Test
	public void paidAlipayAnswerSucceeds() throws InterruptedException {
		// Reads AliAndroidSDK's private static handler by its name, so renaming mHandler breaks
		// this test.
		Handler payAnswers = ReflectionHelpers.getStaticField(AliAndroidSDK.class, "mHandler");
		payAnswers.obtainMessage(1, "resultStatus={9000};memo={};result={success=\"true\"}").sendToTarget();
		waitForTheGame("game: popPayView(0, )", 1);
	}

	@Test
	public void alipayAnswerPartsAreRead() {
		AliPayResult paid = new AliPayResult("resultStatus={9000};memo={};result={no=\"7\";success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("no=\"7\";success=\"true\"", paid.getResult());
		assertNull(new AliPayResult("resultStatus={6001};memo={}").getResult());
	}
}

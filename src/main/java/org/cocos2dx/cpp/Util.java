/*
 * Two byte helpers: one fetches a URL's whole body, the other encodes a bitmap as PNG.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Util {

	public static byte[] httpGet(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			// Any I/O failure, such as no connection, gives null rather than an exception.
			return null;
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}
}

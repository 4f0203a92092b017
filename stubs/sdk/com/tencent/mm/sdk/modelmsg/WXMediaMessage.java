// Stand-in for the WeChat SDK.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.BitmapFactory;

public class WXMediaMessage {
	/**
	 * The SDK types this IMediaObject, not WXImageObject.
	 */
	public WXImageObject mediaObject;
	public byte[] thumbData;

	@Override
	public String toString() {
		return "image " + size(mediaObject.imageData) + " thumb " + size(thumbData);
	}

	private static String size(byte[] png) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(png, 0, png.length, bounds);
		return bounds.outWidth + "x" + bounds.outHeight;
	}
}

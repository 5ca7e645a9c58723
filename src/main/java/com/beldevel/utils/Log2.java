package com.beldevel.utils;

import android.util.Log;

public class Log2 {
	/** Log.i 不接受 null 的内容 */
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}

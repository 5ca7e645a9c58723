/*
 * Reads one entry from a properties stream and closes the stream after a successful load.
 */
package com.beldevel.tang.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Common {
	/** 从properties文件流中读取一个值，读不到时返回null */
	public static String getValueForPro(InputStream in, String key) {
		Properties pro = new Properties();
		try {
			// If load throws, the stream is left open and the empty Properties makes the result
			// null.
			pro.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pro.getProperty(key);
	}
}

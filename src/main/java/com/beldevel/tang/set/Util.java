/*
 * isNull treats null, empty and whitespace-only strings alike, e.g. "  " counts as null.
 */
package com.beldevel.tang.set;

public class Util {
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}
}

/*
 * Treats null and the zero-length string alike as empty; whitespace still counts as content.
 */
package com.lanrarel.supervisor.util;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}
}

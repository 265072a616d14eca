/*
 * Holds the shared scan result: the scanner clears it on resume and writes the decoded text here.
 */
package com.lanrarel.supervisor.tiaoma.utilt;

/**
 * 扫描得到的条码内容
 */
public class DataUtil {
	public static String content = "";
}

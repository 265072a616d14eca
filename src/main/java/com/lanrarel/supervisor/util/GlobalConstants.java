/*
 * Static printer connection flag and device name that any class may read or set.
 */
package com.lanrarel.supervisor.util;

/**
 * 打印机连接状态
 */
public class GlobalConstants {
	public static boolean ISCONNECTED;
	public static String DEVICENAME;
}

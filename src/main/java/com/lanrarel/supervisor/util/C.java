package com.lanrarel.supervisor.util;

/**
 * 屏幕尺寸
 */
public class C {
	public static int displayWidth;
	public static int displayHeight;
}

/*
 * Static screen width and height, which stay zero until some code assigns them.
 */
package com.lanrarel.supervisor.util;

/**
 * 屏幕尺寸
 */
public class ScreenSize {
	public static int displayWidth;
	public static int displayHeight;
}

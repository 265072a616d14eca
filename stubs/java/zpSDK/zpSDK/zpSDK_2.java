// Stand-in for the Zicox printer SDK's zpSDK.zpSDK.zpSDK_2 (the real SDK is not available to
// this build). It acts as a device: zp_open succeeds for a non-null device, and every call is
// written as one line starting with "ZPSDK " to System.out, so a printed label can be read back.
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class zpSDK_2 {

	public enum BARCODE_TYPE {
		BARCODE_CODE128
	}

	public static boolean TextPosWinStyle;

	private zpSDK_2() {
	}

	public static boolean zp_open(BluetoothAdapter adapter, BluetoothDevice device) {
		boolean ok = device != null;
		out("zp_open " + (device == null ? "null" : device.getAddress()) + " " + ok);
		return ok;
	}

	public static boolean zp_page_create(double width, double height) {
		out("zp_page_create " + n(width) + "," + n(height));
		return true;
	}

	public static void zp_draw_line(double x1, double y1, double x2, double y2, int width) {
		out("zp_draw_line " + n(x1) + "," + n(y1) + "," + n(x2) + "," + n(y2) + " width=" + width);
	}

	public static void zp_draw_text_ex(double x, double y, String text, String font, double size,
			int rotate, boolean bold, boolean flag1, boolean flag2) {
		out("zp_draw_text_ex " + n(x) + "," + n(y) + " font=" + font + " size=" + n(size)
				+ " rotate=" + rotate + " flags=" + bold + "," + flag1 + "," + flag2
				+ " text=" + oneLine(text));
	}

	public static void zp_draw_text_box(double x, double y, double width, double height,
			String text, String font, double size, int rotate, boolean bold, boolean flag1,
			boolean flag2) {
		out("zp_draw_text_box " + n(x) + "," + n(y) + "," + n(width) + "," + n(height)
				+ " font=" + font + " size=" + n(size) + " rotate=" + rotate + " flags=" + bold
				+ "," + flag1 + "," + flag2 + " text=" + oneLine(text));
	}

	public static void zp_draw_barcode(double x, double y, String code, BARCODE_TYPE type,
			double height, int width, int rotate) {
		out("zp_draw_barcode " + n(x) + "," + n(y) + " type=" + type + " height=" + n(height)
				+ " width=" + width + " rotate=" + rotate + " code=" + oneLine(code));
	}

	public static void zp_page_print(boolean flag) {
		out("zp_page_print " + flag);
	}

	public static void zp_page_free() {
		out("zp_page_free");
	}

	public static void zp_goto_mark_label(int maxFeed) {
		out("zp_goto_mark_label " + maxFeed);
	}

	public static void zp_close() {
		out("zp_close");
	}

	/** 80.0 is written as 80, 15.5 as 15.5. */
	private static String n(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}

	private static String oneLine(String s) {
		return s == null ? "null" : s.replace("\r", "\\r").replace("\n", "\\n");
	}

	private static void out(String line) {
		System.out.println("ZPSDK " + line);
	}
}

// Stand-in for the label printer SDK's com.printer.sdk.PrinterInstance (the real SDK is not
// available to this build). It acts as a device: connection state is reported to the caller's
// Handler with the codes the app checks, and every page, draw and print call is written as one
// line starting with "PRINTER " to System.out, so a printed label can be read back.
package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.LablePaperType;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PBarcodeType;
import com.printer.sdk.PrinterConstants.PRotate;

public class PrinterInstance {

	// Handler codes the app checks: 101 connected, 102 failed, 103 closed, 104 no printer,
	// 0 ok, -1 communication error, -2 out of paper, -3 cover open. This stand-in sends
	// 101/102 from openConnection, 103 from closeConnection and 0/-1 from print.
	private static final int STATE_OK = 0;
	private static final int STATE_ERROR = -1;
	private static final int CONNECTED = 101;
	private static final int CONNECT_FAILED = 102;
	private static final int CONNECT_CLOSED = 103;

	private final BluetoothDevice device;
	private final Handler handler;
	private boolean connected;

	private PrinterInstance(BluetoothDevice device, Handler handler) {
		this.device = device;
		this.handler = handler;
	}

	public static PrinterInstance getPrinterInstance(BluetoothDevice device, Handler handler) {
		return new PrinterInstance(device, handler);
	}

	public boolean openConnection() {
		connected = device != null;
		out("openConnection " + (device == null ? "null" : device.getAddress()) + " "
				+ (connected ? "connected" : "failed"));
		send(connected ? CONNECTED : CONNECT_FAILED);
		return connected;
	}

	public void closeConnection() {
		connected = false;
		out("closeConnection");
		send(CONNECT_CLOSED);
	}

	public void pageSetup(LablePaperType paperType, int width, int height) {
		out("pageSetup " + paperType + " " + width + "," + height);
	}

	public void drawLine(int lineWidth, int x1, int y1, int x2, int y2, boolean fullLine) {
		out("drawLine " + x1 + "," + y1 + "," + x2 + "," + y2 + " width=" + lineWidth
				+ " full=" + fullLine);
	}

	public void drawBorder(int lineWidth, int x1, int y1, int x2, int y2) {
		out("drawBorder " + x1 + "," + y1 + "," + x2 + "," + y2 + " width=" + lineWidth);
	}

	public void drawText(int x1, int y1, int x2, int y2, PAlign hAlign, PAlign vAlign,
			String text, LableFontSize fontSize, int bold, int flag1, int flag2, int flag3,
			PRotate rotate) {
		out("drawText " + x1 + "," + y1 + "," + x2 + "," + y2 + " align=" + hAlign + ","
				+ vAlign + " font=" + fontSize + " bold=" + bold + " flags=" + flag1 + ","
				+ flag2 + "," + flag3 + " rotate=" + rotate + " text=" + oneLine(text));
	}

	public void drawBarCode(int x1, int y1, int x2, int y2, PAlign hAlign, PAlign vAlign,
			int param1, int param2, String code, PBarcodeType type, int barWidth, int height,
			PRotate rotate) {
		out("drawBarCode " + x1 + "," + y1 + "," + x2 + "," + y2 + " align=" + hAlign + ","
				+ vAlign + " params=" + param1 + "," + param2 + " type=" + type + " width="
				+ barWidth + " height=" + height + " rotate=" + rotate + " code=" + oneLine(code));
	}

	/** Prints the page. Returns 0 (and sends 0) when connected, else -1 (and sends -1). */
	public int print(PRotate rotate, int copies) {
		int status = connected ? STATE_OK : STATE_ERROR;
		out("print rotate=" + rotate + " copies=" + copies + " status=" + status);
		send(status);
		return status;
	}

	private void send(int what) {
		if (handler != null) {
			handler.obtainMessage(what).sendToTarget();
		}
	}

	private static String oneLine(String s) {
		return s == null ? "null" : s.replace("\r", "\\r").replace("\n", "\\n");
	}

	private static void out(String line) {
		System.out.println("PRINTER " + line);
	}
}

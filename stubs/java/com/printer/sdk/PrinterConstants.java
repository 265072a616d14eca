// Stand-in for the label printer SDK's com.printer.sdk.PrinterConstants (the real SDK is not
// available to this build). Only the nested types and values the app uses are here.
package com.printer.sdk;

public class PrinterConstants {

	public enum LablePaperType {
		Size_80mm
	}

	public enum PRotate {
		Rotate_0, Rotate_90
	}

	public enum PAlign {
		START, CENTER, END
	}

	public enum PBarcodeType {
		CODE128
	}

	public enum LableFontSize {
		Size_24, Size_32, Size_48
	}
}

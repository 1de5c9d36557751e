package com.video.adsdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class drawable {
		public static final int closebox=0x7f020005;
	}
	public static final class id {
		public static final int backButton=0x7f080034;
		public static final int closeButton=0x7f080037;
		public static final int forwardButton=0x7f080035;
		public static final int progressBar=0x7f080036;
		public static final int progressBar1=0x7f08005a;
		public static final int webView=0x7f080038;
	}
	public static final class layout {
		public static final int activity_browser=0x7f030000;
		public static final int empty_progress_dialog=0x7f030019;
	}
	public static final class string {
		public static final int browser_back=0x7f060035;
		public static final int browser_forward=0x7f060036;
	}
}

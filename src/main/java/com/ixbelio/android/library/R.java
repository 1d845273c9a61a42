package com.ixbelio.android.library;

public final class R {
	public static final class id {
		public static final int progressBar=0x7f0e00fd;
	}
	public static final class layout {
		public static final int main=0x7f030045;
	}
	public static final class string {
		public static final int app_name=0x7f07006a;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f09000b;
		public static final int AppTheme=0x7f09009f;
	}
}

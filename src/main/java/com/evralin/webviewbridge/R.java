package com.evralin.webviewbridge;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020020;
    }
    public static final class id {
        public static final int pullToRefreshWebView=0x7f0a0061;
        public static final int webview=0x7f0a0003;
    }
    public static final class layout {
        public static final int activity_base_webview=0x7f030001;
        public static final int activity_pulltorefresh_webview=0x7f03000f;
    }
    public static final class raw {
        /** Javascript library that sets up WebViewJavascriptBridge in the webview. */
        public static final int webviewjavascriptbridge=0x7f050004;
    }
    public static final class string {
        public static final int action_settings=0x7f060022;
        public static final int app_name=0x7f060023;
        public static final int hello_world=0x7f060031;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f070000;
        /** Application theme. */
        public static final int AppTheme=0x7f070002;
    }
}

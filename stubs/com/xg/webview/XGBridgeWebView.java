// Stand-in for the XG JavaScript-bridge web view (not served by any registry). No bridge is
// needed here, so it is a plain WebView subclass.
package com.xg.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XGBridgeWebView extends WebView {

	public XGBridgeWebView(Context context) {
		super(context);
	}

	public XGBridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

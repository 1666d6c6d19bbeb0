/*
 * Inflates the pull-to-refresh web view layout under Robolectric and checks that its inner view is
 * the bridge web view carrying the webview id. It then feeds that view an overscroll above the top
 * of the page and checks that the container, not only the web view, sees it and enters
 * OVERSCROLLING.
 */
package com.selratra.vcard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selratra.vcardsupplier.R;
import com.xg.webview.XGBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XGPullToRefreshWebViewTest {

	@Test
	public void inflatesBridgeViewWhoseOverScrollReachesTheContainer() {
		XGPullToRefreshWebView pull = (XGPullToRefreshWebView) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.activity_pulltorefresh_webview, null);
		assertTrue(pull.getRefreshableView() instanceof XGBridgeWebView);
		assertEquals(R.id.webview, pull.getRefreshableView().getId());

		// A fling past the top of the page, as WebView reports it.
		((XGPullToRefreshWebView.InternalBridgeWebViewSDK9) pull.getRefreshableView()).overScrollBy(0, -30, 0, 0, 0, 0, 0, 0, false);
		assertEquals(PullToRefreshBase.State.OVERSCROLLING, pull.getState());
	}
}

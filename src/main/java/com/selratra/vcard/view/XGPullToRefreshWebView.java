/*
 * Makes the pull-to-refresh container host a bridge web view. On API 9 and above that web view
 * also reports over-scrolls to OverscrollHelper, so pulling past the page's top or bottom drives
 * the container's refresh gesture.
 */
package com.selratra.vcard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.selratra.vcardsupplier.R;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.xg.webview.XGBridgeWebView;

public class XGPullToRefreshWebView extends PullToRefreshWebView{

	public XGPullToRefreshWebView(Context context) {
		super(context);
	}
	
	public XGPullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView;
		// Over-scroll callbacks exist from API 9, so older devices get the plain bridge view
		// without refresh-on-over-scroll.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webView = new InternalBridgeWebViewSDK9(context, attrs);
		} else {
			webView = new XGBridgeWebView(context, attrs);
		}

		// Gives the inner view the fixed id R.id.webview so it can be looked up by that id.
		webView.setId(R.id.webview);
		return webView;
	}

	@TargetApi(9)
	final class InternalBridgeWebViewSDK9 extends XGBridgeWebView {

		/**
		 * Both constants are passed unchanged to OverscrollHelper in overScrollBy.
		 */
		static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
		static final float OVERSCROLL_SCALE_FACTOR = 1.5f;

		public InternalBridgeWebViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// Calls super first so the view scrolls as usual; its result is returned unchanged
			// after the container has been notified.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Let the pull-to-refresh container react to the over-scroll
			OverscrollHelper.overScrollBy(XGPullToRefreshWebView.this, deltaX,
					scrollX, deltaY, scrollY, getScrollRange(),
					OVERSCROLL_FUZZY_THRESHOLD, OVERSCROLL_SCALE_FACTOR,
					isTouchEvent);

			return returnValue;
		}

		/**
		 * Scaled content height minus the visible height, never negative.
		 */
		private int getScrollRange() {
			float height = XGPullToRefreshWebView.this.getRefreshableView()
					.getContentHeight();

			// Example: content height 1000 at scale 1.5 gives 1500; an 800 px view with 50 px
			// padding top and bottom shows 700, so the range is 800. Content shorter than the view
			// gives 0.
			int scrollRange = (int) Math.max(0, Math.floor(XGPullToRefreshWebView.this.getRefreshableView().getScale()
					* height) - (getHeight() - getPaddingBottom() - getPaddingTop()));
			return scrollRange;
		}
	}
}

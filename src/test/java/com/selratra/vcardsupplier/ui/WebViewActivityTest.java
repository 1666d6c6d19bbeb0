/*
 * Starts WebViewActivity under Robolectric with three kinds of starting Intent: a system notice,
 * the settlement explanation and the shop join page. For each one it checks the text in the
 * R.id.name view and the URL last given to the R.id.url_webView WebView. Each call to open()
 * builds a fresh activity, so the three cases share no state.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.db.MessageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Returns {title text, last loaded URL}, which the test joins with a space. setClass points
	 * the Intent at WebViewActivity, so callers only add extras. setup() runs the activity through
	 * create, start and resume, so the views are filled before they are read. shadowOf gives
	 * Robolectric's record of the last loadUrl call, because no page is actually fetched.
	 */
	private static String[] open(Intent intent) {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
		return new String[] { ((TextView) page.findViewById(R.id.name)).getText().toString(),
				shadowOf((WebView) page.findViewById(R.id.url_webView)).getLastLoadedUrl() };
	}

	@Test
	public void showsNoticeSettlementExplanationOrJoinPage() throws Exception {
		// The expected title and URL both carry 108, the first argument given to MessageCache.msg.
		Intent notice = new Intent().putExtra(WebViewActivity.SYSTEM_FROM_MSG, true)
				.putExtra(WebViewActivity.SYSTEM_MSG, MessageCache.msg(108, 3, "2000-01-01 08:00:00"));
		assertEquals("标题108 http://notice.example/108", String.join(" ", open(notice)));

		// The FINANCIAL_URL flag alone picks this case, and the page comes from the app's packaged
		// assets.
		String[] financial = open(new Intent().putExtra(FinancialSetActivity.FINANCIAL_URL, true));
		assertEquals("结算说明 file:///android_asset/webView/withdraw.html", String.join(" ", financial));
		// Robolectric only records the asset URL and loads nothing, so this checks on its own that
		// the asset file exists and is not empty.
		assertTrue(RuntimeEnvironment.getApplication().getAssets().open("webView/withdraw.html").available() > 0);

		// The source flag picks the join case, and the URL shown is the one passed in
		// From_Login_Shop_League.
		Intent join = new Intent().putExtra(WebViewActivity.From_Login_Shop_League_Source, true)
				.putExtra(WebViewActivity.From_Login_Shop_League, "http://vendor.example/apply");
		assertEquals("示例商户入驻 http://vendor.example/apply", String.join(" ", open(join)));
	}
}

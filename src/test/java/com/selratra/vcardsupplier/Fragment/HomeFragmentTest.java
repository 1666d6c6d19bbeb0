/*
 * Drives the home screen's payment form against a local shop server signed in as shop01: the entry
 * icons, the help dialog, the scanner result, the activity picker and the payment dialog through
 * acceptance, refusal, cancel and timeout. Each payment test fills the form through launch, which
 * waits until the dialog reaches step two. The server then answers the pending trade through
 * confirmTrade, and the test waits for the dialog's reaction. The server is started fresh for each
 * test and stopped afterwards, so no trade carries over from one test to the next.
 */
package com.selratra.vcardsupplier.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.TestServer;
import com.selratra.vcardsupplier.ui.FinancialSetActivity;
import com.selratra.vcardsupplier.ui.ScannerActivity;
import com.selratra.vcardsupplier.ui.TransactionRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private ShopServer server;
	private FragmentActivity host;
	private View home;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestServer.signIn(server, "shop01", "123456");
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragment fragment = new HomeFragment();
		// executePendingTransactions runs the add at once, so getView below already returns the
		// inflated layout instead of null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		home = fragment.getView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void entriesOpenRecordsSettlementsAndHelp() {
		home.findViewById(R.id.transaction_record).performClick();
		// getNextStartedActivity consumes the recorded start, so the second check sees only the
		// settlement screen.
		assertEquals(TransactionRecordActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.financial_settlement).performClick();
		assertEquals(FinancialSetActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.img_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		Spanned text = (Spanned) ((TextView) help.findViewById(R.id.tv_help)).getText();
		assertEquals(host.getString(R.string.first_help).trim(), text.toString());
		ForegroundColorSpan[] orange = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(52, text.getSpanStart(orange[0]));
		assertEquals(text.length(), text.getSpanEnd(orange[0]));
		assertEquals(host.getResources().getColor(R.color.bg_orange), orange[0].getForegroundColor());
		help.findViewById(R.id.tv_close_hd).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void scannedCodeFillsCardNumber() {
		home.findViewById(R.id.img_scanner).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Hands a result for the scanner intent back as if a code had been read; the fragment
		// copies the RESULT_QRCODE_COTENT extra into the card field.
		shadowOf(host).receiveResult(scan.intent, 1, new Intent().putExtra(ScannerActivity.RESULT_QRCODE_COTENT, "6288010000000002"));
		assertEquals("6288010000000002", text(home, R.id.card_member));
	}

	@Test
	public void confirmedPaymentWithActivityShowsAmountReceivedThenClearsForm() throws Exception {
		home.findViewById(R.id.tv_sp).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		// The activity list is filled from a server answer, so the test waits for both entries
		// before picking position 1, the second one.
		TestServer.waitFor(() -> list.getCount() == 2);
		list.performItemClick(null, 1, 0);
		assertFalse(pop.isShowing());
		assertEquals("会员日全场九折", text(home, R.id.tv_sp));

		Dialog pay = launch("6288010000000001", "100");
		assertEquals("会员日全场九折", text(pay, R.id.tv_project));
		// true means the server had a pending trade to confirm, which proves launch really started
		// one.
		assertTrue(server.confirmTrade(null, true));
		TestServer.waitFor(() -> shown(pay, R.id.lly_three));
		// The 九折 activity takes ten percent off: 100 × 0.9 = 90.00元 actually charged.
		assertEquals("90.00元", text(pay, R.id.tv_real_money));

		pay.findViewById(R.id.btn_cancel).performClick();
		// Cancelling at step three ends the payment and resets the form, so the card, the amount
		// and the chosen activity all return to their empty defaults.
		TestServer.waitFor(() -> text(home, R.id.card_member).isEmpty());
		assertFalse(pay.isShowing());
		assertEquals("", text(home, R.id.discount_money));
		assertEquals("无参与活动", text(home, R.id.tv_sp));
	}

	@Test
	public void refusedPaymentShowsTheServersMessage() throws Exception {
		// Ticking cb_select brings the no_discount_money amount into the payment, and the dialog
		// then shows it formatted as 10.00元.
		home.findViewById(R.id.cb_select).performClick();
		((EditText) home.findViewById(R.id.no_discount_money)).setText("10");
		Dialog pay = launch("6288010000000002", "50");
		assertEquals("10.00元", text(pay, R.id.tv_order_money_no_discount));
		server.confirmTrade(null, false);
		// A refusal closes the payment dialog and opens a message dialog carrying the server's
		// reason text.
		TestServer.waitFor(() -> !pay.isShowing());
		assertEquals("会员拒绝支付", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
	}

	@Test
	public void cancelWhileWaitingClosesTheTrade() throws Exception {
		Dialog pay = launch("6288010000000003", "20");
		pay.findViewById(R.id.btn_cancel).performClick();
		// Once a different dialog is the latest, the cancel has been handled; confirmTrade
		// returning false afterwards shows that no trade is left open.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != pay);
		assertEquals("交易已关闭，本次收款未完成", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertFalse(server.confirmTrade(null, true));
	}

	@Test
	public void refusedPaymentsCountdownDoesNotEndTheNextPayment() throws Exception {
		Dialog refused = launch("6288010000000002", "200");
		long opened = SystemClock.uptimeMillis();
		server.confirmTrade(null, false);
		TestServer.waitFor(() -> !refused.isShowing());
		// The next payment starts within seconds, so its own countdown ends well after the first one's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Dialog pay = launch("6288010000000006", "10");
		// Idles until 60.5 s after the first dialog opened, e.g. 55.5 s if launch took no time; if
		// the refused payment's countdown were still running it would fire now, and the second
		// payment must still be pending for confirmTrade to succeed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 60500 - SystemClock.uptimeMillis()));
		assertTrue(server.confirmTrade(null, true));
		TestServer.waitFor(() -> shown(pay, R.id.lly_three));
		assertEquals("10.00元", text(pay, R.id.tv_real_money));
	}

	@Test
	public void countdownTimeOutClosesTheTrade() throws Exception {
		Dialog pay = launch("6288010000000004", "30");
		// Sixty-one idle seconds let the dialog's countdown expire without any answer from the
		// server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != pay);
		assertFalse(pay.isShowing());
		assertEquals("交易已关闭，本次收款未完成", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertFalse(server.confirmTrade(null, true));
	}

	@Test
	public void unknownCardStartsNoPayment() throws Exception {
		((EditText) home.findViewById(R.id.card_member)).setText("123");
		((EditText) home.findViewById(R.id.discount_money)).setText("10");
		home.findViewById(R.id.launch_money).performClick();
		// An unknown card never reaches step two, so the test waits only for any dialog; the
		// server then has nothing to confirm.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("该会员卡不存在", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
		assertFalse(server.confirmTrade(null, true));
	}

	/** Fills the form, starts the payment and waits for the dialog's step 2. */
	private Dialog launch(String card, String money) throws Exception {
		((EditText) home.findViewById(R.id.card_member)).setText(card);
		((EditText) home.findViewById(R.id.discount_money)).setText(money);
		home.findViewById(R.id.launch_money).performClick();
		// The dialog can appear before the server answers, so also waiting for lly_two returns the
		// dialog only once it is at the step where confirmTrade has a trade to answer.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog(), R.id.lly_two));
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(shown(pay, R.id.lly_two));
		assertEquals(card, text(pay, R.id.tv_card_number));
		return pay;
	}

	private static boolean shown(Dialog dialog, int id) {
		// findViewById returns null when the id is not in the dialog's layout, and that counts as
		// not shown.
		View view = dialog.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Dialog is not a View, so lookups inside a dialog need their own overload.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}

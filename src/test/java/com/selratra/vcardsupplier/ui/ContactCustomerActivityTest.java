/*
 * Checks that the contact screen underlines and colours the phone number over one shared span
 * range, and that tapping the text opens the dialer with that number.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.selratra.vcardsupplier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactCustomerActivityTest {

	@Test
	public void numberIsUnderlinedAndColouredAndTapOpensDialer() {
		ContactCustomerActivity contact = Robolectric.buildActivity(ContactCustomerActivity.class).setup().get();
		Spanned text = (Spanned) contact.tv_content.getText();
		assertTrue(text.length() >= 87);
		// Only the first span of each kind is checked; the two must cover exactly the same
		// characters.
		UnderlineSpan line = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
		ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals("020-00000000", text.subSequence(text.getSpanStart(line), text.getSpanEnd(line)).toString());
		assertEquals(text.getSpanStart(line), text.getSpanStart(colour));
		assertEquals(text.getSpanEnd(line), text.getSpanEnd(colour));
		assertEquals(contact.getResources().getColor(R.color.contact_content), colour.getForegroundColor());

		// The click goes to the whole text view, not to the span.
		contact.tv_content.performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-00000000", dial.getDataString());
	}
}

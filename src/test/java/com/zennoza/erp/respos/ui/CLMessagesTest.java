/*
 * Tests the Messages list reached from the home screen against the server's messages for the
 * logged-in counter. open logs in with a PIN and taps the Messages tile. It then starts the list
 * from the recorded Intent and waits for the title, which carries the count of listed messages.
 * Checks read the screen through withText and the server through ask. ask reuses the app's own
 * session id, so the list and the server's unread count can be compared after a tap, an archive or
 * a delete.
 */
package com.zennoza.erp.respos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.annotation.Config;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoza.erp.appcontext.CLAppContext;

/** M1–M5: the counter's messages from the stand-in; read, archive, paging and back. */
public class CLMessagesTest extends CLJobTest {
	/**
	 * These are message texts of counter 1. T4 and T2 are expected unread (bold) and KITCHEN read.
	 */
	static final String T4 = "Table T4 needs water", T2 = "Table T2 asks for the bill", KITCHEN = "Kitchen: grilled chicken is off after 9 pm";

	/** From the home screen's Messages tile, with the first page shown. */
	CLListMessgaes open(String sPin, String sTitle) throws Exception {
		CLHomeScreen clHome = login(sPin);
		CLHomeTest.tile(clHome, "Messages");
		final CLListMessgaes clMessages = next(clHome, CLListMessgaes.class);
		// The title, such as Messages ( 3 ), shows only once the list reply is in, so this waits
		// for the first page.
		waitUntil(() -> withText(root(clMessages), sTitle) != null);
		return clMessages;
	}

	static View root(CLListMessgaes clMessages) {
		return clMessages.getWindow().getDecorView();
	}

	static boolean bold(CLListMessgaes clMessages, String sText) {
		// This throws if no view shows the text. The style must equal BOLD exactly, so bold italic
		// would not count.
		Typeface clFace = ((TextView) withText(root(clMessages), sText)).getTypeface();
		return clFace != null && clFace.getStyle() == Typeface.BOLD;
	}

	/** The stand-in's answer to a call made with the app's session, as the app makes it. */
	String ask(String sMethod, String sBody) throws Exception {
		// The session comes from CLAppContext, so this works only after login has filled the user
		// info.
		return call(sMethod, CLAppContext.getInstance().getUserInfo().getSessionId(), sBody).toString();
	}

	/** The stand-in's new-message count of counter 1, asked as the notify service asks it. */
	int unread() throws Exception {
		// The count is cut from the reply's text with a regex on a signed iResult, so iResult 2
		// gives 2. With no iResult, replaceAll leaves the text unchanged and parseInt throws.
		return Integer.parseInt(ask("GetNewMessageCount", "{\"iCompanyId\":433,\"iCounterId\":1}").replaceAll(".*\"iResult\":(-?\\d+).*", "$1"));
	}

	@Test
	public void listShowsCounterMessagesUnreadInBold() throws Exception {
		// Counter 1 lists three messages. The Bar message must not appear, and a Mar 5 date label
		// must.
		CLListMessgaes clMessages = open("1111", "Messages ( 3 )");
		assertNotNull(withText(root(clMessages), "Counter 1"));
		assertTrue(bold(clMessages, T4));
		assertTrue(bold(clMessages, T2));
		assertTrue(!bold(clMessages, KITCHEN));
		assertNull(withText(root(clMessages), "Bar: the ice machine is fixed"));
		assertNotNull(withText(root(clMessages), "Mar 5"));
	}

	@Test
	public void tapShowsMessageAndOkMarksItRead() throws Exception {
		CLListMessgaes clMessages = open("1111", "Messages ( 3 )");
		// Before the tap the server counts two unread, T4 and T2.
		assertEquals(2, unread());
		withText(root(clMessages), T4).performClick();
		AlertDialog clDialog = (AlertDialog) dialog();
		assertNotNull(withText(dialogView(clDialog), T4));
		// The neutral button is the Ok that marks the message read. The wait covers both the row
		// losing bold and the server count falling to 1.
		clDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitUntil(() -> !bold(clMessages, T4) && unread() == 1);
		assertTrue(bold(clMessages, T2));
	}

	/** Ticks two of the three messages of counter 1 and archives them. */
	CLListMessgaes archive(String... sMessages) throws Exception {
		CLListMessgaes clMessages = open("1111", "Messages ( 3 )");
		for (String s : sMessages)
			((CheckBox) ((ViewGroup) withText(root(clMessages), s).getParent()).getChildAt(0)).setChecked(true);
		CLHomeTest.optionsMenu(clMessages, "Archive");
		// Three messages less two archived leaves one, so the new title shows that the archive
		// reply has been applied.
		waitUntil(() -> withText(root(clMessages), "Messages ( 1 )") != null);
		return clMessages;
	}

	@Test
	public void tickedMessagesAreArchived() throws Exception {
		CLListMessgaes clMessages = archive(T4, KITCHEN);
		assertNull(withText(root(clMessages), T4));
		assertNull(withText(root(clMessages), KITCHEN));
		assertNotNull(withText(root(clMessages), T2));
		// With T4 archived and KITCHEN already read, T2 is the only unread message left.
		assertEquals(1, unread());
		assertTrue(!clMessages.isFinishing());
		// The home (Up) item finishes the list screen.
		shadowOf(clMessages).clickMenuItem(android.R.id.home);
		assertTrue(clMessages.isFinishing());
	}

	/** The paging bar's view of the id (66 page, 77 pages, 5 next): rows take message ids as view ids, T4's is 66. */
	static TextView paging(CLListMessgaes clMessages, int iId) {
		// The paging bar is taken as child 1 of the list's parent, the view after the list.
		ViewGroup clList = (ViewGroup) clMessages.findViewById(android.R.id.list).getParent();
		return (TextView) clList.getChildAt(1).findViewById(iId);
	}

	@Test
	@Config(qualifiers = "h130dp")
	public void nextPageBringsOlderMessagesWhateverTheirIds() throws Exception {
		CLListMessgaes clMessages = open("1111", "Messages ( 3 )");
		ListView clList = (ListView) clMessages.findViewById(android.R.id.list);
		assertEquals(2, clList.getAdapter().getCount());
		assertEquals("2", paging(clMessages, 77).getText().toString());
		((View) paging(clMessages, 77).getParent()).findViewById(5).performClick();
		waitUntil(() -> clList.getAdapter().getCount() == 3);
		// After next, all three rows are in the adapter and the page view shows 2.
		assertEquals("2", paging(clMessages, 66).getText().toString());
	}

	@Test
	public void counterWithoutMessagesGetsWarning() throws Exception {
		CLHomeScreen clHome = login("2222");
		// Deleting message 3 of counter 2 on the server, with the app's session, empties that
		// counter before the list opens.
		ask("DeleteMessages", "{\"iCompanyId\":433,\"iCounterId\":2,\"arrMessageIds\":[3]}");
		CLHomeTest.tile(clHome, "Messages");
		CLListMessgaes clMessages = next(clHome, CLListMessgaes.class);
		waitUntil(() -> withText(dialogView(dialog()), "No messages") != null);
		assertNotNull(withText(dialogView(dialog()), "Warning"));
		assertNotNull(withText(root(clMessages), "Messages ( 0 )"));
		((View) paging(clMessages, 66).getParent()).findViewById(5).performClick();
		assertEquals("0", paging(clMessages, 66).getText().toString());
	}

	@Test
	public void topTwoTickedMessagesAreArchived() throws Exception {
		// The same archive applied to the two top rows leaves KITCHEN as the one message.
		CLListMessgaes clMessages = archive(T4, T2);
		assertNull(withText(root(clMessages), T2));
		assertNotNull(withText(root(clMessages), KITCHEN));
	}
}

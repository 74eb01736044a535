/*
 * Robolectric tests of the app's secondary screens (messages, links, recommendations), of the
 * feedback dialog and of the preference helper. The open helper launches the main screen, taps a
 * control and checks which activity the started intent names, then builds that activity from the
 * same intent so its extras reach the new screen. Lists are read only after filled has waited for
 * their rows. Click counters are read back through clicksOf inside waitFor, so the test polls for
 * the count instead of reading it once.
 */
package com.sl.ixiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.ixiaohua.control.FeedBackDialog;
import com.sl.ixiaohua.control.HScrollImgDialog;
import com.sl.ixiaohua.listener.FeedBackListener;
import com.sl.ixiaohua.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test begins with launch(), either directly or through open; the helpers below add screen
 * opening, row waiting and counter reading on top of AppTestCase.
 */
public class OtherScreensTest extends AppTestCase {

	/** Taps a main-screen control and opens the screen that it starts. */
	private <T extends Activity> T open(Class<T> screen, int id) throws Exception {
		IXiaohuaActivity main = launch();
		click(main, id);
		Intent intent = nextStarted(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The assertion above fails before any build if the control starts a different screen;
		// building from the captured intent rather than a new one keeps whatever extras the main
		// screen attached.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Hands the list to waitForRows with the expected row count and returns its result, so a
	 * caller can wait and keep the list in one step.
	 */
	private static ListView filled(Activity activity, int id, int rows) throws Exception {
		return waitForRows((ListView) activity.findViewById(id), rows);
	}

	/**
	 * Sends the action with no body through request and reads clickNum from entry index of the
	 * array under key; optInt gives 0 when the field is missing, so a count that is not yet
	 * written reads as 0 instead of throwing.
	 */
	private static int clicksOf(final String action, final String key, final int index) throws Exception {
		return request(action, null).getJSONArray(key).getJSONObject(index).optInt("clickNum");
	}

	@Test
	public void messagesShowTheThreadAndSendOne() throws Exception {
		UserMessActivity mess = open(UserMessActivity.class, R.id.imgv_mess);
		ListView list = filled(mess, R.id.listv_messList, 1);
		View row = list.getAdapter().getView(0, null, list);
		// The first row comes from the other side of the thread: it has the author label, the
		// received-bubble background and, being unread, the plain content colour.
		assertEquals("作者:", text(row, R.id.txtv_user));
		assertEquals(R.drawable.detail_recive_ground, shadowOf(row.getBackground()).getCreatedFromResId());
		assertEquals(mess.getResources().getColor(R.color.mess_content_color),
				((TextView) row.findViewById(R.id.txtv_content)).getCurrentTextColor());

		EditText input = (EditText) mess.findViewById(R.id.edit_feedback);
		input.setText(" ");
		click(mess, R.id.btn_send);
		// A single space counts as blank, so the send is refused with a toast and nothing is
		// posted.
		assertEquals("请输入您要对我说的话!", ShadowToast.getTextOfLatestToast());
		input.setText("多更新点");
		click(mess, R.id.btn_send);
		// A successful send adds the new message, so the list must grow from one row to two, with
		// the sent message at position 1.
		filled(mess, R.id.listv_messList, 2);
		assertTrue(ShadowToast.showedToast("发送成功，谢谢您的意见！"));
		assertEquals("", input.getText().toString());
		row = list.getAdapter().getView(1, null, list);
		assertEquals("我:", text(row, R.id.txtv_user));
		assertEquals(R.drawable.detail_send_ground, shadowOf(row.getBackground()).getCreatedFromResId());
		// After the list is reloaded, the first message is drawn in the read colour instead of the
		// unread colour checked earlier.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(mess.getResources().getColor(R.color.mess_content_readed_color),
				((TextView) row.findViewById(R.id.txtv_content)).getCurrentTextColor());

		// Reset clears the input even when there is unsent text.
		input.setText("草稿");
		click(mess, R.id.btn_reset);
		assertEquals("", input.getText().toString());
	}

	@Test
	public void messagesGivenAsDataAreShownWithoutAskingTheServer() throws Exception {
		IXiaohuaActivity main = launch();
		// The extra is a JSON array holding one message that is already read and was sent by the
		// user.
		Intent intent = new Intent(main, UserMessActivity.class)
				.putExtra("data", "[{\"ID\":9,\"mess\":\"旧消息\",\"isRead\":1,\"isSend\":1}]");
		UserMessActivity mess = Robolectric.buildActivity(UserMessActivity.class, intent).setup().get();
		// The pause gives any server reply time to replace the list, so the later check proves
		// that the row still holds the message passed in the extra.
		Thread.sleep(300);
		ListView list = filled(mess, R.id.listv_messList, 1);
		assertEquals("旧消息", text(list.getAdapter().getView(0, null, list), R.id.txtv_content));
	}

	@Test
	public void linkCountsItsClickAndOpensInTheBrowser() throws Exception {
		YoulianActivity links = open(YoulianActivity.class, R.id.txtv_menuitem_link);
		ListView list = filled(links, R.id.listv_youlian, 2);
		assertEquals("天天开心网", text(list.getAdapter().getView(0, null, list), R.id.txtv_title));
		withoutTheStockBrowser();
		// One tap on the first link must open its URL and also raise that link's clickNum to
		// exactly 1.
		shadowOf(list).performItemClick(0);
		assertEquals("http://links.example/happy", nextStarted(links).getData().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return clicksOf("userAction!youLian", "youlian", 0) == 1;
			}
		});
	}

	@Test
	public void recommendationDownloadsAndShowsItsImages() throws Exception {
		RecommandActivity recommend = open(RecommandActivity.class, R.id.txtv_menuitem_recommend);
		ListView list = filled(recommend, R.id.listv_recommand, 2);
		// The row is built once and kept final so that the Callable below checks the same icon
		// view the download is filling.
		final View row = list.getAdapter().getView(0, null, list);
		assertEquals("记事本", text(row, R.id.txtv_title));
		assertEquals("简单好用的记事本", text(row, R.id.txtv_info));
		// The icon holds a BitmapDrawable background only once the downloaded image has been set,
		// so this waits for the image download to finish.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row.findViewById(R.id.imgv_icon).getBackground() instanceof BitmapDrawable;
			}
		});

		withoutTheStockBrowser();
		// The download button opens the item's address and counts one click, as the link test
		// above does.
		row.findViewById(R.id.btn_downLoad).performClick();
		assertEquals("http://recommend-host.example/notes", nextStarted(recommend).getData().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return clicksOf("userAction!recommand", "recommand", 0) == 1;
			}
		});

		// Tapping the icon opens the image dialog, and its positive button must close it again.
		row.findViewById(R.id.imgv_icon).performClick();
		Dialog images = ShadowDialog.getLatestDialog();
		assertTrue(images instanceof HScrollImgDialog);
		assertTrue(images.isShowing());
		images.findViewById(R.id.positiveButton).performClick();
		assertFalse(images.isShowing());
	}

	@Test
	public void feedbackDialogHandsOnTextRefusesBlankAndCloses() throws Exception {
		launch();
		final List<String> got = new ArrayList<String>();
		// The builder takes BaseActivity.instance as its context, which is why launch() runs
		// first.
		FeedBackDialog.Builder builder = new FeedBackDialog.Builder(BaseActivity.instance);
		builder.setFeedBackListener(new FeedBackListener() {
			public void sendFeedBack(String data) {
				got.add(data);
			}

			public void close() {
				got.add("close");
			}
		});
		FeedBackDialog dialog = builder.create();
		dialog.show();
		EditText input = (EditText) dialog.findViewById(R.id.edit_feedback);
		// Text that is only whitespace is refused with a toast and must not reach the listener.
		input.setText("  ");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("请留下您的宝贵意见吧！", ShadowToast.getTextOfLatestToast());
		input.setText("很好用");
		dialog.findViewById(R.id.positiveButton).performClick();
		dialog.findViewById(R.id.negativeButton).performClick();
		// The listener sees exactly the accepted text and then close, in that order; the refused
		// blank attempt left no entry.
		assertEquals("[很好用, close]", got.toString());
	}

	@Test
	public void preferencesKeepValuesWithTheirDefaultsUntilCleared() throws Exception {
		launch();
		// putInts and putStrings pair keys and values by index, so "b" gets 2 and "t" gets "y".
		MySharedPreferences.putInts(new String[] { "a", "b" }, new int[] { 1, 2 });
		MySharedPreferences.putStrings(new String[] { "s", "t" }, new String[] { "x", "y" });
		MySharedPreferences.putBoolean("f", true);
		assertEquals(2, MySharedPreferences.getInt("b"));
		assertEquals("y", MySharedPreferences.getString("t"));
		assertTrue(MySharedPreferences.getBoolean("f"));
		// Each getter has its own default for a missing key: -1 for getInt, 0 for getIntCoin, ""
		// for getString, false for getBoolean and true for getIshowAdBoolean.
		assertEquals(-1, MySharedPreferences.getInt("none"));
		assertEquals(0, MySharedPreferences.getIntCoin("none"));
		assertEquals("", MySharedPreferences.getString("none"));
		assertFalse(MySharedPreferences.getBoolean("none"));
		assertTrue(MySharedPreferences.getIshowAdBoolean("none"));
		// After clearAllData, keys written earlier read back as their defaults.
		MySharedPreferences.clearAllData();
		assertEquals(-1, MySharedPreferences.getInt("a"));
		assertEquals("", MySharedPreferences.getString("s"));
	}
}

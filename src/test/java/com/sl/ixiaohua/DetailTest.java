/*
 * Tests the joke detail screen: its title and counts, the click counter, pinch zoom on the
 * content, the comment panel, and saving with and without enough points. Each test launches the
 * main screen against the server's data and builds the detail screen from the intent a tap
 * started.
 */
package com.sl.ixiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.adsdk.UUAppConnect;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

	/** Taps the first row of the hot list, as a user opens a joke. */
	private XiaohuaDetailActivity openFirstHotJoke() throws Exception {
		IXiaohuaActivity main = launch();
		shadowOf((ListView) main.findViewById(R.id.listv_hotRecommend)).performItemClick(0);
		// Robolectric records started activities but does not run them, so the detail screen is
		// built from the recorded intent.
		return Robolectric.buildActivity(XiaohuaDetailActivity.class, nextStarted(main)).setup().get();
	}

	private static Callable<Boolean> shows(final XiaohuaDetailActivity detail, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, id).equals(text);
			}
		};
	}

	private static MotionEvent twoFingers(int action, float apart) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// Pointer 0 stays at the origin and pointer 1 sits apart px along x, so the two are
		// exactly apart px from each other.
		coords[1].x = apart;
		// Both precisions are 1, and every other trailing field is 0.
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void detailShowsTheJokeCountsTheClickAndZoomsOnAPinch() throws Exception {
		XiaohuaDetailActivity detail = openFirstHotJoke();
		assertEquals("企鹅", text(detail, R.id.txtv_xiaohua_title));
		assertEquals("热度：120", text(detail, R.id.txtv_clickNum));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgv_handSpend).getVisibility());
		click(detail, R.id.txtv_read);
		// The read tap raises the click count from 120 to 121 once the reply is shown.
		waitFor(shows(detail, R.id.txtv_clickNum, "热度：121"));

		TextView content = (TextView) detail.findViewById(R.id.txtv_content);
		float size = content.getTextSize();
		// A second-finger down for pointer index 1 at 100 px records the start; a move to 200 px
		// then scales the size by 200/100, so it doubles, within half a pixel.
		content.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		content.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
		assertEquals(size * 2, content.getTextSize(), 0.5f);

		// the hand hint shows on the first visit only
		assertEquals(View.GONE, openFirstHotJoke().findViewById(R.id.imgv_handSpend).getVisibility());
	}

	@Test
	public void commentsListPublishAndReset() throws Exception {
		XiaohuaDetailActivity detail = openFirstHotJoke();
		click(detail, R.id.txtv_comment);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_comment).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.listv_commentList);
		EditText input = (EditText) detail.findViewById(R.id.edit_inputComment);

		// Whitespace-only text counts as empty and is refused with the prompt toast.
		input.setText("  ");
		click(detail, R.id.btn_publish);
		assertTrue(ShadowToast.showedToast("请输入您的评论内容！"));

		input.setText("真好笑");
		click(detail, R.id.btn_publish);
		waitForRows(comments, 1);
		assertTrue(ShadowToast.showedToast("评论成功！"));
		// A published comment clears the input and adds a row by 用户1, matching user id 1 that this
		// install logged in with.
		assertEquals("", input.getText().toString());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("用户1", text(row, R.id.txtv_userName));
		assertEquals("真好笑", text(row, R.id.txtv_comment));

		input.setText("草稿");
		click(detail, R.id.btn_reset);
		assertEquals("", input.getText().toString());
	}

	@Test
	public void saveCountsOnceAndASecondTapIsRefused() throws Exception {
		XiaohuaDetailActivity detail = openFirstHotJoke();
		click(detail, R.id.txtv_saveNum);
		waitFor(shows(detail, R.id.txtv_saveNum, "收藏：1"));
		assertTrue(ShadowToast.showedToast("收藏成功！"));
		// The refusal toast is already the latest right after the tap, so it comes without waiting
		// on a reply.
		click(detail, R.id.txtv_saveNum);
		assertEquals("尊敬用户，您已经收藏过此笑话了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingWithTooFewCoinsOpensTheOffersWall() throws Exception {
		IXiaohuaActivity main = launch();
		// Opens joke 6 directly by id and title; saving it costs 50 points, more than the user
		// holds, so the offers notice follows and the count stays 0.
		Intent intent = new Intent(main, XiaohuaDetailActivity.class).putExtra("id", 6).putExtra("title", "珍藏");
		XiaohuaDetailActivity detail = Robolectric.buildActivity(XiaohuaDetailActivity.class, intent).setup().get();
		click(detail, R.id.txtv_saveNum);
		waitForToast("积分不足，收藏需要50积分！");
		assertTrue(ShadowToast.showedToast(UUAppConnect.OFFERS_NOTICE));
		assertEquals("收藏：0", text(detail, R.id.txtv_saveNum));
	}
}

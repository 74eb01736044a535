/*
 * Tests the main screen end to end against the server: login and its stored settings, the paged
 * hot list, the scrolling info line, the kind and saved tabs, refresh, the ad area and hiding it
 * with points, the drop menu and its dialogs, the update prompt, and the fallbacks when the server
 * is down or there is no network. The background threads of the info line and the ad area are
 * counted by class name to check that they stop when the screen is destroyed.
 */
package com.sl.ixiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brariria.adsdk.UUAppConnect;
import com.sl.ixiaohua.bean.XiaohuaKindBean;
import com.sl.ixiaohua.control.AutoHScrollImg;
import com.sl.ixiaohua.control.ScaleScrollTextView;
import com.sl.ixiaohua.util.MySharedPreferences;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.XiaohuaServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

	/**
	 * These are the binary names of nested thread classes, as they appear in stack frames, for
	 * threadsIn.
	 */
	private static final String TICKER = "com.sl.ixiaohua.control.ScaleScrollTextView$updateThread";
	private static final String AD_MONITOR = "com.sl.ixiaohua.control.AutoHScrollImg$UpdateMonitor";

	private static ListView hot(IXiaohuaActivity activity) {
		return (ListView) activity.findViewById(R.id.listv_hotRecommend);
	}

	/** Taps a list's footer while the server is down, so that the next page fails. */
	private static void loadMoreFails(Activity screen) throws Exception {
		// The server is down only for this one tap; finally restarts it even when the wait fails,
		// so later steps and tests can reach it.
		XiaohuaServer.stop();
		try {
			click(screen, R.id.loadMoreButton);
			// The next page is asked for a second after the tap, so one second of looper time must
			// pass before the failure can show.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			waitForToast("哎，您的网络不给力啊！");
		} finally {
			XiaohuaServer.start();
		}
	}

	private static void waitForThreads(final String className, final int threads) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until exactly this many such threads are alive.
				return threadsIn(className) == threads;
			}
		});
	}

	@Test
	public void startLogsInWithTheStoredIdAndAppliesTheLoginSettings() throws Exception {
		// A value of 0 hides the link menu item, which is checked below.
		server.settings.put("isShowLink", 0);
		IXiaohuaActivity activity = launch();
		// The stored id 1 and the other values come from the login reply and are kept in
		// preferences.
		assertEquals(1, MySharedPreferences.getInt("UserID"));
		assertEquals("http://soft.example/ixiaohua", MySharedPreferences.getString("SoftUrl"));
		assertEquals("i笑吧 1.0.0：每天都有新笑话。", MySharedPreferences.getString("about"));
		assertEquals(30, MySharedPreferences.getIntCoin("hideAdCoin"));
		assertEquals(View.GONE, activity.findViewById(R.id.txtv_menuitem_link).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtv_menuitem_recommend).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgv_mess).getVisibility());
		// -1 only the first time: the next start sends the stored id, so the server makes no new user
		launch();
		assertEquals(1, MySharedPreferences.getInt("UserID"));
	}

	@Test
	public void hotListFooterLoadsTheNextPageAfterASecondUntilAllAreIn() throws Exception {
		IXiaohuaActivity activity = launch();
		ListView hot = hot(activity);
		View row = hot.getAdapter().getView(0, null, hot);
		// A row shows the kind name in brackets before the title, with the three counts under it.
		assertEquals("【冷笑话】企鹅", text(row, R.id.txtv_title));
		assertEquals("评论：0 收藏：0 热度：120",
				text(row, R.id.txtv_commentNum) + " " + text(row, R.id.txtv_saveNum) + " " + text(row, R.id.txtv_clickNum));
		// The hot list holds 13 jokes: the first load shows 6, a page adds 5, and the last page
		// adds the remaining 2, after which the footer is removed.
		assertEquals(6, hot.getAdapter().getCount());
		assertEquals("查看下5条数据", text(activity, R.id.loadMoreButton));
		// a failed page leaves the stored page in its place, once, and the next tap asks for it again
		loadMoreFails(activity);
		assertEquals(6, hot.getAdapter().getCount());

		click(activity, R.id.loadMoreButton);
		// The footer text changes at once, but rows arrive only after a second of looper time, so
		// after a bare idle the count is still 6.
		assertEquals("正在加载下5条数据……", text(activity, R.id.loadMoreButton));
		idle();
		assertEquals(6, hot.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForRows(hot, 11);

		click(activity, R.id.loadMoreButton);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForToast("数据全部加载完!");
		assertEquals(0, hot.getFooterViewsCount());
		assertEquals(13, hot.getAdapter().getCount());
	}

	@Test
	public void hotListWithFewerRowsThanAPageHasNoFooter() throws Exception {
		// With 20 per page, the first load already holds all 13, so no footer is added.
		server.settings.put("perPageNum", 20);
		ListView hot = hot(launch());
		assertEquals(0, hot.getFooterViewsCount());
		assertEquals(13, hot.getAdapter().getCount());
	}

	@Test
	public void infoLineShowsItsTextsInTurnAndOpensTheShownLink() throws Exception {
		IXiaohuaActivity activity = launch();
		assertEquals("新笑话每天更新，快来看看吧", text(activity, R.id.htxtv_info));
		// From here on, links open in another browser, so the tap's intent must resolve.
		withoutTheStockBrowser();
		click(activity, R.id.htxtv_info);
		assertEquals("http://news.example/1", nextStarted(activity).getData().toString());

		final ScaleScrollTextView info = new ScaleScrollTextView(activity);
		// Two links and two texts, paired by index.
		info.init_link(new String[] { "http://a.example", "http://b.example" }, new int[] { 50, 50 });
		info.init(new String[] { "一", "二" });
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.getText().toString().equals("二");
			}
		});
		// The click link follows the text on show: with 二 on screen, it is the second link.
		assertEquals("http://b.example", info.getClickLink());

		// the line keeps one ticking thread however often it is filled, and it ends with the screen
		int tickers = threadsIn(TICKER);
		final View refresh = activity.findViewById(R.id.imgv_refresh);
		refresh.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refresh.isEnabled();
			}
		});
		// Refreshing refills the line without starting another ticker.
		assertEquals(tickers, threadsIn(TICKER));
		launched.pause().stop().destroy();
		// Destroying the screen ends one ticker, the screen's own.
		waitForThreads(TICKER, tickers - 1);
	}

	@Test
	public void kindTabListsKindsAndAKindOpensItsPagedList() throws Exception {
		IXiaohuaActivity activity = launch();
		click(activity, R.id.txtv_kind);
		final GridView kinds = (GridView) activity.findViewById(R.id.gridV_xiaohuaKindList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return kinds.getAdapter() != null;
			}
		});
		// The tab shown in brackets is the selected one.
		assertEquals("<分类>", text(activity, R.id.txtv_kind));
		assertEquals(View.VISIBLE, kinds.getVisibility());
		assertEquals(4, kinds.getAdapter().getCount());
		assertEquals("6", text(kinds.getAdapter().getView(0, null, kinds), R.id.txtv_clickNum));
		assertEquals("冷笑话", ((XiaohuaKindBean) kinds.getAdapter().getItem(0)).getTypeName());

		// The grid's item listener is called directly with position 0, the first kind.
		kinds.getOnItemClickListener().onItemClick(kinds, null, 0, 0);
		Intent intent = nextStarted(activity);
		XiaohuaKindActivity kind = Robolectric.buildActivity(XiaohuaKindActivity.class, intent).setup().get();
		ListView list = (ListView) kind.findViewById(R.id.listv_kindList);
		// The kind list shows 6 rows; a failed page and then a retry leave it at 6 with the
		// all-loaded toast, so this kind has no second page.
		waitForRows(list, 6);
		assertEquals("冷笑话", text(kind, R.id.txtv_title));
		loadMoreFails(kind);
		click(kind, R.id.loadMoreButton);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForToast("数据全部加载完!");
		assertEquals(6, list.getAdapter().getCount());

		// Tapping the sixth row starts the detail screen, which is only recorded, not built.
		shadowOf(list).performItemClick(5);
		assertEquals(XiaohuaDetailActivity.class.getName(), nextStarted(kind).getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the server directly until joke 6 reports 56 clicks.
				return request("xiaohuaAction!getDetail", "{\"id\":6}").getInt("clickNum") == 56;
			}
		});
	}

	@Test
	public void savedTabListsSavesAndDeletesOneFromTheLongPressMenu() throws Exception {
		IXiaohuaActivity activity = launch();
		// Two saves for user 1 are made straight on the server before the tab is opened.
		request("xiaohuaAction!save", "{\"id\":2,\"userID\":1}");
		request("xiaohuaAction!save", "{\"id\":7,\"userID\":1}");
		click(activity, R.id.txtv_localSave);
		final ListView saved = (ListView) activity.findViewById(R.id.listv_localSave);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Counts laid-out rows rather than adapter items.
				return saved.getChildCount() == 2;
			}
		});
		assertEquals("<收藏>", text(activity, R.id.txtv_localSave));

		// the long press is consumed, so no detail opens behind the menu
		assertTrue(saved.getOnItemLongClickListener().onItemLongClick(saved, saved.getChildAt(0), 0, 0));
		assertEquals(null, nextStarted(activity));
		PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
		// Deleting from row 0's popup removes the joke saved first, joke 2; the remaining row
		// opens joke 7.
		menu.getContentView().findViewById(R.id.txtv_del).performClick();
		waitForRows(saved, 1);
		assertTrue(ShadowToast.showedToast("删除成功！"));

		shadowOf(saved).performItemClick(0);
		assertEquals(7, nextStarted(activity).getIntExtra("id", 0));
	}

	@Test
	public void refreshReloadsTheShownListGreyedUntilTheReply() throws Exception {
		IXiaohuaActivity activity = launch();
		// A comment on joke 1 is posted straight to the server, so after the refresh the first row
		// should show 1 comment.
		request("xiaohuaAction!publishComment", "{\"xiaohuaID\":1,\"comment\":\"哈\",\"userID\":1}");
		final ImageView refresh = (ImageView) activity.findViewById(R.id.imgv_refresh);
		refresh.performClick();
		// While the request runs, the button is disabled and shows the off image; both return when
		// the reply arrives.
		assertFalse(refresh.isEnabled());
		assertEquals(R.drawable.btn_refresh_off, shadowOf(refresh.getDrawable()).getCreatedFromResId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refresh.isEnabled();
			}
		});
		assertEquals(R.drawable.btn_refresh, shadowOf(refresh.getDrawable()).getCreatedFromResId());
		ListView hot = hot(activity);
		assertEquals("评论：1", text(hot.getAdapter().getView(0, null, hot), R.id.txtv_commentNum));
		// the page is replaced, not appended again
		assertEquals(6, hot.getAdapter().getCount());
	}

	@Test
	public void ownAdsRotateInTheAdAreaAndATapOpensTheShownAd() throws Exception {
		IXiaohuaActivity activity = launch();
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.adViewLayout);
		// With own ads on, the area holds the rotating view, here with 2 children.
		assertTrue(ads.getChildAt(0) instanceof AutoHScrollImg);
		assertEquals(2, ((ViewGroup) ads.getChildAt(0)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtv_hideAd).getVisibility());
		withoutTheStockBrowser();
		ads.getChildAt(0).performClick();
		// The tap opens the link of the ad on show, which is the first.
		assertEquals("http://ads.example/1", nextStarted(activity).getData().toString());
		// the ads' thread ends with the screen
		int monitors = threadsIn(AD_MONITOR);
		launched.pause().stop().destroy();
		waitForThreads(AD_MONITOR, monitors - 1);
	}

	@Test
	public void adAreaShowsTheSdkBannerWithoutOwnAdsAndHidesWithoutAds() throws Exception {
		// Without own ads, the SDK banner fills the area; the wait covers it being added after
		// login.
		server.settings.put("isShowMyAd", false);
		final ViewGroup ads = (ViewGroup) launch().findViewById(R.id.adViewLayout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getChildCount() == 1;
			}
		});
		assertEquals("广告（广告SDK替身）", ((android.widget.TextView) ads.getChildAt(0)).getText().toString());

		// With ads off altogether, both the area and its hide button are gone.
		server.settings.put("isShowAd", false);
		IXiaohuaActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.adViewLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.txtv_hideAd).getVisibility());
	}

	@Test
	public void hideAdsNeedsEnoughPointsThenSpendsThemAndLaterLoginsBuildNoAds() throws Exception {
		IXiaohuaActivity activity = launch();
		click(activity, R.id.txtv_hideAd);
		// Hiding costs 30 points, the hideAdCoin value from login; with no points, the price toast
		// and the offers notice show, and the setting stays on.
		assertTrue(ShadowToast.showedToast("去除广告条需要30积分"));
		assertTrue(ShadowToast.showedToast(UUAppConnect.OFFERS_NOTICE));
		assertTrue(MySharedPreferences.getIshowAdBoolean("isShowAd"));

		// Awarding exactly the price is enough.
		UUAppConnect.getInstance(activity).awardPoints(30);
		click(activity, R.id.txtv_hideAd);
		assertFalse(MySharedPreferences.getIshowAdBoolean("isShowAd"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the login until the server also reports ads off for user 1.
				return !request("userAction!login", "{\"Version\":\"1.0.0\",\"userID\":1,\"chanelId\":5}").getBoolean("isShowAd");
			}
		});
		// A fresh launch then builds nothing in the ad area.
		assertEquals(0, ((ViewGroup) launch().findViewById(R.id.adViewLayout)).getChildCount());
	}

	@Test
	public void menuOpensAndClosesEarnsPointsAndExits() throws Exception {
		IXiaohuaActivity activity = launch();
		View menu = activity.findViewById(R.id.layout_dropMenu);
		// The more button toggles the drop menu.
		click(activity, R.id.imgv_more);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(activity, R.id.imgv_more);
		assertEquals(View.GONE, menu.getVisibility());
		click(activity, R.id.txtv_getMoney);
		assertTrue(ShadowToast.showedToast(UUAppConnect.OFFERS_NOTICE));
		click(activity, R.id.txtv_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheLoginsTextUntilItsButton() throws Exception {
		IXiaohuaActivity activity = launch();
		click(activity, R.id.txtv_menuitem_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("i笑吧 1.0.0：每天都有新笑话。", text(about.getWindow().getDecorView(), R.id.message));
		// Its one button closes the dialog.
		about.findViewById(R.id.positiveButton).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void shareOffersAChooserWithTheSoftUrl() throws Exception {
		IXiaohuaActivity activity = launch();
		click(activity, R.id.txtv_share);
		Intent chooser = nextStarted(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text ends with the stored SoftUrl.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://soft.example/ixiaohua"));
	}

	@Test
	public void updatePromptYesOpensTheSoftUrlAndCloses() throws Exception {
		// A server version newer than the 1.0.0 the app sends at login brings up the update prompt
		// at launch.
		server.settings.put("version", "1.0.1");
		IXiaohuaActivity activity = launch();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("尊敬的用户您好，软件版本已经更新，是否更新软件呢？", text(ask.getWindow().getDecorView(), R.id.message));
		withoutTheStockBrowser();
		ask.findViewById(R.id.positiveButton).performClick();
		assertEquals("http://soft.example/ixiaohua", nextStarted(activity).getData().toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updatePromptNoOnlyClosesTheDialog() throws Exception {
		server.settings.put("version", "1.0.1");
		IXiaohuaActivity activity = launch();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.negativeButton).performClick();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void failedLoginShowsTheToastAndTheStoredData() throws Exception {
		// The first launch stores the login data and hot list that the failed second launch falls
		// back on.
		launch();
		XiaohuaServer.stop();
		try {
			IXiaohuaActivity activity = launch();
			assertTrue(ShadowToast.showedToast("哎，您的网络不给力啊！"));
			// The 6 rows and the link item both come from what the first launch stored.
			assertEquals(6, hot(activity).getAdapter().getCount());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.txtv_menuitem_link).getVisibility());
		} finally {
			XiaohuaServer.start();
		}
	}

	@Test
	public void withoutNetworkTheDialogsNoFallsBackAndLaterRequestsFailAtOnce() throws Exception {
		launch();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		// Built directly: the no-network dialog comes first, and the test must answer it.
		IXiaohuaActivity activity = Robolectric.buildActivity(IXiaohuaActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle().toString());
		// The neutral button falls back to the stored data and shows the network toast.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("哎，您的网络不给力啊！"));
		assertEquals(6, hot(activity).getAdapter().getCount());

		click(activity, R.id.txtv_kind);
		// Tapping the kind tab raised no new alert dialog, yet the tab still switched.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("<分类>", text(activity, R.id.txtv_kind));
	}
}

/*
 * The start (README): Robolectric is the app's host here. This launches the app's launcher activity,
 * IXiaohuaActivity, against the server stand-in, waits for the login and the hot list, prints what the
 * main screen then shows, and exits. pom.xml runs it with stubs/hosts and -Dfile.encoding=UTF-8.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.ixiaohua.IXiaohuaActivity;
import com.sl.ixiaohua.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void mainScreen() throws Exception {
		XiaohuaServer.start();
		IXiaohuaActivity activity = Robolectric.buildActivity(IXiaohuaActivity.class).setup().get();
		ListView hot = (ListView) activity.findViewById(R.id.listv_hotRecommend);
		for (long end = System.currentTimeMillis() + 20000; hot.getAdapter() == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + activity.getString(R.string.app_name) + " ==");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("tabs: " + text(activity, R.id.txtv_hot) + " " + text(activity, R.id.txtv_kind) + " "
				+ text(activity, R.id.txtv_localSave));
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.layout_dropMenu);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < menu.getChildCount(); i++)
			if (menu.getChildAt(i).getVisibility() == View.VISIBLE)
				shown.append(((TextView) menu.getChildAt(i)).getText()).append(' ');
		System.out.println("menu: " + shown);
		System.out.println("new message icon: " + (activity.findViewById(R.id.imgv_mess).getVisibility() == View.VISIBLE));
		System.out.println("info line: " + text(activity, R.id.htxtv_info));
		System.out.println("hot list:");
		for (int i = 0; hot.getAdapter() != null && i < hot.getAdapter().getCount(); i++) {
			View row = hot.getAdapter().getView(i, null, hot);
			if (row.findViewById(R.id.txtv_title) == null) {
				System.out.println("  [" + ((TextView) row.findViewById(R.id.loadMoreButton)).getText() + "]");
				continue;
			}
			System.out.println("  " + text(row, R.id.txtv_title) + "  " + text(row, R.id.txtv_commentNum) + " "
					+ text(row, R.id.txtv_saveNum) + " " + text(row, R.id.txtv_clickNum));
		}
	}

	private static CharSequence text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((TextView) view).getText();
	}
}

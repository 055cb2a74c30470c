/*
 * Runs the results screen end to end against the search hosts. Each test opens the screen through
 * the home screen's search and usually waits for the first page of both tabs. It then checks
 * cards, paging, pull-to-refresh, empty results, answers to outdated requests and searching again.
 * Tabs are found by fragment type in the fragment manager, and the tests read the fragments'
 * package-visible fields (results, page, adapter, timeStamp) directly. Reports are checked by
 * comparing the collector's received list before and after an action.
 */
package com.rallenor.netdiskso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallenor.netdiskso.data.ConfigData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	/** The results screen as the home screen opens it for the keyword, its first pages loaded. */
	static ActivityController<ResultActivity> results(String keyword) throws Exception {
		// The intent comes from clicking search on the real launcher activity, so the keyword
		// arrives trimmed and under the same extra the app itself uses.
		ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class,
				SoActivityTest.search(Hosts.<SoActivity>launch().get(), keyword)).setup();
		awaitLoaded(controller.get());
		return controller;
	}

	static void awaitLoaded(ResultActivity activity) throws Exception {
		// The tests treat page as the next page to fetch: it is 2 after the first page and 3 after
		// the second. So page > 1 on both tabs means both tabs have loaded, and the title check
		// also waits until every Sina item has its title set.
		Hosts.await(() -> tab(activity, 0) != null && tab(activity, 0).page > 1 && tab(activity, 1).page > 1
				&& tab(activity, 0).results.stream().allMatch(item -> item.getTitle() != null));
	}

	/** The fragment of tab 0 (Sina) or 1 (Baidu). */
	static SearchResultFragment tab(ResultActivity activity, int index) {
		// Index 0 matches SinaSearchFragment and any other index matches BingSearchFragment; the
		// result is null until the pager has created that fragment.
		Class<?> type = index == 0 ? SinaSearchFragment.class : BingSearchFragment.class;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) return (SearchResultFragment) fragment;
		}
		return null;
	}

	/** Scrolls to the list's end and reads its footer. */
	static String footer(SearchResultFragment fragment) throws Exception {
		RecyclerView list = fragment.recyclerView;
		String[] text = new String[1];
		Hosts.await(() -> {
			// The footer is the adapter's last position. It only gets a view holder once it has
			// been scrolled into view and laid out, so the scroll is repeated on each pass until a
			// holder exists.
			list.scrollToPosition(fragment.adapter.getItemCount() - 1);
			RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(fragment.adapter.getItemCount() - 1);
			// The one-element array lets the lambda pass the text out, because locals captured by
			// a lambda must be effectively final.
			if (footer != null) text[0] = ((TextView) footer.itemView).getText().toString();
			return footer != null;
		});
		return text[0];
	}

	@Test
	public void bothTabsFillWithCardsAndReportToTheCollector() throws Exception {
		// Reports left by earlier tests are counted first so that only the new ones are checked.
		int reported = Hosts.collected().length();
		ResultActivity activity = results("python").get();
		TabLayout tabs = activity.findViewById(R.id.tab_layout);
		assertEquals("新浪微盘", tabs.getTabAt(0).getText().toString());
		assertEquals("百度网盘", tabs.getTabAt(1).getText().toString());

		for (int index = 0; index < 2; index++) {
			SearchResultFragment fragment = tab(activity, index);
			assertEquals(10, fragment.results.size());
			TextView title = fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
			ForegroundColorSpan[] red = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
			// The keyword is highlighted in the title with an opaque red span.
			assertEquals(0xFFFF0000, red[0].getForegroundColor());
			assertTrue(title.getText().toString().startsWith("Python"));
		}
		// Sina's links are resolved through the redirect of Baidu's result link
		ConfigData sina = tab(activity, 0).results.get(0);
		assertTrue(sina.getRule().startsWith("https://www.baidu.com/link?url="));
		assertTrue(sina.getTitle().startsWith("http://vdisk.weibo.com/s/"));
		assertTrue(tab(activity, 1).results.get(0).getTitle().startsWith("https://pan.baidu.com/s/"));

		// Each loaded first page is reported once, and there are two tabs, so two reports are
		// expected; each is a JSON array string of ten items with a url field.
		Hosts.await(() -> Hosts.collected().length() == reported + 2);
		List<String> urls = new ArrayList<>();
		for (int page = reported; page < reported + 2; page++) {
			JSONArray items = new JSONArray(Hosts.collected().getString(page));
			assertEquals(10, items.length());
			for (int i = 0; i < items.length(); i++) urls.add(items.getJSONObject(i).getString("url"));
		}
		assertTrue(urls.contains(sina.getTitle()));
		// Sina's first item and Baidu's last item together show that the reports carry the
		// resolved links of whole pages.
		assertTrue(urls.contains(tab(activity, 1).results.get(9).getTitle()));
	}

	@Test
	public void theListsEndLoadsTheNextPageAndAPullReloadsTheFirst() throws Exception {
		ResultActivity activity = results("python").get();
		for (int index = 0; index < 2; index++) {
			SearchResultFragment fragment = tab(activity, index);
			// Reading the footer scrolls to the end, which triggers the next page. The host
			// returns two more items, so the list grows from 10 to 12 and page moves from 2 to 3.
			footer(fragment);
			Hosts.await(() -> fragment.results.size() == 12 && fragment.page == 3);
			assertEquals("没有更多了", footer(fragment));

			fragment.recyclerView.scrollToPosition(0);
			// An always-true condition only idles the looper, so the scroll settles.
			Hosts.await(() -> true);
			// SwipeRefreshLayout keeps its refresh listener in a private field; calling the
			// listener by reflection takes the place of a pull gesture.
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.refreshLayout)).onRefresh();
			// A refresh drops the loaded pages and fetches the first one again, so page is back to
			// 2 with 10 results.
			Hosts.await(() -> fragment.page == 2);
			assertEquals(10, fragment.results.size());
		}
	}

	@Test
	public void aKeywordWithNoResultsShowsTheEmptyState() throws Exception {
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class,
				SoActivityTest.search(Hosts.<SoActivity>launch().get(), "nothingatall")).setup().get();
		for (int index = 0; index < 2; index++) {
			SearchResultFragment fragment = tab(activity, index);
			// awaitLoaded is not used here; the test waits for the footer to show the empty-state
			// text instead.
			Hosts.await(() -> "没有找到相关结果".equals(footer(fragment)));
			assertTrue(fragment.results.isEmpty());
		}
	}

	@Test
	public void aKeywordIsSentWhole() throws Exception {
		ResultActivity activity = results("C#").get();
		// "C#" yields one result per tab only if the '#' reaches the hosts encoded instead of
		// being read as the start of a URL fragment.
		assertEquals(1, tab(activity, 0).results.size());
		assertEquals(1, tab(activity, 1).results.size());
	}

	@Test
	public void anAnswerToAnOlderRequestIsDropped() throws Exception {
		int reported = Hosts.collected().length();
		SearchResultFragment fragment = tab(results("python").get(), 1);
		// The second request goes out before timeStamp is zeroed. The test expects its answer to
		// leave the list unchanged at 10 results and page 2, while the collector still receives a
		// third report.
		fragment.loadData();
		fragment.timeStamp = 0;
		Hosts.await(() -> Hosts.collected().length() >= reported + 3);
		assertEquals(10, fragment.results.size());
		assertEquals(2, fragment.page);
	}

	@Test
	public void anAnswerAfterTheScreenIsLeftIsStillReported() throws Exception {
		int reported = Hosts.collected().length();
		ActivityController<ResultActivity> controller = results("python");
		SearchResultFragment fragment = tab(controller.get(), 1);
		controller.pause().stop().destroy();
		fragment.loadData();
		Hosts.await(() -> Hosts.collected().length() >= reported + 3);
	}

	@Test
	public void searchingAgainReloadsBothTabsAndSurvivesRecreation() throws Exception {
		ActivityController<ResultActivity> controller = results("python");
		ResultActivity activity = controller.get();
		EditText box = activity.findViewById(R.id.key_word);
		// On the results screen the box starts disabled; a down-then-up touch at (1,1) enables it
		// and gives it focus.
		assertFalse(box.isEnabled());
		box.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(box.isEnabled() && box.hasFocus());

		// An empty box shows a toast instead of starting a search.
		box.setText("");
		activity.findViewById(R.id.search).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// The padded keyword is trimmed to "java", as the recreated tab's keyword shows, and the
		// box is disabled again once a search starts.
		box.setText(" java ");
		activity.findViewById(R.id.search).performClick();
		assertFalse(box.isEnabled());
		Hosts.await(() -> tab(activity, 0).results.size() == 3 && tab(activity, 1).results.size() == 3);
		// Baidu's names keep the hosts' HTML highlight markup as a raw string.
		assertTrue(tab(activity, 1).results.get(0).getName().contains("<font color=\"red\">Java</font>"));

		// Recreation keeps the new keyword and its results, not the keyword from the original
		// intent.
		controller.recreate();
		ResultActivity recreated = controller.get();
		awaitLoaded(recreated);
		assertEquals("java", tab(recreated, 0).keyword);
		assertEquals(3, tab(recreated, 1).results.size());

		// Clicking the title view closes the results screen.
		recreated.findViewById(R.id.title).performClick();
		assertTrue(recreated.isFinishing());
	}
}

package app.matches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.GameConfig;
import app.daymatch.HallListAdapter;
import com.norvelix.R;
import match.MatchHost;
import prize.PrizeTier;
import stubs.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The match list: read from the raw XML and from a URL, shown in the match hall's list. */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private HttpStandIn http;

	@After
	public void tearDown() {
		if (http != null) {
			http.stop();
		}
		com.util.GameConfig.httpBase = null;
		GameConfig.cachedList = null;
	}

	@Test
	public void matchListLoadsFromTheRawFileAndFromAUrl() throws Exception {
		MatchListLoader.loadMatchListFromRaw(ctx);
		List list = GameConfig.cachedList;
		assertEquals(3, list.size());
		MatchInfo first = (MatchInfo) list.get(0);
		assertEquals(1041, first.gameId);
		assertEquals("开口番日赛", first.mainTitle);
		assertEquals("报名后等待开赛,按积分排名", first.description);
		assertEquals(3, first.prizes.size());
		assertEquals("2000金币", ((PrizeTier) first.prizes.get(1)).detail);

		http = new HttpStandIn(0).start();
		http.matchList = http.matchList.replace("开口番快速赛", "网上的快速赛");
		com.util.GameConfig.httpBase = http.base();
		GameConfig.cachedList = null;
		MatchListLoader.loadMatchListFromUrl("http://func.example:81/matchlist/datax_whmj.xml", ctx);
		assertTrue(MatchHost.awaitTrue(() -> GameConfig.cachedList != null && GameConfig.cachedList.size() == 3, 5000));
		assertEquals("网上的快速赛", ((MatchInfo) GameConfig.cachedList.get(2)).mainTitle);
	}

	@Test
	public void listRowsShowTitleTextAndTheSignedUpMark() {
		List rows = new ArrayList();
		rows.add(row("开口番日赛", "每日积分赛  4/4人", "2"));
		rows.add(row("口口番日赛", "每日积分赛  0/4人", "1"));
		HallListAdapter adapter = new HallListAdapter(ctx, new ArrayList());
		adapter.refreshItems(rows);
		FrameLayout parent = new FrameLayout(ctx);
		View signed = adapter.getView(0, null, parent);
		View open = adapter.getView(1, null, parent);
		assertEquals(2, adapter.getCount());
		assertEquals("开口番日赛", ((TextView) signed.findViewById(R.id.daymatch_list_item_title)).getText().toString());
		assertEquals("每日积分赛  0/4人", ((TextView) open.findViewById(R.id.daymatch_list_item_text)).getText().toString());
		assertEquals(View.VISIBLE, signed.findViewById(R.id.daymatch_list_item_state).getVisibility());
		assertEquals(View.INVISIBLE, open.findViewById(R.id.daymatch_list_item_state).getVisibility());
	}

	private static Map row(String title, String text, String state) {
		Map m = new HashMap();
		m.put("title", title);
		m.put("text", text);
		m.put("state", state);
		return m;
	}
}

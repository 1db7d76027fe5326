package app.matches;

import static org.junit.Assert.assertEquals;

import app.core.GameConfig;
import stubs.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The match list read from a URL (the raw file the hall reads is MatchJobsTest's). */
@RunWith(RobolectricTestRunner.class)
public class MatchListTest {
	private HttpStandIn http;

	/**
	 * Both statics are reset so a later test neither reuses this run's base address nor finds a
	 * list already cached.
	 */
	@After
	public void tearDown() {
		http.stop();
		com.util.GameConfig.httpBase = null;
		GameConfig.cachedList = null;
	}

	@Test
	public void matchListLoadsFromAUrl() throws Exception {
		http = new HttpStandIn(0).start();
		http.matchList = http.matchList.replace("开口番快速赛", "网上的快速赛");
		com.util.GameConfig.httpBase = http.base();
		GameConfig.cachedList = null;
		MatchListLoader.loadMatchListFromUrl("http://func.example:81/matchlist/datax_whmj.xml", RuntimeEnvironment.getApplication());
		// Polls every 20 ms, up to 500 times (about 10 s), until at least three entries have
		// arrived.
		for (int i = 0; i < 500 && (GameConfig.cachedList == null || GameConfig.cachedList.size() < 3); i++) {
			Thread.sleep(20);
		}
		assertEquals("网上的快速赛", ((MatchInfo) GameConfig.cachedList.get(2)).mainTitle);
	}
}

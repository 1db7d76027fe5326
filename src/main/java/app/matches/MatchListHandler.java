/*
 * SAX handler that fills the given list. Each match start tag creates a MatchInfo from its
 * attributes and appends it. Each prize tag after it adds a PrizeTier to the most recent match,
 * and prize tags before any match are ignored.
 */
package app.matches;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import prize.PrizeTier;

/** 比赛列表 XML: 每个 match 元素加一个 MatchInfo, 其中的 prize 元素是它的奖励档 (格式见 res/raw/datax_whmj.xml) */
final class MatchListHandler extends DefaultHandler {

	private final List list;
	private MatchInfo current;

	MatchListHandler(List list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("match".equals(qName)) {
			current = new MatchInfo();
			// A missing or non-numeric gameid or matchid makes parseInt throw, which aborts the
			// parse.
			current.gameId = Integer.parseInt(attributes.getValue("gameid"));
			current.matchId = Integer.parseInt(attributes.getValue("matchid"));
			// A missing text attribute yields null from getValue, replacing the empty-string
			// default.
			current.mainTitle = attributes.getValue("maintitle");
			current.title = attributes.getValue("title");
			current.description = attributes.getValue("description");
			current.remark = attributes.getValue("remark");
			list.add(current);
		} else if ("prize".equals(qName) && current != null) {
			PrizeTier tier = new PrizeTier();
			// Levels count from 1 in document order: the third prize under a match gets level 3.
			tier.level = current.prizes.size() + 1;
			tier.start = Long.parseLong(attributes.getValue("start"));
			tier.end = Long.parseLong(attributes.getValue("end"));
			tier.detail = attributes.getValue("detail");
			current.prizes.add(tier);
		}
	}
}

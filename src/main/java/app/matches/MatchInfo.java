package app.matches;

import java.util.ArrayList;
import java.util.List;

/** 一场比赛: 比赛列表 XML 的一个 match 元素, status 由比赛服务器的列表给出 */
public final class MatchInfo {
	public int gameId;
	public int matchId;
	public String mainTitle = "";
	public String title = "";
	public String description = "";
	public String remark = "";
	/** 0 比赛服务器还没列出, 1 列出 (竞技场大厅可以打开) */
	public int status;
	/** 奖励档 (prize.PrizeTier), 给 PrizeFinder 按名次查 */
	public List prizes = new ArrayList();
}

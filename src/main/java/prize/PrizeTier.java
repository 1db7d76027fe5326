package prize;

/** 一档奖励: 名次 start 到 end (含) 得 detail */
public final class PrizeTier {
	public int level;
	public long start;
	public long end;
	public String detail;
}

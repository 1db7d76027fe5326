/*
 * Plain holder for the rules text: a title and body for the format, and another for the flow.
 */
package app.mahjong.hint;

/** 比赛规则说明: 赛制与流程 */
public final class HelpText {
	public String explainTitle;
	public String explainText;
	public String flowTitle;
	public String flowText;
}

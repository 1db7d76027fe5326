/*
 * View holder that caches the title, text and two icon views of one match-list row.
 */
package app.daymatch;

import android.widget.ImageView;
import android.widget.TextView;

/** 比赛列表一行的视图 */
final class HallHolder {
	TextView title;
	TextView text;
	ImageView applyIcon;
	ImageView stateIcon;

	HallHolder(HallListAdapter adapter) {
	}
}

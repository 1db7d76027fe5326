/*
 * View holder that caches the icon and label views of one signup-option row.
 */
package app.daymatch;

import android.widget.ImageView;
import android.widget.TextView;

/** 报名选项一行的视图 */
final class ApplyHolder {
	ImageView icon;
	TextView label;

	ApplyHolder(ApplyListAdapter adapter) {
	}
}

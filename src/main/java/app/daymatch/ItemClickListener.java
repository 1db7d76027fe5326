/*
 * Click handler bound to one row position. It looks up the adapter's listener only at click time,
 * then passes that position to it.
 */
package app.daymatch;

import android.view.View;

/**列表的点击动作*/
final class ItemClickListener implements View.OnClickListener {
	private final int position;

	final HallListAdapter adapter;

	ItemClickListener(HallListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View arg0) {
		adapter.listener.onItemClick(position);
	}
}

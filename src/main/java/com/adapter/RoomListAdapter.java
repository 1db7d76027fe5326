/*
 * Feeds the hall's room list to a list view. Each row is inflated from room_item once, reused, and
 * then filled from the RoomInfo at that position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.data.RoomInfo;
import com.norvelix.R;

import java.util.List;

/** 大厅的房间列表: 每行一个房间 (名字, 底注, 金币下限) */
public final class RoomListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Every element must be a RoomInfo, because getView casts it without checking.
	 */
	private final List rooms;

	public RoomListAdapter(Context context, List rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	public int getCount() {
		return rooms.size();
	}

	public Object getItem(int position) {
		return rooms.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so an id is not stable when the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.room_item, parent, false);
		}
		// All three text fields are set on every call, so a reused row keeps no stale text.
		RoomInfo room = (RoomInfo) rooms.get(position);
		((TextView) view.findViewById(R.id.room_item_name)).setText(room.name);
		((TextView) view.findViewById(R.id.room_item_cost)).setText("底注 " + room.cost);
		((TextView) view.findViewById(R.id.room_item_level)).setText("下限 " + room.level);
		return view;
	}
}

/*
 * List adapter that shows each given string as one TextView row. Each string is rendered as HTML,
 * so markup in the strings shows as styled text.
 */
package com.app.details;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.UserDetailP;

/**
 * One row of HTML text for each entry of the user's details.
 */
public class DetailDetailAdapter extends BaseAdapter {

	private Context context;
	private String[] rows;

	public DetailDetailAdapter(Context context, String[] rows, UserDetailP user) {
		this.context = context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.length;
	}

	@Override
	public Object getItem(int position) {
		return rows[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since rows have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row the list hands back; convertView is always a TextView because this
		// adapter creates no other kind of row.
		TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
		row.setText(Html.fromHtml(rows[position]));
		return row;
	}
}

/*
 * Caches the text views of one lap row to avoid repeated lookups.
 */
package com.tellatec.stopwatch;

import android.widget.TextView;

public class CountViewHolder {
	public TextView countText;
	public TextView timeText;
	public TextView deltaText;
}

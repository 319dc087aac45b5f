/*
 * Caches the views of one product row to avoid repeated lookups.
 */
package com.tellatec.stopwatch;

import android.widget.Button;
import android.widget.TextView;

public class ProductViewHolder {
	public TextView nameText;
	public Button downloadButton;
}

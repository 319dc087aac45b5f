/*
 * Holds one count entry as fixed values: a number, a time and a delta; MainActivityTest shows time
 * as the elapsed reading and delta as the gap from the previous count.
 */
package com.tellatec.stopwatch;

public class CountRecord {
	private final int number;
	private final long time;
	private final long delta;

	public CountRecord(int number, long time, long delta) {
		this.number = number;
		this.time = time;
		this.delta = delta;
	}

	public int getNumber() {
		return number;
	}

	public long getTime() {
		return time;
	}

	public long getDelta() {
		return delta;
	}
}

/*
 * Holds a single static boolean flag, initially false, that any code can read or set.
 */
package com.tellatec.stopwatch;

public class AppFlags {

	public static boolean updateInProgress = false;
}

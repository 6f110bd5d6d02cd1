package com.urbanairship;

/**
 * Stand-in for Urban Airship's logger: only the level is kept.
 */
public class Logger {

	public static int logLevel;
}

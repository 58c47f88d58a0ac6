package com.norroza.log;

/**
 * Declaration order is the severity order; Logger compares levels by ordinal, so inserting or
 * reordering constants changes filtering.
 */
public enum LogLevel {
	DEBUG,
	INFO,
	WARNING,
	ERROR,
	FATAL
}

package cz.alvilin.teacher.core.stats;

/**
 * Ordinals are stored as bit positions in stats files, so new values go at the end, and at most 16
 * fit.
 */
public enum StatStatus {
	HELP_USED,
	WRONG_ANSWER,
	WRONG_CHOICE,
	TIME_OUT,
	WRONG_ACCENT, // potrebujem pamatat extra info o tom co napisal uzivatel?
	SKIPPED,
	HINT_USED
}

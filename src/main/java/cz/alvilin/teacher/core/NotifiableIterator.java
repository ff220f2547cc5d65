/*
 * Iterates over questions while accepting status notifications and exposing a status text.
 */
package cz.alvilin.teacher.core;

import cz.alvilin.teacher.core.stats.StatStatus;

import java.util.EnumSet;
import java.util.Iterator;

public interface NotifiableIterator extends Iterator<Question>{
	public void notify(EnumSet<StatStatus> status);
	public String getStatusText();
}

/*
 * One answer event: when it happened and which statuses it had. Equality and hashing use both
 * fields, while ordering uses only the timestamp, so two items of the same moment with different
 * statuses compare as 0 yet stay unequal.
 */
package cz.alvilin.teacher.core.stats;

import java.util.EnumSet;

public class StatsItem implements Comparable<StatsItem> {

	private final long timestamp;
	private final EnumSet<StatStatus> status;
	
	private Integer hashCode;
	
	public StatsItem(long timestamp, EnumSet<StatStatus> status) {
		if (status == null) {
			throw new IllegalArgumentException("Param status can't be null");
		}
		this.timestamp = timestamp;
		this.status = status;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public EnumSet<StatStatus> getStatus() {
		// Returns a clone, so callers cannot change the set held here.
		return status.clone();
	}
	
	public String toString() {
		return status.toString() + " " + timestamp;
	}
	
	@Override
	public int hashCode() {
		// The hash is computed once and kept, since both of its inputs are fixed at construction.
		if (hashCode == null) {
			int timeHs = new Long(timestamp).hashCode();
			hashCode = timeHs ^ status.hashCode();
		}
		return hashCode;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StatsItem)) {
			return false;
		}
		if (super.equals(obj)) {
			return true;
		}
		StatsItem b = (StatsItem)obj;
		if (timestamp != b.getTimestamp()) {
			return false;
		}
		if (!status.equals(b.getStatus())) {
			return false;
		}
		return true;
	}
	
	@Override
	public int compareTo(StatsItem o) {
		if (o == null) {
			throw new IllegalArgumentException("Param o can't be null");
		}
		Long timeStampL = new Long(timestamp);
		Long bTimeStamp = new Long(o.getTimestamp());
		return timeStampL.compareTo(bTimeStamp);
	}
}

/*
 * Accumulates elapsed times between pairs of dates, converted to a chosen unit, and reports their
 * count and mean. The unit code fixes a divisor at construction, and copy clones the whole
 * accumulator.
 */
package anl.dias.coa;

import java.util.Date;

public class COAStatsTime implements Cloneable {
	public static final int MILLISECONDS = 14;
	public static final int SECONDS = 13;
	public static final int MINUTES = 12;
	public static final int HOURS = 11;
	public static final int DAYS = 6;
	public static final int WEEKS = 3;
	private float totalTime = 0F, factor;
	private int numTimes, units;
COAStatsTime(int units) {
	this.units = units;
	// An unrecognised unit code gets a divisor of 1, so times stay in milliseconds while
	// getUnitsString reports "unk".
	factor = determineFactor();
	numTimes = 0;
}
private float determineFactor() {
	switch (units) {
		case WEEKS: return 1000F * 60.0F * 60.0F * 24.0F * 7.0F;
		case DAYS: return 1000.0F * 60.0F * 60.0F * 24.0F;
		case HOURS: return 1000.0F * 60.0F * 60.0F;
		case MINUTES: return 1000.0F * 60.0F;
		case SECONDS: return 1000.0F;
		case MILLISECONDS: return 1.0F;
		default: return 1.0F;
	}
}
void addTime(Date d1, Date d2) {
	// assume d1 is the earlier date.
	float delta = ((d2.getTime()-d1.getTime()) / factor);
	// For example, 90,000 ms between the dates with MINUTES gives 90000 / 60000 = 1.5 added to the
	// total.
	totalTime += delta;
	++numTimes;
}
float average() {
	// Returns 0 before any time is added, which avoids dividing by zero.
	return (numTimes == 0 ? 0 : totalTime / (float)numTimes);
}
String getUnitsString() {
	switch (units) {
	case WEEKS: return "wks"; 
	case DAYS: return "d";
	case HOURS: return "h";
	case MINUTES: return "min";
	case SECONDS: return "s";
	case MILLISECONDS: return "ms";
	default: return "unk";
	}
}
COAStatsTime copy() {
	try {
		// A shallow clone is enough because every field is a primitive.
		return (COAStatsTime)clone();
	}
	catch (CloneNotSupportedException e) {
		// won't happen
		return null;
	}
}
int getNumber(){
return numTimes;
}
void reset() {
	numTimes = 0;
	totalTime = 0F;
}
}

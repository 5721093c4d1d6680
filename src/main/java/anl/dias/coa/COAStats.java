package anl.dias.coa;

import anl.util.system.ReadOnlyIterator;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class COAStats {
	private Map stepStats; // of COAStepStats, key=step name;
	private String coaName;
	private COAStatsTime duration; // for the entire course of action.
public COAStats(String coaName, int unitsOfMeasure) {
	this.coaName = coaName;
	stepStats = new TreeMap(); // maintain steps in alphabetical order.
	duration = new COAStatsTime(unitsOfMeasure); // units by GregorianCalendar unit type.
}
COAStepStats getStepStats(String stepName) {
	return (COAStepStats)stepStats.get(stepName);
}
void addStep(StepTemplate step, CourseOfActionModel coaModel) {
	// A step with an existing name replaces the earlier stats.
	stepStats.put(step.getName(), new COAStepStats(step, coaModel));
}
public Iterator getStepStats() {
	return new ReadOnlyIterator(stepStats.values().iterator(), "Cannot remove from this iterator");
}
/**
  * called by COA when the course of action is completed.
  */
void coaCompleted(Date coaStartTime, Date coaCompletedTime) {
	duration.addTime(coaStartTime, coaCompletedTime);
}
public float getAverageDuration() {return duration.average();}
public int getNumCompleted() {return duration.getNumber();}
public String getCOAName() {
return coaName;
}
/**
 * Make a deep copy of this stats object.
 */
public COAStats copy() {
	return new COAStats(this);
}
private COAStats(COAStats that) {
	coaName = that.coaName;
	// The duration and each step's stats are copied, so resetting either object leaves the other
	// unchanged.
	duration = that.duration.copy();
	stepStats = new TreeMap();
	Iterator i = that.stepStats.values().iterator();
	while (i.hasNext()) {
		COAStepStats stat = (COAStepStats)i.next();
		stepStats.put(stat.getName(), stat.copy());
	}
}
/**
 * Step entries are kept; only their counts and totals are cleared.
 */
public void reset() {
	duration.reset();
	Iterator i = stepStats.values().iterator();
	while (i.hasNext()) ((COAStepStats)i.next()).reset();
}
}

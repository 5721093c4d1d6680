package anl.dias.coa;

import java.util.Date;

public class COAStepParticipantStats {
	private String name; // step participant name.
	private COAStatsTime waitTime; // sum of the time this participant waited after it
	// committed until the step started.
public COAStepParticipantStats(String name, int unitsOfMeasure) {
	waitTime = new COAStatsTime(unitsOfMeasure); // units by GregorianCalendar unit type.
	this.name = name;
}
void committed (Date commitTime, Date stepStartTime) {
	// The wait is stepStartTime minus commitTime, in this object's units.
	waitTime.addTime(commitTime, stepStartTime);
}
public String getName() {
	return name;
}
public String getWaitTimeUnits() {
	return waitTime.getUnitsString();
}
public float getAverageWaitTime() {
	return waitTime.average();
}
/**
 * The copy keeps its own totals and does not share them with this object.
 */
COAStepParticipantStats copy() {
	return new COAStepParticipantStats(this);
}
private COAStepParticipantStats(COAStepParticipantStats that){
	waitTime = that.waitTime.copy();
	name = new String(that.name);
}
void reset() {waitTime.reset();}
}

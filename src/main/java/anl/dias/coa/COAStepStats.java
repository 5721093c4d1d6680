/*
 * Collects running statistics for one step of a course-of-action model: the delay from ready to
 * start, the duration from start to completion, a count of preemptions, and, for action steps,
 * per-participant commit statistics. The constructor sets the time units from the model and builds
 * one participant entry per participant template. stepStarted, stepCompleted and stepPreempted
 * feed these values as the step runs, and the getters read averages and counts back out. copy
 * builds a new object through each accumulator's own copy method, and reset clears the values but
 * keeps the participant entries.
 */
package anl.dias.coa;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class COAStepStats {
  private String name; //name of the step
  private int exceptionCount = 0; //number of exceptions
  
  private COAStatsTime startDelay;

  //duration here is meant to include: execution count, waiting, and executing.
  private COAStatsTime duration;

  
  //filled for action steps only
  private Map participantStats;
  
public COAStepStats(StepTemplate step, CourseOfActionModel coaModel) {
  super();
  
  name = step.getName();
  exceptionCount = 0;
  
  int durationUnits = coaModel.getDurationUnits(step.getName());
  
  
  startDelay = new COAStatsTime(durationUnits);
  duration = new COAStatsTime(durationUnits);

  // A TreeMap keyed by local name, so getParticipantStats returns participants in name order;
  // steps that are not action steps keep an empty map.
  participantStats = new TreeMap();

  if (step instanceof ActionStepTemplate) {
    int waitTimeUnits = coaModel.getWaitTimeUnits(step.getName());
    Iterator i = ((ActionStepTemplate)step).getParticipantTemplates();
    while (i.hasNext()) {
      StepParticipantTemplate part = (StepParticipantTemplate)i.next();
      // One entry per participant template; a second template with the same local name replaces
      // the first entry.
      participantStats.put(part.getLocalName(), new COAStepParticipantStats(part.getLocalName(),
        waitTimeUnits));
    }
  }
}

private COAStepStats(COAStepStats that) {
  super();
  
  this.name = that.name;
  this.exceptionCount = that.exceptionCount;

  this.duration = that.duration.copy();
  this.startDelay = that.startDelay.copy();
  
  // The copy stores participants in a HashMap, so iterating a copy does not give the sorted name
  // order of the original.
  this.participantStats = new HashMap();
  Iterator i = that.participantStats.values().iterator();
  while (i.hasNext()) {
    COAStepParticipantStats partStat = (COAStepParticipantStats)i.next();
    this.participantStats.put(partStat.getName(), partStat.copy());
  }
}

/**
 * Deep copy of these statistics.
 */
COAStepStats copy() {
  return new COAStepStats(this);
}

void stepStarted(Date stepStartTime, Date stepReadyTime, Map particpantCommitTimes) {
  // Ready time is passed first, so the delay is measured from readiness to the actual start.
  startDelay.addTime(stepReadyTime, stepStartTime);
  
  Iterator pi = particpantCommitTimes.entrySet().iterator();
  while (pi.hasNext()) {
    Map.Entry e = (Map.Entry)pi.next();
    String partName = (String)e.getKey();
    Date commitTime = (Date)e.getValue();
    
    // Keys must be local names registered in the constructor; an unknown name yields null here and
    // the next call throws NullPointerException.
    COAStepParticipantStats partStats = 
      (COAStepParticipantStats)participantStats.get(partName);
    partStats.committed(commitTime, stepStartTime);
  }
}

public Iterator getParticipantStats() {
  return participantStats.values().iterator();
}

void stepCompleted(Date stepStartTime, Date stepCompletedTime) {
  duration.addTime(stepStartTime, stepCompletedTime);
}

void stepPreempted() {
  exceptionCount++;
}

public int getExecutionCount() {
  // Read from the duration accumulator, which only stepCompleted feeds in this class, so a start
  // without a completion does not add to the count.
  return duration.getNumber();
}

public int getExceptionCount() {
  return exceptionCount;
}

public float getAverageStartDelay() {
  return startDelay.average();
}

public String getStartDelayUnits() {
  return startDelay.getUnitsString();
}
public float getAverageDuration() {
  return duration.average();
}

public String getDurationUnits() {
  return duration.getUnitsString();
}

public String getName() {
  return name;
}

void reset() {
  exceptionCount = 0;
  duration.reset();
  startDelay.reset();
  
  // Participant entries are kept and only their values are cleared, so the same names stay
  // available after a reset.
  Iterator i = participantStats.values().iterator();
  while (i.hasNext()) {
    ((COAStepParticipantStats)i.next()).reset();
  }
}
}

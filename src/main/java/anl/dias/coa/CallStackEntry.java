/*
 * Holds the state of a calling course of action while one of its expansion steps runs: the
 * caller's entry step, its participant, specific-input and local-variable maps, and the expansion
 * step itself. On return, updateCourseOfAction copies the expansion's results back into the
 * caller's variables and inputs through the expansion's local-name map. updateParticipantTable
 * then moves the mapped participants back under their caller names, releases the remaining
 * participants that are in the current step, and puts the caller's tables back onto the course of
 * action. restoreState calls the two in that order.
 */
package anl.dias.coa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class CallStackEntry {
  private Step entryStep;
  private Map participants;
  private Map specificInputs;
  private Map localVariables;
  private ExpansionStep expansionStep;
  

public CallStackEntry () {
  super();
}
public CallStackEntry(Step entryStep, ExpansionStep expansionStep, Map participants, Map specificInputs, Map localVariables) {
  super();
  
  this.entryStep = entryStep;
  this.expansionStep = expansionStep;
  // The maps are stored as given rather than copied, so later changes made through the caller's
  // maps show up here.
  this.participants = participants;
  this.specificInputs = specificInputs;
  this.localVariables = localVariables;
}

Step getEntryStep() {
  return entryStep;
}

ExpansionStep getExpansionStep() {
  return expansionStep;
}

Object getLocalVariable(String name) {
  return (Object)localVariables.get(name);
}

Map getParticipants() {
  return participants;
}

Object getSpecificInput(String name) {
  return (Object)specificInputs.get(name);
}

boolean hasLocalVariable(String name) {
  return (localVariables.containsKey(name));
}

boolean hasSpecificInput(String name) {
  return (specificInputs.containsKey(name));
}

boolean isLocalVar(String varName) {
  return (localVariables.containsKey(varName));
}

boolean isSpecificInput(String varName) {
  return (specificInputs.containsKey(varName));
}

void updateCourseOfAction(CourseOfAction coa) {
  //look up each name in the map, if the entry is a local var, look up the var and put it 
  //  in the old called COA.  If it is a spec. input, then look up the spec output in the called COA
  //  and store it in the updated COA.  
  Map nameMap = expansionStep.getLocalNameMap();
  Iterator ni = nameMap.keySet().iterator();
  while (ni.hasNext()) {
    String localName = (String)ni.next();
    String expansionName = (String)nameMap.get(localName);
    
    // A name that is both a local variable and a specific input updates only the local variable;
    // names that are neither are left for updateParticipantTable.
    if(isLocalVar(localName)) {
      // instanceAt reads the expansion's variables, inputs or participant resources, so this has
      // to run while the expansion's tables are still installed, before updateParticipantTable
      // swaps them out.
      localVariables.put(localName, coa.instanceAt(expansionName));
    }
    else if (isSpecificInput(localName)) {
      specificInputs.put(localName, coa.instanceAt(expansionName));
    }
  }

  coa.setSpecificInputs(specificInputs);
  coa.setLocalVariables(localVariables);
}

void updateParticipantTable(CourseOfAction coa) {
  Map nameMap = expansionStep.getLocalNameMap();
  Iterator ni = nameMap.keySet().iterator();
  while (ni.hasNext()) {
    String localName = (String)ni.next();
    String expansionName = (String)nameMap.get(localName);
    
    // The participant is taken out of the expansion's table and renamed back, so the release loop
    // below no longer sees it; for example, an expansion participant "vehicle" mapped from "truck"
    // returns as "truck".
    if (coa.hasParticipant(expansionName)) {
      StepParticipant part = (StepParticipant)coa.removeParticipant(expansionName);
      part.setLocalName(localName);
      participants.put(localName, part);
    }
  }
  
  new ArrayList();
  // Expansion participants that were not mapped back are released only if they are in the current
  // step; the others are simply dropped when the table is replaced.
  Iterator pi = coa.getParticipants();
  while (pi.hasNext()) {
    StepParticipant participant = (StepParticipant)pi.next();
    if (participant.isInThisStep()) {
      participant.release();
    }
  }

  coa.setParticipants(participants);
}
}

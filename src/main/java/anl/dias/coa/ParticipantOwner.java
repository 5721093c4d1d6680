package anl.dias.coa;

/**
 * Interface for classes whose instances may participate in the 
 * performance of a Step of a COA.
 */ 
public interface ParticipantOwner {
/**
 * enableParticipation creates the Participant and hands it over through setParticipant.
 */
Participant getParticipant();
void setParticipant(Participant participant);
}

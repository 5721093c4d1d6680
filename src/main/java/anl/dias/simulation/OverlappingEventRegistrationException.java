package anl.dias.simulation;

import anl.dias.util.DIASRuntimeException;

/**
 * Thrown when an object attempts to register for an event, but an 
 * existing registration for the object and event are already in the
 * registration database in such a way that the new registration would
 * overlap one or more of the existing registrations.  Overlap occurs when
 * the new and existing registration have a sender that is the same or
 * one is null or one is a superior class of the other, or one implements the
 * other as an interface.  Overlap also occurs when one event ends in
 * an .all and the other event is in the .all expansion of the first.
 * The object remains registered with the first registration.
 * 
 */
public class OverlappingEventRegistrationException extends DIASRuntimeException {
}

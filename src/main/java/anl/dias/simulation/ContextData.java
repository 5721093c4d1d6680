package anl.dias.simulation;

import java.io.Serializable;

/** Encapsulates information concerning a simulation's data (name, description).
 */
class ContextData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The name can change for save-as. The description is fixed at construction and may be null.
	 */
	String name;
	String description;
	
    protected ContextData(String contextName, String contextDescription) {
	name = contextName;
	description = contextDescription;
    }
	String getDescription() {
		return description;
	}
	String getName() {
		return name;
	}
	/** Change the simulation name to the new &quot;save-as&quot; name.
	 * @param newName String holding new context name.
	 */
	void setName(String newName) {
		name = newName;
	}	
}

/*
 * Supplies historical keys as the current simulation time, or the initial date when no simulation
 * manager is available.
 */
package anl.dias.core;

import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationUtilities;

import java.util.Date;

public class SimulationTimeKeySource implements HistoricalKeySource {

	Date initialValue;

	public SimulationTimeKeySource(Date initialValue) {
		super();
		this.initialValue = initialValue;
	}

	public Object currentHistoricalKey() {
		SimulationManager simMgr = SimulationUtilities.getSimulationManager();

		if (simMgr == null)
			return initialValue;
		else
			return simMgr.getCurrentTime();
	}
}

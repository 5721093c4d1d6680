package anl.dias.core;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The Parameter class is used to maintain a linkage between an entity instance
 * and a meta parameter.  This will be used to refer to data for each entity
 * which can be a type of parameter (e.g., temperature) and a particular value.
 *
 */
class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;
	private MetaParameter metaParameter; // The metaparameter defining this parameter's attributes
	private Object annotation;

	private Object data;
	private HistoricalParameterData previousData;

	/**
	 * Created lazily; null means no process listens. Being a set, a process added twice is
	 * notified once.
	 */
	private Set inputForProcesses;

	/**
	 * New parameter constructor.
	 */
	Parameter(MetaParameter metaParameter) {
		annotation = null;
		this.metaParameter = metaParameter;
	}

	/** New parameter constructor.
	 */
	Parameter(MetaParameter metaParameter, Object annotation) {
		this.annotation = annotation;
		this.metaParameter = metaParameter;
	}

	void addInputToProcess(Process aProcess) {
		if (inputForProcesses == null)
			inputForProcesses = new HashSet();
		inputForProcesses.add(aProcess);
	}

	/**
	 * Keeps the historical store and its key source; only their contents and the current value are
	 * cleared.
	 */
	void clearAllData() {
		if (previousData != null) {
			previousData.clearAllData();
		}
		data = null; // Make sure to null whatever value was set most recently
	}

	Object getAnnotation() {
		return annotation;
	}

	/**
	 * Return the current value of this parameter
	 */
	Object getCurrentValue() {
		return data;
	}

	/**
	 * Return the historical keys for this parameter, or null if no historical data is kept
	 */
	Iterator getHistoricalKeys() {
		if (previousData != null)
			return previousData.getHistoricalKeys();
		return null;
	}

	/**
	 * Get the specified historical value.
	 */
	Object getHistoricalValue(Object historicalKey) {
		// Throws IllegalStateException, not null, when no history is kept.
		if (isSavingData())
			return previousData.getDataElement(historicalKey);
		throw new IllegalStateException("Not saving histoprical data");
	}

	/**
	 * Return the meta parameter that corresponds to this parameter
	 */
	MetaParameter getMetaParameter() {
		return metaParameter;
	}

	String getName() {
		return metaParameter.name;
	}

	String getUnits() {
		return metaParameter.units;
	}

	boolean isSavingData() {
		if (previousData != null) {
			return true;
		}
		return false;
	}

	/**
	 * A plain Parameter holds a single value, so only a null annotation resolves, to this
	 * instance. Anything else throws ParameterNotAnnotatedException.
	 */
	public Parameter parameterForAnnotation(Object annotationObject) {
		if (annotationObject == null) return this;
		throw new ParameterNotAnnotatedException(getName() + " / " + annotationObject);
	}

	/**
	 * Remove a historical datum
	 */
	Object removeHistoricalValue(Object historicalKey) {
		if (isSavingData())
			return previousData.removeDataElement(historicalKey);
		throw new IllegalStateException("Not saving historical data");
	}

	/** Store a new value for the parameter */
	Object setData(Object datum) {
		return setData(datum, null);
	}

	/**
	 * Set the data and optionally store it with the given historical key.  If historicalKey == null, the
	 * datum is only added to historical data when historical data is already being kept
	 */
	Object setData(Object datum, Object historicalKey) {
		if (historicalKey == null) {
			if (isSavingData())
				previousData.addDataElement(datum);
		} else { // Have to be keeping historic data
			if (previousData == null)
				previousData = new HistoricalParameterData(null);
			if (isSavingData())
				previousData.addDataElement(datum, historicalKey);
			else
				throw new IllegalStateException("Not saving historical data");
		}

		// Listeners are notified on every call, even if the datum equals the previous value.
		data = datum;
		valueChanged();
		return data;
	}

	/**
	 * Allowed once, and only before any keyed setData, since that call creates the store.
	 */
	void setHistoricalDataKeySource(HistoricalKeySource src) {
		if(previousData == null)
			previousData = new HistoricalParameterData(src);
		else
			throw new IllegalStateException("Historical data key source already set");
	}

	public String toString() {
		return "Parameter [" + getName() + " " + getCurrentValue() + "]";
	}

	/**
	 * Each process using this parameter as input is told once; the order is unspecified.
	 */
	private void valueChanged() {
		if (inputForProcesses == null)
			return;
		Iterator i = inputForProcesses.iterator();
		while (i.hasNext()) {
			Process proc = (Process) i.next();
			proc.inputParameterChanged(this);
		}
	}
}

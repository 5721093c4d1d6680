/*
 * Parameter whose values come from an attached SpatialDataSet at a location in a coordinate
 * system, optionally through an interpolator, either current or at a historical key. Each getter
 * passes this parameter to the data set, which does the lookup. sds starts null, so
 * setSpatialDataSet must run before any getter.
 */
package anl.dias.core;

import anl.dias.sds.Interpolator;
import anl.spatial.coordsys.CoordinateSystem;
import anl.spatial.location.Location;

class SDSParameter extends Parameter {

	private static final long serialVersionUID = 1;

	SpatialDataSet sds;

	SDSParameter(MetaParameter metaParameter) {
		super(metaParameter);
	}

	SDSParameter(MetaParameter metaParameter, Object annotation) {
		super(metaParameter, annotation);
	}

	Object getCurrentValue(Location location, CoordinateSystem coordSys) {
		return sds.getCurrentValue(this, location, coordSys);
	}

	Object getCurrentValue(Location location, CoordinateSystem coordSys, Interpolator interp) {
		return sds.getCurrentValue(this, location, coordSys, interp);
	}

	/**
	 * histKey comes first here but is passed to the data set after the coordinate system.
	 */
	Object getHistoricalValue(Object histKey, Location location, CoordinateSystem coordSys) {
		return sds.getHistoricalValue(this, location, coordSys, histKey);
	}

	Object getHistoricalValue(Object histKey, Location location, CoordinateSystem coordSys, Interpolator interp) {
		return sds.getHistoricalValue(this, location, coordSys, histKey, interp);
	}

	SpatialDataSet getSpatialDataSet() {
		return sds;
	}

	void setSpatialDataSet(SpatialDataSet _sds) {
		sds = _sds;
	}
}

/*
 * Signals a coordinate system conversion that cannot be done; when both systems are stored, the
 * message names them by getName, otherwise it uses a generic text.
 */
package anl.spatial.coordsys;

public class InvalidCoordinateSystemConversionException extends RuntimeException {
	CoordinateSystem from;
	CoordinateSystem to;
	public InvalidCoordinateSystemConversionException(){super();}
	public InvalidCoordinateSystemConversionException(CoordinateSystem from,CoordinateSystem to){
		super();
		this.from = from;
		this.to = to;
	}
	public InvalidCoordinateSystemConversionException(String message){
		super(message);
	}
        /**
         * Built on each call, so system names appear only after the two-argument constructor
         * received both systems.
         */
        public String getMessage(){
                return (from == null || to == null) ? "Unable to convert between the two specified coordinate systems" : "Unable to convert from [" + from.getName() + "] to [" + to.getName() + "]";
        }

}

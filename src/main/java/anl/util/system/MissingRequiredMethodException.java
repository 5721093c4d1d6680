package anl.util.system;

/**
 * Thrown when software implementing an abstract class or interface doesn't
 * adhere to the requirements of the abstract class or interface.
 * This is a quasi-replacement for an AbstractMethodError because there is
 * no reasonable way to have an abstract class check for an empty method. 
 *
 * This Exception is used only to designate software organization errors.
 **/
public class MissingRequiredMethodException extends RuntimeException {
	
	/**
	 * Being a RuntimeException, it needs no throws clause where it is raised.
	 */
	public MissingRequiredMethodException() {
		super();
	}
	
	public MissingRequiredMethodException(String s) {
		super(s);
	}
}

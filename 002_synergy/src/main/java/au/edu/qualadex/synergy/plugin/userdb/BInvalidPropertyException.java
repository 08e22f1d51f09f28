package au.edu.qualadex.synergy.plugin.userdb;

/**
 * An exception for an invalid property
 */
public class BInvalidPropertyException extends Exception {
	private int state;
	/**
	 * The property's value is too short
	 */
	public static final int kTooShort = 1;
	/**
	 * The property's value is not a valid number.
	 */
	public static final int kInvalidNumber = 2;
	
	/**
	 * Constructor for the BInvalidPropertyException object
	 *
	 * @param state The state of the property exception
	 */
	public BInvalidPropertyException(int state) {
		this.state = state;
	}
	
	/**
	 * Gets the state of the exception
	 *
	 * @return The state of the property exception
	 */
	public int getState() {
		return state;
	}
}

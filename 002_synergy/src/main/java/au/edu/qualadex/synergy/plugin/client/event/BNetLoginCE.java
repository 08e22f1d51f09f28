package au.edu.qualadex.synergy.plugin.client.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.server.BNetCredentials;

/**
 * CommandEvent to use when a BClient wants to login to a BServer
 */
public class BNetLoginCE extends BCommandEvent
{
	String hostName;
	int portNumber;
	
	BNetCredentials credentials;
	
	/**
	 * Starts at -1 so isLoggedIn stays false until setError(0) is called.
	 */
	int error = -1;
	
	/**
	 * Empty rather than null until setMessage is called. BClientGui puts it into the login-failure
	 * text.
	 */
	String message = "";
	
    /**
     * Constractor
     * @param source The object firing the event
     * @param hostName the host to log in to
     * @param portNumber the port to connect on
     * @param username the user name
     * @param password the password
     */
    public BNetLoginCE(Object source, String hostName, int portNumber, String username, String password)
    {
    	super(source);
    	this.hostName = hostName;
    	this.portNumber = portNumber;
    	// User name and password are kept together and are only reachable through getCredentials.
    	credentials = new BNetCredentials(username, password);
    }

	public BNetCredentials getCredentials() {
		return credentials;
	}

	public String getHostName() {
		return hostName;
	}

	public String getMessage() {
		return message;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public boolean isLoggedIn() {
		return error == 0;
	}

	/**
	 * Sets the login error, if an error happened on the server.
	 * this should be 0 if the user was successfully logged in.
	 * @param error The error number.
	 */
	public void setError(int error) {
		this.error = error;
	}

	/**
	 * Sets any message corresponding with the error number.
	 * If there was no error, this can be left blank.
	 * @param message a message indicating the status of the login
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}

package au.edu.qualadex.synergy.plugin.server;

/**
 * The user name and password that a client sends to the server to log in.
 */
public class BNetCredentials extends BNetObject
{
	private String username;
	private String password;

	public BNetCredentials(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	/**
	 * The user name only; the password is never printed.
	 */
	public String toString()
	{
		return "BNetCredentials: " + username;
	}
}

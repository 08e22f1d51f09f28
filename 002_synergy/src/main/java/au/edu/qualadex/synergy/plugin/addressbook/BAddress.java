package au.edu.qualadex.synergy.plugin.addressbook;

import java.io.Serializable;

/**
 * An address book entry: a name and an address (a user name, or a mail address with '@').
 */
public class BAddress implements Serializable
{
	private String name;
	private String address;

	public BAddress(String name, String address)
	{
		this.name = name;
		this.address = address;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	/**
	 * Entries with the same name and address are equal, so one that came over the network or
	 * from the file finds its stored copy.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof BAddress))
		{
			return false;
		}
		BAddress other = (BAddress) o;
		return String.valueOf(name).equals(String.valueOf(other.name))
			&& String.valueOf(address).equals(String.valueOf(other.address));
	}

	public int hashCode()
	{
		return String.valueOf(name).hashCode() ^ String.valueOf(address).hashCode();
	}

	/**
	 * The address: the tree's label and the token that becomes a mail receiver.
	 */
	public String toString()
	{
		return address;
	}
}

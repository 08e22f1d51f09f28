package au.edu.qualadex.synergy.lib.io;

/**
 * <p/>
 * BDataElement.java </br> Purpose: </br> Data element held by BDataFile </br>
 * Inputs: </br> N/A </br> Outputs: </br> N/A </br>
 * 
 */
public class BDataElement
{
	String keyName = null;
	String valueString = null;

	public BDataElement()
	{
	}

	public int getInteger()
	{
		// Throws NumberFormatException if the value is null or not a decimal integer.
		return Integer.parseInt(this.valueString);
	}

	public String getKey()
	{
		return this.keyName;
	}

	public String getValue()
	{
		return this.valueString;
	}

	/**
	 * Sets the integer attribute of the BDataElement object.
	 * 
	 * @param i
	 *            The new integer value
	 */
	public void setIntger(int i)
	{
		this.valueString = String.valueOf(i);
	}

	/**
	 * Sets the key attribute of the BDataElement object.
	 * 
	 * @param key
	 *            The new key value
	 */
	public void setKey(String key)
	{
		this.keyName = key;
	}

	/**
	 * Parses a "key=value" line; a line without '=' gets an empty key.
	 * 
	 * @param line
	 *            The new string value
	 */
	public void setString(String line)
	{
		// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". Spaces are kept: "a =
		// 1" gives key "a " and value " 1".
		int i = line.indexOf('=');
		if (i >= 0)
		{
			this.keyName = line.substring(0, i);
			this.valueString = line.substring(i + 1);
		}
		else
		{
			this.keyName = "";
			this.valueString = line;
		}
	}

	/**
	 * Sets the value attribute of the object.
	 * 
	 * @param value
	 *            The new value
	 */
	public void setValue(String value)
	{
		this.valueString = value;
	}
}

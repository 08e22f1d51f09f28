/*
 * Holds an ordered list of strings backed by a Vector. It is filled either by splitting text on
 * spaces and tabs with double-quote grouping, or by splitting on newlines. Entries are then read
 * and edited by index or by value.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.debug.Debug;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p/>
 * BStringList.java </br> Purpose: </br> An array of strings </br>
 * Inputs: </br> N/A </br> Outputs: </br> N/A </br>
 * 
 */
public class BStringList implements Serializable
{
	private Vector vector = null;
	private String delimiters = " \t";

	public BStringList()
	{
		this.vector = new Vector();
	}

	/**
	 * Splits the string on spaces and tabs; text in double quotes is kept
	 * together.
	 * 
	 * @param s
	 *            the string to split
	 */
	public BStringList(String s)
	{
		this();
		// State 0 is outside quotes and state 1 is inside. Quote marks are dropped and do not end
		// a word, so a"b c" d gives [ab c, d], and an empty "" adds nothing.
		int state = 0;
		char c;
		String str = null;
		if (s == null)
			s = "";
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			if (state == 0)
			{
				if (delimiters.indexOf(c) != -1)
				{
					if (str != null)
						add(str);
					str = null;
				}
				else if (c == '"')
					state = 1;
				else
				{
					if (str == null)
						str = new String();
					str += c;
				}
			}
			else if (state == 1)
			{
				if (c == '"')
					state = 0;
				else
				{
					if (str == null)
						str = new String();
					str += c;
				}
			}
			else
				Debug.doPrintln("Unknown state");
		}
		// Flushes the last word, because no trailing delimiter triggers its add.
		if (str != null)
			add(str);
	}

	public void add(String s)
	{
		vector.add(s);
	}

	/**
	 * Appends one entry per newline-separated line without clearing first, so a trailing newline
	 * adds a final empty entry and an empty string adds one empty entry.
	 */
	public void assign(String s)
	{
		String line = new String();
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == '\n')
			{
				add(line);
				line = new String();
			}
			else
				line += s.charAt(i);
		}
		add(line);
	}

	public void clear()
	{
		vector.clear();
	}

	public String get(int i)
	{
		return (String) vector.get(i);
	}

	public int getCount()
	{
		return vector.size();
	}

	/**
	 * The end index is exclusive: start 1 and end 3 copy entries 1 and 2.
	 */
	public BStringList getSubstringList(int start, int end)
	{
		BStringList sl = new BStringList();
		for (int i = start; i < end; i++)
			sl.add(get(i));
		return sl;
	}

	public void insert(int i, String s)
	{
		vector.insertElementAt(s, i);
	}

	public void remove(int i)
	{
		vector.remove(i);
	}

	public void remove(String s)
	{
		vector.remove(s);
	}

	public void set(int i, String s)
	{
		vector.set(i, s);
	}

	public String toString()
	{
		return vector.toString();
	}
}

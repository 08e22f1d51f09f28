package au.edu.qualadex.synergy.lib.io;

import au.edu.qualadex.synergy.debug.Debug;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * <p/>
 * BDataFile.java </br> Purpose: </br> A data file </br> Inputs: </br> N/A
 * </br> Outputs: </br> N/A </br>
 * 
 */
public class BDataFile
{
	private static final boolean debug = false;
	private static final String kIndentString = "  ";
	private static final String kBeginString = "<";
	private static final String kBeginStringEnd = ">";
	private static final String kEndString = "</";
	private static final String kEndStringEnd = ">";
	private static final String kNullString = "null";
	String fileName = null;
	private FileInputStream inputStream = null;
	private FileOutputStream outputStream = null;
	private PrintStream printStream = null;
	private boolean eof;
	private int indentLevel = 0;
	private int lineNo = 0;
	private String peekedLine = null;
	private boolean levelRead = false;
	private Vector dataElements = new Vector();
	/**
	 * Shared by every BDataFile and guarded by synchronizing on itself.
	 */
	private static Vector classMap = new Vector();
	private Object userObject = null;

	/**
	 * Constructor for the BDataFile object.
	 * 
	 * @param name
	 *            the file name
	 */
	public BDataFile(String name)
	{
		this.fileName = name;
	}

	/**
	 * Writes a "key=value" line at the current indent.
	 * 
	 * @param key
	 *            the key, must not be null
	 * @param value
	 *            the value, null is written as empty
	 */
	public void addData(String key, String value)
	{
		// A null key is only logged; nothing is written.
		if (key == null)
			Debug.doPrintln("you can't use a null key");
		else
		{
			// A null value reads back as "", not null.
			if (value == null)
				value = "";
			this.printStream.println(this.getIndent() + key + "=" + value);
		}
	}

	/**
	 * Writes the data line only when the two values differ.
	 * 
	 * @param key
	 *            the key
	 * @param defaultValue
	 *            the value that is written
	 * @param newValue
	 *            the value compared against
	 */
	public void addData(String key, String defaultValue, String newValue)
	{
		// Example: ("w", "5", "5") writes nothing, and ("w", "5", "7") writes "w=5".
		if (defaultValue == null)
		{
			if (newValue != null)
				this.addData(key, defaultValue);
		}
		else
		{
			if (newValue == null)
				this.addData(key, defaultValue);
			else
			{
				if (!defaultValue.equals(newValue))
					this.addData(key, defaultValue);
			}
		}
	}

	/**
	 * Writes a line at the current indent.
	 * 
	 * @param line
	 *            the line to write
	 */
	public void addTag(String line)
	{
		this.printStream.println(this.getIndent() + line);
	}

	/**
	 * Reads the next tagged object, creating it from its (aliased) class name.
	 */
	public BSaveable autoLoad()
	{
		String line = this.peekLine();
		if (line == null)
			return null;
		line = line.trim();
		// "</" also starts with "<", so end tags have to be excluded here.
		if (line.startsWith(BDataFile.kBeginString) && !line.startsWith(BDataFile.kEndString))
		{
			// A begin tag or "null" line is consumed. An end tag or other line stays peeked for
			// the next read.
			this.getLine();
			boolean created = false;
			int i = line.indexOf(BDataFile.kBeginStringEnd);
			if (i == -1)
				Debug.doPrintln("missing " + BDataFile.kBeginStringEnd + " on end of string");
			else
				line = line.substring(0, i);
			try
			{
				String objectName = line.substring(BDataFile.kBeginString.length()).trim();
				// An unmapped name is used as the class name itself.
				objectName = getRealClassName(objectName);
				Class c;
				c = Class.forName(objectName);
				// The class needs a public no-argument constructor and must implement BSaveable.
				// Otherwise the error is logged and null is returned.
				BSaveable object = (BSaveable) c.newInstance();
				created = true;
				this.load(object);
				// The caller's next getData reads the lines after this object. Elements still
				// buffered are discarded.
				this.levelRead = false;
				return object;
			}
			catch (Exception e)
			{
				Debug.doPrintln("error loading file ", e);
				// The object was never created, so its body and end tag are skipped.
				int depth = 0;
				while (!created)
				{
					String skipped = this.getLine();
					if (skipped == null)
						break;
					skipped = skipped.trim();
					if (skipped.startsWith(BDataFile.kEndString))
					{
						if (depth == 0)
							break;
						depth--;
					}
					else if (skipped.startsWith(BDataFile.kBeginString))
						depth++;
				}
			}
		}
		else if (line.startsWith(BDataFile.kNullString))
		{
			this.getLine();
			this.levelRead = false;
			return null;
		}
		this.levelRead = false;
		return null;
	}

	public void close()
	{
		// Close errors are ignored.
		try
		{
			if (this.inputStream != null)
			{
				this.inputStream.close();
				this.inputStream = null;
			}
			if (this.outputStream != null)
			{
				this.outputStream.close();
				this.outputStream = null;
			}
		}
		catch (IOException ex)
		{
		}
	}

	/**
	 * Gets the alias of a class name, or the name itself if none is mapped.
	 * 
	 * @param className
	 *            the class name
	 * @return The alias value
	 */
	private String getAlias(String className)
	{
		synchronized (classMap)
		{
			for (int i = 0; i < classMap.size(); i++)
			{
				ClassMap cm = (ClassMap) classMap.get(i);
				if (cm.classEquals(className))
					return cm.getAlias();
			}
			return className;
		}
	}

	/**
	 * Gets and consumes the value for a key at the current level.
	 * 
	 * @param tag
	 *            the key
	 * @param defaultString
	 *            returned when the key is not found
	 * @return The data value
	 */
	public String getData(String tag, String defaultString)
	{
		String result;
		// The level is read lazily on the first call after load. A found element is removed, so a
		// repeated key yields its values in file order.
		if (!this.levelRead)
			this.readLevel();
		for (int i = 0; i < this.dataElements.size(); i++)
		{
			BDataElement element = (BDataElement) this.dataElements.get(i);
			// Keys compare exactly, including case and inner spaces.
			if (element.getKey().equals(tag))
			{
				result = element.getValue();
				this.dataElements.remove(element);
				return result;
			}
		}
		return defaultString;
	}

	/**
	 * Gets the fileName attribute of the object.
	 * 
	 * @return The fileName value
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * Gets the indent attribute of the BDataFile object
	 * 
	 * @return The indent value
	 */
	private String getIndent()
	{
		String indent = new String();
		for (int i = 0; i < indentLevel; i++)
			indent += kIndentString;
		return indent;
	}

	/**
	 * Reads the next line, or returns the peeked one.
	 * 
	 * @return The line value
	 */
	private String getLine()
	{
		int c;
		// After the last line, every call returns null.
		if (this.eof)
			return null;
		if (this.peekedLine != null)
		{
			String result = this.peekedLine;
			this.peekedLine = null;
			return result;
		}
		String s = new String();
		while (true)
		{
			try
			{
				// A read error is treated as end of file. Each byte becomes one char, so
				// multi-byte encodings are not decoded.
				c = this.inputStream.read();
			}
			catch (Exception e)
			{
				c = -1;
			}
			// A final line without a newline is still returned, and a file ending in a newline
			// yields one last empty line.
			if (c == -1)
			{
				this.eof = true;
				break;
			}
			else if (c == 13)
				continue;
			else if (c == 10)
				break;
			else
				s += (char) c;
		}
		this.lineNo++;
		return s;
	}

	/**
	 * Gets the class name for an alias, or the alias itself if none is mapped.
	 * 
	 * @param alias
	 *            the alias
	 * @return The realClassName value
	 */
	private String getRealClassName(String alias)
	{
		synchronized (classMap)
		{
			for (int i = 0; i < classMap.size(); i++)
			{
				ClassMap cm = (ClassMap) classMap.get(i);
				if (cm.aliasEquals(alias))
					return cm.getClassName();
			}
			return alias;
		}
	}

	/**
	 * Gets the user object state attribute of the BDataFile object
	 * 
	 * @return The userObjectState value
	 */
	public Object getUserObject()
	{
		return userObject;
	}

	/**
	 * Loads the object one level deeper, then skips to its end tag.
	 * 
	 * @return the result of the object's load
	 */
	public boolean load(BSaveable saveable)
	{
		boolean result;
		// The level is reset so the object's first getData reads its own data lines.
		this.indentLevel++;
		this.levelRead = false;
		result = saveable.load(this);
		this.indentLevel--;
		// Skips through the first end tag. The object's load must consume its nested objects, or
		// the skip stops at a nested end tag.
		while (true)
		{
			String line = this.getLine();
			if (line == null)
				break;
			line = line.trim();
			if (line.startsWith(BDataFile.kEndString))
				break;
		}
		return result;
	}

	public boolean openFileForRead()
	{
		try
		{
			this.inputStream = new FileInputStream(this.fileName);
			this.eof = false;
			return true;
		}
		catch (IOException e)
		{
			Debug.doPrintln("Error opening file for read", e);
		}
		return false;
	}

	/**
	 * Opens the file for writing.
	 * 
	 * @param append
	 *            whether to append to the file
	 * @return true if the file was opened
	 */
	public boolean openFileForWrite(boolean append)
	{
		try
		{
			// With append false, an existing file is truncated.
			this.outputStream = new FileOutputStream(this.fileName, append);
			this.printStream = new PrintStream(this.outputStream);
			return true;
		}
		catch (IOException e)
		{
			Debug.doPrintln("Error opening file for write", e);
		}
		return false;
	}

	private String peekLine()
	{
		// getLine hands back any line already peeked, so repeated peeks return the same line.
		this.peekedLine = this.getLine();
		return this.peekedLine;
	}

	/**
	 * Reads the data lines of the current level up to the next tag.
	 * 
	 * @return the number of data elements read
	 */
	private int readDataElements()
	{
		int result = 0;
		while (true)
		{
			String line = this.peekLine();
			if (line == null)
				break;
			line = line.trim();
			// Tags and "null" lines end the data and stay peeked for autoLoad.
			if (line.startsWith(BDataFile.kBeginString))
				break;
			if (line.startsWith(BDataFile.kEndString))
				break;
			if (line.startsWith(BDataFile.kNullString))
				break;
			result++;
			this.getLine();
			BDataElement element = new BDataElement();
			element.setString(line);
			this.dataElements.add(element);
		}
		this.levelRead = true;
		return result;
	}

	private void readLevel()
	{
		// Unread elements of the previous level are dropped.
		this.dataElements.clear();
		this.readDataElements();
	}

	public boolean save(BSaveable saveable)
	{
		boolean result;
		if (saveable != null)
		{
			// The tag uses the alias of the runtime class, so autoLoad can map it back.
			this.addTag(BDataFile.kBeginString + this.getAlias(saveable.getClass().getName()) + BDataFile.kBeginStringEnd);
			this.indentLevel++;
			result = saveable.save(this);
			this.indentLevel--;
			this.addTag(BDataFile.kEndString + this.getAlias(saveable.getClass().getName()) + BDataFile.kEndStringEnd);
			return result;
		}
		else
			this.addTag("null");
		return true;
	}

	/**
	 * Sets the user object state attribute of the BDataFile object
	 * 
	 * @param newObj
	 *            The new userObjectState value
	 */
	public void setUserObject(Object newObj)
	{
		userObject = newObj;
	}

	/**
	 * <p/>
	 * ClassMap.java </br> Purpose: </br> Used by filer to map class names to
	 * alias </br> Inputs: </br> N/A </br> Outputs: </br> N/A </br>
	 */
	public static class ClassMap
	{
		String className = null;
		String alias = null;

		/**
		 * Creates the mapping and registers it.
		 * 
		 * @param c
		 *            the class name
		 * @param a
		 *            the alias
		 */
		public ClassMap(String c, String a)
		{
			// Both values must be non-null, since lookups call equals on them. Duplicates are not
			// checked: the first match registered wins.
			this.className = c;
			this.alias = a;
			synchronized (classMap)
			{
				classMap.add(this);
			}
			Debug.doPrintln("Got a class name map " + this.className + " = " + this.alias);
		}

		/**
		 * Checks the alias of the ClassMap object
		 * 
		 * @param a
		 *            the alias to compare
		 * @return true if the alias matches
		 */
		private boolean aliasEquals(String a)
		{
			return this.alias.equals(a);
		}

		/**
		 * Checks the class name of the ClassMap object
		 * 
		 * @param c
		 *            the class name to compare
		 * @return true if the class name matches
		 */
		private boolean classEquals(String c)
		{
			return this.className.equals(c);
		}

		/**
		 * Gets the alias attribute of the ClassMap object
		 * 
		 * @return The alias value
		 */
		private String getAlias()
		{
			return alias;
		}

		/**
		 * Gets the className attribute of the ClassMap object
		 * 
		 * @return The className value
		 */
		private String getClassName()
		{
			return className;
		}
	}
}

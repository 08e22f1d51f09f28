/*
 * Holds a lookup key, an optional owner object and optional format arguments. It resolves its text
 * through BDialect on every toString() call, so it follows the locale current at display time.
 */
package au.edu.qualadex.synergy.plugin.dialect;

/**
 * An object containing a cached reference to a localised string
 */
public class BString
{
	Object source = null;
	boolean useSource = false;
    Object[] compoundArgs = null;
    boolean isCompound = false;
	String key = null;
   
    public BString(Object source, String key, Object[] compoundArgs) {
        this(source, key);
        this.compoundArgs = compoundArgs;
        this.isCompound = true;
	}
	public BString(Object source, String key) {
		this(key);
		this.source = source;
		this.useSource = true;
	}
	public BString(String key) {
		this.key = key;
	}
	public String toString() {
		String value = null;
		// The compound form wins. It is only built together with an owner, so the owner lookup
		// runs first and is then formatted.
		if (isCompound) {
            value = BDialect.formatText(BDialect.getString(source,key), compoundArgs);
        } else if (useSource) {
			value = BDialect.getString(source, key);
		} else {
			value = BDialect.getString(key);
		}
		return value;
	}


}

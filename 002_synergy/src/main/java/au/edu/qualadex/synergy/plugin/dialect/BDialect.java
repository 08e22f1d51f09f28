/*
 * Gives the application localised text and keeps track of the locale it runs in, as a plugin. When
 * the class loads, it reads a saved locale from ./dialect.cfg and makes it the JVM default. The
 * static getString methods look a key up in a "screentext" bundle in the caller object's package,
 * then fall back to a shared "globaltext" bundle next to this class. Loaded bundles are cached in
 * one static table. At boot the plugin offers its BDialectPreferences panel, and when preferences
 * are confirmed it switches the default locale, empties the cache, broadcasts BDialectChangeCE and
 * writes the locale back to the file.
 */
package au.edu.qualadex.synergy.plugin.dialect;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BAddPrefsCE;
import au.edu.qualadex.synergy.plugin.prefs.event.BUpdatePrefsCE;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class provides the application the ability to use localisation.
 * intially it will create an object used to set the dialect plugin (operating system locale)
 * Loading the resource files and retriving the required string is provided at the
 * class level so that all objects within the application can easily extract there
 * localised text.
 */
public class BDialect extends BPlugin
{
	/**
	 * Caches loaded bundles under the owner's string form plus the locale string, such as
	 * "globaltext" + "en_AU". It is shared by all the static lookups and emptied on each locale
	 * switch.
	 */
	static Hashtable resourceBundles = new Hashtable();
	public static final String kScreenTextFileName = "screentext";
	protected static final String kResourceExtension = ".properties";
	public static final String kGlobalTextFileName = "globaltext";
	/**
	 * This is a relative path, so the file is read and written in the process's working directory.
	 */
	public static final String kPreferencesFile = "./dialect.cfg";
	public static final String kSavedLocale = "locale";
	
	BDialectPreferences preferences = new BDialectPreferences(this);

	/**
	 * Applies the locale chosen in the panel only when it differs from the current default. The
	 * default is set before the event is dispatched, so listeners that call getString(obj, key)
	 * already read the new locale.
	 */
	protected void doDialectChange() {
		Locale freshLocale = preferences.getNewLocale();
		if (!freshLocale.equals(Locale.getDefault())) {
			resourceBundles.clear();
			Locale.setDefault(freshLocale);
			dispatchEvent(new BDialectChangeCE(this));
		}
	}
	
	/**
	 * Runs once, when the class loads. A saved value such as "en_AU" is split on underscores into
	 * {"en","AU",""} and becomes the default Locale. A missing file leaves the default unchanged,
	 * and other read errors are only logged.
	 */
	protected static void doLoad() {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(kPreferencesFile);
			Properties fProps = new Properties();
                       if(fin!=null){
                            fProps.load(fin);
                            String [] lang = {"","",""};
                            int i = 0;
                            String localeStr = (String) fProps.get(kSavedLocale);
                            Debug.doPrintln("Locale read is: " + localeStr);
                            if (localeStr != null) {
                                StringTokenizer tokens = new StringTokenizer(localeStr, "_");
                                while(tokens.hasMoreTokens()) {
                                    lang[i++] = tokens.nextToken();
                                }
                                Locale.setDefault(new Locale(lang[0], lang[1], lang[2]));
                            }
                       } 
                      
		} catch (FileNotFoundException e) {
			// do nothing (Dialect save file may not exist yet)
		} catch (IOException e) {
			Debug.doPrintln("Locale load error: ", e);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					Debug.doPrintln("Locale load error: ", e);
				}
			}
		}
	}

	/**
	 * Writes the default locale in the same underscore form that doLoad parses, replacing any
	 * earlier file; errors are only logged.
	 */
	protected void doSave() {
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(kPreferencesFile);
			Properties fProps = new Properties();
			fProps.setProperty(kSavedLocale, Locale.getDefault().toString());
			fProps.store(fout, "Last used Locale");
		} catch (IOException e) {
			Debug.doPrintln("Locale save error: ", e);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					Debug.doPrintln("Locale save error: ", e);
				}
			}
		}
	}

	static {
		// First time we get called load saved Locale
		// THIS METHOD IS CALLED WHEN THIS CLASS IS LOADED.
		doLoad();
	}
	
	/*=========================================================================
		Text Resource Retrival Methods
	 *=========================================================================*/

	public static String formatText( String text, Object[] args ) {
	    // MessageFormat pattern rules apply: "{0} items" with args {3} gives "3 items".
	    MessageFormat formatter = new MessageFormat(text);
		return formatter.format(args);
	}
	
	public BStringList getDependancies() {
		BStringList myList = new BStringList();
		myList.add("au.edu.qualadex.synergy.plugin.prefs.BPrefs");
		return myList;
	}
	/*=========================================================================
		Static String Retrival Methods
	 *=========================================================================*/

	public static String getString (Object obj, String key) {
		return getString(obj, key, Locale.getDefault());
	}

	public static String getString(Object obj, String key, Locale locale) {
		String retString = null;
		try {
			ResourceBundle res;
			if (resourceBundles.containsKey(obj+locale.toString())) {
				res = (ResourceBundle)
						resourceBundles.get(obj+locale.toString());
			} else {
				// The bundle base name is the owner's package plus "screentext". For example, an
				// owner in this package loads au.edu.qualadex.synergy.plugin.dialect.screentext
				// for the given locale.
				String objPackage = obj.getClass().getName();
				int position = objPackage.lastIndexOf('.');
				if (position >= 0) {
					objPackage = objPackage.substring(0, position+1);
				}
				res = ResourceBundle.getBundle((objPackage + kScreenTextFileName),locale);
				if (res != null) {
					resourceBundles.put(obj+locale.toString(),res);
				}
			}
			if (res != null) {
				retString = res.getString(key);
			}
		} catch (MissingResourceException mre) {
			// A missing owner bundle or a missing key falls back to the shared global text for the
			// same locale.
			retString = getString(key, locale);
		}
		return retString;
	}

    public static String getString(Object obj, String key,Object[] args) {
        return formatText( getString(obj, key), args );
    }

	public static String getString(String key) {
		return getString(key, Locale.getDefault());
	}

	public static String getString(String key, Locale locale) {
		String retString = null;
		ResourceBundle res;
		if (resourceBundles.containsKey(kGlobalTextFileName+ locale.toString())) {
			res = (ResourceBundle)
					resourceBundles.get(kGlobalTextFileName + locale.toString());
		} else {
			// Global text always comes from the "globaltext" bundle in this class's package,
			// whoever asks for it.
			String objPackage = BDialect.class.getName();
			int position = objPackage.lastIndexOf('.');
			if (position >= 0) {
				objPackage = objPackage.substring(0, position+1);
			}
			// If this bundle cannot be found, the MissingResourceException from getBundle is not
			// caught here and reaches the caller.
			res = ResourceBundle.getBundle((objPackage + kGlobalTextFileName),locale);
			if (res != null) {
				resourceBundles.put(kGlobalTextFileName+locale.toString(),res);
			}
		}
		if (res != null) {
			try {
				retString = res.getString(key);
			} catch (MissingResourceException mre) {
				// A missing key gives a visible marker instead of null, so key "apply" gives "UV:
				// apply".
				retString = "UV: " + key;
			}
		}
		return retString;
	}


	public String getString(String key, Object[] args) {
		return formatText( getString(key), args );
	}


	public void onBCommandEvent(Object source, BCommandEvent ce) {    
        if (ce instanceof BBootCE) {
			// At boot, offers the preferences panel to the prefs plugin, with BString labels that
			// are resolved against this plugin's package text when they are shown.
			dispatchEvent(new BAddPrefsCE(this,
										  preferences,
										  new BString(this, "dialect"),
										  new BString(this, "tooltip")));
        } else if (ce instanceof BDialectChangeCE) {
			// Relabels the preferences panel in the new locale.
			preferences.doDialect();
		} else if (ce instanceof BUpdatePrefsCE) {
			BUpdatePrefsCE apce = (BUpdatePrefsCE) ce;
			// Only confirmed preferences are applied. The locale is switched before saving, so the
			// file records the newly set default.
			if (apce.isOk()) {
				doDialectChange();
				doSave();
			}
		}
	}

	public void setup(BStringList preferences)
	{}
	
   
}

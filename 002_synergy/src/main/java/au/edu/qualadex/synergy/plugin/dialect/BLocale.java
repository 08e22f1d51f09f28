package au.edu.qualadex.synergy.plugin.dialect;

import java.util.Locale;

/**
 * Used to store the current operating systems locale.
 */
public class BLocale
{
	private Locale internalLocale;

	public BLocale(String lang, String country, String variant)
	{
		internalLocale = new Locale(lang, country, variant);
	}

	public Locale getLocale() {
		return internalLocale;
	}

	/*
		For BJList to display objects they must answer a description
	*/
	public String toString() {
		// set the display language to it's self
		Locale old = Locale.getDefault();
		// Swaps the default briefly so the name shows in the locale's own language, e.g. "français
		// (France)".
		Locale.setDefault(internalLocale);
		String result =  internalLocale.getDisplayName();
		Locale.setDefault(old);
		return result;
	}

}

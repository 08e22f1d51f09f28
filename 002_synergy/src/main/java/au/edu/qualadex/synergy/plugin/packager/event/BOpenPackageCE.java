package au.edu.qualadex.synergy.plugin.packager.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * Command event asking to open a package; the file name stays null until setFileName is called.
 */
public class BOpenPackageCE extends BCommandEvent
{
	protected String fileName = null;

	/**
	 * Creates an open package command event object
	 *
	 * @param source the object that generated the event
	 * @param cc the completion object
	 */
	public BOpenPackageCE(Object source, BCommandComplete cc) 
	{
		super(source);
		setCompletionObject(cc);
	}

	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fn)
	{
		fileName = fn;
	}
}

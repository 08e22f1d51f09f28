package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

/**
 * Requests a file from the repository.  The default version (-1)
 * is returned if version is -1.
 */
public class BGetFileCE extends BFileXferCE
{

	// Serialization support
	static final long serialVersionUID = 2256002213932566536L;

	// revision to get
	int version = -1;

	public BGetFileCE(	Object source,
												String filename,
												BCommandComplete co)
	{
		super(source, filename, co);
	}


	public int getVersion()
	{
		return version;
	}


	/**
	 * Pass -1 to ask for the default version; -1 is also the value until this is called.
	 */
	public void setVersion(int v)
	{
		version = v;
	}
}

package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BFile;

/**
 * Base class for file transfer modes.
 * User must override these functions if objects are used.
 */

abstract public class BFileXferCE extends BRepositoryCE
{

	// Serialization support
	static final long serialVersionUID = -275735996312159501L;

  /**
   * Null until setData is called; this class only carries the file and never reads it.
   */
  BFile data = null;
  int error = 0;


	public BFileXferCE(	Object source,
											String filename,
											BCommandComplete co)
	{
		super(source, filename, co);
	}


	public BFile getData()
	{
		return data;
	}

  public void setData(BFile f)
  {
    data = f;
  }

}

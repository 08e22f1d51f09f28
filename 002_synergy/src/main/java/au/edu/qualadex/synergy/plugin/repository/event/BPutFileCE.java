package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

/**
 * Puts a file into the repository.
 */
public class BPutFileCE extends BFileXferCE
{

	// Serialization support
	static final long serialVersionUID = 5881498231807060057L;


	/**
	 * The file to store travels in the data field inherited from BFileXferCE.
	 */
	public BPutFileCE(	Object source,
											String filename,
											BCommandComplete co)
	{
		super(source, filename, co);
	}
}

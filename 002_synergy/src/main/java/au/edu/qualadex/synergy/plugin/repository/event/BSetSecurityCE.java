package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;

/**
 * Changes the security settings for a file.
 */
public class BSetSecurityCE extends BRepositoryCE
{

	// Serialization support
	static final long serialVersionUID = 1699419485724618071L;


	/**
	 * Adds no fields; anything beyond the file name travels in inherited members such as the
	 * metadata.
	 */
	public BSetSecurityCE(	Object source,
													String filename,
													BCommandComplete co)
	{
		super(source, filename, co);
	}
}

/*
 * Carries a type name and a BConflictDetect from the caller to the event's handler, with the
 * completion object set at construction. Neither value has a setter, so both stay fixed
 * afterwards.
 */
package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.repository.BConflictDetect;

public class BRegisterTypeCE extends BCommandEvent
{
  protected String type = null;
	private BConflictDetect conflictDetect;

  public BRegisterTypeCE(Object source, String type, BConflictDetect conflictDetect, BCommandComplete co)
  {
    super(source);
    setCompletionObject(co);
    this.type = type;
		this.conflictDetect = conflictDetect;
  }

	public BConflictDetect getConflictDetector()
	{
		return conflictDetect;
	}

  public String getType()
  {
    return type;
  }
}

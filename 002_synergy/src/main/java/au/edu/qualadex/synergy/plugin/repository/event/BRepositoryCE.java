/*
 * Holds the state that repository command events share: the target file name given at
 * construction, plus metadata and an integer error code filled in later through setters. The
 * constructor attaches the completion object. getErrorString turns the current code into text by
 * building a BString from this event and a fixed key.
 */
package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.repository.BMetaData;

/**
 * Base class for repository command events - wraps some common
 * functionality.
 */
public abstract class BRepositoryCE extends BCommandEvent
{
	// Error codes
	public static final int kErrorNoError = 0;
	/**
	 * The codes run from 0 to 7 and getErrorString matches each one; a new code needs its own case
	 * there or it is reported as unknown.
	 */
	public static final int kErrorFileNotFound = 1;
	public static final int kErrorSpecifiedVersionShouldNotExist = 2;
	public static final int kErrorSpecifiedVersionDoesNotExist = 3;
	public static final int kErrorAccessDenied = 4;
	public static final int kErrorFileCorrupt = 5;
	public static final int kErrorInvalidFileName= 6;
	public static final int kErrorConflict = 7;

	// Serialization support
	static final long serialVersionUID = 5694277680741704579L;

	// common members
	protected String fileName = null;
  protected BMetaData metaData = null;
  /**
   * Starts at kErrorNoError, so an event whose handler never calls setError reports no error.
   */
  protected int error = 0;


  public BRepositoryCE(Object source, String filename, BCommandComplete co)
  {
    super(source);
    setCompletionObject(co);
    this.fileName = filename;
  }


  public int getError()
  {
    return error;
  }


  public String getErrorString()
  {
    // For example, error 4 selects the key accessdenied, while any value outside 0 to 7, such as
    // -1, falls to the default key unknownerror.
    switch (error)
    {
			case kErrorNoError:
        return new BString(this, "noerror").toString();

			case kErrorFileNotFound:
				return new BString(this, "filenotfound").toString();

			case kErrorSpecifiedVersionShouldNotExist:
        return new BString(this, "fileshouldnotexist").toString();

      case kErrorSpecifiedVersionDoesNotExist:
        return new BString(this, "filedoesnotexist").toString();

      case kErrorAccessDenied:
        return new BString(this, "accessdenied").toString();

      case kErrorFileCorrupt:
        return new BString(this, "filecorrupt").toString();

			case kErrorInvalidFileName:
				return new BString(this, "invalidfilename").toString();

			case kErrorConflict:
				return new BString(this, "conflict").toString();

			default:
        return new BString(this, "unknownerror").toString();
    }
  }


  public String getFileName ()
  {
		return fileName;
  }


  public BMetaData getMetaData()
  {
    return metaData;
  }


  public void setError(int err)
  {
    error = err;
  }


  public void setMetaData(BMetaData md)
  {
    metaData = md;
  }
}

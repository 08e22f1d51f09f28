/*
 * Collects the results of a fetch of several files in five parallel Vectors, so position i in
 * files, metaData, versions, errors and filenames describes the same entry. Each addData or
 * addError call appends exactly one element to every Vector, which keeps their sizes equal, and
 * getFileCount reads the size of files as the entry count. The index getters return a default
 * value when the index is at or past the end, instead of calling Vector.get.
 */
package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.plugin.repository.BMetaData;

import java.util.Vector;

/**
 * Like a BGetFileCE event, but works on multiple file.
 */
public class BGetFilesCE extends BFileXferCE
{

  Vector files = new Vector();
  Vector metaData = new Vector();
  Vector versions = new Vector();
  Vector errors = new Vector();
  Vector filenames;


  public BGetFilesCE(	Object source,
											String filename,
											BCommandComplete co)
	{
		super(source, filename, co);
    filenames = new Vector();
	}


  public void addData(BFile f, BMetaData m, int ver, String filename)
  {
    files.add(f);
    metaData.add(m);
    versions.add(new Integer(ver));
    errors.add(new Integer(0));
    filenames.add(filename);
  }


  public void addData(BFile f, BMetaData m, String filename)
  {
    files.add(f);
    metaData.add(m);
    versions.add(new Integer(-1));
    errors.add(new Integer(0));
    filenames.add(filename);
  }


  /**
   * Records a failed entry as a placeholder with a null file, null metadata, a null name and
   * version -1, so that later entries keep their positions.
   */
  public void addError(int err)
  {
    files.add(null);
    metaData.add(null);
    versions.add(new Integer(-1));
    errors.add(new Integer(err));
    filenames.add(null);
  }


  public BFile getData(int index)
  {
    if (index < files.size())
      return (BFile)files.get(index);
    else
      return null;
  }


  /**
   * An index past the end returns -1, which differs from the 0 that addData stores for every good
   * entry.
   */
  public int getError(int index)
  {
    if (index < errors.size())
      return ((Integer)errors.get(index)).intValue();
    else
      return -1;

  }


  public int getFileCount()
  {
    return files.size();
  }


  public String getFileName(int index)
  {
    if (index < filenames.size())
      return (String)filenames.get(index);
    else
      return null;
  }


  public BMetaData getMetaData(int index)
  {
    if (index < metaData.size())
      return (BMetaData)metaData.get(index);
    else
      return null;
  }


  public int getVersion(int index)
  {
    int version = -1;
    if (index < versions.size())
      version = ((Integer)versions.get(index)).intValue();
    return version;
  }


  public void setVersion(int index, int version)
  {
    if (index < versions.size())
      versions.set(index, new Integer(version));
  }
}

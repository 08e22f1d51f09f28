/*
 * Accumulates a directory listing in parallel Vectors, with one element per addFile call in each
 * of filenames, metaData, sizes, dates and isDirs, so index i describes the same entry across
 * them. getCount uses the size of filenames as the entry count. Groups and users are not kept per
 * entry; each is a whole Vector replaced through its setter.
 */
package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.plugin.repository.BMetaData;

import java.util.Vector;

/**
 * Requests stats for a directory's contents.
 */
public class BStatDirCE extends BRepositoryCE
{

	Vector filenames = new Vector();
  Vector metaData = new Vector();
  Vector groups = new Vector();
  Vector users = new Vector();
  Vector sizes = new Vector();
  Vector dates = new Vector();
  Vector isDirs = new Vector();

  public BStatDirCE(Object source, String path, BCommandComplete co)
  {
    super(source, path, co);
  }


  /**
   * Each call is also written to the debug output, and size and date are boxed so they can be
   * stored in the Vectors.
   */
  public void addFile( String filename, BMetaData metadata, long size, long date, boolean isDir)
  {
		Debug.doPrintln("BStatDirCE: "+filename+" , "+metadata+" , "+size+" , "+date+" , "+isDir);
    filenames.add(filename);
    metaData.add(metadata);
    sizes.add(new Long(size));
    dates.add(new Long(date));
    isDirs.add(new Boolean(isDir));
  }


  public int getCount()
  {
    return filenames.size();
  }


  /**
   * For an index past the end, the index getters return 0, 0, false or null instead of calling
   * Vector.get.
   */
  public long getDate(int index)
  {
    if (index < dates.size())
      return ((Long)dates.get(index)).longValue();
    else
      return 0;
  }

  public String getFileName(int index)
  {
    if (index < filenames.size())
      return (String)filenames.get(index);
    else
      return null;
  }

  public Vector getGroups()
  {
    return groups;
  }

  public BMetaData getMetaData(int index)
  {
    if (index < metaData.size())
      return (BMetaData)metaData.get(index);
    else
      return null;
  }

  public long getSize(int index)
  {
    if (index < sizes.size())
      return ((Long)sizes.get(index)).longValue();
    else
      return 0;
  }


  public boolean isDirectory(int index)
  {
    if (index < isDirs.size())
      return ((Boolean)isDirs.get(index)).booleanValue();
    else
      return false;
  }


  public void setGroups(Vector groups)
  {
    this.groups = groups;
  }


  public void setUsers(Vector users)
  {
    this.users = users;
  }
}

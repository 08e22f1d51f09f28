package au.edu.qualadex.synergy.plugin.repository.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BStringList;

import java.util.Vector;

/**
 * Requests stats for a file.  Stats include date info, size and
 * directory listing if directory.
 */
public class BStatFileCE extends BRepositoryCE
{

	// Serialization support
	static final long serialVersionUID = -7719137944239221584L;

	// if true, represents a directory
	boolean directory = false;

	// size of relevant file
	long size = -1;

  // changed date
  long date = 0;

	// users in file's group
	Vector users;

	// groups associated with file
	Vector groups;

	// File list for directories
	BStringList files = null;

	/**
	 * Until set: not a directory, size -1, date 0, and users, groups and file list null.
	 */
	public BStatFileCE(	Object source, String filename, BCommandComplete co)
	{
		super(source, filename, co);
	}


  public long getDate ()
  {
    return date;
  }


	/**
	 * Null until setFiles is called; the listing applies when the target is a directory.
	 */
	public BStringList getFiles()
	{
		return files;
	}


	public Vector getGroups()
	{
		return groups;
	}


	/**
	 * Returns size of file /directory
	 */
	public long getSize()
	{
		// -1 means the size was never set.
		return size;
	}


	public Vector getUsers()
	{
		return users;
	}


	public boolean isDirectory()
	{
		return directory;
	}


  public void setDate (long date)
  {
    this.date = date;
  }

	public void setDirectory(boolean d)
	{
		directory = d;
	}


  public void setFiles(BStringList l)
	{
		files = l;
	}


	public void setGroups(Vector g)
	{
		groups = g;
	}


	public void setSize(long s)
	{
		size = s;
	}


	public void setUsers(Vector u)
	{
		users = u;
	}
}

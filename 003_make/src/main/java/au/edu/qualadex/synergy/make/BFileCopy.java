/*
 * Copies selected files from a source tree into a matching destination tree, choosing them by name
 * patterns read from package.conf in the source root. doProcess checks that both roots exist,
 * loadConfig parses the config through getLine into include and exclude pattern lists, and
 * processDir then walks the tree recursively. A regular file is copied when its name matches some
 * include pattern and no exclude pattern. The pattern lists are instance state filled by
 * loadConfig, so it must run before processDir.
 */
package au.edu.qualadex.synergy.make;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

class BFileCopy
{
	/**
	 * Patterns from config lines without a leading "!"; a file must match at least one of them to
	 * be copied.
	 */
	Vector includeFileTypes = new Vector();
	/**
	 * Patterns from lines starting with "!", stored with the "!" removed; any match stops a file
	 * being copied.
	 */
	Vector excludeFileTypes = new Vector();
	
	/**
	 * True if any pattern in the list matches the name, so an empty include list means nothing is
	 * copied.
	 */
	private boolean copyFile(String file, Vector files)
	{
		for (int t = 0; t < files.size(); t++)
		{
			BFileType fileType = (BFileType)files.get(t);
			if (fileType.match(file))
				return true;
		}
	
		return false;
	}
	
	private void copyTheFile(File fromFile, File toDirectory)
	{
		try
		{
			//first create the directory if not already created
			if (!toDirectory.exists())
			{
				// mkdirs also creates missing parents, which matters because processDir builds
				// nested destination paths that may not exist yet.
				toDirectory.getAbsoluteFile().mkdirs();
			}
			
			if (!toDirectory.exists())
			{
				System.err.println("The directory still does not exits!");
			}
		
			File toFile = new File(toDirectory.getPath() + File.separator + fromFile.getName());
		
			FileInputStream in = new FileInputStream(fromFile);
			FileOutputStream out = new FileOutputStream(toFile);
			
			// Copies exactly length() bytes, one read and one write per byte.
			for (int e = 0; e < fromFile.length(); e++)
			{
				int c = in.read();
				out.write(c);
			}
			
			in.close();
			out.close();
		}	
		catch (Exception e)
		{
			System.err.println("Error copying file");
			e.printStackTrace();
		}	
	}
	
	public boolean doProcess(String source, String destinaion)
	{
		File fromDir = new File(source);
		File toDir = new File(destinaion);
		
		if (fromDir.exists() && toDir.exists())
		{
			File configFile = new File(fromDir + File.separator + "package.conf");
			if (!configFile.exists())
			{
				System.err.println("package.conf does not exits");
				return false;
			}
			
			System.err.println("Reading package configuration...");
			loadConfig(configFile);
			
			int x = processDir(fromDir, toDir);
			
			System.err.println("Copied " + x + " files");
		}
		else
		{
			System.err.println("Directory does not exist");
		}
		
		return true;
	}
	
	/**
	 * Reads one line byte by byte: carriage returns (13) are dropped and a line feed (10) ends the
	 * line. Null comes back only at end of stream with nothing read, so a blank line gives "", and
	 * a last line without a newline still returns its text. For example, "a\r\n" gives "a".
	 */
	private String getLine(InputStream in)
	{
		String line = null;
		
		while (true)
		{
			int x;
			
			try
			{
				x = in.read();
			}
			catch (Exception e)
			{
				x = -1;
			}
			
			if (x == -1)
			{
				return line;
			}	
			
			if (x == 13)
				continue;
			else if (x == 10)
				return line == null ? "" : line;
			else
			{
				if (line == null)
					line = new String();
				line = line + (char)x;
			}
		}
	}
	
	private void loadConfig(File configFile)
	{
		try
		{
			FileInputStream in = new FileInputStream(configFile);
			
			while (true)
			{
				String line = getLine(in);
				
				if (line == null)
				{
					in.close();
					return;
				}
			
				// For example, "!*.bak" becomes an exclude pattern "*.bak".
				if (line.startsWith("!"))
				{
					BFileType excludeFile = new BFileType();
					excludeFile.setString(line.substring(1));
					excludeFileTypes.add(excludeFile);
				}
				else
				{
					BFileType includeFile = new BFileType();
					includeFile.setString(line);
					includeFileTypes.add(includeFile);
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("Error loading config");
		}
	}
	
	private int processDir(File d, File d2)
	{
		int copyed = 0;
		
		File[] files = d.listFiles();
		
		for (int c = 0; c < files.length; c++)
		{
			if (files[c].isFile())
			{
				String fileName = files[c].getName();
				
				// For example, with include "*.java" and exclude "Test.java", "Foo.java" is copied
				// and "Test.java" is skipped.
				if (copyFile(fileName, includeFileTypes) &&
				    copyFile(fileName, excludeFileTypes) != true)
				{
					System.err.println("Copying file " + fileName);
					copyTheFile(files[c], d2);
					copyed++;
				}				
			}
			else if (files[c].isDirectory())
			{
				// Recurses with paired subdirectory paths, so the source structure is mirrored
				// under the destination.
				copyed += processDir(
					new File (d + File.separator + files[c].getName()),
					new File (d2 + File.separator + files[c].getName()) 
				);	
			}
		}
		
		return copyed;
	}
	
	private class BFileType
	{
		private String extention = null;
		private boolean wildcard = false;
		
		BFileType()
		{
		}
		
		/**
		 * A wildcard pattern matches by suffix, so "*.txt" matches "a.txt". Any other pattern
		 * needs the exact file name.
		 */
		boolean match(String file)
		{
			if (wildcard)
			{
				if (file.endsWith(extention)) 
				 return true;
			}
			else if (file.equals(extention))
				return true;
			
			return false;
		}
		
		/**
		 * Only a leading "*" is special; anything after it is kept as a literal suffix.
		 */
		void setString(String s)
		{
			if (s.startsWith("*"))
			{
				wildcard = true;
				extention = s.substring(1);
			}
			else
				extention = s;
		}
	}	
	
}

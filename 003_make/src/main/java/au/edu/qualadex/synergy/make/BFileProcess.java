/*
 * Walks a source tree alongside a class-output tree and deletes each .class file older than its
 * matching .java, .jav or .JAV source. It prints the path of every source whose class file is
 * missing or stale to standard output, but counts only deletions.
 */
package au.edu.qualadex.synergy.make;

import java.io.File;

class BFileProcess
{
	public boolean doProcess(String sourcePath, String destinationPath)
	{
		File source = new File(sourcePath);
		File dest = new File(destinationPath);
		
		if (source.exists() && dest.exists())
		{
			int files = processDir(source, dest);
			System.err.println("Deleted " + files + " old class files");
		}
		else
		{
			System.err.println("Directory does not exist");
		}
		
		return true;
	}
	
	private int processDir(File d, File d2)
	{
		int deleted = 0;
		
		File[] files = d.listFiles();
		
		for (int c = 0; c < files.length; c++)
		{
			if (files[c].isFile())
			{
				String fileName = files[c].getName();
				
				if (fileName.endsWith(".java") ||
				    fileName.endsWith(".jav") ||
				    fileName.endsWith(".JAV"))
				{
					// Strips the last extension, so "Foo.java" becomes "Foo" and is checked as
					// d2/Foo.class.
					fileName = fileName.substring(0,fileName.lastIndexOf('.'));
					
					File classFile = 
						new File(d2.getPath() + File.separator + fileName + ".class");
					
					if  (classFile.exists())
					{
						long srcTime = files[c].lastModified();
						long classTime = classFile.lastModified();
						
						// Strict comparison, so a class file with an equal timestamp is kept.
						if (srcTime > classTime)
						{
							classFile.delete();
							deleted++;
							System.out.println(files[c].getPath());
						}
					}
					else
					{
						System.out.println(files[c].getPath());
					}
				}				
			}
			else if (files[c].isDirectory())
			{
				deleted += processDir(
					new File (d + File.separator + files[c].getName()),
					new File (d2 + File.separator + files[c].getName()) 
				);	
			}
		}
		
		return deleted;
	}
}

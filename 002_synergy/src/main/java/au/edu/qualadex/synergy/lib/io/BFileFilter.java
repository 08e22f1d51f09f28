/*
 * A Swing file chooser filter that accepts directories and any file whose lowercase extension is
 * in its set. It describes itself as the description followed by the extensions. Extensions are
 * kept as Hashtable keys, so adding one twice keeps a single copy.
 */
package au.edu.qualadex.synergy.lib.io;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class BFileFilter extends FileFilter 
{
	private Hashtable fileExtensions = null;
	private String description = new String();
	
	public BFileFilter()
	{
		this.fileExtensions = new Hashtable();
	}
	
	public BFileFilter(String extension)
	{
		this(extension, null);
	}
	
	public BFileFilter(String extension, String description)
	{
		this();
		if (extension != null)
			addExtension(extension);
		if (description != null)
			this.description = description;
	}
	
	public boolean accept(File f) 
	{
        if (f != null) 
        {
            if (f.isDirectory())
                return true;
            
            String extension = getExtension(f);
            if ((extension != null) && fileExtensions.containsKey(getExtension(f)))
                return true;
        }
        
        return false;
    }
	
	public void addExtension(String extension)
	{
		if (fileExtensions == null)
		{
			fileExtensions = new Hashtable();
		}
		// Stored lowercase because getExtension lowercases file names, so adding "TXT" matches
		// both report.txt and REPORT.Txt.
		fileExtensions.put(extension.toLowerCase(), this);
		
	}
	
	public String getDescription()
	{
		// Hashtable key order is unspecified, so the listed order may differ from the order of
		// adding. With description Text and extension txt the result is "Text (.txt)".
		Enumeration extensions = fileExtensions.keys();
		String d = new String(description);
		d = d + " (";
		if (extensions != null)
		{
			if (extensions.hasMoreElements())
			{
				d = d + "." +  ((String)extensions.nextElement());
				while (extensions.hasMoreElements())
				{
					d = d + ", ." + ((String)extensions.nextElement());
				}
			}
			d += ")";
		}
		else
		{
			d = description;
		}
		return d;
	}

	public String getExtension(File f)
	{
		String ext = null;
		
		if (f != null) 
		{
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // Requires a dot that is neither first nor last: .profile and name. give null, while
            // archive.tar.gz gives gz.
            if (i > 0 &&  i < s.length() - 1) 
            {
                ext = s.substring(i+1).toLowerCase();
            }
        }
		
		return ext;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
}

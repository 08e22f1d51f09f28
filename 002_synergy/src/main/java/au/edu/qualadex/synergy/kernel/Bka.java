/*
 * Each command-line argument names a kernel configuration file, and modules.conf is used when
 * there are none. The kernel loads the listed plugins while it is being constructed, and boot then
 * sends them the boot event.
 */
package au.edu.qualadex.synergy.kernel;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BStringList;

public class Bka
{
    public static void main(String[] args)
    {
    	Debug.doPrintln("Bka started");
    
    	System.out.println("TeamB kernel architecture");
    
		BStringList confFiles = new BStringList();

    	if (args.length > 0)
    	{
    		for (int i = 0; i < args.length; i++)
    		{
    			confFiles.add(args[i]);
		    	Debug.doPrintln("using conf file " + args[i]);
    		}
    	}
    	else
    	{	
    		confFiles.add("modules.conf");
    		Debug.doPrintln("using default modules.conf");
		}

		// Create the kernel
		BKernel kernel = new BKernel(confFiles);

		// Boot the kernel
		kernel.boot();
	}
}

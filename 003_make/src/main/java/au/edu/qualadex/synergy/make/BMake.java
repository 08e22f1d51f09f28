/*
 * Command-line entry that reads -s source and -d destination (both default "."). It runs BFileCopy
 * when -copy is given, otherwise BFileProcess.
 */
package au.edu.qualadex.synergy.make;

public class BMake
{
	public static final int kDelete = 0;
	public static final int kCopy = 1;
	
	public static void main(String[] args)
	{
		String source = ".";
		String destination = ".";
		int action = 0;
	
		for (int c = 0; c < args.length; c++)
		{
			// A flag with no following value falls through to the unknown-parameter branch, which
			// ends the program.
			if (args[c].equals("-s") && c + 1 < args.length)
			{
				c++;
				source = args[c];
			}	
			else if (args[c].equals("-d") && c + 1 < args.length)
			{
				c++;
				destination = args[c];
			}
			else if (args[c].equals("-copy"))
			{
				action = 1;
			}	
			else
			{
				System.err.println("Unknown command line paramater " + args[c]);
				return;
			}	
		}
		
		System.err.println("Source      = " + source);
		System.err.println("Destination = " + destination);
		
		if (action == kDelete)
		{
			BFileProcess process = new BFileProcess();
			process.doProcess(source, destination);
		}
		else if (action == kCopy)
		{
			BFileCopy copy = new BFileCopy();
			copy.doProcess(source, destination);			
		}
	}
	
}

/*
 * Pauses the current thread; an interrupt ends the pause early and is silently ignored.
 */
package au.edu.qualadex.synergy.lib;

public class BSleep
{
	public static void doSleep(long milliseconds)
	{
			try
		   {
		     Thread.currentThread().sleep(milliseconds);
		   }
		   catch (InterruptedException e)
		   {
		   }
	}
}

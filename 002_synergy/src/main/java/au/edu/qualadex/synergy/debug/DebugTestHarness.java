/*
 * Exercises the debug package: it initialises Debug and Log, sends messages at several levels
 * through Debug, Log and Assertion, then waits for a key press.
 */
package au.edu.qualadex.synergy.debug;

public class DebugTestHarness
{
	public static void main(String[] args) throws Exception
	{
		try
		{
			Debug.doInitialisation();
			Log.doInitialisation();

			// test debug output features
			Debug.doPrintln("General coder output");
			Debug.doPrintln("Error level 0", 0);
			Debug.doPrintln("Error level 1", 1);
			Debug.doPrintln("Error level 2", 2);
			Debug.doPrintln("Error level 3", 3);
			Debug.doPrintln("A message with an associated debug level",3);

			// test logging features
			Log.doPrintln("General logging message");
			Log.doWarning("Look out!");
			Log.doError("Bummer", 2);
			// If Log loaded a messages file with an error1 entry, that text is appended before the
			// level check.
			Log.doError("An error has occurred.", "error1", 0);

			// and assertions
			Assertion.doWarning(8 < 3);

			Assertion.doWarning(8 < 3, "Eight is not greater than three");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		System.out.print("\nPress enter to exit");
		System.in.read();
	}
}

/*
 * Runs DebugTestHarness.main with one empty line as standard input, then checks that Debug.log
 * holds a message, warnings, errors with their numbers and failed assertions.
 */
package au.edu.qualadex.synergy.debug;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * D1: the harness writes its messages, warnings, errors and assertions to Debug.log.
 */
public class DebugTestHarnessTest
{
	@Test
	public void writesTheLog() throws Exception
	{
		File log = new File("Debug.log");
		// Deleting first means the checks can pass only on text this run wrote; readAllBytes
		// throws if main leaves no log.
		log.delete();
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		try
		{
			DebugTestHarness.main(new String[0]);
		}
		finally
		{
			// Restored in finally, so a throwing main leaves System.in as it was.
			System.setIn(in);
		}
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.contains("General logging message [timestamp: "));
		assertTrue(text.contains("Warning: Look out!"));
		assertTrue(text.contains("ERROR: [2] Bummer"));
		assertTrue(text.contains("ERROR: [0] An error has occurred."));
		assertTrue(text.contains("Warning: Assertion failed"));
		assertTrue(text.contains("Warning: Eight is not greater than three"));
	}
}

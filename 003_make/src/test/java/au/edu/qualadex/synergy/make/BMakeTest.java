/*
 * Runs BMake.main on temporary directories. In its default mode it deletes class files older than
 * their source and prints the sources that need compiling; with -copy it copies the files that
 * package.conf patterns select, and a pattern starting with "!" excludes files.
 */
package au.edu.qualadex.synergy.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * M1 and M2: BMake's delete and copy modes on a temporary tree.
 */
public class BMakeTest
{
	/**
	 * Creates parent directories so nested names work, and sets the modification time so each test
	 * controls which file counts as newer.
	 */
	private static File write(File dir, String name, String text, long time) throws Exception
	{
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		f.setLastModified(time);
		return f;
	}

	@Test
	public void deletesOldClassesAndListsSources() throws Exception
	{
		File src = Files.createTempDirectory("src").toFile();
		File dest = Files.createTempDirectory("dest").toFile();
		long now = System.currentTimeMillis();
		write(src, "p/Old.java", "class Old {}", now);
		// Old.class is 100 seconds older than Old.java, so it is stale and deleted, and Old.java
		// is listed; Fresh.class is newer than its source and kept; New.java has no class and is
		// listed.
		File oldClass = write(dest, "p/Old.class", "x", now - 100000);
		write(src, "p/Fresh.java", "class Fresh {}", now - 100000);
		File freshClass = write(dest, "p/Fresh.class", "x", now);
		write(src, "New.java", "class New {}", now);

		// Captures what main prints, and restores the real stream in finally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream listed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(listed, true));
		try
		{
			BMake.main(new String[] {"-s", src.getPath(), "-d", dest.getPath()});
		}
		finally
		{
			System.setOut(out);
		}
		assertFalse(oldClass.exists());
		assertTrue(freshClass.exists());
		String text = listed.toString();
		assertTrue(text.contains("Old.java"));
		assertTrue(text.contains("New.java"));
		assertFalse(text.contains("Fresh.java"));
	}

	@Test
	public void copiesWhatPackageConfSelects() throws Exception
	{
		File src = Files.createTempDirectory("src").toFile();
		File dest = Files.createTempDirectory("dest").toFile();
		long now = System.currentTimeMillis();
		// *.class selects class files at any depth, README is selected by name, !Skip.class
		// excludes that file, and A.java matches nothing.
		write(src, "package.conf", "*.class\nREADME\n!Skip.class\n", now);
		write(src, "a/b/A.class", "AAA", now);
		write(src, "a/Skip.class", "S", now);
		write(src, "a/A.java", "J", now);
		write(src, "README", "R", now);

		BMake.main(new String[] {"-s", src.getPath(), "-d", dest.getPath(), "-copy"});
		// Compares the copied content, not just that the file exists.
		assertEquals("AAA", new String(Files.readAllBytes(new File(dest, "a/b/A.class").toPath())));
		assertTrue(new File(dest, "README").exists());
		assertFalse(new File(dest, "a/Skip.class").exists());
		assertFalse(new File(dest, "a/A.java").exists());
	}
}

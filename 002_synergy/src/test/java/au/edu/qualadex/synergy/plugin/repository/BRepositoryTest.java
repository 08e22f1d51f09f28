package au.edu.qualadex.synergy.plugin.repository;

import static au.edu.qualadex.synergy.BTestKit.client;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.BTestKit;
import au.edu.qualadex.synergy.BTestKit.BProbe;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.UnixCrypt;
import au.edu.qualadex.synergy.plugin.command.event.BExecuteCommandCE;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * R1 to R3: files put into the server's repository and got back, by version, and a refusal.
 */
public class BRepositoryTest
{
	/** A client kernel with the command interpreter and the repository's commands. */
	private static final String[] PLUGINS = {"au.edu.qualadex.synergy.plugin.command.BCommandLine",
		"au.edu.qualadex.synergy.plugin.client.BClient", "au.edu.qualadex.synergy.plugin.crypt.BCrypt",
		"au.edu.qualadex.synergy.plugin.rtp.BRepositoryClient"};

	private static String run(BProbe client, String line)
	{
		BExecuteCommandCE ce = (BExecuteCommandCE) client.dispatchEventAndWait(
			new BExecuteCommandCE(client, new BStringList(line), null)).getEvent();
		return ce.getResult().toString();
	}

	private static String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	private static void write(String file, String text) throws Exception
	{
		new File(file).getParentFile().mkdirs();
		Files.write(new File(file).toPath(), text.getBytes());
	}

	@Test
	public void putGetVersionsAndRefusal() throws Exception
	{
		Files.write(new File("user.txt").toPath(),
			("0:admin:Administrator::" + UnixCrypt.crypt("a") + ":admin@localhost:1:\n"
			+ "1:bob:Bob::" + UnixCrypt.crypt("b") + ":bob@localhost:0:\n").getBytes());
		new File("data").mkdirs();
		for (File f : new File("data").listFiles())
		{
			f.delete();
		}
		BTestKit.boot("server.conf");
		Thread.sleep(1000);
		BProbe admin = client("admin", "a", PLUGINS);

		// R1: a new file becomes version 1, a changed copy version 2
		write("localdata/notes.txt", "first words");
		assertTrue(run(admin, "put notes.txt").contains("Success"));
		assertEquals("first words", read("data/notes.txt.1"));
		Thread.sleep(1100);
		write("localdata/notes.txt", "second words");
		assertTrue(run(admin, "put notes.txt").contains("Success"));
		assertEquals("second words", read("data/notes.txt.2"));

		// R2: the file comes back whole, and so does an older version
		new File("localdata/notes.txt").delete();
		run(admin, "get notes.txt");
		assertEquals("second words", read("localdata/notes.txt"));
		run(admin, "get -v 1 notes.txt");
		assertEquals("first words", read("localdata/notes.txt"));
		// a change to that older version is refused rather than stored over the newest
		Thread.sleep(1100);
		write("localdata/notes.txt", "first words, changed");
		assertTrue(run(admin, "put notes.txt").contains("has changed on the server"));
		assertTrue(!new File("data/notes.txt.3").exists());
		assertTrue(run(admin, "get -v 5 notes.txt").contains("no such version"));
		assertTrue(run(admin, "ls").contains("notes.txt"));

		// R3: a user without rights may not put into the top directory
		BProbe bob = client("bob", "b", PLUGINS);
		write("localdata/bob.txt", "bob's words");
		assertTrue(run(bob, "put bob.txt").contains("Access denied"));
		assertTrue(!new File("data/bob.txt.1").exists());
	}
}

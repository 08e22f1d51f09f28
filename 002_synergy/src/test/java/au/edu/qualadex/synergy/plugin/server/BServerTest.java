/*
 * Boots a server from server.conf and a desktop client from modules.conf in one process, with
 * user.txt holding a single admin record whose password is a fresh random value hashed by
 * UnixCrypt. The login test first checks refused logins, then a login, a logout and a second login
 * against the chat windows on screen. It then adds, renames, re-passwords and removes a user
 * through dispatchEventServerAndWait, reading user.txt after each step to see what the server
 * wrote. A second test round-trips a record through BTextdb.
 */
package au.edu.qualadex.synergy.plugin.server;

import static au.edu.qualadex.synergy.BTestKit.findAll;
import static au.edu.qualadex.synergy.BTestKit.login;
import static au.edu.qualadex.synergy.BTestKit.probe;
import static au.edu.qualadex.synergy.BTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.BTestKit;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.UnixCrypt;
import au.edu.qualadex.synergy.lib.io.BTextdb;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.client.event.BNetLoginCE;
import au.edu.qualadex.synergy.plugin.client.event.BNetLogoutCE;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BChangePasswordCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateUserCE;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JInternalFrame;

import org.junit.Test;

/**
 * N2, N4, N5: a server and a desktop client from their confs, on loopback.
 */
public class BServerTest
{
	/**
	 * Reads user.txt afresh on each call, so every check sees the server's latest write rather
	 * than a stale copy.
	 */
	private static String users() throws Exception
	{
		return new String(Files.readAllBytes(new File("user.txt").toPath()));
	}

	@Test
	public void loginAndUserRoundTrip() throws Exception
	{
		// A UUID string is 36 characters long, so cutting it to its first eight characters gives a
		// password that differs from the whole one.
		String password = UUID.randomUUID().toString();
		new File("group.txt").delete();
		Files.write(new File("user.txt").toPath(),
			("0:admin:Administrator::" + UnixCrypt.crypt(password) + ":admin@localhost:1:\n").getBytes());
		BTestKit.boot("server.conf");
		BPlugin client = probe(BTestKit.boot("modules.conf"));
		// Gives both boots time to finish before the first login.
		Thread.sleep(1000);
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		// Records any exception that reaches a thread without its own handler, so failures on
		// other threads during logout and relogin show up in the null check.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));

		BNetLoginCE refused = login(client, "admin", "not the password");
		assertFalse(refused.isLoggedIn());
		assertEquals("Authentication failed", refused.getMessage());
		// the whole password counts, not its first eight characters
		assertFalse(login(client, "admin", password.substring(0, 8)).isLoggedIn());
		// a logout straight after a login leaves no chat window
		assertTrue(login(client, "admin", password).isLoggedIn());
		client.dispatchEvent(new BNetLogoutCE(client));
		// Lets the logout finish before the test checks that no chat frame is left.
		Thread.sleep(2000);
		assertTrue(findAll(JInternalFrame.class, f -> "Chat".equals(f.getTitle())).isEmpty());
		BNetLoginCE second = login(client, "admin", password);
		assertTrue(second.getMessage(), second.isLoggedIn());
		// Polls until exactly one frame titled with Chat exists, so a second login must not open a
		// duplicate window.
		assertTrue(waitFor(() -> findAll(JInternalFrame.class, f -> f.getTitle().startsWith("Chat")).size() == 1));
		assertNull(thrown.get());

		BUser bob = new BUser();
		bob.setName("bob");
		bob.setFullName("Bob Builder");
		// The event comes back with the server's status filled in, and 0 is the success the test
		// expects.
		BAddUserCE add = (BAddUserCE) client.dispatchEventServerAndWait(
			new BAddUserCE(client, bob, "first", null)).getEvent();
		assertEquals(0, add.getStatus());
		assertTrue(users().contains(":bob:Bob Builder:"));

		// renamed, the user is found under the new name
		bob = add.getUser();
		bob.setName("robert");
		bob.setFullName("Robert Builder");
		BUpdateUserCE update = (BUpdateUserCE) client.dispatchEventServerAndWait(
			new BUpdateUserCE(client, bob, null)).getEvent();
		assertEquals(0, update.getStatus());
		assertTrue(users().contains(":robert:Robert Builder:"));

		// A snapshot taken before the change, because only the stored hash should differ
		// afterwards.
		String before = users();
		BChangePasswordCE change = (BChangePasswordCE) client.dispatchEventServerAndWait(
			new BChangePasswordCE(client, bob, "first", "second", null)).getEvent();
		assertEquals(BChangePasswordCE.kChanged, change.getState());
		assertFalse(before.equals(users()));

		BRemoveUserCE remove = (BRemoveUserCE) client.dispatchEventServerAndWait(
			new BRemoveUserCE(client, bob, null)).getEvent();
		assertEquals(0, remove.getStatus());
		// Polls rather than reading once, because the removal may reach the file later.
		assertTrue(waitFor(() -> !users().contains(":robert:")));
	}

	@Test
	public void hashInAFieldIsKept()
	{
		// A record whose first field holds '#' must read back whole, with its second field still
		// separate.
		BTextdb db = new BTextdb("hash.txt");
		BTextdbRecord record = new BTextdbRecord();
		record.addElement("Room #3");
		record.addElement("x");
		db.openFileForWrite(false);
		db.addRecord(record);
		db.close();
		db.openFileForRead();
		BTextdbRecord back = db.getRecord();
		db.close();
		assertEquals("Room #3", back.getElement(0));
		assertEquals("x", back.getElement(1));
	}
}

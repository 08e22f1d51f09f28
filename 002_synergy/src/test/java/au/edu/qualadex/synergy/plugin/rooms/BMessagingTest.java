/*
 * Boots the server from server.conf with a user file holding three accounts, then logs admin and
 * bob in as two clients on loopback. Chat rooms, file sharing, logout, the user list, mail and the
 * server address book are each checked through events sent to the server. The tests share these
 * two client probes and the server. A GreenMail SMTP server on port 25 receives the mail, so the
 * server's outgoing mail can be read back. heard() polls the events a client has received, and
 * inChat() asks the server for its rooms each time it is called.
 */
package au.edu.qualadex.synergy.plugin.rooms;

import static au.edu.qualadex.synergy.BTestKit.client;
import static au.edu.qualadex.synergy.BTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.edu.qualadex.synergy.BTestKit;
import au.edu.qualadex.synergy.BTestKit.BProbe;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.UnixCrypt;
import au.edu.qualadex.synergy.plugin.client.event.BNetLogoutCE;
import au.edu.qualadex.synergy.plugin.addressbook.BAddress;
import au.edu.qualadex.synergy.plugin.addressbook.event.BAddressBookCE;
import au.edu.qualadex.synergy.plugin.directsvr.event.BDirectMailCE;
import au.edu.qualadex.synergy.plugin.mailclient.BMessage;
import au.edu.qualadex.synergy.plugin.rooms.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BChatMsgCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BCreateRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BEnterRoomCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetFileCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetRoomsCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BGetThumbNailCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BSendFileCE;
import au.edu.qualadex.synergy.plugin.rooms.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.smtpsvr.BSmtpSvr;
import au.edu.qualadex.synergy.plugin.smtpsvr.event.BMailCE;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import jakarta.mail.internet.MimeMessage;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * C1 to C4, E1 to E3: the server from server.conf and two clients on loopback, with an SMTP
 * server on port 25.
 */
public class BMessagingTest
{
	/**
	 * Started before the server boots and stopped after all tests.
	 */
	static GreenMail smtp;
	/** The network plugins of a client kernel. */
	static final String[] NETWORK = {"au.edu.qualadex.synergy.plugin.client.BClient",
		"au.edu.qualadex.synergy.plugin.crypt.BCrypt"};
	static BProbe admin;
	static BProbe bob;

	@BeforeClass
	public static void start() throws Exception
	{
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		new File("ServerAddressBook.dat").delete();
		// Each line is one account with a crypt hash of its one-letter password. The clients below
		// log in with these names and passwords.
		Files.write(new File("user.txt").toPath(),
			("0:admin:Administrator::" + UnixCrypt.crypt("a") + ":admin@localhost:1:\n"
			+ "1:bob:Bob::" + UnixCrypt.crypt("b") + ":bob@localhost:0:\n"
			+ "2:carol:Carol::" + UnixCrypt.crypt("c") + ":carol@localhost:0:\n").getBytes());
		BTestKit.boot("server.conf");
		// Gives the booted server time to start before clients try to log in.
		Thread.sleep(1000);
		admin = client("admin", "a", NETWORK);
		bob = client("bob", "b", NETWORK);
	}

	@AfterClass
	public static void stop()
	{
		smtp.stop();
	}

	private static BChatUser join(BProbe client, String name) throws Exception
	{
		BChatUser user = new BChatUser(name, name, false, null, null);
		BBlockingComplete joined = client.dispatchEventServerAndWait(new BAddUserCE(client, user, null));
		assertEquals(BCommandComplete.kSuccess, joined.getStatus());
		// The user returned is the one carried by the completed event; C4 removes that object
		// again.
		return ((BAddUserCE) joined.getEvent()).getUser();
	}

	private static boolean heard(BProbe client, Class type, String text) throws Exception
	{
		return waitFor(() ->
		{
			// Each poll iterates a copy of the client's received events rather than the live list.
			for (Object e : new Vector(client.heard))
			{
				// A null text matches any event of the type. Other than chat messages, events are
				// read as direct mail, with the text taken from their message.
				if (type.isInstance(e) && e.toString() != null
					&& (text == null || text.equals(e instanceof BChatMsgCE ? ((BChatMsgCE) e).getMessage()
						: ((BDirectMailCE) e).getMessage().getMessage())))
				{
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void chatRoomsAndLeaving() throws Exception
	{
		join(admin, "admin");
		BChatUser b = join(bob, "bob");
		// C1: a line said in the Court Yard reaches the other user there
		admin.dispatchEventServerAndWait(new BChatMsgCE(admin, "hello bob", "admin"));
		assertTrue(heard(bob, BChatMsgCE.class, "hello bob"));
		// C2: a new room, and a door into it
		admin.dispatchEventServerAndWait(new BCreateRoomCE(admin, "Library", null));
		BBlockingComplete rooms = admin.dispatchEventServerAndWait(new BGetRoomsCE(admin, null));
		// The room list then holds two rooms: the one both users joined and the new Library.
		assertEquals(2, ((BGetRoomsCE) rooms.getEvent()).getRooms().size());
		assertEquals(BCommandComplete.kSuccess,
			bob.dispatchEventServerAndWait(new BEnterRoomCE(bob, "Library", null)).getStatus());
		// C3: a shared file comes back whole, and a picture has a thumbnail
		File gif = new File("shared.gif");
		// A small 4 by 4 picture serves both as a file to send back and forth and as a source for
		// a thumbnail.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", gif);
		BFile sent = new BFile(gif, BFile.kDefaultCompressionRate);
		sent.compress();
		assertEquals(BCommandComplete.kSuccess,
			bob.dispatchEventServerAndWait(new BSendFileCE(bob, sent, null)).getStatus());
		BBlockingComplete got = admin.dispatchEventServerAndWait(new BGetFileCE(admin, "shared.gif", null));
		File back = new File("fetched.gif");
		((BGetFileCE) got.getEvent()).getFile().expand(back);
		// The file fetched and expanded by admin must match the sent bytes exactly.
		assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(back.toPath()));
		assertEquals(BCommandComplete.kSuccess, admin.dispatchEventServerAndWait(
			new BGetThumbNailCE(admin, "shared.gif", null)).getStatus());
		// C4: leaving the chat completes, and a second removal of the same user does no harm
		assertEquals(BCommandComplete.kSuccess,
			bob.dispatchEventServerAndWait(new BRemoveUserCE(bob, b, null)).getStatus());
		// The second removal of the same user must also report success.
		assertEquals(BCommandComplete.kSuccess,
			bob.dispatchEventServerAndWait(new BRemoveUserCE(bob, b, null)).getStatus());
	}

	/** Whether anyone of that name is in a room, as the server has the rooms. */
	private static boolean inChat(String name)
	{
		BBlockingComplete rooms = admin.dispatchEventServerAndWait(new BGetRoomsCE(admin, null));
		for (Object room : ((BGetRoomsCE) rooms.getEvent()).getRooms())
		{
			for (Object user : ((BRoom) room).getUsers())
			{
				if (name.equals(((BChatUser) user).getName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void logoutLeavesTheChat() throws Exception
	{
		// Carol's client logs in with bob's account and only joins the chat under the name carol.
		// That is why loggedInUsers expects no logged-in user named carol.
		BProbe carol = client("bob", "b", NETWORK);
		join(carol, "carol");
		assertTrue(inChat("carol"));
		carol.dispatchEvent(new BNetLogoutCE(carol));
		// Polls up to 50 times at 100 ms, about five seconds plus query time, for the server to
		// drop carol from every room.
		for (int i = 0; i < 50 && inChat("carol"); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(!inChat("carol"));
	}

	@Test
	public void loggedInUsers() throws Exception
	{
		BBlockingComplete got = admin.dispatchEventServerAndWait(
			new au.edu.qualadex.synergy.plugin.userman.event.BGetUsersCE(admin, null));
		Vector names = new Vector();
		for (Object user : ((au.edu.qualadex.synergy.plugin.userman.event.BGetUsersCE) got.getEvent()).getUsers())
		{
			names.add(((au.edu.qualadex.synergy.plugin.userdb.BUser) user).getName());
		}
		// Both accounts logged in at start must be listed, and carol, never logged in under her
		// own account, must not be.
		assertTrue(names.toString(), names.contains("admin") && names.contains("bob") && !names.contains("carol"));
	}

	@Test
	public void directMessageAndMail() throws Exception
	{
		// "bob" is a local user and gets the message directly. The address with '@' is the one E2
		// expects to go through SMTP.
		BStringList to = new BStringList();
		to.add("bob");
		to.add("friend@localhost");
		BMessage message = new BMessage("admin", to);
		message.setSubject("Greetings");
		message.setMessage("hello by mail");
		assertEquals(BCommandComplete.kSuccess,
			admin.dispatchEventServerAndWait(new BMailCE(admin, message)).getStatus());
		// E1: bob's client gets it directly
		assertTrue(heard(bob, BDirectMailCE.class, "hello by mail"));
		// E2: the address with '@' goes through SMTP
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("Greetings", mail.getSubject());
		assertTrue(String.valueOf(mail.getContent()).contains("hello by mail"));
		// a mail server that can't be reached stops no send
		BSmtpSvr unreachable = new BSmtpSvr();
		// The .invalid domain never resolves, so no mail server can be reached. The test only
		// requires sendMessage to return without throwing.
		unreachable.setup(new BStringList("BSmtpSvr nowhere.invalid"));
		unreachable.sendMessage(message);
	}

	@Test
	public void serverAddressBook() throws Exception
	{
		BAddressBookCE add = new BAddressBookCE(admin, BAddressBookCE.kAddAddress, null);
		add.setAddress(new BAddress("Friend", "friend@localhost"));
		assertEquals(BCommandComplete.kSuccess, admin.dispatchEventServerAndWait(add).getStatus());
		BBlockingComplete list = admin.dispatchEventServerAndWait(
			new BAddressBookCE(admin, BAddressBookCE.kListAddressBook, null));
		// The listed book must contain an address equal to a newly built one with the same name
		// and address.
		assertTrue(((BAddressBookCE) list.getEvent()).getAddressList().contains(new BAddress("Friend", "friend@localhost")));
		BAddressBookCE remove = new BAddressBookCE(admin, BAddressBookCE.kRemoveAddress, null);
		remove.setAddress(new BAddress("Friend", "friend@localhost"));
		assertEquals(BCommandComplete.kSuccess, admin.dispatchEventServerAndWait(remove).getStatus());
	}
}

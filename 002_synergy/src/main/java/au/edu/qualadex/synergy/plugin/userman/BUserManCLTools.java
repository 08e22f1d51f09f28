package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.lib.BInputReader;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

////////////////////////////////////////////////////////////////
//
//			BUserManCLTools
//			-------------------------
//
//  This object contains all the tools for interfacing with the
//  command line. With this interface, you commonly give the user
//  a list of options available, then read their input. You may also
//  need to show them a list and allow them to choose some/all items
//  in the list. This object brings together all the various command
//  line functions together in one plugin
//
////////////////////////////////////////////////////////////////

public class BUserManCLTools
{
	private BUserMan userManager;

	/**
	 * Stays false until setInitialised(true) is called; while false, every doInitialisation call
	 * refreshes the user manager again.
	 */
	private boolean isInitialised = false;

	public BUserManCLTools(BUserMan userManager)
	{
		this.userManager = userManager;
	}


	/**
	*	Check to see whether the current user is an administrator
	*	@param printMessages if this is true and the current user is not an
	*	administrator, then error messages will be printed to the CLI.
	*	if it is set false,no meessages are printed
	*	@returns true if the current user is administrator, false if not
	*/
	protected boolean doAdminCheck( boolean printMessages )
	{
		// Message type 1 is passed unchanged to doMessageSend, and nothing is sent when the user
		// is an administrator or printMessages is false.
		boolean status = userManager.isAdministrator();

		if( !status && printMessages )
			doMessageSend( BDialect.getString(this,"needadmin") , 1 );

		return status;
	}


	/**
	*	Ask for confirmation from the user, whether they select a yes or no
	*/
	protected boolean doConfirm( String msg, InputStream in, PrintStream out ) throws IOException
	{
		// getting the Y/N phrases
		String yes = BDialect.getString( this, "y" );
		String no = BDialect.getString( this, "n" );

		String reply;

		// Calling doGetString with true makes it re-prompt on blank lines. The loop also repeats
		// until the reply matches the localised yes or no phrase, so it only returns on one of
		// them.
		do {
			reply = doGetString( msg + " (" + yes + "/" + no + "): ",true,in,out );
		}
		while( !reply.equalsIgnoreCase(yes) && !reply.equalsIgnoreCase(no) );

		// The match ignores case, so an upper-case reply counts the same as the lower-case phrase.
		boolean status = reply.equalsIgnoreCase(yes);

		return status;
	}


	/**
	*	Ask the user for an integer, checking whether user selected a valid index
	* @param index_max max acceptable input value (this would be (number of options - 1) because the index starts at zero.
	*/
	protected int doGetInt( String prompt, InputStream in,PrintStream out, boolean blank, int index_min,int index_max)
		throws IOException
	{
		int index;//the index of the user's selection- before it is checked for validity
		int selection=-1; // a valid input (or -1 if no selection)
		boolean success=false;//whether we have selected a valid index
		// The loop ends only on a blank reply, which gives -1, or on a number from index_min to
		// index_max inclusive. Any other reply prints a message and prompts again.
		while (!success)
		{
			try
			{
				String selectionStr = doGetString(prompt,blank,in,out);

				// Assumed valid until the range check or the NumberFormatException handler sets it
				// back to false.
				success=true;
				// A blank reply reaches here only when blank is false, because doGetString
				// re-prompts on blanks when it is true.
				if (selectionStr.trim().length()==0)
				{
					success=true;
					index=-1;
					selection=index;
				}
				else
				{
					// The reply is trimmed before parsing, so surrounding spaces are ignored; any
					// other non-numeric reply gets the invalidnum message.
					Integer inputInt = Integer.valueOf(selectionStr.trim());
					index = inputInt.intValue();
					if ((index < index_min)||(index>index_max))
					{
						success=false;
						String msg = BDialect.getString(this,"valuerange");
						// For five options the caller passes 0 and 4, and both limits are filled
						// into the valuerange text.
						msg = BDialect.formatText(msg, new Object[] {new Integer(index_min),new Integer(index_max)});
						out.println(msg);
					}
					else
					{
						selection=index;
					}
				}
			}
			catch (NumberFormatException nfe)
			{
				success=false;
				String msg = BDialect.getString(this,"invalidnum");
				out.println(msg);
			}
		}
		return selection;
	}


	/**
	*	use the output stream to print a message, then wait for user to type
	*	something on the input stream
	*/
	protected String doGetString(
		String prompt,
		boolean blanks_allowed,
		InputStream in,
		PrintStream out )
			throws IOException
	{
		String trimmed;
		BInputReader inRdr = new BInputReader(in);

		do
		{
			out.print(prompt);
			out.flush();
			String line = inRdr.readLine();
			// The reply is echoed to the output stream after it is read.
			out.println(line);
			trimmed = line;
		}
		while (blanks_allowed && (trimmed.trim().length()==0));
		return trimmed;
	}


	/**
	 * Initialise the plugin - only if the data needs to be
	 * set at some later time. Otherwise, the data is initialised
	 * by the constructor
	 */
	protected void doInitialisation()
	{
		// This method does not set the flag, so it keeps refreshing until setInitialised(true) is
		// called.
		if( !isInitialised ) {
			userManager.doRefresh();
		}
	}


	/**
	 * Send a message through the Command line.
	 */
	protected void doMessageSend( String message, int messageType )
	{
		// The message goes out as an event dispatched through the user manager, not straight to
		// the output stream.
		BStandardOutCE msg = new BStandardOutCE( this, message );
		msg.setMessageType( messageType );
		userManager.dispatchEvent( msg );
	}


	/**
	 * Check whether the current user is the owner of the given
	 * project or item
	 */
	protected boolean doOwnerCheck( String owner, boolean printMessages )
	{
        String name = userManager.getCurrentUser().getName();
		// An exact, case-sensitive match against the current user's name; a null owner gives
		// false.
		boolean status = ( name.equals( owner ) );

		if( !status && printMessages )
			doMessageSend( BDialect.getString(this,"needadmin") , 1 );

		return status;
	}


	/**
	 * Send all the messages in a vector through STDOUT. The vector should be a
	 * vector of Strings
	 */
	protected void doShowAll( Vector data, PrintStream out )
	{
		for( int i = 0; i < data.size(); i++ ) {
			out.println( data.elementAt(i) );
		}
	}


	/**
	* Given a vector of BPrivileged objects, display them with indexes,
	* allow the user to select multiple ones of them until they enter
	* a blank line, then return a vector of the names of all the selected users
	*/
	protected Vector getMembers( Vector memberVector, InputStream in,PrintStream out )
		throws IOException
	{
        Vector stringMembers = new Vector();
		int size = memberVector.size();
		int tokenIndex = 0;
        BPrivileged privileged;

        // An empty vector prints the nomembers text and returns an empty vector without reading
        // any input.
        if( size > 0 )
        {
			for( int i = 0; i < memberVector.size(); i++ )
				out.println( i + " - " + memberVector.elementAt(i) );

			// doGetInt is called with blank set to false, so a blank line returns -1 and ends the
			// selection.
			while( tokenIndex >= 0 )
			{
				tokenIndex  = doGetInt ( BDialect.getString(this,"selectionprompt")+" ",
										in,
										out,
										false,
										0,
										( size - 1 ) );
				if (tokenIndex>=0)
				{
					// The range passed to doGetInt is 0 to size-1, so the index is always within
					// the vector. Every element must be a BPrivileged.
					privileged = (BPrivileged) memberVector.elementAt(tokenIndex);
					// A name chosen twice is kept once, in the order it was first picked.
					if( !stringMembers.contains( privileged.getName() ) ) {
						stringMembers.addElement( privileged.getName() );
					}
					out.println( stringMembers );
				}
			}
		}
		else
		{
			String msg = BDialect.getString(this,"nomembers");
			out.println( msg );
		}
		return stringMembers;
	}


	/**
	 * Privilege 1 maps to the admin text and 0 to the user text; any other value returns null.
	 */
	protected String getPrivilege( BPrivileged privileged )
	{
		int priv = privileged.getPrivilege();
		String s = null;
		if( priv == 1 ) {
			s = BDialect.getString( this, "admindisplay" );
		}
		else if( priv == 0 ) {
			s = BDialect.getString( this, "userdisplay" );
		}
		return s;
	}


	/**
	 * Search a vector of BPrivileged for a particular member
	 */
	protected BPrivileged getPrivileged( String name, Vector data )
	{
		// Returns the first element whose name matches exactly, or null if none does. Every
		// element must be a BPrivileged.
		for( int i = 0; i < data.size(); i++ ) {
			BPrivileged memb = (BPrivileged) data.elementAt(i);
			if( memb.getName().equals( name ) ) {
				return memb;
			}
		}
		return null;
	}


	protected void setInitialised( boolean status )
	{
		isInitialised = status;
	}


} // end of class

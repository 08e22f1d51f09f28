/*
 * Command event that hands its handler an input stream, a print stream for output and an echo
 * flag. All three are fixed at construction and exposed through getters.
 */
package au.edu.qualadex.synergy.plugin.command.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.io.InputStream;
import java.io.PrintStream;

public class BSetCmdStreamCE extends BCommandEvent{

	InputStream in;
	PrintStream out;
	boolean echo;
	public BSetCmdStreamCE(Object sender,InputStream in, PrintStream out, boolean echo){
		super(sender);
		this.in=in;
		this.out=out;
		this.echo=echo;
	}

	public boolean getEcho(){return echo;}
	public InputStream getInputStream(){return in;}
	public PrintStream getOutputStream(){return out;}
}

/*
 * Wraps a session's byte streams so that each byte read or written is XORed with 0x55. setup
 * dispatches a BRegisterFilterCE carrying a BXOrFilter, and setStreams wraps the given input and
 * output streams and returns them in a BStreamSet. XOR with the same mask undoes itself, so two
 * ends that both apply this filter recover the original bytes, and the serverSide flag is not
 * consulted.
 */
package au.edu.qualadex.synergy.plugin.crypt;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.server.BSessionSetup;
import au.edu.qualadex.synergy.plugin.server.BStreamSet;
import au.edu.qualadex.synergy.plugin.server.event.BRegisterFilterCE;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BCrypt extends BPlugin
{

  public void onBCommandEvent(Object object, BCommandEvent bcommandevent)
  {
  }

  public void setup(BStringList bstringlist)
  {
     dispatchEvent( new BRegisterFilterCE( this, new BXOrFilter(), null) );
  }

  static class XOrInputStream extends InputStream
  {
     private final BCrypt crypt;
    InputStream stream;

  	 XOrInputStream(BCrypt crypt, InputStream s)
	 {
		 this.crypt = crypt;
		 stream = s;
	 }

	 public int read() throws IOException
	 {
		 // A byte read here is 0 to 255, and XOR with 0x55 keeps it in that range, so data is
		 // never mistaken for end of stream; for example 0x41 becomes 0x14, and 0x14 XOR 0x55
		 // gives 0x41 again.
		 int b = stream.read();
		 // keep end of stream as -1
		 return b < 0 ? b : (b ^ 0x55);
	 }

  }

  static class  XOrOutputStream extends OutputStream
  {
     private final BCrypt crypt;
     OutputStream stream;

  	 XOrOutputStream(BCrypt crypt, OutputStream s)
	 {
		 this.crypt = crypt;
		 stream = s;
	 }

	 public void write(int k) throws IOException
	 {
		 stream.write(k ^ 0x55);
	 }

  }

  class BXOrFilter implements BSessionSetup
  {

  		public BStreamSet setStreams( boolean serverSide, InputStream inputstream, OutputStream outputstream)
		{
        	BStreamSet stuff = new BStreamSet();
	        try {
			stuff.setInputStream(new XOrInputStream(BCrypt.this, inputstream));
			stuff.setOutputStream(new XOrOutputStream(BCrypt.this, outputstream));
		} catch(  Exception e )
		{
		   // On failure the set is still returned, holding whichever stream was set before the
		   // exception.
		   Debug.doPrintln("Error istalling xor filter: ", e);
		}
		return stuff;
		}
  }

}

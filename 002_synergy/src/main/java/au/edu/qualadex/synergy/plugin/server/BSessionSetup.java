/*
 * Hook for a filter to replace a connection's raw streams.
 */
package au.edu.qualadex.synergy.plugin.server;

import java.io.InputStream;
import java.io.OutputStream;

public interface BSessionSetup {

  public BStreamSet setStreams(boolean server, InputStream in, OutputStream out);

}

/*
 * Seven callbacks mirroring WindowListener, each taking a BWindowEvent; BWindowBinder forwards
 * both window and internal-frame events here.
 */
package au.edu.qualadex.synergy.plugin.mod13.bwt;

public interface BWindowListener  {

	void windowActivated(BWindowEvent w);
	void windowClosed(BWindowEvent w);
	void windowClosing(BWindowEvent w);
	void windowDeactivated(BWindowEvent w);
	void windowDeiconified(BWindowEvent w);
	void windowIconified(BWindowEvent w);
	void windowOpened(BWindowEvent w);
}

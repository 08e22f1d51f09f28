package au.edu.qualadex.synergy.plugin.rtp;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

/**
 * This interface defines the API that the RTP GUI needs to interact 
 * with the repository panel (which is a customizable GUI component)
 */
public interface BRepositoryPanel {
	public String getSelectedFile();
	public boolean isFileSelected();
	public String getCurrentDir();
	public void setCurrentDir(String s);
	/**
	 * Returns the model holding the listing rows, the same type getDir clears and refills as
	 * directory results arrive.
	 */
	public BResFileModel getTableModel();
	public void setPopupListener(MouseListener listener);
	public void addMouseListener(MouseListener listener);
	public void addDir(String dir);
	public void removeDir(String dir);
	public String getComboText();
	public void addComboListener(ActionListener listener);
}

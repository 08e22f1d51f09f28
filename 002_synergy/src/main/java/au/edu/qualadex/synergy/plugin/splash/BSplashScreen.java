/*
 * Shows an image in a centred borderless window at startup and hides it when a boot event arrives.
 * setup loads the image, shows the window on the Swing event thread and then blocks its caller for
 * kInitalWait milliseconds. On a BBootCE, onBCommandEvent waits kFinalWait milliseconds, queues
 * the hide and unregisters the plugin from the kernel, so it handles only one boot event.
 */
package au.edu.qualadex.synergy.plugin.splash;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BSleep;
import au.edu.qualadex.synergy.lib.BStringList;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class BSplashScreen extends BPlugin {
	protected String splashImageLocation = "/au/edu/qualadex/synergy/plugin/splash/";
	protected String splashImageFile = "beaker.gif";
	protected ImageIcon splashIcon = null;
	protected int kInitalWait = 2000;
	protected int kFinalWait = 2000;
	JLabel splashLabel = null;
	JWindow frame = new JWindow();

	public void onBCommandEvent(Object source,BCommandEvent event){

		if (event instanceof BBootCE) {
			BSleep.doSleep(kFinalWait);
			SwingUtilities.invokeLater( new HideSplash() );
			getKernel().doUnRegister(this);
		}
	}

	public void setup(BStringList list) {
		if(list.getCount()==2){
			Debug.doPrintln("loading "+list.get(1));
			// With exactly two arguments, the second names a replacement image in the same
			// package; otherwise beaker.gif is used.
			splashIcon = new ImageIcon(this.getClass().getResource(splashImageLocation+list.get(1)));
		}
		if(splashIcon==null)
			splashIcon = new ImageIcon(this.getClass().getResource(splashImageLocation+splashImageFile));
		splashLabel = new JLabel(splashIcon);
		try{
			SwingUtilities.invokeAndWait(new ShowSplash());
			BSleep.doSleep(kInitalWait);
		}catch(Exception e){
			Debug.doPrintln("Error showing splash screen");
		}
	}

	public class ShowSplash implements Runnable{
		public void run(){
			Thread.currentThread().setPriority(10);
			frame.getContentPane().add(splashLabel);
			frame.setSize(splashIcon.getIconWidth(),splashIcon.getIconHeight());
			Dimension screenSize = (frame.getToolkit()).getScreenSize();
			// Centres the window; for example, a 400-pixel-wide icon on a 1920-pixel-wide screen
			// gives x = 760.
			int x = (screenSize.width-splashIcon.getIconWidth())/2;
			int y = (screenSize.height-splashIcon.getIconHeight())/2;
			frame.setLocation(x,y);
			frame.show();
			splashLabel.repaint();
		}
	}

	public class HideSplash implements Runnable{
		public void run(){
			frame.setVisible(false);
			frame.dispose();
		}
	}
}

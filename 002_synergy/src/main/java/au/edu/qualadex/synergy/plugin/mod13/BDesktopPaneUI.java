/*
 * A desktop pane look-and-feel delegate that paints one image centred on the desktop. The AWT
 * toolkit loads the image in the background. Until the inner observer reports that loading is
 * finished, each paint passes that observer along, so every image update repaints the desktop
 * through revalidate. After that, paint draws without an observer.
 */
package au.edu.qualadex.synergy.plugin.mod13;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

public class BDesktopPaneUI extends BasicDesktopPaneUI 
{
	Image img;
	Rectangle rect;
	class BImageObserver implements ImageObserver
	{

		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
		{
			// Returning false once all bits have arrived, or loading has failed or been aborted,
			// tells the toolkit to stop sending updates; loaded is set so later paints stop
			// passing the observer.
			if((infoflags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
			{
				Debug.doPrintln("Image Loaded");
				loaded = true;
				revalidate();
				return false;
			}
			return true;
		}

	}

	String filename = "au/edu/swin/synergy/plugin/mod13/images/cohesion.jpg";
	boolean loaded = false;
	BImageObserver imageObserver;

	public BDesktopPaneUI()
	{
		super();
		// Looks the image up as a class-path resource first and falls back to treating the same
		// string as a file path.
		URL url = BDesktopPaneUI.class.getClassLoader().getResource(filename);
		img = url != null ? Toolkit.getDefaultToolkit().getImage(url) : Toolkit.getDefaultToolkit().getImage(filename);
		imageObserver = new BImageObserver();
	}

	public BDesktopPaneUI(String filename)
	{
		this.filename = filename;
		img = Toolkit.getDefaultToolkit().getImage(this.filename);
		imageObserver = new BImageObserver();
	}

	public void paint(Graphics g, JComponent c)
	{
		rect = desktop.getBounds(null);
		if(loaded)
		{
			// Centres the image: with a 400-pixel-wide desktop and a 100-pixel-wide image, x is
			// 200 - 50 = 150.
			g.drawImage(img, rect.width/2-img.getWidth(null)/2, rect.height/2-img.getHeight(null)/2, null);
		}
		else
		{
			g.drawImage(img, rect.width/2-img.getWidth(null)/2, rect.height/2-img.getHeight(null)/2, imageObserver);
		}
	}

	public void revalidate()
	{
		desktop.repaint();
	}

	public void setImage(String filename)
	{
		this.filename = filename;
		img = Toolkit.getDefaultToolkit().getImage(this.filename);
		// Resetting loaded makes the next paint pass the observer again, so the new image repaints
		// the desktop as it loads.
		loaded = false;
	}

}

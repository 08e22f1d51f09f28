/*
 * A scrollable panel of toggle buttons, one per drawable plus a pointer button, all in one
 * ButtonGroup so that only one stays pressed. setDrawables grows the button list to match the
 * drawables and hides any surplus buttons. Clicks reach actionPerformed, which records the chosen
 * button, and getSelectedDrawable returns that button's drawable, or null while the pointer is
 * chosen. cleanup removes buttons beyond the current drawable count.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class BDrawablePalette extends JPanel implements ActionListener
{
	protected static final int kDefaultHGap = 0;
	protected static final int kDefaultVGap = 0;

	protected JPanel buttonPanel = null;
	protected FlowLayout flowLayout = null;
	protected JScrollPane buttonScroll = null;
	protected ButtonGroup buttonGroup = null;
	protected Vector buttons = null;
	protected Vector drawables = null;
	/**
	 * Button whose drawable is the current tool; null means the pointer is chosen.
	 */
	protected BDrawableButton curSel = null;
	protected JToggleButton pointerButton = null;
	protected ImageIcon pointer;

	public BDrawablePalette()
	{
		this(kDefaultHGap, kDefaultVGap);
	}

	public BDrawablePalette(int hGap, int vGap)
	{
	    String kIconRegion = "/au/edu/qualadex/synergy/plugin/diagram/icons/";
		buttonGroup = new ButtonGroup();
		buttons = new Vector();
		drawables = null;

		flowLayout = new FlowLayout(FlowLayout.LEFT, hGap, vGap);
		buttonPanel = new JPanel(flowLayout);
		buttonScroll = new JScrollPane(buttonPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pointer = BSwingUtilities.getImage(this, kIconRegion+"cursor.gif");
		// The pointer button is not kept in buttons, so cleanup, setDisabled and setDrawables
		// leave it alone.
		pointerButton = new JToggleButton(pointer);

		pointerButton.addActionListener(this);
        pointerButton.setPreferredSize(BDrawableButton.kPreferredSize);
		buttonGroup.add(pointerButton);
		buttonPanel.add(pointerButton);

		setLayout(new BorderLayout());
		add(buttonScroll);
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		Object source = actionEvent.getSource();

		if(source == pointerButton)
			curSel = null;
		else if(source instanceof BDrawableButton)
		{
			curSel = (BDrawableButton)source;
			Debug.doPrintln("selected a new drawable "+curSel.getDrawable().getName(),1);
		}
	}

	/**
	 * Removes buttons from the end until there are no more buttons than drawables; with null
	 * drawables, all of them go. Example: 5 buttons and 3 drawables removes index 4 and then index
	 * 3. Each removed button is detached from the panel, the group and this listener.
	 */
	public void cleanup()
	{
		BDrawableButton drawableButton;
		int i = 0;
		int cnt = 0;
		int remove = 0;

		if(drawables == null)
			remove = 0;
		else
			remove = drawables.size();

		cnt = buttons.size();

		while(buttons.size()> remove )
		{
			i = buttons.size()-1;
			drawableButton = (BDrawableButton)buttons.remove(i);

			buttonPanel.remove(drawableButton);
			buttonGroup.remove(drawableButton);
			drawableButton.removeActionListener(this);
			drawableButton.cleanup();
			drawableButton = null;
		}

		//clean up empty button spaces

		buttons.trimToSize();
	}

	public BDrawable getSelectedDrawable()
	{
		BDrawable drawable = null;

		if(curSel != null)
			drawable = curSel.getDrawable();

		return drawable;
	}

	/**
	 * doClick fires actionPerformed, which clears curSel, and presses the pointer in the group,
	 * which releases any drawable button.
	 */
	public void resetCurSel()
	{
		pointerButton.doClick();
	}

	public void reshape(int x, int y, int w, int h)
	{
		Debug.doPrintln("resizing");
		super.reshape(x ,y, w, h);
	}

	/**
	 * Sets every drawable button's visibility to the argument, so true shows them and false hides
	 * them; the pointer button is not affected.
	 */
	public void setDisabled(boolean invert)
	{
	   BDrawableButton drawableButton = null;

		for(int i = 0; i<buttons.size(); i++)
		{
			drawableButton = (BDrawableButton)buttons.elementAt(i);
			drawableButton.setVisible(invert);
		}
	}

	/**
	 * drawables must be non-null because its size is read at once, and the list is kept by
	 * reference. Buttons are added here but never removed: going from 3 to 5 drawables adds 2
	 * buttons, and a later call with 2 drawables hides buttons 2 to 4 and gives them a null
	 * drawable.
	 */
	public void setDrawables(Vector drawables)
	{
		int cnt1;
		int cnt2;

		BDrawable drawable = null;
		BDrawableButton drawableButton = null;

		Debug.doPrintln("Setting drawables");

		this.drawables = drawables;
		cnt1 = buttons.size();
		cnt2 = this.drawables.size();

		if(cnt2 > cnt1) //Need to add new buttons
		{

			for( int i = cnt1; i < cnt2;  i++ )
			{
				drawableButton = new BDrawableButton();
				drawableButton.addActionListener(this);
				buttonGroup.add(drawableButton);
				buttonPanel.add(drawableButton);
				buttons.add(drawableButton);
				drawableButton.setPreferredSize(BDrawableButton.kPreferredSize);
			}
		}
		cnt1 = buttons.size();

		for( int i = 0; i < cnt1;  i++ )
		{
			drawableButton = (BDrawableButton)buttons.elementAt(i);

			if( i < cnt2 )
			{
				drawable = (BDrawable)this.drawables.elementAt(i);
				drawableButton.setVisible(true);
			} else
			{
				drawable = null;
				drawableButton.setVisible(false);
			}
			drawableButton.setDrawable(drawable);
		}

		repaint();
		drawable = null;
		drawableButton = null;
	}

	public void setHGap(int hGap)
	{
		flowLayout.setHgap(hGap);
	}

	public void setVGap(int vGap)
	{
		flowLayout.setVgap(vGap);
	}
}

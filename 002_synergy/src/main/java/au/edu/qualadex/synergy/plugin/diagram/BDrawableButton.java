/*
 * A 30 by 30 toggle button that shows a drawable as its icon, with the drawable's name as tooltip;
 * halfWH, 15 by 15, is what BDrawable.paintIcon hands to BIconView.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.math.BScalarPoint;

import java.awt.Dimension;

import javax.swing.JToggleButton;

public class BDrawableButton extends JToggleButton {

public static final int kPreferredWidth = 30;
public static final int kPreferredHeight = 30;
public static final Dimension kPreferredSize = new Dimension( kPreferredWidth, kPreferredHeight);
public static final BScalarPoint halfWH = new BScalarPoint( (kPreferredWidth/ 2), (kPreferredHeight/2) );

protected BDrawable drawable = null;

		public BDrawableButton()
		{
		  super();
		  setFocusPainted(false);


		}

		public void cleanup()
		{
		   drawable = null;
		}

		public BDrawable getDrawable()
		{
		  return drawable;
		}

		/**
		 * Passing null clears the field but leaves the previous tooltip and icon in place.
		 */
		public void setDrawable(BDrawable d)
		{
		  drawable = d;
		  if( drawable != null )
		   {
		     setToolTipText(drawable.getName());
			  setIcon( drawable );
		   }
		}

}

/*
 * Builds a Swing panel that puts a fill editor above a line editor, seeding the fill editor from
 * the drawable's colour and the line editor from its stroke and colour, with the line editor in
 * single mode.
 */
package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.shapes.BFillEditorPanel;
import au.edu.qualadex.synergy.shapes.BLineEditorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class BColourStyleEditor extends JPanel {

	BDrawable drawable;
	BFillEditorPanel fillEditor = null;
	BLineEditorPanel lineEditor = null;
	
	public BColourStyleEditor(BDrawable drawable){
		super();
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		
		this.drawable = drawable;

		setConst(gc,0,0,2,1,GridBagConstraints.CENTER);

		fillEditor = new BFillEditorPanel(drawable.getColour());		
		add(fillEditor,gc);

		setConst(gc,0,1,4,1,GridBagConstraints.CENTER);
		lineEditor = new BLineEditorPanel(drawable.getBasicStroke(), drawable.getColour(), BLineEditorPanel.kSingle);
		add(lineEditor,gc);
		
		
	}
	
	/**
	 * Resets the cell, span, fill, anchor, weights and internal padding on each call, so one
	 * constraints object can be reused across add calls. GridBagLayout copies the constraints when
	 * a component is added, so later changes do not move earlier components.
	 */
	public static void setConst(GridBagConstraints gc, int x, int y, int w, int h, int anchor) {
			gc.gridx = x;
			gc.gridy = y;
			gc.gridwidth = w;
			gc.gridheight = h;
			gc.fill = GridBagConstraints.NONE;
			gc.anchor = anchor;
			//no weighting of x or y
			gc.weightx = 0.0;
			gc.weighty = 0.0;
			gc.ipady = 5;
			gc.ipadx = 3;
	}
}

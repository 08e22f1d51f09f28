/*
 * Builds a Swing panel of four combo boxes for editing a line's colour, dash pattern, weight and
 * number of parallel lines, and keeps the current BasicStroke, Color and style Integer in fields.
 * Each combo's item listener acts only on SELECTED events, updates the matching field and notifies
 * the listeners registered through the add methods. The dash and weight listeners each build a new
 * BasicStroke that keeps every attribute of the current one except the one chosen. initStrokePart
 * and initColourPart work the other way, selecting the combo entries that match the stored stroke
 * and colour. Two inner renderers draw each dash sample and each line count in the drop-down
 * lists, and a style of kNone disables the dash, weight and colour combos.
 */
package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BColorCombo;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.packager.event.BIStrokeChangeListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

//A line editor panel/controller for colour, dash, style and weight of a line.
public class BLineEditorPanel extends JPanel {


  /**
   * Style values are line counts from none to three, which styleBoxRenderer draws as that many
   * parallel lines.
   */
  public static final Integer kNone = new Integer(0);

  public static final Integer kSingle = new Integer(1);

  public static final Integer kDouble = new Integer(2);

  public static final Integer kTripple = new Integer(3);

  /**
   * Each vector holds BIStrokeChangeListener objects, which the matching fire method notifies in
   * the order they were added.
   */
  Vector strokeEvents;
  Vector colourEvents;
  Vector styleEvents;

  /**
   * The dash and weight listeners replace this with a new stroke rather than changing it, and
   * initStrokePart reads it, so it must be non-null when the constructor runs.
   */
  BasicStroke myStroke;

  Color myColour;

  Integer myStyle;

  TitledBorder border;
  JLabel colour;  
  JLabel dash;
  JLabel style;
  JLabel weight;

  BColorCombo colourBox;
  JComboBox dashBox;
  JComboBox styleBox;
  JComboBox weightBox;

  /**
   * Dash arrays alternate opaque and transparent lengths; a single value such as {10f} gives equal
   * dashes and gaps.
   */
  static final float dottedArray[] = {2f, 20f};
  static final float dashedArray[] = {10f};
  static final float longDashedArray[] = {20f};
  static final float longShortArray[] = {20f, 20f, 10f, 20f};
  static final float longShortShortArray[] = {25f, 20f, 10f, 20f, 10f, 20f};

  Integer lineStyles[] = {kNone, kSingle, kDouble, kTripple};

  /**
   * The straight sample has no dash array, and initStrokePart falls back to it at index 0.
   */
  BasicStroke straight = new BasicStroke(2f); 
  BasicStroke dotted = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, dottedArray, 0f);
  BasicStroke dashed = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, dashedArray, 0f);
  BasicStroke longDashed = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, longDashedArray, 0f);
  BasicStroke longShort = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, longShortArray, 0f);
  BasicStroke longShortShort = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, longShortShortArray, 0f);

  /**
   * Every sample is 2 wide, but only its dash array and phase are used when it is chosen.
   */
  BasicStroke strokes[] =  {
    straight,
    dotted,
    dashed,
    longDashed,
    longShort,
    longShortShort
  };

  

  /**
   * Float.equals compares values, so a stroke of width 3f selects the third entry.
   */
  Float arcWidths[] = {new Float(1),
                       new Float(2),
                       new Float(3),
		       new Float(4),
		       new Float(5),
		       new Float(6),
		       new Float(7),
		       new Float(8),
		       new Float(9)};

  /**
   * Labels sit in columns 0 and 2 and combos in columns 1 and 3; colour and style share row 1, and
   * dash and weight share row 2.
   */
  public BLineEditorPanel(BasicStroke s, Color c, Integer i) {

    border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                              BDialect.getString(this, "line"));
		colour  = new JLabel(BDialect.getString(this, "colour"));
		dash   = new JLabel(BDialect.getString(this, "dash"));
		style = new JLabel(BDialect.getString(this, "style"));
		weight = new JLabel(BDialect.getString(this, "weight"));

		setLayout(new GridBagLayout());

		strokeEvents = new Vector();
		colourEvents = new Vector();
		styleEvents  = new Vector();

		myStroke = s;
		myColour = c;

		GridBagConstraints gc = new GridBagConstraints();

		setBorder(border);

		setConst(gc, 0, 1, 1, 1, GridBagConstraints.EAST);
		add(colour, gc);

		colourBox = new BColorCombo();
		colourBox.addItemListener(new colourListener());

		setConst(gc, 1, 1, 1, 1, GridBagConstraints.WEST);
		add(colourBox, gc);

		setConst(gc, 0, 2, 1, 1, GridBagConstraints.EAST);
		add(dash, gc);

		dashBox = new JComboBox(strokes);
		dashBox.setRenderer(new comboBoxRenderer());
		dashBox.addItemListener(new dashListener());

		setConst(gc, 1, 2, 1, 1, GridBagConstraints.WEST);
		add(dashBox, gc);

		setConst(gc, 2, 1, 1, 1, GridBagConstraints.EAST);
		add(style, gc);

		styleBox = new JComboBox(lineStyles);
		styleBox.addItemListener(new styleListener());
		styleBox.setRenderer(new styleBoxRenderer());

		setConst(gc, 3, 1, 1, 1, GridBagConstraints.WEST);
		add(styleBox, gc);

		setConst(gc, 2, 2, 1, 1, GridBagConstraints.EAST);
		add(weight, gc); 

		weightBox = new JComboBox(arcWidths);
		weightBox.addItemListener(new weightListener());

		setConst(gc, 3, 2, 1, 1, GridBagConstraints.WEST);
		add(weightBox, gc);

		// Runs only after every combo exists. Selecting entries here can fire the item listeners,
		// but no outside listener can be registered yet, so the fire loops find empty vectors.
		initStrokePart();
		initColourPart();

		// kNone is the combo's default selection, so passing it fires no SELECTED event and the
		// three editors are disabled here instead.
		myStyle = i;
		styleBox.setSelectedItem(i);
		if (kNone.equals(i)) {
			weightBox.setEnabled(false);
			dashBox.setEnabled(false);
			colourBox.setEnabled(false);
		}
  }
  //Listeners...
  public void addColourChangeListener(BIStrokeChangeListener l) {
    colourEvents.add(l);
  }

  public void addStrokeChangeListener(BIStrokeChangeListener l) {
    strokeEvents.add(l);
  }

  public void addStyleChangeListener(BIStrokeChangeListener l) {
    styleEvents.add(l);
  }

  /**
   * Example: {10f} against {2f, 20f} fails on length, and null against {10f} fails because only
   * one is null.
   */
  public boolean compArray(float a[], float b[]) {
    boolean r = false;

    if ((a != null) && (b != null)) {
      r = (a.length == b.length);

      for(int i = 0 ; (i < a.length) && r ; i++)
	r = (a[i] == b[i]);
    } else
      r = ((a == null) && (b == null));

    return r;
  }

  //Enables or disables the panel and its editing widgets; dash, weight and colour stay disabled while the style is none.
  public void enable(boolean b) {
    super.enable(b);
    // Example: enabling the panel while the style is kNone enables only styleBox.
    boolean editors = b && !kNone.equals(styleBox.getSelectedItem());
    weightBox.setEnabled(editors);
    styleBox.setEnabled(b);
    dashBox.setEnabled(editors);
    colourBox.setEnabled(editors);
  }

  protected void fireColourChangeEvents(Color c) {
    for(int i = 0; i < colourEvents.size() ; i++)
      ((BIStrokeChangeListener) colourEvents.elementAt(i)).update(c);
  }

  protected void fireStrokeChangeEvents(BasicStroke s) {
		Debug.doPrintln("firing "
			+ strokeEvents.size() + " events");
    for(int i = 0; i < strokeEvents.size() ; i++)
      ((BIStrokeChangeListener) strokeEvents.elementAt(i)).update(s);
  }

  /**
   * Style listeners receive the Integer through the same update method name that is used for
   * colours and strokes.
   */
  protected void fireStyleChangeEvents(Integer i) {
    for(int l = 0; l < styleEvents.size() ; l++)
      ((BIStrokeChangeListener) styleEvents.elementAt(l)).update(i);
  }

  public Color getColour() {
    return myColour;
  }

  public BasicStroke getLineStroke(){
    return myStroke;
  }

  public Integer getStyle() {
    // Reads the combo rather than myStyle, so it reflects the selection however it was made.
    return (Integer) styleBox.getSelectedItem();
  }

  public void initColourPart() {
    colourBox.setSelectedItem(myColour);
  }

  //Selects the weight and the dash entry matching the current stroke.
  public void initStrokePart() {
    // w is never used. d starts at 0, so a stroke with no dash array, or one that matches no
    // sample, selects the straight entry.
    int w = 0;
    int d = 0;
    boolean found = false;
    Float f;

    f = new Float(myStroke.getLineWidth());

    // If this changes the selection, the weight listener rebuilds myStroke with the same
    // attributes and fires stroke events.
    weightBox.setSelectedItem(f);

    if (myStroke.getDashArray() != null) {
      // Example: dash {10f} differs from straight (null) and dotted (length 2) and equals dashed,
      // so d becomes 2 and the loop stops.
      for(int j = 0 ; (!found) && (j < dashBox.getModel().getSize()) ; j++) {
	BasicStroke t = (BasicStroke) dashBox.getItemAt(j);
	found = compArray(myStroke.getDashArray(), t.getDashArray());

	if (found) {				
		Debug.doPrintln("Correct dash found...");
	    d = j;
	  }
      }
    }

    dashBox.setSelectedIndex(d);
  }

  /**
   * Selecting the colour in the combo can fire colourListener, which notifies the colour
   * listeners.
   */
  public void setColour(Color c) {
    myColour = c;
    initColourPart();
  }

  /**
   * Sets every field that the layout reads on each call, so one GridBagConstraints can be reused
   * for all components. Every cell stretches horizontally, with 10-pixel insets and padding.
   */
  public static void setConst(GridBagConstraints g,
	  					  int x, 
		  				  int y, 
				  		  int w, 
						  int h,
						  int anchor){
    g.gridx = x;
    g.gridy = y;
    g.gridwidth = w;
    g.gridheight = h;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = anchor;
    g.insets = new Insets(10,10,10,10);
    g.weightx = 1.0;
    g.weighty = 1.0;
    g.ipady = 10;
    g.ipadx = 10;
  }

  /**
   * A null stroke is stored, but the combos keep their previous selection.
   */
  public void setLineStroke(BasicStroke l) {
  	myStroke = l;

		if (myStroke != null) {
			initStrokePart();
		} else {
			Debug.doPrintln("stroke is null");
		}
  }

  /**
   * Selecting a different entry fires styleListener, which toggles the editors and notifies the
   * style listeners.
   */
  public void setStyle(Integer i) {
    myStyle = i;
    styleBox.setSelectedItem(i);
  }

  //Renderers...
  public class styleBoxRenderer extends JPanel
    implements ListCellRenderer {

    BasicStroke s;

		FontMetrics fm;

		String noneStr;
		int t;//Type of line drawn... 0 to 3 lines...
		int h; //Height for this component..
		int w; //Width of this component...
		int s2; //line spacing
		int x; //x,y position on screen...
		int y;
		Dimension d;

    public styleBoxRenderer() {
      super();

      setPreferredSize(new Dimension(60,20));

      s = new BasicStroke(1);

			noneStr = new String("-None-"); 
      s2 = 2; //line spacing...
    }

    /**
     * One panel instance serves every cell, and Swing paints it right after this call, so t holds
     * the value of the cell being drawn.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      setBackground((isSelected) ? list.getSelectionBackground() : Color.lightGray);

			t = ((Integer) value).intValue();	
      return this;
    }

    public void paintComponent(Graphics g) {
			super.paintComponent(g);

			d = getPreferredSize();

			w = (int) d.getWidth();
			h = (int) d.getHeight();

			getVisibleRect();

			// Example: with a preferred height of 20 and t of 3, the block is 6 high and starts at
			// 7, so lines are drawn at 7, 9 and 11 across the full preferred width.
			if (t != kNone.intValue()) {
		    //Just make sure the lines are in the centre...
      	x = ((int) d.getHeight()-(s2 * t)) / 2;
      	int height = s2 * t;

      	for(int i = 0; i < t; i++) {
					g.drawLine(0, x, w, x);	
					x += s2; 
        }
      } else { //None... draw an appropriate item...
				// The text is centred horizontally on the preferred width, with its baseline two
				// pixels above one font height.
				fm = g.getFontMetrics(g.getFont());
			
				x = (w - fm.stringWidth(noneStr))/2;
				y = fm.getHeight() - 2;
			
				Debug.doPrintln("x:" + x + "y" + y + " h:" + h 
					+ "w" + w);

				g.drawString(noneStr, x, y);
			}
		}
	}

  public class comboBoxRenderer extends JPanel 
	  implements ListCellRenderer {
  	BasicStroke s;

		Dimension d;

		int panelH;
		int panelW;
    int l;    //length
		int x,y;
		
		public comboBoxRenderer() {
      s = null;
			x = 0;
			y = 0;

			setPreferredSize(new Dimension(60,15));
		}

    public Component getListCellRendererComponent(JList list, Object value,  int index, boolean isSelected, boolean cellHasFocus) {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      // Stored for paintComponent, which draws a sample line with this stroke across the cell.
      s = (BasicStroke) value;

      return this;
    }
    
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);

			Graphics2D g2d = (Graphics2D) g;
	
			if (s != null) {		
				g2d.setColor(Color.black);

				d = getPreferredSize();
				//Make it in the centre...	
				panelH = (int) d.getHeight();
				panelW = (int) d.getWidth();

				g2d.setStroke(s);

				float width = s.getLineWidth();
				// Centres the stroke vertically: with a height of 15 and a width of 2, y is (15 -
				// 2) / 2 = 6.5, truncated to 6.
				y = (int) ((panelH - width)/2);

				l = x + panelW;

				g2d.drawLine(x, y, l, y);
			}
    }
  }

  public class colourListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      // A selection change also fires DESELECTED for the old item, so only the newly selected item
      // is acted on.
      if (e.getStateChange() == ItemEvent.SELECTED) {
        myColour = (Color) e.getItem();
			
				//Update the widgets...
				fireColourChangeEvents(myColour);
      }
    }
  }

  public class dashListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
				
	 		 	// Only the sample's dash array and phase are taken; width, cap, join and miter
	 		 	// limit come from the current stroke. Choosing dotted at weight 5 therefore gives
	 		 	// a dotted stroke 5 wide.
	 		 	BasicStroke t  = (BasicStroke) e.getItem();
				//Build a new stroke with the selected dash pattern...
				myStroke = new BasicStroke(myStroke.getLineWidth(),
										   myStroke.getEndCap(),
								    	   myStroke.getLineJoin(),
								    	   myStroke.getMiterLimit(),
								    	   t.getDashArray(),
								    	   t.getDashPhase());
				//Update all the components...
				fireStrokeChangeEvents(myStroke);
			}
    }
  }

  private class styleListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
	      myStyle = (Integer) e.getItem();

				Debug.doPrintln("myStyle = " + myStyle.intValue());

				// A style of kNone disables the other three editors and any other value enables
				// them, before the style listeners are told.
				if((Integer) e.getItem() == kNone) {
          weightBox.setEnabled(false);
					dashBox.setEnabled(false);
					colourBox.setEnabled(false);
				} else {
          weightBox.setEnabled(true);
					dashBox.setEnabled(true);
					colourBox.setEnabled(true);
				}

				fireStyleChangeEvents(myStyle);
			}
    }
	}

  private class weightListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
				
	 		 	// Keeps the current dash pattern and phase and changes only the width.
	 		 	Float t  = (Float) e.getItem();
				//Build a new stroke with the selected width...
				myStroke = new BasicStroke(t.floatValue(),
										   myStroke.getEndCap(),
								    	   myStroke.getLineJoin(),
								    	   myStroke.getMiterLimit(),
								    	   myStroke.getDashArray(),
								    	   myStroke.getDashPhase());
				//Update all the components...
				fireStrokeChangeEvents(myStroke);
			}
    }
  }
}

package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDiagram;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.diagram.event.BRegisterViewportCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.packager.event.BIStrokeChangeListener;
import au.edu.qualadex.synergy.shapes.BLineEditorPanel;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.EtchedBorder;

/** Arguably the most complicated editor in the packager domain, this editor
allows the user to view and/or edit the settings of a line drawn in the selected type/style 
that connects two nodes together. The Preview mode is a viewport that displays the 
current line style so the user knows what this will look like before applying these
changes.

@see BPlugin
@see BDialect
@see BLineEditorPanel
@see au.edu.qualadex.synergy.plugin.diagram.BDiagram
*/
public class BPackageArcEditor extends JPanel implements BDiagram {
  BLineEditorPanel lineEditor;
  BasicStroke lineStroke;
  Color lineColour;
  Integer lineStyle;
  String[] arcStyles = new String[3];
  JComboBox startNodeBox, endNodeBox, arcNodeBox, styleBox;
  BViewport preview;
  JLabel arc, pre, arcStyle, begNode, arcNode, endNode;
  BPackageArc packageArc = null;
  BPlugin parent;
  Vector availableTerminators;
  Vector placeable;
  BDrawable curAdd;
  int propIndex = -1;
  BPackageTerminator dummyTerminator;
  
  /** Builds the line editor, the node selection boxes and a preview viewport.
   
    @param parent          the owning plugin
  */
  public BPackageArcEditor (BPlugin parent) {
    super();
    placeable = new Vector();
    // The only placeable drawable, returned by getPlaceableDrawables.
    placeable.add(new BTextArea(0,0,8,5));
    nodeListRenderer node = new nodeListRenderer();
    this.parent = parent;
    availableTerminators = new Vector();
    dummyTerminator = new BPackageTerminator();
    dummyTerminator.setDummyStatus(true);
    arc          = new JLabel(BDialect.getString(this, "arc"));
    pre          = new JLabel(BDialect.getString(this, "prev"));
    arcStyle     = new JLabel(BDialect.getString(this, "arcstyle"));
    begNode      = new JLabel(BDialect.getString(this, "begnode"));
    arcNode      = new JLabel(BDialect.getString(this, "arcnode")); 
    endNode      = new JLabel(BDialect.getString(this, "endnode"));
    
    arcStyles[0] = BDialect.getString(this, "straight");
    arcStyles[1] = BDialect.getString(this, "stepped");
    arcStyles[2] = BDialect.getString(this, "curved");
    
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    lineStroke = new BasicStroke(4);
    lineColour = Color.black;
    lineStyle  = BLineEditorPanel.kSingle;
    
    lineEditor = new BLineEditorPanel(lineStroke, lineColour, lineStyle);
    lineEditor.addColourChangeListener(new updateColour());
    lineEditor.addStrokeChangeListener(new updateStroke());
    lineEditor.addStyleChangeListener(new updateStyle());
    setConst(gbc, 0,0,4,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    add(lineEditor,gbc);
    
    // arc style drop down menu
    setConst(gbc, 0,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    add(arcStyle,gbc);
 
    setConst(gbc, 1,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    styleBox = new JComboBox(arcStyles);
    styleBox.addItemListener(new validateArcNode());
    add(styleBox, gbc);
 
     // element node on this Arc
    setConst(gbc, 2,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    add(arcNode,gbc);

    setConst(gbc, 3,1,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    arcNodeBox = new JComboBox();
    arcNodeBox.setPreferredSize(new Dimension(80,30));
    arcNodeBox.addItemListener(new terminatorChange());
    arcNodeBox.setRenderer(node);
    add(arcNodeBox,gbc);
    // Starts disabled because the default style at index 0 is straight; only stepped allows an arc
    // node.
    arcNodeBox.setEnabled(false);
    
    // begin and end node labels
    setConst(gbc, 0,2,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    add(begNode,gbc);

    setConst(gbc, 3,2,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    add(endNode,gbc);
    
    // start and end node drop down menus
    setConst(gbc, 0,3,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    startNodeBox = new JComboBox();
    startNodeBox.setPreferredSize(new Dimension(80,30));
    startNodeBox.setRenderer(node);
    startNodeBox.addItemListener(new terminatorChange());
    add(startNodeBox, gbc);

    // use a viewport for some extra functionality
    setConst(gbc, 1,2,2,2,GridBagConstraints.CENTER, GridBagConstraints.BOTH);
    preview = new BViewport(parent);
    preview.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    preview.setDiagram(this);
    preview.dontScrollOnInit();
    parent.dispatchEvent(new BRegisterViewportCE(this, preview, false));
    add(preview, gbc);
    
    setConst(gbc, 3,3,1,1,GridBagConstraints.CENTER, GridBagConstraints.NONE);
    endNodeBox = new JComboBox();
    endNodeBox.setPreferredSize(new Dimension(80,30));
    endNodeBox.setRenderer(node);
    endNodeBox.addItemListener(new terminatorChange());
    add(endNodeBox, gbc);
    
  }
  
  //
  // BDiagram overrides
  //
  /**
   * Not implemented!
   */
  public void addDrawable(BDrawable drawable) {}
  
  
  //
  //BDiagram overrides
  //
  /** 
   * Adds the package arc and its visible text properties that intersect
   * the given scalar region to the list.
   *
   * @see au.edu.qualadex.synergy.math.BScalarRect
   * @param v visible drawables are stored here
   * @param screenRect scalar region clip of the visible screen region
   */
  public void addVisibleDrawablesToList(Vector v, BScalarRect screenRect) {
    if (packageArc == null) {
      return;
    }
    Object ctrl = null, end = null;
    int sz = 0;
    
    // if the package arc intersects the given rectangle
    // then add this object to the vector list
    if (packageArc.intersects(screenRect)) {
      v.add(packageArc);
    }
    Vector props = packageArc.getProperties();
    sz = props.size();
    for(int k = 0; k < sz; k++) {
        // Every property of the arc must be a BTextArea; any other type throws ClassCastException.
        // Hidden text areas are skipped even when they intersect.
        BTextArea comText = (BTextArea)props.elementAt(k);
        if(comText.intersects(screenRect) && comText.isVisible()) {
            v.add(comText);
        }
    }
  }
  
  // Override BDiagram
  public void bringSelectionToFront(Vector sel) {}

  // override BDiagram
  public boolean continueAdd(BScalarPoint anchor, BDrawable add) {
    // curAdd is set only by startAdd; while it is null, continue, drag and stop do nothing.
    if(curAdd!=null) {
        curAdd.continueAdd(anchor);
    }
    return true;
  }

  // override BDiagram
  public void createDrawable(String gid, BScalarPoint pos) {}
  
  
  
  // override BDiagram
  public void delete(BDrawable drawable) {
    int index = packageArc.getIndexOf(drawable);
    // Drawables not held by the arc (index < 0) are ignored. A removed text area is also hidden.
    if (index>=0) {
      packageArc.removeDrawable(index);
      if(drawable instanceof BTextArea) {
         BTextArea tArea = (BTextArea)drawable;
         tArea.setVisible(false);
      }
    }
  }
  
  
  // override BDiagram
  public void dragAdd(BScalarPoint anchor, BDrawable add) {
    if(curAdd!=null) {
        curAdd.dragAdd(anchor);
    }
  }
  
  
  
  /** Returns the current line colour
   *
   * @return      the current line colour selected
   */
  public Color getColour() {
    return lineColour;
  }
  
  
  
  /** Locates a BPackage terminator that matches the name of the param and returns
   *  its place in the terminator list; the dummy terminator is at place 0.
   *
   */
  private int getIndex(BPackageTerminator pT) {
    BDrawable curN = null;
    String tName = pT.getName();
    ListModel lModel = startNodeBox.getModel();
    int termSize = lModel.getSize();
    int curIndex = 0;
    
    if(!pT.isaDummy()) {
      for(int k=1; k < termSize; k++) {
        curN = (BDrawable)lModel.getElementAt(k);
        if(tName.compareTo(curN.getName()) == 0) {
          curIndex = k;
        }
      }
      return curIndex;
    }
    else return 0;
  }
  
  
  
 
 
  /** Returns the current line style
   *
   * @return     the current line style selected
   */
  public Integer getLineStyle() {
    return lineStyle;
  }
  
  /** Returns the drawables that can be placed on the arc (a text area).
   */
  public Vector getPlaceableDrawables() {
    Debug.doPrintln("get placeables");
    return placeable;
  }
  
  
  
  /** Returns the current line stroke style
   *
   * @return      the current line stroke style used.
   */
  public BasicStroke getStroke() {
    return lineStroke;
  }
  
  
  /** Sets up the editor by feeding parameters from the current packageArc
   *  into the editor panel.
   */
  private void init() {
    lineEditor.setColour(packageArc.getColour());
    lineEditor.setLineStroke(packageArc.getStroke());
    lineEditor.setStyle(packageArc.getStyle());
    // setSelectedIndex throws IllegalArgumentException unless the arc type is -1..2. If the index
    // changes, validateArcNode fires, writes the type back to the arc and enables arcNodeBox only
    // for stepped.
    styleBox.setSelectedIndex(packageArc.getArcType());
    
  }
  
  public void refreshPalette() {
    preview.refreshPalette();
    preview.enableGrid(false);
    preview.enableRuler(false);
  }
  
  
  
  //BDiagram override
  public void sendSelectionToBack(Vector sel) {}
  
  
  
  
  /** Declares the layout constraints for the components of this panel
  *
  *  @param gbc         gridbag constraint to modify
  *  @param x           x position to place element
  *  @param y           y position to place element
  *  @param h           element gridwidth (in columns)
  *  @param w           element gridheight (in rows)
  *  @param justify     position to anchor element, CENTER etc.
  *  @param direction   how to fill extra space available
  */
  public static void setConst(GridBagConstraints gbc,
                              int x,
                              int y,
                              int h,
                              int w,
                              int justify,
                              int direction) {
    gbc.gridx = x;
    // h sets gridwidth and w sets gridheight. The equal weights of 1 make every cell share spare
    // space, and the insets give a 5-pixel margin on each side.
    gbc.gridy = y;
    gbc.gridwidth = h;
    gbc.gridheight = w;
    gbc.fill = direction;
    gbc.anchor = justify;
    gbc.insets = new Insets(5,5,5,5);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.ipady = 5;
    gbc.ipadx = 3;
  }
  
  public void setInitArcPos() {}

  /** Sets the current package arc to be displayed in the preview window.
    * A null arc disables the editing controls.
    *
    * @param pk     the BPackageArc to be displayed in the preview mode
    */
  public void setPackageArc(BPackageArc pk) {
    if (pk != null) {
      lineEditor.enable(true);
      styleBox.setEnabled(true);
      startNodeBox.setEnabled(true);
      endNodeBox.setEnabled(true);
      arcNodeBox.setEnabled(pk.getArcType() == BPackageArc.kSteppedType);
      packageArc = pk;
      BScalarRect drPos = preview.getViewBounds();
      Debug.doPrintln("SETPACKAGEARC::packArcEditor - viewport dimensions = "+drPos);
      // The arc's end and control positions are laid out against the preview's current visible
      // bounds, so they fit the preview rather than the main diagram.
      packageArc.initEndPos(drPos);
      packageArc.initCtrlPos();
      // Must run after packageArc is assigned so the editor reflects this arc. It keeps arcNodeBox
      // enabled only for a stepped arc.
      init();
     
      // Requires the arc's parent to be a BPackageModelBranch whose parent is a BPackageModel;
      // anything else throws ClassCastException.
      BPackageModel parentModel = (BPackageModel)((BPackageModelBranch)pk.getParent()).getParent();
      
      // Cleared so terminators from a previously shown arc's model do not remain in the boxes.
      availableTerminators.clear();
      // Add all BGroups to the terminator list
      parentModel.addBGroupsToVector(2, availableTerminators);
      // insert at the very front the default (empty or dummy) terminator
      availableTerminators.insertElementAt(dummyTerminator, 0);
      
      
      // Each box gets its own model, so the three selections are independent. All three are built
      // from the same list, so the same index means the same terminator in every box, which
      // getIndex relies on.
      startNodeBox.setModel(new DefaultComboBoxModel(availableTerminators));
      endNodeBox.setModel(new DefaultComboBoxModel(availableTerminators));
      arcNodeBox.setModel(new DefaultComboBoxModel(availableTerminators));
      
      BPackageTerminator pT = null;
      
      if((pT = packageArc.getStartTerminator()) != null) {
        // Selecting an index fires terminatorChange when the selection changes. packageArc is
        // already assigned, so the listener writes the terminator back into this arc.
        startNodeBox.setSelectedIndex(getIndex(pT));
        int iIndex =startNodeBox.getSelectedIndex();
      }
      
      if((pT = packageArc.getEndTerminator()) != null) {
        endNodeBox.setSelectedIndex(getIndex(pT));
        int iIndex =endNodeBox.getSelectedIndex();
      }
      
      // Index 1 is the stepped style (arcStyles[1]). Only a stepped arc gets its arc terminator
      // restored; the others leave arcNodeBox at its model's default.
      if(styleBox.getSelectedIndex() == 1) {
        if((pT = packageArc.getArcTerminator())!=null) {
          arcNodeBox.setSelectedIndex(getIndex(pT));
          int iIndex =arcNodeBox.getSelectedIndex();
        }
      }
     
      preview.repaint();
    }
    else {
        Debug.doPrintln("arc is null");
        lineEditor.enable(false);
        startNodeBox.setEnabled(false);
        // Disables the same controls that a non-null arc enables, but packageArc keeps the
        // previous arc.
        styleBox.setEnabled(false);
        endNodeBox.setEnabled(false);
        arcNodeBox.setEnabled(false);
    }
  }

  
  public void setPropIndex(int index) {
      propIndex = index;
  }
  
  
  // override BDiagram
  public BDrawable startAdd(BDrawable add, BScalarPoint init, BDrawable selectedDrawable) {
    BDrawable barC = add.newInstance();
 
    if(packageArc != null) {
      // propIndex -1 means no text property slot is chosen. In that case, or for a non-text
      // drawable, a fresh instance of the given drawable is returned and curAdd stays null.
      if(propIndex != -1) {
        if(add instanceof BTextArea) {
            packageArc.addTextProperty(propIndex, init);
            barC = packageArc.getTextProperty(propIndex);
            curAdd = barC;
            curAdd.startAdd();
        }
      }
        else Debug.doPrintln("ARC INDEX HAS NO INDEX");
    }
    return barC;
  }
  
  
  // override BDiagram
  public boolean stopAdd(BScalarPoint anchor, BDrawable add, int k) {
      if(curAdd != null) {
          // Cleared so later drags do not move the finished text area.
          curAdd.stopAdd();curAdd = null;
      }
      return true;
  }
  
  
  /** Class for the line preview in this editor
   */
  public static class linePreview extends JPanel {
    private final BPackageArcEditor owner;
    
    /** Constructor only needs a reference to the owner instance
     *	for its style attributes.
     */
    public linePreview(BPackageArcEditor owner) {
      super();
      this.owner = owner;
      setBackground(Color.white);
      setPreferredSize(new Dimension(120,60));
    }
    
    /** Paints a preview of the currently selected line style
     */
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D)g;
      Dimension d = getPreferredSize();
      int x1 = 0;
      // Centres the line vertically within the preferred size, not the actual size. Example:
      // height 60 with a stroke width of 4 gives y1 = (60 - 4) / 2 = 28.
      int y1 = (int)(((float)d.getHeight() - (float)(owner.lineStroke.getLineWidth()))/2f);
      // Colour and stroke are read from the owner at paint time, so a repaint shows the latest
      // edits.
      g2.setColor(owner.lineColour);
      g2.setStroke(owner.lineStroke);
      g2.drawLine(x1, y1, (int)d.getWidth(), y1);
    }
  }
  
  
  
  /** Modifies the way elements are displayed in drop down list
  *
  */
  public class nodeListRenderer implements ListCellRenderer {
        public nodeListRenderer() {
            panel.setPreferredSize(new Dimension(60,30));
            panel.add(arcLab);
        }
        JLabel arcLab = new JLabel();
        JPanel panel=new JPanel();
        public Component getListCellRendererComponent(
             JList list,
             Object value,
             int index,
             boolean isSelected,
             boolean cellHasFocus) {
           
        BPackageTerminator termin = (BPackageTerminator) value;
        
        if(isSelected) {
           panel.setBackground(list.getSelectionBackground());
           panel.setForeground(list.getSelectionForeground());
        }
        else {
           panel.setBackground(list.getBackground());
           panel.setForeground(list.getForeground());
        }
        
        // Assign the appropriate icon and text to the label which now represents
        // an entry in the jlist
        if(termin!=null) {
          // The dummy entry renders as blank, with no icon or text.
          if(termin.isaDummy()) {
            arcLab.setIcon(null);
            arcLab.setText("");
          }
          else {
            arcLab.setIcon(termin);
            arcLab.setText((termin).getName());
          }
        }
        return panel;
      }
  
  }
  
 
/** Adjusts the style of the arc (straight line, stepped, or curved) and allows
 *  the user to edit the nodes for the menu
 *
 */
public class validateArcNode implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      
      // The arc type is written for both the deselect and the select event, before the state
      // check; both carry the same selected index.
      if(packageArc!=null) {
        packageArc.setArcType(styleBox.getSelectedIndex());
        Debug.doPrintln("setting the arc type to "+styleBox.getSelectedIndex());
      }
  
    int state=e.getStateChange();
    // the arc node can only be chosen for a stepped arc
    if (state==ItemEvent.SELECTED) {
      String name = (String)e.getItem();
      if(name != null && name.equals(BDialect.getString(this, "stepped"))) {
          arcNodeBox.setEnabled(true);
      }
      else {
          arcNodeBox.setEnabled(false);
      }
    }
  }
}
    
 public class terminatorChange implements ItemListener {
     BPackageTerminator term;
     public void itemStateChanged(ItemEvent e) {
         JComboBox termCombo = (JComboBox)e.getSource();
         
         if(packageArc!=null) {
         int state=e.getStateChange();
         // the dummy terminator clears the node
         if (state==ItemEvent.SELECTED) {
            if(termCombo == startNodeBox) {
            term = (BPackageTerminator)(startNodeBox.getSelectedItem());
            // A dummy choice clears the start terminator rather than storing the placeholder.
            if(term.isaDummy()) packageArc.setStartTerminator(null);
            else packageArc.setStartTerminator(term);
            }
            else if(termCombo == endNodeBox) {
                term = (BPackageTerminator)(endNodeBox.getSelectedItem());
                if(term.isaDummy()) packageArc.setEndTerminator(null);
                else packageArc.setEndTerminator(term);
            }
            else if(termCombo == arcNodeBox) {
                term = (BPackageTerminator)(arcNodeBox.getSelectedItem());
                if(term.isaDummy()) packageArc.setArcTerminator(null);
                else packageArc.setArcTerminator(term);
            }
         }
       }
     }
 }
                          
    
  
 /** Update a colour change in the line. Sends the change to the 
  * current arc
  */   
  public class updateColour implements BIStrokeChangeListener {
    public void update(Object source) {
      Debug.doPrintln("Now updating colour");
      // Stored in the editor even with no arc set, so the preview still shows the chosen colour.
      // The source must be a Color.
      lineColour = (Color)source;
      if(packageArc!=null) {
        packageArc.setColour(lineColour);
      }
      preview.repaint();
    }
  }
  
  
  
  /** Updates the style (straight, dotted, dashed etc) of the current arc
   */   
  public class updateStyle implements BIStrokeChangeListener {
    public void update(Object source) {
      Debug.doPrintln("Now updateing arc style");
      // The source must be an Integer; stored even with no arc set.
      lineStyle= (Integer)source;
       
      if(packageArc!=null) {
        packageArc.setStyle(lineStyle);
      }
      preview.repaint();
    }
  }
  
  

  /** Updates the stroke attributes of the current arc
   */
  public class updateStroke implements BIStrokeChangeListener {
    public void update(Object source) {
      Debug.doPrintln("Now updateing stroke.");
      // The source must be a BasicStroke; stored even with no arc set.
      lineStroke = (BasicStroke)source;
      if(packageArc!=null) {
        packageArc.setStroke(lineStroke);
      }
      preview.repaint();
    }
  }
} // end BPackageArcEditor

/*
 * Holds an ordered list of text lines in a rectangular diagram shape and draws them inside its
 * transformed bounds, with a font sized from the view's OOZ value. transform caches that value,
 * the view size and the viewport once per frame. renderShape then builds the font, clips to the
 * shape clamped to the view, and draws only the lines calcVisibleStrs keeps for the box height.
 * Lines are edited through isChangeAllowed, which reads a line index from the end of the property
 * key. save and load handle the visible flag, influence, deltaXY and the lines in the same order.
 */
package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BView;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.packager.BPackageArc;
import au.edu.qualadex.synergy.plugin.workspace.propertybag.BPropertyBagItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

//TODO: fix width? or do something to show box besides oozzing
public class BTextArea extends BRectShape implements BSaveable, BPropertyBagItem, BTreeNode {

    //Public constants
    public static final String kName = "Text Area";
    /**
     * Multiplier applied to the OOZ value in scaleFont; an OOZ value of 6.0 gives a 12-point font.
     */
    public static final int kTextSize = 2;

    //Private variables
    private Object parent = null;

    // Protected variables
    protected volatile Vector strings;
    protected FontMetrics metric;
    protected Font textFont;
    protected Color textColour;
    protected int textSize;
    protected boolean visible;

    //temp variables for calculations
    int x;
    int y;
    String currStr; //computed in the loop...saves releasing mem
    Rectangle oldClip;
    Font oldFont;
    Color oldColour;
    /**
     * Set in transform and used by setClippedRect to keep the clip inside the view.
     */
    int viewH;
    int viewW;
    /**
     * Set only by transform; until it runs, this is 0 and scaleFont yields a size-0 font.
     */
    float oozValue;
    /**
     * Set only when transform receives a BViewport; isChangeAllowed repaints it after an edit.
     */
    BViewport view = null;
    BPackageArc pArc = null;
    Vector visibleStr; //from calcVisibleStrs
    BScalarPoint dumbyParent;
    BScalarPoint deltaXY;
    BScalarPoint influence;

    //Constants for saving
    protected static final String kKeyText = "AreaString";
    protected static final String kKeyVisible = "Visible";

    public BTextArea() {
        this(0, 0, 0, 0);
    }

    public BTextArea(int x, int y, int width, int height) {
        super(x, y, width, height);
        strings = new Vector();
        textColour = Color.black;
        textSize = kTextSize;
        visibleStr = new Vector();
        oldClip = new Rectangle();
        metric = null;
        visible = true;
        dumbyParent = new BScalarPoint();
        deltaXY = new BScalarPoint();
        influence = new BScalarPoint();
        stroke = new BasicStroke(1);
        name = kName;
    }

    public BTextArea(BTextArea other) {
        this(0, 0, 0, 0);
        copy(other);
    }

    /**
     * The title is used both as the name and as the first line, and the area starts hidden.
     */
    public BTextArea(final String title) {
        this(0, 0, 20, 10);
        name = title;
        setString(title);
        visible = false;
    }

    public void addString(String str) {
        strings.addElement(str);
    }

    public void arcTransform(BView view, BScalarPoint trans, int frame) {
        transform(view, trans, frame);
    }

    // calculates the deltaXY value of the position relative to the arc's extent
    public void calcDelta(BScalarPoint start, BScalarPoint finish) {
        // influence becomes the arc's span (finish minus start), and deltaXY becomes pos divided
        // by that span.
        influence.setLocation(finish);
        influence.decXY(start);
        deltaXY.setLocation(pos);
        deltaXY.div(influence);
    }

    public void calcVisibleStrs(FontMetrics fm) {
        boolean continueStrs = true;
        // A line is kept while the height of the lines above it is still below the box height, so
        // the last kept line may overhang; the clip hides the overflow. With height 30 and line
        // height 12, offsets 0, 12 and 24 are kept and 36 stops the loop: 3 lines.
        int maxHeight = (int) xformed.getHeight();
        int strHeight = 0;
        int charHeight = fm.getHeight();
        int currStrSize = 0;

        // The vector is reused between paints, so the previous frame's lines are dropped first.
        visibleStr.clear();

        currStrSize = strings.size();

        for (int i = 0; i < strings.size() && continueStrs; i++) {
            if (strHeight < maxHeight) {
                final String currStr = (String) strings.elementAt(i);
                visibleStr.add(currStr);
            } else {
                continueStrs = false;
            }

            strHeight += charHeight;
        }
    }

    public void clearArea() {
        strings.clear();
    }

    public void copy(BTextArea other) {
        super.copy(other);

        parent = other.parent;
        // Lines are copied through getStrings, but parent and pArc are shared references. deltaXY
        // is copied into this object's own point, falling back to (1, 1) when the other has none.
        strings = other.getStrings();
        pArc = other.pArc;
        textFont = other.getFont();
        visible = other.visible;

        if (other.deltaXY != null) {
            deltaXY.setLocation(other.deltaXY);
        } else {
            deltaXY.setLocation(1, 1);
        }
    }

    public void dragMove(BScalarPoint trans) {
        super.dragMove(trans);
        //TODO: this is experimental
        if (pArc != null) {
            // After the move, the offset is recomputed against the attached arc's current
            // endpoints.
            calcDelta(pArc.getPos(), pArc.getEndPos());
            Debug.doPrintln("ARC start: " + pArc.getPos() + " ARC end: " + pArc.getEndPos());
        }
    }

    /**
     * A text area is a leaf node: it reports no children, a count of 0 and an index of -1.
     */
    public Object getChildAt(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public BScalarPoint getDeltaXY() {
        return deltaXY;
    }

    // returns the latest font
    public Font getFont() {
        return textFont;
    }

    public int getIndexOf(Object child) {
        return -1;
    }

    //gets the location in local coords
    public BScalarRect getLocation() {
        return local;
    }

    // returns the metrics of the font last used for the string display
    public FontMetrics getMetric() {
        return metric;
    }

    public String getName() {
        return name;
    }

    public Object getParent() {
        return parent;
    }

    // Returns the strings
    public Object getPropertyValue(String key) {
        // The key is ignored and the live vector is returned, not a copy.
        return strings;
    }

    public Vector getRefToStrings() {
        return strings;
    }

    public Vector getStrings() {
        final Vector newStrs = new Vector();

        for (int i = 0; i < strings.size(); i++) {
            newStrs.addElement(new String((String) strings.elementAt(i)));
        }

        return newStrs;
    }

    public boolean isChangeAllowed(String key, Object oldValue, Object newValue) {
        // Extract the index mark of the editing string, then modify
        // the existing vector of strings based on the editor's result.
        final int ind = key.lastIndexOf(':');
        key.substring(0, ind);
        final int index = Integer.parseInt(key.substring(ind + 1));

        // An index at or past the end appends an empty line, not newValue. An empty newValue
        // removes that line. Anything else replaces it. With 3 lines, index 3 appends "" and index
        // 1 with "" removes the second line. The method returns true in all three cases.
        if (index >= strings.size()) {
            strings.addElement("");
        } else if (newValue.toString().length() == 0) {
            strings.removeElementAt(index);
        } else {
            strings.setElementAt(newValue, index);
        }

        if (view != null) {
            view.repaint();
        }
        return true;
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean load(BDataFile file) {
        Debug.doPrintln("BTextArea load...");

        super.load(file);
        // Reads in the order save writes: base shape, visible flag, influence, deltaXY, then text
        // entries until getData returns null. A missing visible entry gives false.
        strings = new Vector();

        visible = (Boolean.valueOf(file.getData(kKeyVisible, null))).booleanValue();
        influence = (BScalarPoint) file.autoLoad();
        deltaXY = ((BScalarPoint) file.autoLoad());

        String data;
        while ((data = file.getData(kKeyText, null)) != null) {
            strings.add(data);
        }

        return true;
    }

    // Returns a new instance of this object.
    public BDrawable newInstance() {
        // The copy constructor gives the new instance its own copy of the lines.
        return new BTextArea(this);
    }

    public void paintIcon(Component c,
                          Graphics g, int x, int y) {
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(Color.black);
        // Palette icon: a sample of text, not the area's own lines.
        g2d.drawString("abc", 5, 19);
    }

    public void removeAllChildren() {
    }

    public void renderFill(Graphics2D g) {
        // A hidden area paints nothing. Without useFillColour, the fill uses whatever colour the
        // graphics already holds.
        if (visible) {
            if (useFillColour) {
                g.setColor(fillColour);
            }

            g.fillRect(xformed.x, xformed.y, xformed.width, xformed.height);
        }
    }

    public void renderShape(Graphics2D g) {
        if (visible) {
            if (doOutline) {
                g.setStroke(stroke);
                g.setColor(outlineColour);
                g.drawRect(xformed.x, xformed.y, xformed.width, xformed.height);
            }

            // The font is rebuilt from the current OOZ value on each paint, and its metrics are
            // kept for getMetric.
            textFont = scaleFont(oozValue);
            metric = g.getFontMetrics(textFont);
            // The clip, font and colour are saved here and restored at the end, so shapes painted
            // afterwards are unaffected.
            g.getClipBounds(oldClip);
            setClippedRect(g); //this will clip the drawing instead...shun things???
            oldFont = g.getFont();
            oldColour = g.getColor();
            g.setFont(textFont);
            g.setColor(textColour);
            // drawString takes a baseline, so the first line is placed one line height down and
            // indented by the width of 'I'.
            x = xformed.x + metric.charWidth('I');
            y = xformed.y + metric.getHeight();

            calcVisibleStrs(metric);

            for (int i = 0; i < visibleStr.size(); i++) {
                currStr = (String) visibleStr.elementAt(i);
                g.drawString(currStr, x, y);
                y += metric.getHeight();
            }

            g.setClip(oldClip);
            g.setFont(oldFont);
            g.setColor(oldColour);
        }
    }

    public boolean save(BDataFile file) {
        Debug.doPrintln("BTextArea save...");

        super.save(file);

        // This order must match the reads in load.
        file.addData(kKeyVisible, (visible ? "true" : "false"));
        file.save(influence);
        file.save(deltaXY);
        for (int i = 0; i < strings.size(); i++) {
            file.addData(kKeyText, (String) strings.elementAt(i));
        }

        return true;
    }

    // Returns a font scaled by the OOZ factor 
    public Font scaleFont(float baseSize) {
        // The scaled size is truncated to an int, so 2.4 × 2 = 4.8 becomes 4 points.
        baseSize *= textSize;

        return new Font("system", Font.PLAIN, (int) baseSize);
    }

    public void setArc(BPackageArc pArc) {
        this.pArc = pArc;
    }

    protected void setClippedRect(Graphics2D g2d) {
        // The clip is the shape bounds clamped to (0, 0)–(viewW, viewH). For x = -10, width 50 and
        // viewW 30, the clip runs from x 0 with width 30.
        final int x1 = Math.max(0, xformed.x);
        final int y1 = Math.max(0, xformed.y);
        final int x2 = Math.min(viewW, xformed.x + xformed.width);
        final int y2 = Math.min(viewH, xformed.y + xformed.height);

        g2d.setClip(x1, y1, (x2 - x1), (y2 - y1));
    }

    public void setLocation(BScalarRect loc) {
        local.setBounds(loc);
    }

    public void setMultipleStrings(Vector newStrings) {
        strings = newStrings;
    }

    public void setParent(Object newParent) {
        parent = newParent;
    }

    public void setString(String str) {
        // Inserts at the front rather than replacing, so the existing lines each move down one
        // place.
        strings.insertElementAt(str, 0);
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public void transform(BView view, BScalarPoint trans, int frameNum) {
        // The work runs once per frame number; repeated calls for the same frame, including
        // super.transform, are skipped.
        if (lastFrame != frameNum) {
            oozValue = view.getOOZ().getFloatValue();
            viewH = view.getHeight();
            viewW = view.getWidth();

            if (view instanceof BViewport) {
                this.view = (BViewport) view;
            }

            super.transform(view, trans, frameNum);
        }
    }
}

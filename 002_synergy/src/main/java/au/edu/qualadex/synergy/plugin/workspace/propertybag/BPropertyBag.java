/*
 * Shows a two-column grid of named properties in a Swing panel, with names to the left of a
 * draggable divider and values to the right. A property whose value is a Vector gets one row per
 * element. addProperty and addStringProperty store one container per name, and the insertion order
 * of names is the order of the rows. paintComponent lays out the rows from the top and records
 * each row's value-column bounds. getItemIndex, getPropertyBounds and mouseReleased read those
 * bounds, so hit testing reflects the most recent paint. A click right of the divider opens the
 * row's editor, which is kept in currentEditor until a later click, removal or escape closes it.
 */
package au.edu.qualadex.synergy.plugin.workspace.propertybag;

import au.edu.qualadex.synergy.plugin.dialect.BDialect;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class BPropertyBag extends JPanel implements MouseListener, MouseMotionListener, ComponentListener {
    /**
     * Maps each property name to its BPropertyBagContainer; keys holds the same names in insertion
     * order, which is the on-screen row order.
     */
    protected java.util.Hashtable data;
    protected Vector keys;
    /**
     * Pixel height of one row, read from the font metrics at each paint; hit testing and editor
     * placement use the value from the latest paint.
     */
    protected int textHeight;
    protected Font propertyFont = new Font("MS Sans Serif", 0, 11);
    /**
     * X position in pixels of the boundary between the name and value columns; dragging keeps it
     * more than 2 px from either edge.
     */
    protected int dividerLocation = 80;
    protected boolean movingDivider = false;
    /**
     * Index into keys of the row drawn sunken as focused, or -1 for none.
     */
    protected int focusProperty = -1;
    protected BPropertyBagStringItemEditor stringEditor;
    /**
     * Editor opened by the last click on a value, or null; an editor whose getItem() returns null
     * is treated as closed.
     */
    protected BPropertyBagItemEditor currentEditor;
    /**
     * One shared adapter through which list elements are edited; its index selects the element and
     * also positions the editor in getPropertyBounds.
     */
    protected BListItemStorageContainer itemContainer;

    /**
     * Listens to its own mouse and resize events. The string editor is created hidden, and its
     * constructor adds it to this panel as a child. Up, down and escape keys are bound on it while
     * it has focus.
     */
    public BPropertyBag() {
        this.data = new java.util.Hashtable();
        this.keys = new Vector();

        addMouseListener(this);
        addMouseMotionListener(this);
        addComponentListener(this);

        // Prepare the string editor
        stringEditor = new BPropertyBagStringItemEditor(this, this.propertyFont);

        // No current editor
        currentEditor = null;

        // Create the item container
        itemContainer = new BListItemStorageContainer();

        // Prepare the events
        stringEditor.registerKeyboardAction(new OnUpArrow(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
        stringEditor.registerKeyboardAction(new OnDownArrow(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        stringEditor.registerKeyboardAction(new OnEscape(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
    }

    /**
     * Returns false and leaves the existing entry untouched when the name is already present. A
     * null editor makes the row read-only, because mouseReleased opens nothing for it. Bounds stay
     * null until the next paint.
     */
    public boolean addProperty(String name, BPropertyBagItem item, BPropertyBagItemEditor editor) {
        if (!this.data.containsKey(name)) {
            BPropertyBagContainer bc = new BPropertyBagContainer();
            bc.name = name;
            bc.item = item;
            bc.editor = editor;
            bc.bounds = null;
            this.data.put(name, bc);
            this.keys.addElement(name);

            // Refresh
            repaint();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Same as addProperty, but the row is edited through the shared text-field editor.
     */
    public boolean addStringProperty(String name, BPropertyBagItem item) {
        if (!this.data.containsKey(name)) {
            BPropertyBagContainer bc = new BPropertyBagContainer();
            bc.name = name;
            bc.item = item;
            bc.editor = stringEditor;
            bc.bounds = null;
            this.data.put(name, bc);
            this.keys.addElement(name);

            // Refresh
            repaint();
        } else {
            return false;
        }

        return true;
    }

    public void componentHidden(ComponentEvent cp) {
    }

    public void componentMoved(ComponentEvent cp) {
    }

    /**
     * Row widths follow the panel width, so bounds must be recomputed by a repaint.
     */
    public void componentResized(ComponentEvent cp) {
        repaint();
    }

    public void componentShown(ComponentEvent cp) {
        repaint();
    }

    /**
     * Draws an 8x8 raised box with a plus sign; mouseReleased tests clicks against roughly the
     * same area to add a list element.
     */
    protected void drawAddSymbol(Graphics g, int x, int y) {
        g.setColor(Color.lightGray);
        g.draw3DRect(x, y, 8, 8, true);
        g.setColor(Color.black);
        g.drawLine(x + 4, y + 1, x + 4, y + 7);
        g.drawLine(x + 1, y + 4, x + 7, y + 4);
    }

    /**
     * Drops one trailing character at a time, trimming spaces, and appends "..." until the text
     * fits in rightConstraint pixels, which is a width and not an x position. For example
     * "Description" may shrink to "Descrip...". If even one character plus "..." is too wide,
     * nothing is drawn.
     */
    public void drawConstrainedString(Graphics g, String str, int x, int y, int rightConstraint) {
        // Compare the string width to the available width
        FontMetrics fm = g.getFontMetrics();
        String tmp = str;
        String tmp2 = str;
        boolean sw = true;

        while ((sw) && (fm.stringWidth(tmp2) > rightConstraint)) {
            if (tmp.length() > 1) {
                tmp = tmp.substring(0, tmp.length() - 1).trim();
                tmp2 = tmp + "...";
            } else {
                // Do not display anything
                sw = false;
            }
        }

        if (sw) {
            g.drawString(tmp2, x, y);
        }
    }

    /**
     * Walks the rows in draw order and picks the first whose value bounds end below y. It returns
     * (property index, element index), using -1 for no row or for a non-list row. Example:
     * textHeight 14, list row bounds.y 15, y 45 gives (45-15)/14 = 2, the third element.
     */
    public Point getItemIndex(int y) {
        int index = -1;
        int numVecItems = -1;
        boolean foundItem = false;

        while ((index + 1 < this.keys.size()) && (!foundItem)) {
            index++;
            String s = (String) this.keys.elementAt(index);
            BPropertyBagContainer bc = (BPropertyBagContainer) this.data.get(s);
            Object o = bc.item.getPropertyValue(s);

            if (y < bc.bounds.height + bc.bounds.y) {
                foundItem = true;

                if ((o instanceof Vector) && (((Vector) o).size() > 0)) {
                    numVecItems = (y - bc.bounds.y) / this.textHeight;
                }
            }
        }

        if (!foundItem) {
            index = -1;
        }

        return new Point(index, numVecItems);
    }

    /**
     * An empty list still counts as one row, because paint shows a "noitems" line there; this
     * total sets the preferred height.
     */
    public int getNumRows() {
        int numRows = 0;

        for (int i = 0; i < this.keys.size(); i++) {
            String s = (String) this.keys.elementAt(i);
            BPropertyBagContainer bc = (BPropertyBagContainer) this.data.get(s);
            Object o = bc.item.getPropertyValue(s);

            if (o instanceof Vector) {
                numRows += Math.max(1, ((Vector) o).size());
            } else {
                numRows++;
            }
        }

        return numRows;
    }

    /**
     * For a list property, the result is the row of the element that itemContainer.index selects,
     * not the whole list. Example: bounds.y 15, index 2, textHeight 14 gives y = 43. Returns null
     * for an unknown name.
     */
    public Rectangle getPropertyBounds(String name) {
        BPropertyBagContainer bc = (BPropertyBagContainer) this.data.get(name);

        if (bc != null) {
            if (bc.item.getPropertyValue(name) instanceof Vector) {
                return new Rectangle((int) bc.bounds.x, (int) bc.bounds.y + this.itemContainer.index * this.textHeight, (int) bc.bounds.width, (int) this.textHeight);
            } else {
                return bc.bounds;
            }
        } else {
            return null;
        }
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseDragged(MouseEvent me) {
        // Moves the divider only during a drag that began in its grab zone, and never closer than
        // 3 px to either edge.
        if ((this.movingDivider) && (me.getX() > 2) && (me.getX() < getWidth() - 2)) {
            this.dividerLocation = me.getX();
            repaint();
        }

    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
        // The grab zone is 5 px wide, from dividerLocation-2 to dividerLocation+2; mousePressed
        // uses the same zone to start a drag.
        if ((me.getX() >= this.dividerLocation - 2) && (me.getX() <= this.dividerLocation + 2)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

    public void mousePressed(MouseEvent me) {
        if ((me.getX() >= this.dividerLocation - 2) && (me.getX() <= this.dividerLocation + 2)) {
            this.movingDivider = true;
        }

    }

    public void mouseReleased(MouseEvent me) {
        // Row and element are found from the bounds saved by the last paint.
        Point p = getItemIndex(me.getY());
        int index = p.x;
        boolean canContinue = true;

        // Ending a divider drag, or releasing outside every row, only clears movingDivider; no
        // selection or editing takes place then.
        if ((!this.movingDivider) && (index >= 0)) {
            // Get the item at the mouse position
            String s = (String) this.keys.elementAt(index);
            BPropertyBagContainer bc = (BPropertyBagContainer) this.data.get(s);
            Object o = bc.item.getPropertyValue(s);
            Object o2;

            // Check if this is a different item the editor is on
            if ((this.currentEditor != null) && (this.currentEditor.getItem() != null)
                    && ((!s.equals(this.currentEditor.getName())) || (me.getX() < this.dividerLocation)
                    || ((this.currentEditor.getItem() == this.itemContainer) && (this.itemContainer.index != p.y)))) {
                // Attempt to change the current editor value
                o2 = this.currentEditor.getValue();

                // An open editor must let go before another click takes effect. That happens when
                // the click lands on another property, on the name column, or on a different
                // element of the list it edits. Its pending value is offered to isChangeAllowed
                // first. If that is refused, canContinue stops this click and the editor stays
                // open.
                if (this.currentEditor.getItem().isChangeAllowed(this.currentEditor.getName(),
                        this.currentEditor.getItem().getPropertyValue(this.currentEditor.getName()), o2)) {
                    this.currentEditor.cancel();
                    this.currentEditor = null;
                } else {
                    canContinue = false;
                }
            }

            if (canContinue) {
                this.focusProperty = index;

                // Clicks right of the divider open an editor; clicks left of it can only hit the
                // add symbol.
                if (me.getX() > this.dividerLocation) {
                    if (bc.editor != null) {
                        // Check if this is a list property
                        if (o instanceof Vector) {
                            // If the item contains no items, do not allow the editor to open
                            if (((Vector) o).size() > 0) {
                                // Set up the item container
                                this.itemContainer.parentItem = bc.item;
                                // Index and parent must be set before getNewValue. The editor
                                // reads the element's value and its bounds through this container.
                                this.itemContainer.index = p.y;

                                // Open up the editor
                                bc.editor.getNewValue(s, this.itemContainer);
                                this.currentEditor = bc.editor;
                            }
                        } else {
                            // Open up the editor
                            bc.editor.getNewValue(s, bc.item);
                            this.currentEditor = bc.editor;
                        }
                    }
                } else {
                    // Check if a list property has been clicked
                    if (o instanceof Vector) {
                        Vector vec = (Vector) o;
                        int x = me.getX();
                        // y is measured from the row's bounds.y, which is one pixel below the row
                        // top.
                        int y = me.getY() - bc.bounds.y;

                        // The band y 4..10 and x dividerLocation-12 to dividerLocation-5 roughly
                        // covers the drawn add symbol.
                        if ((y > 3) && (y < 11)) {
                            // Check if the plus button has been clicked
                            if ((x >= this.dividerLocation - 12) && (x < this.dividerLocation - 4)) {
                                // Add an item to the vector
                                bc.item.isChangeAllowed(s + ":" + vec.size(), "", "");
                            }
                        }
                    }
                }
            }

            // Repaints to show the new focus row and any editor that was opened or closed.
            repaint();
        } else {
            this.movingDivider = false;
        }

    }

    /**
     * Lays out rows downward from y = 0, with h as the top of the next row, and stores each
     * container's value bounds. It then places the open editor and updates the preferred size.
     */
    public void paintComponent(Graphics g) {
        try {
            // Default graphic settings
            g.setFont(this.propertyFont);
            // The row height is refreshed on every paint, so a font change takes effect on the
            // next paint.
            this.textHeight = g.getFontMetrics().getHeight();

            // Get the width
            int w = getWidth();
            int h = 0;
            // Widest value text plus its x offset; it stays -1 when no non-null value is drawn.
            int maxWidth = -1;
            Dimension d = getPreferredSize();

            // Paint the background
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, w, getHeight());

            for (int i = 0; i < this.keys.size(); i++) {
                // Get the name of the item to draw
                String s = this.keys.elementAt(i).toString();
                BPropertyBagContainer bc = (BPropertyBagContainer) this.data.get(s);
                Object o = bc.item.getPropertyValue(s);

                // Check if a vector
                if (o instanceof Vector) {
                    Vector vec = (Vector) o;
                    // Number of rows this list occupies.
                    int height = vec.size();

                    // Has to be at least 1 for the plus symbol
                    if (height == 0) {
                        height = 1;
                    }

                    // Main rectangle border
                    g.setColor(Color.lightGray);
                    // The focused row is drawn sunken (raised == false); all other rows are drawn
                    // raised.
                    g.draw3DRect(0, h, this.dividerLocation, this.textHeight * height - 1, !(i == this.focusProperty));

                    // Text label
                    g.setColor(Color.black);
                    // 18 px are reserved before the divider so the name does not run into the add
                    // symbol drawn at dividerLocation-12.
                    drawConstrainedString(g, s, 4, h + this.textHeight - 3, this.dividerLocation - 18);

                    // Add mark
                    drawAddSymbol(g, this.dividerLocation - 12, h + 3);

                    // Save the bounds
                    bc.bounds = new Rectangle(this.dividerLocation + 2, h + 1, (int) w - this.dividerLocation - 1, (int) this.textHeight * height);

                    // Sub values
                    for (int j = 0; j < vec.size(); j++) {
                        // Sub border
                        g.setColor(Color.gray);
                        // Each element gets its own one-row box in the value column.
                        g.drawRect(this.dividerLocation + 2, h, (int) w - this.dividerLocation - 3, (int) this.textHeight);

                        // Main text value
                        g.setColor(Color.black);

                        // A null element still takes a row but shows no text.
                        if (vec.elementAt(j) != null) {
                            g.drawString(vec.elementAt(j).toString(), this.dividerLocation + 4, h + this.textHeight - 3);

                            int stringWidth = g.getFontMetrics().stringWidth(vec.elementAt(j).toString());

                            // Tracks the widest value so the preferred width can fit it.
                            if (stringWidth + this.dividerLocation + 4 > maxWidth) {
                                maxWidth = stringWidth + this.dividerLocation + 4;
                            }
                        } else {
                            g.drawString("", this.dividerLocation + 4, h + this.textHeight - 3);
                        }

                        h += this.textHeight;
                    }

                    // Display noitems message if no items
                    if (vec.size() == 0) {
                        // Empty lists show a localized placeholder row, which matches the one row
                        // getNumRows counts for them.
                        g.setColor(Color.black);
                        g.drawString(BDialect.getString(this, "noitems"), this.dividerLocation + 4, h + this.textHeight - 3);
                        h += this.textHeight;
                    }
                } else {
                    // Main rectangle border
                    g.setColor(Color.lightGray);
                    // Scalar properties always take exactly one row.
                    g.draw3DRect(0, h, this.dividerLocation, this.textHeight - 1, !(i == this.focusProperty));

                    // Sub border
                    g.setColor(Color.gray);
                    g.drawRect(this.dividerLocation + 2, h, (int) w - this.dividerLocation - 3, (int) this.textHeight);

                    // Property name
                    g.setColor(Color.black);
                    // Scalar rows have no add symbol, so only 4 px are reserved.
                    drawConstrainedString(g, s, 4, h + this.textHeight - 3, this.dividerLocation - 4);

                    // Main text value
                    if (o != null) {
                        g.drawString(o.toString(), this.dividerLocation + 4, h + this.textHeight - 3);

                        int stringWidth = g.getFontMetrics().stringWidth(o.toString());

                        if (stringWidth + this.dividerLocation + 4 > maxWidth) {
                            maxWidth = stringWidth + this.dividerLocation + 4;
                        }
                    } else {
                        g.drawString("", this.dividerLocation + 4, h + this.textHeight - 3);
                    }

                    // Save the bounds
                    bc.bounds = new Rectangle(this.dividerLocation + 2, h + 1, (int) w - this.dividerLocation - 1, (int) this.textHeight);

                    h += this.textHeight;
                }
            }

            // Do not process if there is no active editor
            if ((this.currentEditor != null) && (this.currentEditor.getItem() != null)) {
                // Adjust the bounds of the editor
                this.currentEditor.setBounds(getPropertyBounds(this.currentEditor.getName()));

                // Paint the editor
                this.currentEditor.repaint();
            }

            // Preferred size is the widest value by the total row count.
            d = new Dimension(maxWidth, this.textHeight * getNumRows());

            // Size is updated only when it changed. The repaint then settles after one more paint,
            // because an unchanged layout computes the same dimension.
            if (!d.equals(getPreferredSize())) {
                setPreferredSize(d);
                revalidate();
                repaint();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Before the editor is cancelled, its pending value is still passed to isChangeAllowed; the
     * result is not checked, since the properties are being cleared anyway.
     */
    public void removeAllProperties() {
        this.data.clear();
        this.keys.removeAllElements();
        this.focusProperty = -1;

        // If there is a current editor, inform it that it has been cancelled
        if ((this.currentEditor != null) && (this.currentEditor.getItem() != null)) {
            this.currentEditor.getItem().isChangeAllowed(this.currentEditor.getName(),
                    this.currentEditor.getItem().getPropertyValue(this.currentEditor.getName()),
                    this.currentEditor.getValue());
            this.currentEditor.cancel();
            this.currentEditor = null;
        }

        repaint();
    }

    public void removeProperty(String name) {
        // The index is read before removal so that focusProperty can be shifted. Example: focus 3
        // and removing index 1 gives focus 2. An unknown name gives -1, and only a repaint
        // follows.
        int index = this.keys.indexOf(name);
        this.data.remove(name);
        this.keys.removeElement(name);

        if (index >= 0) {
            if (this.focusProperty == index) {
                this.focusProperty = -1;
            } else if (this.focusProperty > index) {
                this.focusProperty--;
            }

            // Unlike removeAllProperties, the editor of the removed property is cancelled without
            // offering its value.
            if ((this.currentEditor != null) && (this.currentEditor.getItem() != null)
                    && name.equals(this.currentEditor.getName())) {
                this.currentEditor.cancel();
                this.currentEditor = null;
            }
        }

        repaint();
    }

    /**
     * Presents one element of a Vector property as a BPropertyBagItem, so a scalar editor can edit
     * it. Changes are forwarded to the parent item under the name "name:index". The current
     * element is sent as the old value, and the value argument given here is ignored.
     */
    protected class BListItemStorageContainer implements BPropertyBagItem {
        protected BPropertyBagItem parentItem;
        protected int index;

        public Object getPropertyValue(String name) {
            Vector vec = (Vector) this.parentItem.getPropertyValue(name);
            return vec.elementAt(index);
        }

        public boolean isChangeAllowed(String name, Object value, Object newValue) {
            Vector vec = (Vector) parentItem.getPropertyValue(name);
            return parentItem.isChangeAllowed(name + ":" + index, vec.elementAt(index), newValue);
        }
    }

    /**
     * Per-property record. bounds covers the value column of the property's rows as of the last
     * paint, and is null before the first paint.
     */
    protected class BPropertyBagContainer {
        protected String name;
        protected BPropertyBagItem item;
        protected BPropertyBagItemEditor editor;
        protected Rectangle bounds;
        protected boolean editable;
    }

    static class OnUpArrow extends AbstractAction {
        private final BPropertyBag bag;

        OnUpArrow(BPropertyBag bag) {
            this.bag = bag;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    static class OnDownArrow extends AbstractAction {
        private final BPropertyBag bag;

        OnDownArrow(BPropertyBag bag) {
            this.bag = bag;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    static class OnEscape extends AbstractAction {
        private final BPropertyBag bag;

        OnEscape(BPropertyBag bag) {
            this.bag = bag;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // For the string editor, cancel hides it and clears its item. currentEditor stays set,
            // but the getItem() != null checks elsewhere then treat it as closed.
            if (bag.currentEditor != null) {
                bag.currentEditor.cancel();
            }
        }
    }
}

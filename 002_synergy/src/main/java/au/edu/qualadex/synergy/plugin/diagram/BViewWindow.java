package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.math.BScalarPoint;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.MouseInputListener;

/**
 * This is the window that contains a diagramming viewport in Synergy.  It
 * provides horizontal and vertical scroll bars along with a capability
 * of being split horizontaly and vertically.
 * 
 */
public class BViewWindow extends JPanel implements AdjustmentListener,
                                                 MouseInputListener
{
    private final static int kSplitLen = 5;
    private final static int kLeft = 1;
    private final static int kRight = 2;
    private final static int kBoth = 3;
    private BViewport viewport = null;
    private JScrollBar horzScroll = null;
    private JScrollBar vertScroll = null;
    private JPanel horzSplit = null;
    private JPanel vertSplit = null;
    private BScalarPoint scrollPoint = null;
    private int oldHValue = 0;
    private int oldVValue = 0;
    private JPanel dragPanel = null;
    private BViewWindow parent = null;
    private BViewWindow leftChild = null;
    private BViewWindow rightChild = null;
    private boolean split = false;
    static int count = 0;
    /* Public constructures */

    /**
     * No arg constructure for the window.
     */
    public BViewWindow()
    {
        this(null);
    }

    /**
     * Construct a window populated by the given viewport.
     * 
     * @param vp
     */
    public BViewWindow(BViewport vp)
    {
        // The window hears its own mouse events so a double click on it (see mouseReleased) can
        // collapse the whole split tree.
        this.addMouseListener(this);
        this.horzScroll = new JScrollBar(JScrollBar.HORIZONTAL);
        this.vertScroll = new JScrollBar(JScrollBar.VERTICAL);
        this.horzSplit = new JPanel();
        this.vertSplit = new JPanel();
        this.horzSplit.addMouseListener(this);
        this.horzSplit.addMouseMotionListener(this);
        this.vertSplit.addMouseListener(this);
        this.vertSplit.addMouseMotionListener(this);
        this.horzSplit.setBackground(Color.darkGray);
        this.vertSplit.setBackground(Color.darkGray);
        this.horzSplit.setBorder(BorderFactory.createRaisedBevelBorder());
        this.vertSplit.setBorder(BorderFactory.createRaisedBevelBorder());
        this.scrollPoint = new BScalarPoint();
        this.setViewport(vp);
        // With no layout manager, every child is placed by hand in doLayout.
        this.setLayout(null);
        // Swing paints lower indexes on top, so the split bars at index 0 and 1 stay above the
        // viewport and child windows added later.
        this.add(this.horzSplit,0);
        this.add(this.vertSplit,1);
        this.add(this.horzScroll);
        this.add(this.vertScroll);
    }

    /**
     * This method interacts with the scroll bars when they move. Pretty
     * stright forward stuff.
     * 
     * @param e
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        Adjustable adj = e.getAdjustable();
        int val = e.getValue();
        if (this.viewport == null)
            return;
        if (adj.getOrientation() == Adjustable.VERTICAL)
        {
            // Delta is old minus new value, e.g. moving from 10 to 30 gives -20, which shifts the
            // content up by 20. Only one axis is non-zero per event, and scrollPoint is reused
            // rather than allocated.
            int delta = this.oldVValue - val;
            this.scrollPoint.setLocation(0,delta);
            this.oldVValue = val;
        }
        else if (adj.getOrientation() == Adjustable.HORIZONTAL)
        {
            int delta = this.oldHValue - val;
            this.scrollPoint.setLocation(delta,0);
            this.oldHValue = val;
        }
        this.viewport.scroll(this.scrollPoint);
    }

    /**
     * Once the user closes all splitters of a window we need to compress
     * the windows back to where they belong in the GUI.
     * 
     * @param win
     */
    protected static void collapse(BViewWindow win)
    {
        // Walk from this window to the root. At each level the sibling subtree is thrown away and
        // the child on the path is merged up, so the contents along the path survive at the root.
        BViewWindow root = win;
        BViewWindow next = null;
        while (root.parent != null)
        {
            next = root.parent;
            if (next.leftChild == root)
            {
                next.discard(next.rightChild);
                next.merge(next.leftChild);
            }
            else
            {
                next.discard(next.leftChild);
                next.merge(next.rightChild);
            }
            root = next;
        }
        root.revalidate();
    }

    /**
     * This is the method that recursively removes any child windows from the
     * GUI.
     * 
     * @param win
     */
    protected void discard(BViewWindow win)
    {
        // Recursive: a split window releases both child subtrees to the pool. A leaf only detaches
        // its viewport; the caller returns the window itself to the pool.
        if (win.split)
        {
            discard(win.leftChild);
            win.remove(win.leftChild);
            BViewWindowFactory.releaseBViewWindow(win.leftChild);
            win.leftChild = null;
            discard(win.rightChild);
            win.remove(win.rightChild);
            BViewWindowFactory.releaseBViewWindow(win.rightChild);
            win.rightChild = null;
            win.split = false;
            win.dragPanel = null;
        }
        else
        {
            win.remove(win.viewport);
            win.horzScroll.removeAdjustmentListener(win.viewport);
            win.vertScroll.removeAdjustmentListener(win.viewport);
        }
    }

    /**
     * This method places the panels and windows in the correct GUI layout.
     */
    public void doLayout()
    {
        if (this.split)
            this.doSplitLayout();
        else
            this.doNormalLayout();
    }

    protected void doNormalLayout()
    {
        Dimension h = this.horzScroll.getPreferredSize();
        Dimension v = this.vertScroll.getPreferredSize();
        // Despite the names, leftWidth is the viewport height and topHeight its width. For a
        // 400x300 window with 16 pixel scroll bars, leftWidth is 284 and topHeight is 384.
        int leftWidth = this.getHeight() - h.height;
        int topHeight = this.getWidth() - v.width;
        /* Do the layout 
    	 */
        if (this.vertSplit != this.dragPanel)
            this.vertSplit.setBounds(0,leftWidth,kSplitLen,h.height);
        // The horizontal scroll bar starts after the 5 pixel vertical split handle, e.g. x 5,
        // width 379.
        this.horzScroll.setBounds(kSplitLen,leftWidth,topHeight
                              - kSplitLen,h.height);
        if (this.horzSplit != this.dragPanel)
            this.horzSplit.setBounds(topHeight,0,v.width,kSplitLen);
        // The vertical scroll bar starts below the 5 pixel horizontal split handle.
        this.vertScroll.setBounds(topHeight,kSplitLen,v.width,leftWidth
                              - kSplitLen);
        if (this.viewport != null)
            this.viewport.setBounds(0,0,topHeight,leftWidth);
    }

    protected void doSplitLayout()
    {
        /* Place the children above and below a horizontal split bar */
        if (this.dragPanel == this.horzSplit)
        {
            int upperX = 0;
            int upperY = 0;
            int upperWidth = this.getWidth();
            // The upper child ends where the bar starts and the lower child starts just past it,
            // e.g. bar at y 100 gives lower y 105.
            int upperHeight = this.dragPanel.getY();
            this.leftChild.setBounds(upperX,upperY,upperWidth,upperHeight);
            int lowerX = 0;
            int lowerY = this.dragPanel.getY() + this.dragPanel.getHeight();
            int lowerWidth = this.getWidth();
            int lowerHeight = this.getHeight() - lowerY;
            this.rightChild.setBounds(lowerX,lowerY,lowerWidth,lowerHeight);
            // The bar is stretched to the full window width again in case the window was resized.
            this.dragPanel.setBounds(0,this.horzSplit.getY(),this.getWidth(),
                                  kSplitLen);
        }
        else if (this.dragPanel == this.vertSplit)
        {
            int leftX = 0;
            int leftY = 0;
            int leftWidth = this.dragPanel.getX();
            int leftHeight = this.getHeight();
            this.leftChild.setBounds(leftX,leftY,leftWidth,leftHeight);
            int rightX = this.dragPanel.getX() + this.dragPanel.getWidth();
            int rightY = 0;
            int rightWidth = this.getWidth() - rightX;
            int rightHeight = this.getHeight();
            this.rightChild.setBounds(rightX,rightY,rightWidth,rightHeight);
            this.dragPanel.setBounds(this.vertSplit.getX(),0,kSplitLen,
                                  this.getHeight());
        }
    }

    public final BViewport getViewport()
    {
        // A split window's first view is the one that its left child keeps.
        return this.split ? this.leftChild.getViewport() : this.viewport;
    }

    void init()
    {
        // Pooled windows keep old state until handed out. This resets them, and restores the bars
        // and scroll bars that a split hid.
        this.oldHValue = 0;
        this.oldVValue = 0;
        this.dragPanel = null;
        this.viewport = null;
        this.leftChild = null;
        this.rightChild = null;
        this.parent = null;
        this.split = false;
        this.horzScroll.setVisible(true);
        this.horzSplit.setVisible(true);
        this.vertScroll.setVisible(true);
        this.vertSplit.setVisible(true);
    }

    /**
     * Merge the null child with the parent window.
     * 
     * @param nullChild
     */
    protected void merge(BViewWindow nullChild)
    {
        /* Remove the children from the parent and discard */
        this.remove(this.leftChild);
        // Both old children leave the component tree. nullChild is the child that survives; its
        // sibling is already discarded.
        this.remove(this.rightChild);
        this.leftChild.horzScroll.removeAdjustmentListener(this.leftChild.viewport);
        this.leftChild.vertScroll.removeAdjustmentListener(this.leftChild.viewport);
        this.rightChild.horzScroll.removeAdjustmentListener(this.rightChild.viewport);
        this.rightChild.vertScroll.removeAdjustmentListener(this.rightChild.viewport);
        /* Check the null childs status */
        if (nullChild.split)
        {
            // A surviving child that is itself split hands its bar orientation and position up to
            // this window.
            if (nullChild.dragPanel == nullChild.horzSplit)
            {
                this.horzSplit.setBounds(0,nullChild.horzSplit.getY(),
                                      this.getWidth(),kSplitLen);
                this.horzSplit.setVisible(true);
                this.vertSplit.setVisible(false);
                this.dragPanel = this.horzSplit;
            }
            else
            {
                this.vertSplit.setBounds(nullChild.vertSplit.getX(),0,
                                      kSplitLen,this.getHeight());
                this.horzSplit.setVisible(false);
                this.vertSplit.setVisible(true);
                this.dragPanel = this.vertSplit;
            }
            /* Set the new parent for the grandchildren */
            nullChild.leftChild.setParent(this);
            nullChild.rightChild.setParent(this);
            /* Move the grandchildren to the correct side of the parent */
            if (nullChild == this.leftChild)
            {
                BViewWindowFactory.releaseBViewWindow(this.rightChild);
                this.rightChild = nullChild.rightChild;
                // The old child is held here because the field is overwritten before it goes back
                // to the pool.
                BViewWindow win = this.leftChild;
                this.leftChild = nullChild.leftChild;
                BViewWindowFactory.releaseBViewWindow(win);
            }
            else
            {
                BViewWindowFactory.releaseBViewWindow(this.leftChild);
                this.leftChild = nullChild.leftChild;
                BViewWindow win = this.rightChild;
                this.rightChild = nullChild.rightChild;
                BViewWindowFactory.releaseBViewWindow(win);
            }
            /* Add the grandchildren back to the current window */
            this.add(this.leftChild);
            this.add(this.rightChild);
        }
        else
        {
            /* Add the null childs view to this window */
            if (nullChild == this.leftChild)
                this.setViewport(this.leftChild.viewport);
            else
                this.setViewport(this.rightChild.viewport);
            /* Remove the views */
            this.leftChild.viewport = null;
            this.rightChild.viewport = null;
            /* Discard the old children */
            BViewWindowFactory.releaseBViewWindow(this.leftChild);
            this.leftChild = null;
            BViewWindowFactory.releaseBViewWindow(this.rightChild);
            this.rightChild = null;
            /* Set the component visibilities */
            this.horzScroll.setVisible(true);
            this.horzSplit.setVisible(true);
            this.vertScroll.setVisible(true);
            this.vertSplit.setVisible(true);
            /* Reset the status flags */
            this.split = false;
            this.dragPanel = null;
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Move the split bars around on the screen when dragged.
     * 
     * @param e
     */
    public void mouseDragged(MouseEvent e)
    {
        Object src = e.getSource();
        Point point = e.getPoint();
        /* Move the appropriate split window */
        if (src == this.horzSplit)
        {
            /* Moving a horizontal split bar, just set the new location */
            this.dragPanel.setLocation(0,this.dragPanel.getY() + point.y);
        }
        else if (src == this.vertSplit)
        {
            /* Moving a vertical split bar, just set the new location */
            this.dragPanel.setLocation(this.dragPanel.getX() + point.x,0);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Set the correct dragPanel for dragging.
     * 
     * @param e
     */
    public void mousePressed(MouseEvent e)
    {
        Object src = e.getSource();
        /* Mark the appropriate split window */
        if (src == this.horzSplit)
        {
            this.dragPanel = this.horzSplit;
            // The small corner handle is stretched across the whole window so it reads as a full
            // split line while dragged.
            this.dragPanel.setSize(this.getWidth(),this.dragPanel.getHeight());
        }
        else if (src == this.vertSplit)
        {
            this.dragPanel = this.vertSplit;
            this.dragPanel.setSize(this.dragPanel.getWidth(),this.getHeight());
        }
    }

    /**
     * This allows the user to do stuff based on where the splitters were
     * dragged.
     * 
     * @param e
     */
    public void mouseReleased(MouseEvent e)
    {
        Object src = e.getSource();
        /* Check to see if a split needs to be performed */
        if (src == this.horzSplit)
        {
            int min = 0;
            int split = this.horzSplit.getY();
            int max = this.getHeight();
            // A bar dropped strictly inside an unsplit window splits it. On a split window,
            // dragging past the top or left edge drops the first child and keeps the second, and
            // dragging past the bottom or right edge does the reverse. A drop at exactly 0 or the
            // edge does nothing.
            if (!this.split && split > min && split < max)
                this.splitHorizontal();
            else if (split < min && this.split)
            {
                this.discard(this.leftChild);
                this.merge(this.rightChild);
            }
            else if (split > max && this.split)
            {
                this.discard(this.rightChild);
                this.merge(this.leftChild);
            }
            if (!this.split)
                this.dragPanel = null;
            // revalidate runs doLayout again for the new structure.
            this.revalidate();
        }
        else if (src == this.vertSplit)
        {
            int min = 0;
            int split = this.vertSplit.getX();
            int max = this.getWidth();
            if (!this.split && split > min && split < max)
                this.splitVertical();
            else if (split < min && this.split)
            {
                this.discard(this.leftChild);
                this.merge(this.rightChild);
            }
            else if (split > max && this.split)
            {
                this.discard(this.rightChild);
                this.merge(this.leftChild);
            }
            if (!this.split)
                this.dragPanel = null;
            this.revalidate();
        }
        else if (src == this && e.getClickCount() >= 2)
            collapse(this);
    }

    /**
     * This is set to the parent window of this one.
     * 
     * @param win  The parent window of this window
     */
    public final void setParent(BViewWindow win)
    {
        this.parent = win;
    }

    /**
     * This method sets the viewport for the window pane.  If its null nothing
     * should be viewable.
     *  
     * @param vp
     */
    public final void setViewport(BViewport vp)
    {
        this.viewport = vp;
        // A null viewport leaves the window empty. Callers detach any previous viewport first, as
        // splitWindow and discard do.
        if (vp != null)
        {
            this.add(this.viewport);
            this.horzScroll.addAdjustmentListener(this.viewport);
            this.vertScroll.addAdjustmentListener(this.viewport);
        }
    }

    /**
     * This method handles a request to split the diagram horizontally.
     *
     */
    protected void splitHorizontal()
    {
        Debug.doPrintln("Splitting Horizontal");
        this.horzScroll.setVisible(false);
        this.vertScroll.setVisible(false);
        // Only the horizontal bar stays visible as the divider of a horizontal split.
        this.vertSplit.setVisible(false);
        this.splitWindow();
    }

    /**
     * This method handles a request to split the diagram vertically.
     *
     */
    protected void splitVertical()
    {
        Debug.doPrintln("Splitting Vertical");
        this.vertScroll.setVisible(false);
        this.horzScroll.setVisible(false);
        this.horzSplit.setVisible(false);
        this.splitWindow();
    }

    protected void splitWindow()
    {
        // With no viewport there is nothing to show, so no split happens.
        if (this.viewport != null)
        {
            this.remove(this.viewport);
            this.horzScroll.removeAdjustmentListener(this.viewport);
            this.vertScroll.removeAdjustmentListener(this.viewport);
            this.leftChild = BViewWindowFactory.getBViewWindow();
            this.leftChild.setParent(this);
            // The left child keeps the existing viewport and the right child gets a new view from
            // it.
            this.leftChild.setViewport(this.viewport);
            this.rightChild = BViewWindowFactory.getBViewWindow();
            this.rightChild.setParent(this);
            this.rightChild.setViewport((BViewport)this.viewport.getNewView());
            this.add(this.leftChild);
            this.add(this.rightChild);
            // Once split, this window owns no viewport and doLayout uses doSplitLayout.
            this.viewport = null;
            this.split = true;
        }
    }

    /**
     * If there are any children windows they will have their viewport data
     * updated.
     *
     */
    public final void updateChildren()
    {
        // Leaves repaint their viewport, and split windows recurse into both children.
        if (!this.split)
            this.viewport.specialRepaint();
        else
        {
            this.leftChild.updateChildren();
            this.rightChild.updateChildren();
        }
    }

    public final void updateParent(BViewWindow src)
    {
        // The update climbs to the root first. On the way back each level refreshes only the
        // subtree it did not come from, so every other viewport repaints once.
        if (this.parent != null)
            this.parent.updateParent(this);
        if (this.split)
        {
            if (src != this.leftChild)
                this.leftChild.updateChildren();
            if (src != this.rightChild)
                this.rightChild.updateChildren();
        }
    }

    public final void updateViewports()
    {
        // The calling window's own viewport is not repainted, only the other leaves and its own
        // descendants.
        if (this.parent != null)
            this.parent.updateParent(this);
        if (this.split)
        {
            this.leftChild.updateChildren();
            this.rightChild.updateChildren();
        }
    }
}

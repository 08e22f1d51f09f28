/*
 * Shows a diagram in a zoomable, scrollable Swing panel and turns mouse and key input into edits
 * on that diagram. Each render works out the visible diagram area (viewBounds) from the camera
 * (viewCoords), half the panel size (halfWH) and the depth z. It then gathers the drawables in
 * that area into visibleDrawables, transforms them and paints them. The mouse handlers hit-test
 * against that same list and drive a state machine held in curState: mousePressed picks a state,
 * mouseDragged feeds it screen deltas converted to diagram units, and mouseReleased finishes it.
 * Finished adds, moves, resizes and deletes post BUndoableEdit objects to the current
 * UndoableEditSupport, and those edits call back into undoMove, undoRemove and undoResize.
 * getNewView creates a split view that shares the diagram, selection, listeners and popup menu but
 * has its own camera state.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BSplitable;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.editmanager.BTransferable;
import au.edu.qualadex.synergy.plugin.editmanager.BUndoManager;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.modeller.event.BSelectionEvent;
import au.edu.qualadex.synergy.plugin.modeller.event.BSelectionListener;
import au.edu.qualadex.synergy.shapes.BPropPanel;
import au.edu.qualadex.synergy.shapes.BRectangle;

import java.awt.Adjustable;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEditSupport;

/**
 * Called by the BViewWindow, there can be many viewports per BViewWindow.
 * The viewport renders the drawable dispatches user events on these entities.
 * 
 *
 */

public class BViewport extends JPanel implements MouseInputListener, 
						 BView, BSplitable, Printable {

  // constants
  // Zooming
  private static final BScalar kMinDepth = new BScalar(0.025f);
  /**
   * Together with kMinDepth this bounds z, the number of diagram units per screen pixel. zoomIn
   * and zoomOut clamp z to these bounds, so from the default 0.125 with a 0.05 step, two zoomIns
   * reach the 0.025 floor.
   */
  private static final BScalar kMaxDepth = new BScalar(2.0f);
  /**
   * A depth of 0.125 gives ooz = 8, so one diagram unit spans eight screen pixels at start-up.
   */
  private static final float kDefaultDepth = 0.125f;

  // States
  private static final int kVoidState = 0, 
    kMoveState = 1, 
    kResizeState = 2, 
    kAddingState = 3, 
    kScrollState = 4, 
    kDragBoxState = 5,
    kZoomState = 6,
    kPopupState = 7;

  // Public constants
  public static final int kExclusiveSelect = 1, 
    kAdditiveSelect = 2;

  // Deletion commands.
  private static final String kDelCommand = "delete";

  /**
   * Each command string is bound to a key stroke in the constructor, and BViewActionListener
   * compares against the same constant to pick the action.
   */
  private static final String kCutCommand = "cut";

  private static final String kCopyCommand = "copy";

  private static final String kPasteCommand = "paste";

  private static final String kZoomInCommand = "zoomin";

  private static final String kZoomOutCommand = "zoomout";

  // types that can be sent
  public final int kAdded = 0, kRemoved = 1, kMoved = 2, kResized = 3;

  // Offsets for state and the mouse button it's done from.
  private static final int kExclusiveSelectMask = 
			InputEvent.BUTTON1_MASK,
			kAdditiveSelectMask = 
			InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK,
			kDragMask = 
			InputEvent.BUTTON1_MASK,
			kScrollMask = 
			InputEvent.BUTTON3_MASK | InputEvent.SHIFT_MASK,
			kPopupMask = 
			InputEvent.BUTTON3_MASK,
			kZoomMask = 
			InputEvent.BUTTON3_MASK | InputEvent.CTRL_MASK,
			kAddDrawableMask = 
			InputEvent.BUTTON1_MASK,
			kStickyButtonMask = 
			InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK;


  private static final int kProportionalSize = 2; //pixels

  // The length of the minor lines in ruler
  private static final int kMinorLineLen = 4;

  // The length of the major lines in the ruler
  private static final int kMajorLineLen = 12;

  /**
   * Receives dispatched command events, such as delete errors and the properties window, and is
   * handed on to every split view.
   */
  private BPlugin parent = null;

  /**
   * Told which viewport was pressed last, so the plugin can track the active split.
   */
  private BDiagramPlugin diagramPlugin = null;

  // The diagram that the above graphics reside in
  private BDiagram diagram = null;

  // The source of our drawables (template objects)
  private BDrawablePalette drawablePalette = null;
  // graphics data
  private Vector visibleDrawables = null;

  /**
   * Kept in step with each drawable's selected flag by select and unselectAll; getNewView gives
   * split views this same Vector.
   */
  private Vector selection = null;

  /**
   * Set by mousePressed and the start methods, read by mouseDragged and mouseReleased; only
   * kAddingState survives a release, so multi-click adds can continue.
   */
  private int curState = kVoidState;

  /**
   * Last screen position of the mouse; mouseDragged measures each drag step from it.
   */
  private Point oldPoint = null;

  // Drawable added
  private BDrawable newDrawable = null;

  // Drawable last hit
  private BDrawable prevHit = null;

  // Drawable that is resized
  private BDrawable resizeDrawable = null;

  private int resizeSizer = 0;

  private boolean moved = false;

  /**
   * Rubber-band rectangle drawn only while curState is kDragBoxState; its bounds decide which
   * drawables stopDrag selects.
   */
  private BRectangle dragBounds = null;

  // zooming and scrolling stuff
  private BScalar z = null;

  /**
   * Pixels per diagram unit (1/z), recomputed after every change of z and used to turn diagram
   * offsets into screen positions.
   */
  private BScalar ooz = null;

  /**
   * Half the panel's pixel size, grown and shrunk in setBounds; the screen point halfWH maps onto
   * viewCoords' position.
   */
  private BScalarPoint halfWH = null;

  /**
   * Its position is the diagram point shown at the centre of the view, and its size holds the
   * panel's pixel width and height from the last setBounds.
   */
  private BScalarRect viewCoords = null;

  /**
   * Recomputed at the start of every render, so grid and ruler code reads the area of the latest
   * paint.
   */
  private BScalarRect viewBounds = null;//the overall coords we have

  // to render.

  private BScalarPoint xFormPoint = null;

  /**
   * Step added to or taken from z by each zoom call.
   */
  private BScalar zInc = null;

  /**
   * Passed unchanged to every drawable's transform call.
   */
  private BScalarPoint origin = null;

  /**
   * Scratch value used only by setBounds for the change in half size.
   */
  private BScalarPoint deltaWH = null;

  /**
   * Scratch value holding the latest drag step in diagram units.
   */
  private BScalarPoint deltaXY = null;

  /**
   * Last scrollbar values, so adjustmentValueChanged can scroll by the difference instead of the
   * absolute value.
   */
  private int oldHValue;

  private int oldVValue;

  // Rulers

  private int minorRulerSpacing;

  private int majorRulerSpacing;

  private BasicStroke rulerStroke;

  private Color rulerColour;

  private Font rulerFont;

  private int initFontSize;

  // Grids

  private Color gridColour;

  private BasicStroke gridStroke = null;

  private boolean rulerOn;

  private boolean gridOn;

  /**
   * True from a press until the next release.
   */
  private boolean dragging = false;

  private boolean snapToGrid = true;

  private BGrid grid = null;

  private BRuler ruler = null;

  // ruler stuff

  private FontMetrics fm;

  private int avgStrLen;

  private int avgStrHeight;

  private float majDist;

  private int textXInterval;

  private int textYInterval;

  // Buffering stuff
  private int frameCounter = 0;

  // popup menu stuff
  private JPopupMenu popup = null;

  private JMenuItem propPopupItem = null;

  private JMenuItem sendPopupItem = null;

  private JMenuItem bringPopupItem = null;

  /**
   * Property panel of the drawable last right-clicked; the properties window opened from the popup
   * shows it.
   */
  private BPropPanel currPropPanel = null;

  //Keyboard handling
  private BViewActionListener keyListener = null;
  
  // Undo
  // Edit supports and undo managers are kept per key so that each
  // window has its own undo information.
  private Hashtable editSupporters = new Hashtable();
  private Hashtable undoManagers = new Hashtable();
  private UndoableEditSupport editSupport = null;
  private BUndoManager undoManager = null;

  // Selection listeners
  private Vector listeners = null;

  // The first time you show this viewport we may have to do
  // some unpleasent latency work.  

  private boolean firstSetBounds = true;
  /**
   * Scratch point for the one-off scroll done on the first setBounds.
   */
  private BScalarPoint firstScroll = null;

  //movement delta
  private BScalarPoint moveDelta = null;

  //current added
  private BDrawable curAdd = null;

  /**
   * Sizer index of the current resize, stored in the resize undo edit.
   */
  private int sizerNum = 0;

  // methods
  public BViewport(BPlugin parent) {
    // Passing true makes the panel double buffered.
    super(true);
    // Dash pattern of 2 on, 2 off for the drag rectangle's outline.
    float[] dashes = { 2.0f };
    keyListener = new BViewActionListener();
    Debug.doPrintln(parent.getClass().getName());
    this.parent = parent;

    // The viewport listens to its own mouse events, which feed the curState machine.
    addMouseMotionListener(this);
    addMouseListener(this);

    // make the vectors to manage state
    selection = new Vector();
    visibleDrawables = new Vector();

    // setup the drag rectangle
    dragBounds = new BRectangle();
    dragBounds.setOutlineColour(Color.blue);
    dragBounds.setDoFill(false);
    dragBounds.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					 BasicStroke.JOIN_BEVEL, 0.0f, dashes, 0.0f));

    // setup zooming/scrolling stuff.
    z = new BScalar(kDefaultDepth);
    ooz = new BScalar(1);
    // ooz starts as 1 / 0.125 = 8, matching the default depth.
    ooz.reciprocal(z);

    viewCoords = new BScalarRect();

    viewBounds = new BScalarRect();

    xFormPoint = new BScalarPoint();

    zInc = new BScalar(0.05f);

    origin = new BScalarPoint(0, 0);

    halfWH = new BScalarPoint(0, 0);

    deltaWH = new BScalarPoint(0, 0);

    deltaXY = new BScalarPoint(0, 0);

    moveDelta = new BScalarPoint(0, 0);

    // A width of 0 asks Java2D for the thinnest line the device can draw.
    gridStroke = new BasicStroke(0.0f);
    rulerStroke = new BasicStroke(1.0f);

    // Setup the grid and ruler.
    grid = new BGrid(this);
    ruler = new BRuler(this);

    // Selection listeners
    listeners = new Vector();

    // first scrolling

    firstScroll = new BScalarPoint();

    // Setup the popup menu to handle properties

    initPopup();

    // Setup the keyboard listener
    this.registerKeyboardAction(keyListener, kDelCommand, KeyStroke
				.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_FOCUSED);

    this.registerKeyboardAction(keyListener, kCutCommand, KeyStroke
				.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK),
				WHEN_FOCUSED);

    this.registerKeyboardAction(keyListener, kCopyCommand, KeyStroke
				.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK),
				WHEN_FOCUSED);

    this.registerKeyboardAction(keyListener, kPasteCommand, KeyStroke
				.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK),
				WHEN_FOCUSED);

    // Bindings use WHEN_FOCUSED, so they fire only while this panel owns focus, which is why
    // mousePressed requests focus. Ctrl+= zooms in and Ctrl+- zooms out.
    this.registerKeyboardAction(keyListener, kZoomInCommand, KeyStroke
                                .getKeyStroke(KeyEvent.VK_EQUALS, ActionEvent.CTRL_MASK),
                                WHEN_FOCUSED);

    this.registerKeyboardAction(keyListener, kZoomOutCommand, KeyStroke
                                .getKeyStroke(KeyEvent.VK_MINUS, ActionEvent.CTRL_MASK),
                                WHEN_FOCUSED);

  }

  /**
   * The listener Vector may be shared with split views from getNewView, so a listener added here
   * is told of selections in all of them.
   */
  public void addSelectionListener(BSelectionListener listener) {

    Debug.doPrintln("adding selection listener");
    listeners.add(listener);
    Debug.doPrintln("added selection listener");
  }

  /**
   * Scrollbar events give absolute values, so the change since the last event is turned into a
   * translation. For example, a vertical value moving from 100 to 120 gives correction -20, and
   * scroll(0, -20) is then subtracted from viewCoords.
   */
  public void adjustmentValueChanged(AdjustmentEvent event) {
    Adjustable scollBar = event.getAdjustable();
    int correction = event.getValue();

    if (scollBar.getOrientation() == Adjustable.VERTICAL) {
      correction = oldVValue - correction;
      xFormPoint.setLocation(0, correction);
      oldVValue = event.getValue();
    }
    else if (scollBar.getOrientation() == Adjustable.HORIZONTAL) {
      correction = oldHValue - correction;
      xFormPoint.setLocation(correction, 0);
      oldHValue = event.getValue();
    }
    // xFormPoint is reused scratch space, so the point is consumed by scroll before any other
    // method can overwrite it.
    scroll(xFormPoint);
  }
	
  /**
   * Turns a screen pixel into diagram coordinates in place: (point - halfWH) * z + viewCoords.
   * With halfWH (200,150), z 0.5 and viewCoords (1000,500), pixel (300,150) becomes (1050,500).
   */
  public void backTransformPoint(BScalarPoint point) {
    point.decXY(halfWH);
    point.scale(z);
    point.incXY(viewCoords);
  }

  /**
   * The diagram reorders the shared selection; nothing happens without a diagram.
   */
  public void bringSelectionToFront() {

    if (diagram != null) {
      diagram.bringSelectionToFront(selection);

      repaint();
    }
  }

  /**
   * Gives the offset from viewBounds' left edge to the first multiple of spacing that the loop
   * finds. With spacing 40, viewCoords.x 130 and viewBounds.x 50: 130 is rounded to 120, stepped
   * down to 40, and 40 + 40 - 50 = 30, so lines start at diagram x 80. Java's % keeps the sign of
   * a negative x. A spacing of 0 throws ArithmeticException.
   */
  public int calcXOffset(int spacing) {

    int tempVal = viewCoords.getX();

    tempVal -= tempVal % spacing;

    while (tempVal > viewBounds.getX()) {
      tempVal -= spacing;
    }
    return tempVal + spacing - viewBounds.getX();
  }

  /**
   * Same rule as calcXOffset, applied to the top edge and the y coordinates.
   */
  public int calcYOffset(int spacing) {
    int tempVal = viewCoords.getY();

    tempVal -= tempVal % spacing;

    while (tempVal > viewBounds.getY()) {
      tempVal -= spacing;
    }
    return tempVal + spacing - viewBounds.getY();
  }

  /**
   * Hit-tests first so prevHit holds the drawable under the pointer. The diagram decides whether
   * the add stays open, as for multi-point shapes, and a false reply leaves curState alone.
   */
  public void continueAdd(Point point) {
    getHit(point);

    xFormPoint.setLocation(point);
    backTransformPoint(xFormPoint);

    if (diagram.continueAdd(xFormPoint, prevHit) == true)
      curState = kAddingState;
  }

  public void disablePalette() {
    if (drawablePalette != null)
      drawablePalette.setDisabled(true);
  }

  /**
   * Copies new instances of the given drawables to the system clipboard.
   */
  public void doCopySelection(Vector selection) {
    // Stores fresh copies via newInstance, so later edits to the diagram's drawables leave the
    // clipboard contents unchanged.
    Vector tempVector = new Vector(selection.size());

    for (int i = 0; i < selection.size(); i++) {
      Debug.doPrintln("Copying element number " + i);
      tempVector.addElement(((BDrawable) selection.elementAt(i)).newInstance());
    }
    Transferable newTransfer = new BTransferable(tempVector);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // The owner only logs when another clipboard user replaces the contents.
    clipboard.setContents(newTransfer, new BClipboardOwner());
  }

  /**
   * This method should "cut" the selection (copy + delete);
   */
  public void doCutSelection() {
    // The selection is cloned first because a successful delete clears it through unselectAll. The
    // copy is made only if the delete went through.
    Vector tempVector = (Vector) selection.clone();

    if (doDeleteSelection(true) == true)
      doCopySelection(tempVector);
  }

  /**
   * Deletes the whole selection only if every drawable agrees. isDeletable returns null for yes or
   * a reason for no, and the first refusal ends the check. notify is false when an undo or redo
   * drives the delete, so it posts no new edit. Returns whether the delete happened.
   */
  public boolean doDeleteSelection(boolean notify) {
    BDrawable temp = null;
    BDrawable[] removable = null;
    boolean status = true;
    String reason = null;
    int i = 0;

    // The loop stops at the first non-null reason, so reason is that drawable's message when the
    // else branch reports it.
    for (i = 0; i < selection.size() && (status == true); i++) {
      reason = ((BDrawable) selection.elementAt(i)).isDeletable();
      status &= (reason == null);

    }

    if (status == true) {
      removable = new BDrawable[selection.size()];

      for (i = 0; i < removable.length; i++) {
	BDrawable currDrawable = (BDrawable) selection.elementAt(i);

	diagram.delete(currDrawable);
	removable[i] = currDrawable;
      }

      // With an edit support set, this posts one kRemoved edit holding every deleted drawable, so
      // undoRemove can add them all back. An empty selection still posts an edit with an empty
      // array.
      if (notify == true) {
	if ((editSupport != null) && (removable != null)) {
	  Debug.doPrintln("Adding kRemoved to undo manager", 1);
	  BUndoableEdit newEdit = new BUndoableEdit(this, removable, null, kRemoved);
	  editSupport.postEdit(newEdit);
	}
      }

      // Clears flags and notifies selection listeners, since the deleted drawables must not stay
      // selected.
      unselectAll();
    }
    else {
      // The refusal reason goes to the parent plugin as a standard-out command with message type
      // 4.
      BStandardOutCE errorCommand = new BStandardOutCE(this, reason);
      errorCommand.setMessageType(4);

      parent.dispatchEvent(errorCommand);
      Debug.doPrintln("Not ok to delete " + reason);
    }
    repaint();
    return (status);
  }

  /**
   * Pastes the drawables held on the system clipboard into the current
   * diagram (currently, just adds them in the same place).
   */
  public void doPasteDrawables() {

    // Reads the system clipboard with BTransferable's Vector flavor. Contents of any other flavor,
    // or an empty clipboard, leave the diagram unchanged apart from a repaint.
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable newTransfer = clipboard.getContents(this);
    DataFlavor flavor = BTransferable.getFlavor(Vector.class);

    // The clipboard hands back a proxy of the BTransferable, so it is asked for the flavor.
    if (newTransfer != null && newTransfer.isDataFlavorSupported(flavor)) {
      try {
	Vector tempVector = (Vector) newTransfer.getTransferData(flavor);

	for (int i = 0; i < tempVector.size(); i++) {
	  BDrawable tempDrawable = (BDrawable) tempVector.elementAt(i);

	  Point startPoint = new Point(tempDrawable.getPos().getX(), tempDrawable.getPos().getY());

	  // Each pasted drawable is a new instance, so pasting the same clipboard twice gives separate
	  // objects. doPasted is then called on the clipboard instance with the diagram.
	  diagram.addDrawable(tempDrawable.newInstance());
	  tempDrawable.doPasted(diagram);
	}
      }
      catch (IOException IOException) {
	Debug.doPrintln("Pasting from clipboard: ", IOException);
      }
      catch (UnsupportedFlavorException unsupportedException) {
	Debug.doPrintln("Pasting from clipboard: ", unsupportedException);
      }
    }
    repaint();
  }

  /**
   * Currently does nothing.
   */
  public void doRedo() {

  }

  /**
   * Currently does nothing.
   */
  public void doUndo() {

  }

  /**
   * Stops setBounds from doing its one-off centring scroll on the first layout.
   */
  public void dontScrollOnInit() {
    firstSetBounds = false;
  }

  /**
   * The diagram resizes or extends the drawable being added by the diagram-unit step, with prevHit
   * from the last hit test.
   */
  public void dragAdd(BScalarPoint screenDelta) {
    diagram.dragAdd(screenDelta, prevHit);
    repaint();
  }

  /**
   * Resizes the dragBounds rectangle.
   */
  public void dragDrag(BScalarPoint screenDelta) {
    dragBounds.dragResize(screenDelta);
    repaint();
  }

  /**
   * Each selected drawable gets the same diagram-unit step, so a multiple selection moves
   * together.
   */
  public void dragMove(BScalarPoint screenDelta) {
    BDrawable curDrawable = null;
    int elementCount = selection.size();

    for (int i = 0; i < elementCount; i++) {
      curDrawable = (BDrawable) (selection.elementAt(i));
      curDrawable.dragMove(screenDelta);
    }
    repaint();
  }

  /**
   * Needs resizeDrawable, which startResize sets and stopResize clears.
   */
  public void dragResize(BScalarPoint screenDelta) {
    resizeDrawable.dragResize(screenDelta);
    repaint();
  }

  /**
   * Draws one line every major gap across the visible area in diagram units, each converted to
   * pixels with ooz.
   */
  public void drawGrid(Graphics inGraphics) {
    Graphics2D graphics = (Graphics2D) inGraphics;

    // For example, minor spacing 10 and major spacing 5 give a line every 50 diagram units; at ooz
    // 8 that is every 400 pixels.
    int majGap = minorRulerSpacing * majorRulerSpacing;
    int minGap = 0;
    int end = viewBounds.getWidth();
    int rowEnd = viewBounds.getHeight();
    int height = getHeight();
    int width = getWidth();
    int xOffset = calcXOffset(majGap);
    int yOffset = calcYOffset(majGap);

    graphics.setColor(gridColour);

    int xTemp = viewBounds.getX() + xOffset;
    int yTemp = viewBounds.getY() + yOffset;

    while (xOffset < end) {

      float xLine = ooz.getFloatValue() * xOffset;

      // The line through diagram coordinate 0 is drawn 3 pixels wide as an axis, and the previous
      // stroke is restored afterwards.
      if (xTemp == 0) {
	BasicStroke temp = (BasicStroke) graphics.getStroke();
	graphics.setStroke(new BasicStroke(3.0f));
	graphics.drawLine((int) xLine, 0, (int) xLine, height);
	graphics.setStroke(temp);
      }
      else
	graphics.drawLine((int) xLine, 0, (int) xLine, height);
      xOffset += majGap;
      xTemp += majGap;
    }

    while (yOffset < rowEnd) {

      float yLine = ooz.getFloatValue() * yOffset;

      if (yTemp == 0) {
	BasicStroke temp = (BasicStroke) graphics.getStroke();
	graphics.setStroke(new BasicStroke(3.0f));
	graphics.drawLine(0, (int) yLine, width, (int) yLine);
	graphics.setStroke(temp);
      }
      else
	graphics.drawLine(0, (int) yLine, width, (int) yLine);
      yOffset += majGap;
      yTemp += majGap;
    }
  }

  /**
   * Steps through the visible area at minor spacing and draws long labelled ticks or short ticks.
   * The spacing between labels widens when labels would overlap at the current zoom.
   */
  public void drawRuler(Graphics inGraphics) {
    Graphics2D graphics = (Graphics2D) inGraphics;
    Font currFont = graphics.getFont();
    int end = viewBounds.getWidth();
    int rowEnd = viewBounds.getHeight();
    int majGap = minorRulerSpacing * majorRulerSpacing;

    fm = graphics.getFontMetrics(currFont);
    int xOffset = calcXOffset(minorRulerSpacing);
    int yOffset = calcYOffset(minorRulerSpacing);
    // The width of "-0000" serves as the space one label needs.
    avgStrLen = fm.stringWidth("-0000");
    avgStrHeight = fm.getHeight();
    majDist = ooz.getFloatValue() * majGap;
    // Counts how many major gaps one label needs, rounded. With a 30-pixel label and a 50-unit
    // major gap: at ooz 8 the gap is 400 pixels, so 0.5 + 0.075 rounds to 1 and every major tick
    // is labelled; at ooz 0.5 the gap is 25 pixels, so 0.5 + 1.2 rounds to 2 and every second one
    // is.
    float stepCntXFloat = 0.5f + avgStrLen / majDist;
    float stepCntYFloat = 0.5f + avgStrHeight / majDist;
    textXInterval = Math.round(stepCntXFloat);
    textYInterval = Math.round(stepCntYFloat);
    int xTemp = viewBounds.getX() + xOffset;
    int yTemp = viewBounds.getY() + yOffset;
    graphics.setStroke(rulerStroke);
    graphics.setColor(rulerColour);
    while (xOffset < end) {
      float xLine = ooz.getFloatValue() * xOffset;
      // Labels sit where the diagram coordinate is a multiple of the widened major gap; other
      // ticks need a multiple of minor spacing times the same interval, so ticks thin out as
      // labels do.
      if ((xTemp % (majGap * textXInterval)) == 0) {
	graphics.drawLine((int) xLine, 0, (int) xLine, kMajorLineLen);
	graphics.drawString(Integer.toString(xTemp), (int) xLine,
			    (kMajorLineLen + 4));
      }
      else if ((xTemp % (minorRulerSpacing * textXInterval)) == 0)
	graphics.drawLine((int) xLine, 0, (int) xLine, kMinorLineLen);
      xOffset += minorRulerSpacing;
      xTemp += minorRulerSpacing;

    }

    while (yOffset < rowEnd) {
      float yLine = ooz.getFloatValue() * yOffset;
      if ((yTemp % (majGap * textYInterval)) == 0) {
	graphics.drawLine(0, (int) yLine, kMajorLineLen, (int) yLine);
	graphics.drawString(Integer.toString(yTemp), 4, (int) yLine);
      }
      else if ((yTemp % (minorRulerSpacing * textYInterval)) == 0)
	graphics.drawLine(0, (int) yLine, kMinorLineLen, (int) yLine);
      yOffset += minorRulerSpacing;
      yTemp += minorRulerSpacing;

    }
  }

  /**
   * Turning the grid off also turns snapping off, but turning it back on leaves snapping off until
   * enableSnap is called.
   */
  public void enableGrid(boolean showMe) {
    gridOn = showMe;
    if (!gridOn) {
      snapToGrid = false;
      Debug.doPrintln("setGrid to false");
    }
  }

  public void enableRuler(boolean showMe) {

    if (showMe)
      Debug.doPrintln("Turning rulers on.");
    else
      Debug.doPrintln("Turing rulers OFF");
    rulerOn = showMe;
  }

  public void enableSnap(boolean showMe) {
    snapToGrid = showMe;
  }

  /**
   * Sends the live selection Vector in the event, not a copy.
   */
  public void fireSelection() {
    BSelectionListener listener = null;
    BSelectionEvent event = new BSelectionEvent(this, selection);
    int size = listeners.size();

    for (int i = 0; i < size; i++) {
      listener = (BSelectionListener) (listeners.elementAt(i));
      listener.onSelection(event);
    }
  }

  // methods to get some data out.
  public BDiagram getDiagram() {
    return (diagram);
  }

  public Color getGridColour() {
    return gridColour;
  }

  public int getHalfHeight() {
    return halfWH.getY();

  }

  public BScalarPoint getHalfWH() {
    return halfWH;
  }

  public int getHalfWidth() {
    return halfWH.getX();
  }

  /**
   * This function is used to do a "point in shape" style hit test of the
   * drawable held in the current diagram.
   * 
   * @returns An int representing the part hit (0=none, 1=interior,
   *                   any other value = a sizer)
   */
  private int getHit(Point inPoint) {
    BDrawable curDrawable = null;
    int hitVal = 0;

    // If no diagram then for sure no hit to test against.
    if (diagram == null) {
      prevHit = null;
      return (hitVal);
    }

    prevHit = null;
    // Walks from the end of visibleDrawables, which is painted last and so lies on top, so the
    // topmost drawable under the point wins. prevHit is left null when nothing is hit.
    for (int i = (visibleDrawables.size() - 1); (i >= 0); i--) {
      curDrawable = (BDrawable) visibleDrawables.elementAt(i);
      // The drawable being added is never what lies under the pointer.
      hitVal = (curDrawable == curAdd) ? 0 : curDrawable.checkXFormHit(inPoint);
      if (hitVal != 0) {
	prevHit = curDrawable;
	break;
      }
    }
    return hitVal;
  }

  public int getMajorRulerSpace() {
    return majorRulerSpacing;
  }

  public int getMinorRulerSpace() {
    return minorRulerSpacing;
  }

  /**
   * Builds a split view over the same diagram: the palette, selection, listeners, ruler, edit
   * support and popup are shared, while camera values are copied so each split can scroll and zoom
   * on its own.
   */
  public BSplitable getNewView() {
    BViewport newView = new BViewport(parent);
    newView.diagram = diagram;
    newView.drawablePalette = drawablePalette; // share
    // drawables
    newView.curState = curState;
    newView.resizeSizer = resizeSizer;
    newView.moved = moved;
    // The new view's visible list starts empty and is filled by its first render.
    newView.visibleDrawables.clear();
    newView.selection = selection; // share selection
    newView.z.setValue(z);
    newView.ooz.setValue(ooz);
    newView.halfWH.setLocation(halfWH);
    newView.viewCoords.setBounds(viewCoords);
    newView.viewBounds.setBounds(viewBounds);
    newView.xFormPoint.setLocation(xFormPoint);
    newView.zInc.setValue(zInc);
    newView.origin.setLocation(origin);
    newView.deltaWH.setLocation(deltaWH);
    newView.deltaXY.setLocation(deltaXY);
    newView.minorRulerSpacing = minorRulerSpacing;
    newView.majorRulerSpacing = majorRulerSpacing;
    newView.rulerStroke = rulerStroke;
    newView.rulerColour = rulerColour;
    newView.rulerFont = rulerFont;
    newView.initFontSize = initFontSize;
    newView.gridColour = gridColour;
    newView.gridStroke = gridStroke;
    newView.rulerOn = rulerOn;
    newView.gridOn = gridOn;
    newView.dragging = dragging;
    newView.snapToGrid = snapToGrid;
    newView.editSupport = editSupport;
    // listeners are shared with the new viewport
    newView.listeners = listeners;
    // The grid gets its own instance bound to the new view, with the same colour and dot style.
    newView.grid = new BGrid(newView);
    newView.grid.setGridColour(grid.getGridColour());
    newView.grid.setDots(grid.getDots());
    newView.ruler = ruler;
    newView.setBackground(getBackground());
    newView.frameCounter = 0;

    // setup shared stuff
    newView.popup = popup;
    // The popup and its items are shared, so the properties handler uses the popup's invoker to
    // find which split was clicked.
    newView.propPopupItem = propPopupItem;
    newView.sendPopupItem = sendPopupItem;
    newView.bringPopupItem = bringPopupItem;
    newView.currPropPanel = currPropPanel;
    // The split copies an already placed camera, so the first-layout centring scroll must not run
    // again.
    newView.firstSetBounds = false;
    return (newView);
  }

  public BScalar getOOZ() {
    return ooz;
  }

  public Color getRulerColour() {
    return rulerColour;
  }

  public BScalarRect getViewBounds() {
    return viewBounds;
  }

  public BScalarRect getViewCoords() {
    return viewCoords;

  }

  public int getXPos() {
    return viewCoords.getX();
  }

  public int getYPos() {
    return viewCoords.getY();

  }

  public BScalar getZ() {
    return z;
  }

  /**
   * All three items share the onProperties listener type, which tells them apart by event source.
   * Labels come from BDialect under the keys properties, sendback and bringfront.
   */
  public void initPopup() {
    popup = new JPopupMenu();

    propPopupItem = new JMenuItem(BDialect.getString(this, "properties"));

    // hook up the listeners
    propPopupItem.addActionListener(new onProperties());
    popup.add(propPopupItem);

    sendPopupItem = new JMenuItem(BDialect.getString(this, "sendback"));

    // hook up the listeners
    sendPopupItem.addActionListener(new onProperties());
    popup.add(sendPopupItem);

    bringPopupItem = new JMenuItem(BDialect.getString(this, "bringfront"));

    // hook up the listeners
    bringPopupItem.addActionListener(new onProperties());
    popup.add(bringPopupItem);
  }

  public boolean isGridEnabled() {
    return gridOn;
  }

  public boolean isRulerEnabled() {
    return rulerOn;
  }

  public boolean isSnapEnabled() {
    return snapToGrid;
  }

  public void mouseClicked(MouseEvent event) {

  }

  /**
   * The mouse dragged filters out when the mouse is moved while the mouse is
   * pressed.
   */
  public void mouseDragged(MouseEvent event) {
    // Each drag step is turned into a diagram-unit delta and sent to the handler for the current
    // state, then the new point becomes the base for the next step.
    Point newPoint = event.getPoint();

    deltaXY.setLocation(newPoint);
    deltaXY.decXY(oldPoint);
    // Scaling the pixel delta by z gives diagram units; at z 0.125 a 16-pixel drag moves 2 units.
    deltaXY.scale(z);
    xFormPoint.setLocation(newPoint);
    backTransformPoint(xFormPoint);

    switch (curState) {
    case kMoveState:
      dragMove(deltaXY);
      break;
    case kResizeState:
      dragResize(deltaXY);
      break;
    case kAddingState:
      dragAdd(deltaXY);
      break;
    case kScrollState:
      scroll(deltaXY);
      break;
    case kDragBoxState:
      dragDrag(deltaXY);
      break;
    case kZoomState:
      // In zoom state each drag event moving left zooms in one step and each moving right zooms
      // out one step; vertical movement does nothing.
      if (deltaXY.xLessThan(0)) {
	zoomIn();
      }
      else if (deltaXY.xGreaterThan(0)) {
	zoomOut();
      }
      break;
    default:
    }
    oldPoint = newPoint;

  }

  public void mouseEntered(MouseEvent event) {
    specialRepaint();
  }

  public void mouseExited(MouseEvent event) {

  }

  /**
   * Updates hover highlighting by hit-testing every visible drawable against the raw screen point,
   * then asks for a repaint.
   */
  public void mouseMoved(MouseEvent event) {
    BDrawable curDrawable = null;
    boolean needsRepaint = false;
    int i = 0;
    Point newPoint = event.getPoint();

    if (diagram == null)
      return;
    moved = true;
    xFormPoint.setLocation(newPoint);
    backTransformPoint(xFormPoint);
    for (i = (visibleDrawables.size() - 1); (i >= 0); i--) {
      curDrawable = (BDrawable) visibleDrawables.elementAt(i);
      boolean info = curDrawable.isHighlighted();
      // checkXFormHit takes the screen point, as getHit does, so the back-transformed xFormPoint
      // is not used for the test.
      if (curDrawable.checkXFormHit(newPoint) != 0) {
	curDrawable.setHighlighted(true);
      }
      else {
	curDrawable.setHighlighted(false);
      }
      if (info != curDrawable.isHighlighted())
	needsRepaint = true;
    }
    oldPoint = newPoint;

    specialRepaint();
  }

  /**
   * The mouse pressed filters out what state we are to be in.
   */
  public void mousePressed(MouseEvent event) {
    // Chooses the interaction from the palette state, what lies under the pointer and the exact
    // modifier combination. Anything chosen is carried on by mouseDragged and ended by
    // mouseReleased.
    BDrawable prototype = (drawablePalette != null)
      ? drawablePalette.getSelectedDrawable() : null;
    int hitVal = 0;
    BScalarPoint screenDelta = null;
    // Modifiers are compared for equality, so an extra held key such as Alt matches none of the
    // masks and the press only selects the viewport and repaints.
    int modifiers = event.getModifiers();

    // Focus is needed for the WHEN_FOCUSED key bindings, such as delete and copy, to reach this
    // viewport.
    if (!hasFocus())
      requestFocus();

    // Dispatch selected viewport to the parent diagramPlugin

    if (diagramPlugin != null)
      diagramPlugin.setSelectedViewport(this);

    Point newPoint = event.getPoint();
    xFormPoint.setLocation(newPoint);
    backTransformPoint(xFormPoint);

    // A chosen palette prototype means the press adds a drawable, or continues an open add,
    // instead of selecting.
    if (prototype != null) {

      switch (modifiers) {
      case kScrollMask:
	startScroll();
	break;
      case kZoomMask:
	startZoom();
	break;
      case (kAddDrawableMask):
      case (kStickyButtonMask):
	if (curState == kVoidState) {
	  startAdd(prototype, newPoint);
	}
	else if (curState == kAddingState) {
	  // In an open add, only single clicks add points; the second press of a double click is left
	  // to mouseReleased, which closes the add.
	  if (event.getClickCount() < 2) {
	    continueAdd(newPoint);
	  }
	}

      default:
      }
    }
    else {
      // Without a prototype the hit value decides: 0 is empty space, 1 is a drawable's interior
      // and any other value is one of its sizers.
      hitVal = getHit(newPoint);

      switch (hitVal) {
      case (0):
	switch (modifiers) {
	case (kScrollMask):
	  startScroll();
	  break;
	case (kZoomMask):
	  startZoom();
	  break;
	case (kDragMask):
	  startDrag(xFormPoint);
	  break;
	default:
	}
	break;
      // Button 1 alone replaces the selection, and with Ctrl it toggles the drawable; both start a
      // move of the whole selection.
      case (1):
	switch (modifiers) {
	case (kPopupMask):
	  startPopup();
	  break;
	case (kExclusiveSelectMask):
	  select(prevHit, kExclusiveSelect);
	  startMove((BScalarPoint) xFormPoint);
	  break;
	case (kScrollMask):
	  startScroll();
	  break;
	case (kZoomMask):
	  startZoom();
	  break;
	case (kAdditiveSelectMask):
	  select(prevHit, kAdditiveSelect);
	  startMove((BScalarPoint) xFormPoint);
	default:
	}
	break;
      // Any sizer hit starts a resize, whatever modifiers are held.
      default:
	startResize(prevHit, xFormPoint, hitVal);
      }
    }
    repaint();
    // Saved as the base for the first drag delta.
    oldPoint = newPoint;
    dragging = true;
  }

  /**
   * The position can be used to decide whether an interior/exterior modifed
   * button release is relevant.
   */
  public void mouseReleased(MouseEvent event) {
    // Ends the current interaction at the release point. The hit test also refreshes prevHit for
    // the popup and add handlers.
    Point newPoint = event.getPoint();
    dragging = false;
    int modifiers = event.getModifiers();
    // The release position, not the press position, decides whether the popup acts on a drawable.
    int hitVal = getHit(newPoint);
    xFormPoint.setLocation(newPoint);
    backTransformPoint(xFormPoint);
    switch (curState) {
    case kMoveState:
      stopMove(xFormPoint, true);
      break;
    case kResizeState:
      stopResize(xFormPoint, true);
      break;
    case kAddingState:
      // A button-1 double click is passed to diagram.stopAdd by ORing 8 into the modifiers.
      if ((event.getClickCount() >= 2)
	  && ((modifiers & kAddDrawableMask) == kAddDrawableMask)) {
	Debug.doPrintln("Double click");
	modifiers = modifiers | 8;
      }
      stopAdd(newPoint, modifiers, true);
      break;
    case kDragBoxState:
      stopDrag(xFormPoint);
      break;
    case kPopupState:
      stopPopup(hitVal, event.getX(), event.getY());
      break;
    default:
      curState = kVoidState;
    }
    // The palette selection is reset once an add is finished, unless button 1 and Shift are
    // released together, which keeps the prototype for further adds.
    if (curState != kAddingState)
      if ((event.getModifiers() != kStickyButtonMask))
	if (drawablePalette != null)
	  drawablePalette.resetCurSel();
    if (curState != kAddingState)
      curState = kVoidState;
    repaint();
  }

  /**
   * Paint unto the graphics object given.
   * 
   * @param g
   *           The graphics context to which we should render.
   */
  public void paintComponent(Graphics g) {

    super.paintComponent(g);

    render((Graphics2D) g);
  }

  /**
   * Only page 0 exists. The grid and ruler are hidden while the page renders and restored
   * afterwards, so the printout shows just the drawables.
   */
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {

    Debug.doPrintln("Printing a viewport page " + pi);
    if (pi > 0)
      return (Printable.NO_SUCH_PAGE);
    boolean oldGrid = gridOn;
    boolean oldRuler = rulerOn;

    gridOn = false;
    rulerOn = false;
    render(g);

    gridOn = oldGrid;
    rulerOn = oldRuler;
    return (Printable.PAGE_EXISTS);
  }

  /**
   * Loads the palette with the drawables this diagram allows to be placed; with either part
   * missing it only logs.
   */
  public void refreshPalette() {
    if ((drawablePalette != null) && (diagram != null))
      drawablePalette.setDrawables(diagram.getPlaceableDrawables());
    else {
      if (drawablePalette == null)
	Debug.doPrintln("Refreshing the palette and drawablePalette is null");
      else
	Debug.doPrintln("Refreshing the palette and drawablePalette isn't null");
      if (diagram == null)
	Debug.doPrintln("the diagram is null");
    }
  }

  /**
   * Hands back the active undo manager, if any.
   */
  public void relinquishUndoManager() {
    if (undoManager != null)
      undoManager.relinquishUndoManager();
  }

  public void removeHorzAdjustable() {

  }

  public void removeSelectionListener(BSelectionListener listener) {
    listeners.remove(listener);
  }

  public void removeVertAdjustable() {

  }

  /**
   * Paints the diagram in layers: grid, then drawables, then ruler, then the drag box on top.
   * Rendering without a diagram does nothing.
   */
  public void render(Graphics inGraphics) {
    Graphics2D graphics = (Graphics2D) inGraphics;
    BDrawable currDrawable = null;
    int i = 0;
    int end = 0;

    // We can't do anything if we have a null diagram
    if (diagram == null)
      return;

    // Works out the diagram area on screen: top-left is viewCoords - halfWH*z, size is 2*halfWH*z.
    // With halfWH (200,150), z 0.5 and viewCoords (1000,500) this gives x 900, y 425, width 200,
    // height 150.
    viewBounds.setBounds(0, 0, 0, 0);
    viewBounds.decXY(halfWH);// we begin in the center, so we
				// move to the actual top-left corner
    // we then expand to view the
    // diagram flat
    viewBounds.incWH(halfWH); // note: we do this twice to
    viewBounds.incWH(halfWH); // compensate for the negative
				// half view coordinates.
    viewBounds.scale(z);// we then scale this to get the z-coordinates
    viewBounds.incXY(viewCoords);// finally we move our position
    // (assuming we didn't set
    // them) to the current position
    // of the left top corner of our
    // window!

    visibleDrawables.clear();
    // The list is rebuilt on every paint, and hit tests between paints use this result.
    diagram.addVisibleDrawablesToList(visibleDrawables, viewBounds);
    end = visibleDrawables.size();

    if (gridOn)
      grid.render(graphics, minorRulerSpacing, majorRulerSpacing);

    // Every drawable is transformed into screen space before any is painted, with frameCounter
    // identifying the frame.
    for (i = 0; i < end; i++)
      (((BDrawable) visibleDrawables.elementAt(i))).transform(
							      (BView) this, origin, frameCounter);
    for (i = 0; i < end; i++) {
      currDrawable = ((BDrawable) visibleDrawables.elementAt(i));
      currDrawable.render((Graphics2D) inGraphics);
    }

    if (rulerOn)
      drawRuler(inGraphics);

    // The rubber-band box is transformed and drawn last so it shows over the drawables.
    if (curState == kDragBoxState) {
      dragBounds.transform(this, origin, frameCounter);
      dragBounds.render((Graphics2D) inGraphics);
    }
    // Advances once per render.
    frameCounter++;
  }

  /**
   * Also asks the owning BViewWindow to update its viewports, so other splits of the same diagram
   * are refreshed; specialRepaint skips that step.
   */
  public void repaint() {
    // Let the owning view window update its viewports.

    Object nab = getParent();

    if (nab instanceof BViewWindow) {
      ((BViewWindow) getParent()).updateViewports();
    }

    // Pause briefly before requesting the repaint.
    try {
      Thread.sleep(1);
    }
    catch (Exception wierd) {
    }
    super.repaint();

  }

  /**
   * Moves the view position (ie. the camera) by the given translation in
   * diagram coordinates.
   */
  public void scroll(BScalarPoint translation) {
    // Subtracting the translation moves the camera opposite to a drag, so dragging right by 2
    // units shows content 2 units further left.
    viewCoords.decXY(translation);
    specialRepaint();
  }

  /**
   * If the drawable is unselected, it is selected; exclusive mode first clears the rest. If it is
   * already selected, additive mode deselects it and exclusive mode leaves it as is. Listeners are
   * told in every case.
   */
  public void select(BDrawable targetDrawable, int mode) {
    if (targetDrawable.isSelected() == false) {
      if (mode == kExclusiveSelect)
	unselectAll();
      selection.add(targetDrawable);
      targetDrawable.setSelected(true);
    }
    else if (mode == kAdditiveSelect) {
      selection.remove(targetDrawable);
      targetDrawable.setSelected(false);
    }
    fireSelection();
  }

  public void sendSelectionToBack() {
    if (diagram != null) {
      diagram.sendSelectionToBack(selection);
      repaint();
    }
  }

  // set methods
  public void setBounds(int x, int y, int width, int height) {
    // Keeps the diagram point at the top-left corner fixed while the panel resizes. halfWH grows
    // by half the size change, and viewCoords moves by that amount times z.
    super.setBounds(x, y, width, height);
    // For example, width growing from 400 to 600 gives deltaWH.x 100, halfWH.x rises by 100 and
    // viewCoords.x by 100*z.
    deltaWH.setLocation(width, height);
    deltaWH.decWH(viewCoords);
    deltaWH.half();
    halfWH.incXY(deltaWH);
    deltaWH.scale(z);
    viewCoords.incXY(deltaWH);
    viewCoords.setSize(width, height);
    // On the first layout, viewCoords is moved back by halfWH*z, so the diagram point that was at
    // the top-left now shows at the centre. curState is reset because startScroll changed it.
    if (firstSetBounds == true) {
      firstSetBounds = false;
      // latency code!
      startScroll();
      firstScroll.setLocation(halfWH);
      firstScroll.scale(z);
      scroll(firstScroll);
      curState = kVoidState;
    }
  }

  /**
   * Switches to the edit support and undo manager stored under the key. A manager other than the
   * new one is relinquished first. An unknown key keeps editSupport as it is.
   */
  public void setCurrentEditSupport(Object key) {
    BUndoManager newManager = null;

    if (editSupporters.containsKey(key)) {

      Debug.doPrintln("Changing to new undo manager: ", 1);
      editSupport = (UndoableEditSupport) editSupporters.get(key);
      newManager = (BUndoManager) undoManagers.get(key);
    }
    else {
      Debug.doPrintln("New undo manager not found", 1);

    }
    // Comparing by reference avoids relinquishing and retaking the same manager.
    if ((undoManager != null) && (undoManager != newManager)) {
      Debug.doPrintln("Relinquishing old undo manager: ", 1);
      undoManager.relinquishUndoManager();
    }
    if (newManager != null) {
      Debug.doPrintln("Making switch: ", 1);
      undoManager = newManager;
      undoManager.setUndoManager();
    }
  }

  /**
   * Replaces the diagram and reloads the palette; the diagram must not be null while a palette is
   * set.
   */
  public void setDiagram(BDiagram diagram) {
    this.diagram = diagram;
    if (drawablePalette != null)
      drawablePalette.setDrawables(this.diagram.getPlaceableDrawables());
    repaint();
  }

  public void setDiagramPlugin(BDiagramPlugin dp) {
    Debug.doPrintln("I got me a diagramPlugin");
    this.diagramPlugin = dp;
  }

  /**
   * The palette is filled from the current diagram if one is set.
   */
  public void setDrawablePalette(BDrawablePalette palette) {
    this.drawablePalette = palette;
    if (diagram != null)
      drawablePalette.setDrawables(diagram.getPlaceableDrawables());
    repaint();
  }

  /**
   * Stores the pair under the key for setCurrentEditSupport and makes it active at once;
   * inUndoManager must not be null.
   */
  public void setEditSupport(Object key, UndoableEditSupport inEditSupport, BUndoManager inUndoManager) {
    Debug.doPrintln("recursive?");
    editSupporters.put(key, inEditSupport);
    undoManagers.put(key, inUndoManager);
    if ((undoManager != null) && (undoManager != inUndoManager)) {
      undoManager.relinquishUndoManager();
    }
    editSupport = inEditSupport;
    undoManager = inUndoManager;
    undoManager.setUndoManager();

  }

  public void setGridColour(Color gridColour) {

    Debug.doPrintln("Setting grid colour to " + gridColour);
    this.gridColour = gridColour;
    grid.setGridColour(gridColour);
  }

  /**
   * Type 0 gives a dotted grid and 1 a line grid; any other value leaves the grid unchanged.
   */
  public void setGridType(int type) {

    // 0 = dotted grid, 1 = line grid
    if (type == 0)
      grid.setDots(true);
    else if (type == 1)
      grid.setDots(false);

  }

  public void setHorzAdjustable(Adjustable adjustable) {

  }

  /**
   * The major spacing is counted in minor spacings: the grid and ruler multiply the two for the
   * major gap.
   */
  public void setMajorRulerSpace(int space) {
    Debug.doPrintln("setting major spacing to " + space);
    majorRulerSpacing = space;
  }

  public void setMinorRulerSpace(int space) {
    Debug.doPrintln("setting minor spacing to " + space);
    minorRulerSpacing = space;
  }

  /**
   * Set the colour for the rulers
   */
  public void setRulerColour(Color rulerColour) {
    Debug.doPrintln("Setting ruler colour to " + rulerColour);
    this.rulerColour = rulerColour;
  }

  public void setVertAdjustable(Adjustable adjustable) {

  }

  /**
   * Repaints only this panel, without refreshing the sibling viewports; it is used for hover,
   * scrolling and zooming.
   */
  public void specialRepaint() {
    super.repaint();
  }

  /**
   * Causes a valid prototype to be used for editting. Leaves specific
   * highlighting up to the prototype.
   */

  public void startAdd(BDrawable inDrawable, Point loc) {
    // The hit test sets prevHit, so the diagram knows what the new drawable starts on. Adding
    // state is entered only if the diagram returns an instance, which stays in curAdd until
    // stopAdd.
    getHit(loc);
    xFormPoint.setLocation(loc);
    backTransformPoint(xFormPoint);

    curAdd = diagram.startAdd(inDrawable, xFormPoint, prevHit);
    if (curAdd != null) {
      inDrawable.transform(this, origin, frameCounter);
      curState = kAddingState;
    }
  }

  /**
   * Sets up the bounds of drag box to the current position. During this state
   * calling dragDrag() will cause the frame to be visually resized. Upon
   * stopping the intersection of selected set with objects intersecting the
   * frame will be calculated and updated.
   */
  public void startDrag(BScalarPoint startPoint) {
    // The selection is cleared, so stopDrag's additive selects build the selection from only the
    // enclosed drawables.
    curState = kDragBoxState;
    unselectAll();
    dragBounds.startResize(5);
    dragBounds.setLocalXY(startPoint);
    dragBounds.setLocalWH(0, 0);
  }

  /**
   * moveDelta keeps the press point in diagram units; stopMove subtracts the release point from it
   * to get the undo offset.
   */
  public void startMove(BScalarPoint initPoint) {
    BDrawable curDrawable = null;
    curState = kMoveState;
    int elementCount = selection.size();
    moveDelta.setLocation(initPoint);
    for (int i = 0; i < elementCount; i++) {
      curDrawable = (BDrawable) (selection.elementAt(i));
      curDrawable.startMove();
    }
  }

  /**
   * The menu appears only on release, in stopPopup, after the hit under the pointer is known.
   */
  public void startPopup() {
    // Pop up the menu after selection!
    curState = kPopupState;
  }

  /**
   * Places the viewport into a resizing state, using the given sizer of the
   * target drawable.
   */
  public void startResize(BDrawable target, BScalarPoint start, int sizer) {
    // The press point is kept in moveDelta, and stopResize turns it into the undo offset.
    curState = kResizeState;
    sizerNum = sizer;
    resizeDrawable = target;
    resizeDrawable.startResize(sizer);
    moveDelta.setLocation(start);
  }

  public void startScroll() {
    curState = kScrollState;
  }

  public void startZoom() {
    curState = BViewport.kZoomState;
  }

  /**
   * The diagram decides whether the add is complete. If not, the method returns early, curState
   * stays adding and curAdd is kept for later presses. flag false skips the undo edit.
   */
  public void stopAdd(Point end, int modifiers, boolean flag) {
    getHit(end);
    xFormPoint.setLocation(end);
    backTransformPoint(xFormPoint);

    if (diagram.stopAdd(xFormPoint, prevHit, modifiers) == true) {
      curState = kVoidState;
      select(curAdd, kExclusiveSelect);
    }
    else
      return;

    // The kAdded edit stores the drawable and a copy of the end point; undo deletes the drawable
    // again and redo re-adds it.
    if (flag == true)
      if (editSupport != null) {
	Debug.doPrintln("Adding kAdded to undo manager", 1);
	BScalarPoint point = new BScalarPoint(xFormPoint);
	BUndoableEdit newEdit = new BUndoableEdit(this, curAdd, point, kAdded);
	editSupport.postEdit(newEdit);
      }
    curAdd = null;
  }

  /**
   * Selects and subsequently unselects the objects that are in the dragged
   * area.
   */
  public void stopDrag(BScalarPoint relPoint) {
    // Finishes a rubber-band selection: every visible drawable inside the box is selected, then
    // the box is collapsed to the release point.
    BDrawable curDrawable = null;

    dragBounds.stopResize();

    Vector localVector = visibleDrawables;
    int elementCount = localVector.size();

    for (int i = 0; i < elementCount; i++) {
      curDrawable = ((BDrawable) localVector.elementAt(i));
      // startDrag cleared the selection, so the toggle in additive select adds each enclosed
      // drawable.
      if (curDrawable.isInside(dragBounds.getBounds()) == true)
	select(curDrawable, kAdditiveSelect);
    }
    curState = kVoidState;
    dragBounds.setLocalXY(relPoint);
    dragBounds.setLocalWH(0, 0);
    repaint();
  }

  /**
   * Ends a move for the whole selection, snapping each drawable to the minor ruler spacing when
   * snapping is on, and records one undo edit if anything moved.
   */
  public void stopMove(BScalarPoint end, boolean flag) {
    BDrawable curDrawable = null;
    curState = kMoveState;
    int elementCount = selection.size();
    // moveDelta becomes start minus end. A drag from (100,100) to (130,90) stores (-30,10), which
    // undoMove applies to move back; redo negates it to (30,-10).
    moveDelta.decXY(end);
    BDrawable[] moved = new BDrawable[elementCount];

    for (int i = 0; i < elementCount; i++) {
      curDrawable = (BDrawable) (selection.elementAt(i));
      curDrawable.stopMove();
      if (snapToGrid)
	curDrawable.snapToGrid(minorRulerSpacing);
      moved[i] = curDrawable;
    }

    Debug.doPrintln(moveDelta + "");
    if (flag == true) {
      // A zero offset, such as a click without a drag, posts no edit.
      if (((moveDelta.xGreaterThan(0)) || (moveDelta.yGreaterThan(0))
	   || (moveDelta.xLessThan(0)) || (moveDelta.yLessThan(0)))) {

	if (editSupport != null) {
	  Debug.doPrintln("Adding kMoved to undo manager", 1);
	  BScalarPoint point = new BScalarPoint(moveDelta);
	  BUndoableEdit newEdit = new BUndoableEdit(this, moved, point, kMoved);
	  editSupport.postEdit(newEdit);
	}
      }
    }
    curState = kVoidState;
  }

  /**
   * Called on release after a popup press. If the release is on a drawable's interior, that
   * drawable is selected and the arrange items are enabled; properties is enabled only when the
   * drawable has a panel. Otherwise all three items are disabled. The menu opens at the release
   * pixel.
   */
  public void stopPopup(int hitVal, int inXPos, int inYPos) {

    if (hitVal == 1) {
      Debug.doPrintln("Hit something and stopping popup!");
      select(prevHit, kExclusiveSelect);
      currPropPanel = prevHit.getPropertyPanel();
      if (currPropPanel == null) {
	Debug.doPrintln("popup disabled.");
	propPopupItem.setEnabled(false);
      }
      else {
	Debug.doPrintln("popup ENABLED");
	propPopupItem.setEnabled(true);
      }
      sendPopupItem.setEnabled(true);
      bringPopupItem.setEnabled(true);
    }
    else {
      propPopupItem.setEnabled(false);
      sendPopupItem.setEnabled(false);
      bringPopupItem.setEnabled(false);
    }
    popup.show(this, inXPos, inYPos);
  }

  /**
   * Closes the resize on resizeDrawable; the undo edit keeps the start-minus-end offset and sizer,
   * so undoResize can drag the same sizer back.
   */
  public void stopResize(BScalarPoint end, boolean addToUndo) {
    resizeDrawable.stopResize();
    if (addToUndo == true) {
      if (editSupport != null) {
	Debug.doPrintln("Adding kResized to undo manager", 1);
	moveDelta.decXY(end);
	BScalarPoint point = new BScalarPoint(moveDelta);
	BUndoableEdit newEdit = new BUndoableEdit(this, resizeDrawable, point,
						  sizerNum, kResized);
	editSupport.postEdit(newEdit);
      }
    }
    resizeDrawable = null;
    curState = kVoidState;
  }

  /**
   * Replays a move by the given diagram-unit offset through the drawables' normal move calls, then
   * leaves exactly those drawables selected.
   */
  public void undoMove(BDrawable[] moved, BScalarPoint point) {

    unselectAll();
    for (int i = 0; i < moved.length; i++) {
      moved[i].startMove();
      moved[i].dragMove(point);
      moved[i].stopMove();
      select(moved[i], kAdditiveSelect);
    }

  }

  // for the undos;
  public void undoRemove(BDrawable[] removed) {

    // Puts deleted drawables back into the diagram and selects them, so an undone delete can be
    // deleted again by redo.
    unselectAll();
    for (int i = 0; i < removed.length; i++) {
      diagram.addDrawable(removed[i]);
      select(removed[i], kAdditiveSelect);
    }
  }

  /**
   * Drags the given sizer by the offset through the normal resize calls.
   */
  public void undoResize(BDrawable drawable, BScalarPoint point, int sizer) {

    drawable.startResize(sizer);
    drawable.dragResize(point);
    drawable.stopResize();
  }

  /**
   * Deregisters this viewport from the undo manager stored under the key.
   */
  public void unregisterUndoManager(Object key) {

    // Makes the edit support under the key current and asks its manager to drop this viewport.
    if (editSupporters.containsKey(key)) {

      Debug.doPrintln("Unregistering undo manager: ");
      editSupport = (UndoableEditSupport) editSupporters.get(key);
      (((BUndoManager) undoManagers.get(key))).unregisterUndoManager(this);
    }

  }

  /**
   * Each flag is cleared before the Vector, and listeners then see an empty selection.
   */
  public void unselectAll() {
    Object temp = null;
    int size = selection.size();

    for (int i = 0; i < size; i++) {
      (((BDrawable) selection.elementAt(i))).setSelected(false);
    }
    selection.clear();

    fireSelection();
  }

  /**
   * Decreases the z value, clamped to the minimum depth, and repaints. This
   * appears as zooming in on the viewport.
   */

  public void zoomIn() {
    // A smaller z means fewer diagram units per pixel, so content grows. From z 0.125, one step
    // gives 0.075 and ooz about 13.3.
    z.sub(zInc);
    if (z.lessThan(kMinDepth))
      z.setValue(kMinDepth);
    ooz.reciprocal(z);
    specialRepaint();
  }

  /**
   * z is capped at 2.0, where one pixel spans two diagram units.
   */
  public void zoomOut() {
    z.add(zInc);
    if (z.greaterThanOrEqualTo(kMaxDepth))
      z.setValue(kMaxDepth);
    ooz.reciprocal(z);
    specialRepaint();
  }

  /**
   * Handles the three popup items. Properties opens a BGlobalPropPanel window for the invoking
   * viewport's current panel, and the other two reorder the shared selection.
   */
  private class onProperties implements ActionListener {

    onProperties() {
    }

    public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();

      if (source == propPopupItem) {
	// Add a property dialog here.
	BViewport view = (BViewport) popup.getInvoker();
	// The window goes out as a BAddWindowCE through the parent plugin, titled by the properties
	// string key.
	BAddWindowCE command = new BAddWindowCE(this,
						new BGlobalPropPanel(parent, view, view.currPropPanel),
						new BString(this, "properties"));
	parent.dispatchEvent(command);
      }
      else if (source == sendPopupItem) {
	sendSelectionToBack();
      }
      else if (source == bringPopupItem) {
	bringSelectionToFront();
      }
    }

  }

  /**
   * Maps the key-bound action commands to the clipboard, delete and zoom methods, all acting on
   * this viewport's selection.
   */
  private class BViewActionListener implements ActionListener {

    BViewActionListener() {
    }

    public void actionPerformed(ActionEvent e) {
      Object eventSource = e.getSource();

      String actionCommand = e.getActionCommand();

      Debug.doPrintln(actionCommand, 1);
      // Commands are matched by reference against the same String constants given to
      // registerKeyboardAction.
      if (actionCommand == kDelCommand)
	doDeleteSelection(true);
      else if (actionCommand == kCutCommand)
	doCutSelection();
      else if (actionCommand == kCopyCommand) {
	Debug.doPrintln("Doing a copy");
	doCopySelection(selection);
      }
      else if (actionCommand == kPasteCommand)
	doPasteDrawables();
      else if (actionCommand == kZoomInCommand)
	zoomIn();
      else if (actionCommand == kZoomOutCommand)
	zoomOut();
    }

  }

  public class BClipboardOwner implements ClipboardOwner {

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
      Debug.doPrintln("Lost ownership of clipboard");
    }

  }

  /**
   * This nested class keeps track of the undo actions for this OBSERVER. Note:
   * it must have the capabilty to perform Undo and Redo operations when given
   * the undo object by the UndoManager class.
   *  
   */
  public static class BUndoableEdit extends AbstractUndoableEdit {
    /**
     * The viewport this edit calls back into; undo and redo reach its diagram, selection and
     * helper methods directly.
     */
    private final BViewport owner;

    /**
     * One of kAdded 0, kRemoved 1, kMoved 2 or kResized 3; it picks the branch taken in undo and
     * redo.
     */
    int type = 0;

    BDrawable drawable = null;

    BScalarPoint point = null;

    int sizer = 0;

    /**
     * For kRemoved this holds the deleted drawables, and for kMoved the moved ones.
     */
    BDrawable[] toDelete = null;

    Point startPoint = null;

    /**
     * Used for kAdded edits: the added drawable plus the end point.
     */
    public BUndoableEdit(BViewport client, BDrawable newDrawable,
			 BScalarPoint point, int type) {

      owner = client;
      this.type = type;
      this.drawable = newDrawable;
      this.point = point;
    }

    /**
     * Used for kResized edits, keeping the sizer index that undo and redo drag again.
     */
    public BUndoableEdit(BViewport client, BDrawable drawable,
			 BScalarPoint point, int sizer, int type) {
      owner = client;
      this.type = type;
      this.sizer = sizer;
      this.drawable = drawable;
      this.point = point;
    }

    /**
     * Keeps a screen Point instead of a diagram offset.
     */
    public BUndoableEdit(BViewport client, BDrawable newDrawable, Point Point,
			 int type) {

      owner = client;
      this.type = type;
      this.drawable = newDrawable;
      this.startPoint = Point;
    }

    /**
     * Used for kRemoved and kMoved edits; point is null for removals.
     */
    public BUndoableEdit(BViewport client, BDrawable[] toDelete,
			 BScalarPoint point, int type) {
      owner = client;
      this.type = type;
      this.toDelete = toDelete;
      this.point = point;
    }

    // types: 0 = added, 1 = removed, 2 = moved, 3 = resized
    public String getPresentationName() {
      // Resize edits and unknown types get an empty name.
      String retVal = "";
      if (type == 1) {
	retVal = kDelCommand;
      }
      else if (type == 0) {
	retVal = "add";
      }
      else if (type == 2) {
	retVal = "move";
      }
      return retVal;

    }

    public String getRedoPresentationName() {
      String name = getPresentationName();
      String retVal = null;

      // An empty name gives plain "Redo" instead of "Redo " plus nothing.
      if (name != "") {
	StringBuffer temp = new StringBuffer("Redo ");
	temp.append(name);
	retVal = temp.toString();
      }
      else {
	retVal = "Redo";
      }
      return retVal;
    }

    public String getUndoPresentationName() {
      String name = getPresentationName();
      String retVal = null;

      if (name != "") {
	StringBuffer temp = new StringBuffer("Undo ");
	temp.append(name);
	retVal = temp.toString();
      }
      else {
	retVal = "Undo";
      }
      return retVal;
    }

    /**
     * super.redo checks the edit may be redone, then the change is applied again; an unknown type
     * throws CannotRedoException.
     */
    public void redo() throws CannotRedoException {
      super.redo();

      // A redone add puts the same drawable object back into the diagram.
      if (type == 0) {
	owner.diagram.addDrawable(drawable);
      }
      else if (type == 1) {
	// Selects just this edit's drawables, as undoRemove restored them, and deletes them. notify
	// false keeps this from posting a new edit.
	owner.unselectAll();
	for (int i = 0; i < toDelete.length; i++) {
	  owner.select(toDelete[i], kAdditiveSelect);
	}
	owner.doDeleteSelection(false);
      }
      else if (type == 2) {
	// The stored offset undoes the change, so it is negated to redo it and negated back, so the
	// edit can be undone again.
	point.neg();

	owner.undoMove(toDelete, point);
	point.neg();

      }
      else if (type == 3) {
	point.neg();

	owner.undoResize(drawable, point, sizer);
	point.neg();
      }
      else {
	throw new CannotRedoException();
      }
      owner.repaint();
    }

    /**
     * super.undo checks the edit may be undone, then the change is reversed; an unknown type
     * throws CannotUndoException.
     */
    public void undo() throws CannotUndoException {
      super.undo();
      switch (type) {
      case (0):
	owner.unselectAll();
	// The added drawable is put straight into the selection so doDeleteSelection removes it alone;
	// notify false keeps the delete from posting a new edit.
	owner.selection.add(drawable);
	owner.doDeleteSelection(false);
	break;
      case (1):
	owner.undoRemove(toDelete);
	break;
      case (2):
	owner.undoMove(toDelete, point);
	break;
      case (3):
	owner.undoResize(drawable, point, sizer);
	break;
      default:
	throw new CannotUndoException();
      }
      owner.repaint();

    }

  }

}

/*
 * Draws ruler tick marks along the top and left edges of a view. render computes the first tick
 * position from the view bounds and OOZ the same way the grid does, steps by rulerGap scaled by
 * OOZ, and draws short ticks up to the view's width and height. It also derives label spacing from
 * the current font into fields. The graphics colour and stroke are swapped for the ruler's own and
 * restored at the end.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarRect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class BRuler
{
	private final static int kMinorLineLen = 4;
	private final static int kMajorLineLen = 12;
	private BView view = null;
	private BScalar initialX = null;
	private BScalar xPos = null;
	private BScalar xInc = null;
	private BScalar xEndPos = null;
	private BScalar yPos = null;
	private BScalar yInc = null;
	private BScalar yEndPos = null;
	private FontMetrics fm;
	private Color rulerColour = Color.BLACK;
	private BasicStroke rulerStroke = new BasicStroke(1.0F);
	private Font rulerFont;
	private float majDist;
	private int initFontSize;
	private int textXInterval;
	private int textYInterval;
	private int majGap;
	private int avgStrLen;
	private int avgStrHeight;

	public BRuler(BView view)
	{
		this.view = view;
		initialX = new BScalar(0);
		xPos = new BScalar(0);
		xInc = new BScalar(0);
		xEndPos = new BScalar(0);
		yPos = new BScalar(0);
		yInc = new BScalar(0);
		yEndPos = new BScalar(0);
	}

	public void render(Graphics2D g, int rulerGap, int gridMultiplier )
	{
		BScalarRect b = view.getViewBounds(); // Get the view coordinates
		int width = view.getWidth();
		int height = view.getHeight();

		Color tmpColor = g.getColor();
		// The stroke already set on g must be a BasicStroke, or this cast throws; it is kept so it
		// can be put back after drawing.
		BasicStroke tmpStroke = (BasicStroke)g.getStroke();

		g.setColor(rulerColour);
		g.setStroke(rulerStroke);

		rulerFont = g.getFont();
		majGap = rulerGap * gridMultiplier;
		fm = g.getFontMetrics(rulerFont);
		avgStrLen = fm.stringWidth("-0000");
		avgStrHeight = fm.getHeight();

		// With a string width of 30, a gridMultiplier of 5 and OOZ 2, majDist is 10, so zoomedXLen
		// is 3.0, becomes 3.5 below and rounds to 4.
		majDist = gridMultiplier * view.getOOZ().getFloatValue();
		float zoomedXLen = ((float) avgStrLen) / majDist;
		float zoomedYLen = ((float) avgStrHeight) / majDist;

		// Round up
		zoomedXLen += 0.5f;
		zoomedYLen += 0.5f;

		textXInterval = Math.round(zoomedXLen);
		textYInterval = Math.round(zoomedYLen);

		// First tick inside the view: bounds x of 23 and a gap of 10 give 23 mod 10 = 3, then -3 +
		// 10 = 7, then 7 times OOZ.
		xPos.setValueX(b); // Remove all of the panned offset from now.
		xPos.mod(rulerGap);
		xPos.neg();
		xPos.add(rulerGap);
		xPos.mult(view.getOOZ());

		xInc.setValue(rulerGap);
		xInc.mult(view.getOOZ());
		xEndPos.setValue(width);

		yPos.setValueY(b);
		yPos.mod(rulerGap);
		yPos.neg();
		yPos.add(rulerGap);
		yPos.mult(view.getOOZ());

		yInc.setValue(rulerGap);
		yInc.mult(view.getOOZ());
		yEndPos.setValue(height);

		int xPosInt;
		int yPosInt;

		while(xPos.lessThan(xEndPos))
		{
			xPosInt = xPos.getValue();
			// Each tick is kMinorLineLen pixels long, drawn inward from the top edge here and from
			// the left edge in the loop below.
			g.drawLine(xPosInt, 0, xPosInt, kMinorLineLen);
			xPos.add(xInc);
		}

		while(yPos.lessThan(yEndPos))
		{
			yPosInt = yPos.getValue();
			g.drawLine(0, yPosInt, kMinorLineLen, yPosInt);
			yPos.add(yInc);
		}

		// Puts back the caller's colour and stroke so later drawing on g is unaffected by the
		// ruler.
		g.setColor(tmpColor);
		g.setStroke(tmpStroke);
	}

	public void setRulerColour(Color rulerColour)
	{
		this.rulerColour = rulerColour;
	}

	public void setRulerStroke(BasicStroke peaStroke)
	{
		rulerStroke = peaStroke;
	}
}

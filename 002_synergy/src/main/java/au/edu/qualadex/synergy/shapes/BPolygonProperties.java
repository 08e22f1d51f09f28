/*
 * Shows a fill editor above a line editor, both seeded from the shape's current values. okPressed
 * writes the edited stroke, line colour, style and fill colour back to the shape, while
 * cancelPressed changes nothing.
 */
package au.edu.qualadex.synergy.shapes;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class BPolygonProperties extends BPropPanel
{
    BPolygon shape;

    BFillEditorPanel fillPanel;
    BLineEditorPanel linePanel;

    public BPolygonProperties(BPolygon s)
    {
        shape = s;

        setLayout(new BorderLayout());
        setSize(300, 300);
        setPreferredSize(new Dimension(300, 300));

        linePanel = new BLineEditorPanel(shape.getStroke(),
                                         shape.getLineColour(),
                                         shape.getStyle());

        fillPanel = new BFillEditorPanel(shape.getFillColour());

        add(fillPanel, BorderLayout.NORTH);
        add(linePanel, BorderLayout.SOUTH);
        }

        public boolean cancelPressed()
        {
            return true;
        }

        /**
         * Setting the fill colour last also turns filling on or off, depending on whether the
         * editor returned kNoColour.
         */
        public boolean okPressed()
        {
            shape.setStyle(linePanel.getStyle());
            shape.setStroke(linePanel.getLineStroke());
            shape.setLineColour(linePanel.getColour());

            shape.setFillColour(fillPanel.getColour());

            Debug.doPrintln("Setting new attr values to shape.");

            return true;
        }
    }

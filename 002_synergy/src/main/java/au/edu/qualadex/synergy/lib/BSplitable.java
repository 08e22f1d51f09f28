/*
 * A view that listens for adjustment events from separately set vertical and horizontal
 * adjustables and can create a new view of itself.
 */
package au.edu.qualadex.synergy.lib;

import java.awt.Adjustable;
import java.awt.event.AdjustmentListener;

public interface BSplitable extends AdjustmentListener
{
    public void setVertAdjustable(Adjustable adjust);
    public void removeVertAdjustable();

    public void setHorzAdjustable(Adjustable adjust);
    public void removeHorzAdjustable();

    public BSplitable getNewView();
}

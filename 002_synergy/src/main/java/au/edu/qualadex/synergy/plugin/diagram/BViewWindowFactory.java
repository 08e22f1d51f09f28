package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.debug.Debug;

import java.util.LinkedList;

/**
 * This is a maintenance factory for BViewWindows.  It maintains a pool of
 * pre-created views so that constructing a view is a quick affair.
 * 
 */
public class BViewWindowFactory
{
    private static LinkedList windowList = new LinkedList();

    public static BViewWindow getBViewWindow()
    {
        BViewWindow window = null;
        synchronized (windowList)
        {
            // The pool is used last in, first out: release adds at the front and this takes from
            // the front.
            if (windowList.size() > 0)
            {
                Debug.doPrintln("Getting BViewWindow from free list");
                window = (BViewWindow)windowList.removeFirst();
            }
            else
            {
                Debug.doPrintln("Allocating new BViewWindow");
                window = new BViewWindow();
            }
        }
        // init runs outside the lock because the window is now held only by this caller.
        window.init();
        return window;
    }

    public static void releaseBViewWindow(BViewWindow window)
    {
        // A null release is ignored. A released window is not reset until it is handed out again.
        if (window == null)
            return;
        synchronized (windowList)
        {
            Debug.doPrintln("Putting BViewWindow on the free list");
            windowList.addFirst(window);
        }
    }
}

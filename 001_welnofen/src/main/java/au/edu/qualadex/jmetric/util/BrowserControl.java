package au.edu.qualadex.jmetric.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Shows a web page in the desktop's browser, where there is one.
 */
public class BrowserControl {

    /**
     * @return false when there is no browser to hand the address to
     */
    public static boolean displayURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return true;
            }
        } catch (Exception e) {
            System.err.println("Could not show " + url + ": " + e);
        }
        return false;
    }
}

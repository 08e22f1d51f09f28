/*
 * Shared layout constants that alias GridBagConstraints values, a helper that builds a file URL
 * string under the working directory, and a GridBagConstraints setter.
 */
package au.edu.qualadex.synergy.plugin.help;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class BHelpUtil {
    // Fill and anchor values.
    static final int kNone = GridBagConstraints.NONE;
    static final int kBoth = GridBagConstraints.BOTH;
    static final int kCenter = GridBagConstraints.CENTER;
    static final int kHoriz = GridBagConstraints.HORIZONTAL;
    static final int kVert = GridBagConstraints.VERTICAL;
    static final int kSW = GridBagConstraints.SOUTHWEST;
    static final int kW = GridBagConstraints.WEST;

    static final int kLightWeight = 0;
    static final int kHeavyWeight = 1;

    /**
     * Creates an absolute URL constructed from
     * the current working directory path, internal
     * file.separators and internal plugin path file
     * separator.
     *
     * @param path - INTERNAL plugin path.
     * @return URL string.
     */
    public static String constructUrl(String path) {
        String cwdSeparator = System.getProperty("file.separator");
        String currentDir = System.getProperty("user.dir");

        StringBuffer temp = new StringBuffer();
        return temp.append("file:///").append(currentDir).
                append(cwdSeparator).append("au").
                append(cwdSeparator).append("edu").
                append(cwdSeparator).append("swin").
                append(cwdSeparator).append("synergy").
                append(cwdSeparator).append("plugin").
                append(cwdSeparator).append(path).
                toString();
    }

    /**
     * Takes fill before anchor and one weight used for both axes, unlike BHelpScreen.setConst;
     * ipadx is 3 here rather than 5.
     */
    public static void setConst(GridBagConstraints c, int a, int b, int w, int h,
                                int fill, int anchor, int weight) {
        c.gridx = a;
        c.gridy = b;
        c.gridwidth = w;
        c.gridheight = h;
        c.fill = fill;
        c.anchor = anchor;
        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = weight;
        c.weighty = weight;
        c.ipady = 5;
        c.ipadx = 3;
    }
}

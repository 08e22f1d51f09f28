/*
 * Supplies the colours and fonts for a Swing Metal theme. The constructor starts from built-in
 * colours, then overrides them from a properties resource of hex values on the class path. It
 * takes each font from the system property that names it, or from a Dialog default. The getters
 * hand these values to Metal, and several of them reuse one value for different roles; the window
 * manager also reads the text highlight colour directly.
 */
package au.edu.qualadex.synergy.plugin.mod13.bwt;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.Font;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * <p>Title: BMetalTheme</p>
 * <p>Description: A Synergy branded metal PLAF theme. </p>
 */

public class BMetalTheme extends MetalTheme {
    /**
     * These defaults stay in use when the colour file cannot be read: 0x3a5195 is RGB 58, 81, 149
     * and 0xb8cce8 is 184, 204, 232.
     */
    private ColorUIResource primary1 = new ColorUIResource(0x3a5195);
    private ColorUIResource primary2 = new ColorUIResource(0xb8cce8);
    private ColorUIResource primary3 = new ColorUIResource(0x3a5195);
    private ColorUIResource primary4 = new ColorUIResource(0xb8cce8);
    private ColorUIResource textHighlighter =  new ColorUIResource(0xb8cce8);

    private ColorUIResource secondary1 = new ColorUIResource(0x3a5195);
    private ColorUIResource secondary2 = new ColorUIResource(0x3a5195);
    /**
     * Given as separate red, green and blue parts instead of one hex value; 204, 204, 204 is
     * 0xcccccc.
     */
    private ColorUIResource secondary3 = new ColorUIResource(204, 204, 204);

    private FontUIResource controlFont;
    private FontUIResource systemFont;
    private FontUIResource userFont;
    private FontUIResource smallFont;

    public BMetalTheme() {
        //Try to load the colors from a file, keeping the defaults on failure
        Properties palette = new Properties();
        
        // The stream is null when the resource is absent. Properties.load then throws, the catch
        // logs the error, and every default stays.
        InputStream is = getClass().getResourceAsStream("/au/edu/qualadex/synergy/plugin/mod13/bwt/screencolors.properties");
        try {
            palette.load(is);
            // Each value is read as hexadecimal with no prefix, so "3a5195" becomes 0x3a5195. The
            // keys are applied one after another inside a single try, so a missing or unparsable
            // key throws at that point. The colours before it keep their loaded values, and the
            // rest keep their defaults.
            int hexCode = Integer.parseInt((String)palette.get("primary1"),16);
            primary1 = new ColorUIResource(hexCode);
            hexCode = Integer.parseInt((String)palette.get("primary2"),16);
            primary2 = new ColorUIResource(hexCode);
            hexCode = Integer.parseInt((String)palette.get("primary3"),16);
            primary3 = new ColorUIResource(hexCode);
            hexCode = Integer.parseInt((String)palette.get("primary4"),16);
            primary4 = new ColorUIResource(hexCode);
            hexCode = Integer.parseInt((String)palette.get("textHighlighter"),16);
            textHighlighter = new ColorUIResource(hexCode);

            hexCode = Integer.parseInt((String)palette.get("secondary1"),16);
            secondary1 = new ColorUIResource(hexCode);
            hexCode = Integer.parseInt((String)palette.get("secondary2"),16);
            secondary2 = new ColorUIResource(hexCode);
            hexCode = Integer.parseInt((String)palette.get("secondary3"),16);
            secondary3 = new ColorUIResource(hexCode);
        }
        catch (Exception e){
            Debug.doPrintln("Color load error: ", e);
        }
        finally {
            // The stream is closed only if it was opened, and a failure to close is logged rather
            // than thrown.
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception e) {
                    Debug.doPrintln("Color load error: ", e);
                }
            }
        }

        // Font.getFont looks up a font in the system property of that name and falls back to the
        // Dialog font given here: bold 12 point for controls, and plain 12 or 10 point for the
        // others.
        controlFont =
            new FontUIResource(Font.getFont("swing.plaf.metal.controlFont",
            new Font("Dialog",Font.BOLD,12)));
        systemFont =
            new FontUIResource(Font.getFont("swing.plaf.metal.systemFont",
        new Font("Dialog",Font.PLAIN, 12)));
        userFont =
            new FontUIResource(Font.getFont("swing.plaf.metal.userFont",
        new Font("Dialog",Font.PLAIN, 12)));
        smallFont =
            new FontUIResource(Font.getFont("swing.plaf.metal.smallFont",
        new Font("Dialog",Font.PLAIN, 10)));
    }

    /**
     * Control shadows use primary3, which by default is the same blue as primary1.
     */
    public ColorUIResource getControlShadow() {
        return getPrimary3();
    }

    /**
     * Control text, menus and window titles all share the one bold control font.
     */
    public FontUIResource getControlTextFont() {
        return controlFont;
    }

    public FontUIResource getMenuTextFont() {
        return controlFont;
    }

    public String getName() {
        return "Synergy";
    }

    protected ColorUIResource getPrimary1() {
        return primary1;
    }

    protected ColorUIResource getPrimary2() {
        return primary2;
    }

    protected ColorUIResource getPrimary3() {
        return primary3;
    }

    /**
     * primary4 serves as both the primary control colour and the window title background.
     */
    public ColorUIResource getPrimaryControl() {
        return primary4;
    }

    protected ColorUIResource getSecondary1() {
        return secondary1;
    }

    protected ColorUIResource getSecondary2() {
        return secondary2;
    }

    protected ColorUIResource getSecondary3() {
        return secondary3;
    }

    public FontUIResource getSubTextFont() {
        return smallFont;
    }

    public FontUIResource getSystemTextFont() {
        return systemFont;
    }

    public ColorUIResource getTextHighlightColor() {
        return textHighlighter;
    }

    public FontUIResource getUserTextFont() {
        return userFont;
    }

    public ColorUIResource getWindowTitleBackground() {
        return primary4;
    }

    public FontUIResource getWindowTitleFont() {
        return controlFont;
    }
}

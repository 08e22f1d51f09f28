package au.edu.qualadex.synergy.plugin.dialectedit;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A plugin that provides an editor for  dialect resource files
 */

public class BDialectEditor extends BPlugin {

    JPanel panel = new JPanel();
    JScrollPane scrollPane = new JScrollPane();
    JPanel keyPanel = new JPanel();
    
    ActionListener actionListener = new OnClick();

    private Font font = new Font("dialog",Font.PLAIN, 16);

    private static final char[] blockStarts = {
        '\u0000', '\u0080', '\u0100', '\u0180',
        '\u0250', '\u02b0', '\u0300', '\u0370',
        '\u0400', '\u0500', '\u0530', '\u0590',
        '\u0600', '\u0700', '\u0900', '\u0980',
        '\u0a00', '\u0a80', '\u0b00', '\u0b80',
        '\u0c00', '\u0c80', '\u0d00', '\u0d80',
        '\u0e00', '\u0e80', '\u0f00', '\u0fc0',
        '\u10a0', '\u1100', '\u1200', '\u1e00',
        '\u1f00', '\u2000', '\u2070', '\u20a0',
        '\u20d0', '\u2100', '\u2150', '\u2190',
        '\u2200', '\u2300', '\u2400', '\u2440',
        '\u2460', '\u2500', '\u2580', '\u25a0',
        '\u2600', '\u2700', '\u27c0', '\u3000',
        '\u3040', '\u30a0', '\u3100', '\u3130',
        '\u3190', '\u3200', '\u3300', '\u3400',
        '\u4e00', '\u5300', '\u5700', '\u5b00',
        '\u5f00', '\u6300', '\u6700', '\u6b00',
        '\u6f00', '\u7300', '\u7700', '\u7b00',
        '\u7f00', '\u8300', '\u8700', '\u8b00',
        '\u8f00', '\u9300', '\u9700', '\u9b00',
        '\u9f00', '\ua000', '\uac00', '\ub000',
        '\ub400', '\ub800', '\ubc00', '\uc000',
        '\uc400', '\uc800', '\ucc00', '\ud000',
        '\ud400', '\ud7a4', '\ud800', '\ue000',
        '\uf900', '\ufb00', '\ufb50', '\ufe00',
        '\ufe20', '\ufe30', '\ufe50', '\ufe70',
        '\ufeff', '\uff00', '\ufff0', '\uffff'
    };

    private static final String[] blockNames = {
        "BASIC_LATIN",
        "LATIN_1_SUPPLEMENT",
        "LATIN_EXTENDED_A",
        "LATIN_EXTENDED_B",
        "IPA_EXTENSIONS",
        "SPACING_MODIFIER_LETTERS",
        "COMBINING_DIACRITICAL_MARKS",
        "GREEK",
        "CYRILLIC",
        null,
        "ARMENIAN",
        "HEBREW",
        "ARABIC",
        null,
        "DEVANAGARI",
        "BENGALI",
        "GURMUKHI",
        "GUJARATI",
        "ORIYA",
        "TAMIL",
        "TELUGU",
        "KANNADA",
        "MALAYALAM",
        null,
        "THAI",
        "LAO",
        "TIBETAN",
        null,
        "GEORGIAN",
        "HANGUL_JAMO",
        null,
        "LATIN_EXTENDED_ADDITIONAL",
        "GREEK_EXTENDED",
        "GENERAL_PUNCTUATION",
        "SUPERSCRIPTS_AND_SUBSCRIPTS",
        "CURRENCY_SYMBOLS",
        "COMBINING_MARKS_FOR_SYMBOLS",
        "LETTERLIKE_SYMBOLS",
        "NUMBER_FORMS",
        "ARROWS",
        "MATHEMATICAL_OPERATORS",
        "MISCELLANEOUS_TECHNICAL",
        "CONTROL_PICTURES",
        "OPTICAL_CHARACTER_RECOGNITION",
        "ENCLOSED_ALPHANUMERICS",
        "BOX_DRAWING",
        "BLOCK_ELEMENTS",
        "GEOMETRIC_SHAPES",
        "MISCELLANEOUS_SYMBOLS",
        "DINGBATS",
        null,
        "CJK_SYMBOLS_AND_PUNCTUATION",
        "HIRAGANA",
        "KATAKANA",
        "BOPOMOFO",
        "HANGUL_COMPATIBILITY_JAMO",
        "KANBUN",
        "ENCLOSED_CJK_LETTERS_AND_MONTHS",
        "CJK_COMPATIBILITY",
        null,
        "CJK_UNIFIED_IDEOGRAPHS (1)",
        "CJK_UNIFIED_IDEOGRAPHS (2)",
        "CJK_UNIFIED_IDEOGRAPHS (3)",
        "CJK_UNIFIED_IDEOGRAPHS (4)",
        "CJK_UNIFIED_IDEOGRAPHS (5)",
        "CJK_UNIFIED_IDEOGRAPHS (6)",
        "CJK_UNIFIED_IDEOGRAPHS (7)",
        "CJK_UNIFIED_IDEOGRAPHS (8)",
        "CJK_UNIFIED_IDEOGRAPHS (9)",
        "CJK_UNIFIED_IDEOGRAPHS (10)",
        "CJK_UNIFIED_IDEOGRAPHS (11)",
        "CJK_UNIFIED_IDEOGRAPHS (12)",
        "CJK_UNIFIED_IDEOGRAPHS (13)",
        "CJK_UNIFIED_IDEOGRAPHS (14)",
        "CJK_UNIFIED_IDEOGRAPHS (15)",
        "CJK_UNIFIED_IDEOGRAPHS (16)",
        "CJK_UNIFIED_IDEOGRAPHS (17)",
        "CJK_UNIFIED_IDEOGRAPHS (18)",
        "CJK_UNIFIED_IDEOGRAPHS (19)",
        "CJK_UNIFIED_IDEOGRAPHS (20)",
        "CJK_UNIFIED_IDEOGRAPHS (21)",
        null,
        "HANGUL_SYLLABLES (1)",
        "HANGUL_SYLLABLES (2)",
        "HANGUL_SYLLABLES (3)",
        "HANGUL_SYLLABLES (4)",
        "HANGUL_SYLLABLES (5)",
        "HANGUL_SYLLABLES (6)",
        "HANGUL_SYLLABLES (7)",
        "HANGUL_SYLLABLES (8)",
        "HANGUL_SYLLABLES (9)",
        "HANGUL_SYLLABLES (10)",
        "HANGUL_SYLLABLES (11)",
        null,
        "SURROGATES_AREA",
        null,
        "CJK_COMPATIBILITY_IDEOGRAPHS",
        "ALPHABETIC_PRESENTATION_FORMS",
        "ARABIC_PRESENTATION_FORMS_A",
        null,
        "COMBINING_HALF_MARKS",
        "CJK_COMPATIBILITY_FORMS",
        "SMALL_FORM_VARIANTS",
        "ARABIC_PRESENTATION_FORMS_B",
        "SPECIALS", "HALFWIDTH_AND_FULLWIDTH_FORMS",
        "SPECIALS"
    };

    private class UnicodeSet {
        String name = "";
        char start = '\u0000';
        char end = '\u0000';

        public UnicodeSet(String n, char s, char e) {
            name = n;
            start = s;
            end = e;
        }

        public char getEnd() {
            return end;
        }

        public String getName() {
            return name;
        }

        public char getStart() {
            return start;
        }

        public String toString() {
            return name;
        }
    }

    public BStringList getDependancies() {
        BStringList list = new BStringList();
        list.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
        return list;
    }

    public void onBCommandEvent(Object source, BCommandEvent event) {
        if (event instanceof BBootCE) {
            dispatchEvent(new BRegisterCmdCE(this, "edit", new OnEdit()));
        }
    }

    private void populatePanel(UnicodeSet unicodeSet) {
        SwingUtilities.invokeLater(new DoPopulate(unicodeSet));
    }

    private JTextComponent destination = null;

    public void setDestination(JTextComponent destination) {
        this.destination = destination;
    }

    public void setup(BStringList params) {
        Vector vec = new Vector();
        for (int i = 0; i < blockNames.length; i++) {
            if (blockNames[i] != null) {
                vec.add(new UnicodeSet(blockNames[i], blockStarts[i], (char)(blockStarts[i+1]-1)));
            }
        }
        panel.setLayout(new BorderLayout());
        JPanel pnl = new JPanel();
        pnl.setLayout(new FlowLayout());
        JComboBox combo = new JComboBox(vec);
        pnl.add(combo);
        combo.addActionListener(new OnUnicodeSelect());
        panel.add(pnl, BorderLayout.NORTH);
        keyPanel.setLayout(new GridBagLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(keyPanel);
        dispatchEvent(new BAddWindowCE(this, panel, new BString(this, "keyboard")));
    }

    class DoPopulate implements Runnable {
        UnicodeSet set;
        DoPopulate(UnicodeSet s) {
            set = s;
        }
        public void run() {
            keyPanel.removeAll();
            keyPanel.setLayout(new GridBagLayout());
            int x = 0;
            int y = 0;
            for (char c = set.getStart(); c <= set.getEnd(); c++) {
                JButton button = new JButton(String.valueOf(c));
                button.setFont(font);
                button.addActionListener(actionListener);
                keyPanel.add(button, new BGridBagConstraints(x, y, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0, 0));
                x ++;
                if (x >= 10) {
                    x = 0;
                    y++;
                }
            }
            keyPanel.invalidate();
            panel.validate(); 
        }
    }

    class OnClick implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("Mouse clicked");

            JButton button = (JButton)e.getSource();
            char c = button.getText().charAt(0);
            if (destination != null) {
                // Typed straight into the field: a key event would go to the focus owner, the button
                destination.replaceSelection(String.valueOf(c));
            }
        }
    }

    class OnUnicodeSelect implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("In actionListener");

            JComboBox combo = (JComboBox)e.getSource();
            Object o = combo.getSelectedItem();
            if (o != null) {
                Debug.doPrintln("Selected " + o);
                UnicodeSet set = (UnicodeSet)o;
                Debug.doPrintln((int)set.getStart() + " -> " + (int)set.getEnd());
                populatePanel(set);
            }
        }
    }

    class OnEdit implements BOnCommand {
        public String getHelp(BStringList arg0) {
            return "Start the dialect editor\nUsage: edit filename";
        }

        public int onCommand(BStringList args, InputStream in, PrintStream out) {
            BFileFilter filter = new BFileFilter("properties", "Dialect resource files");
            Properties props = new Properties();
            BGetFilesCE ce = new BGetFilesCE(".");
            ce.setTitle("Dialect file");
            ce.setFileFilter(filter);
            dispatchEventAndWait(ce);
            File selected = ce.getSelectedFile();
            try {
                FileInputStream fIn = new FileInputStream(selected);
                try {
                    props.load(fIn);
                }
                finally {
                    fIn.close();
                }
            }
            catch(Exception e) {
                Debug.doPrintln("Loading properties", e);
                return 1;
            }

            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            panel.setName(selected.getAbsolutePath());
            FocusListener onFocus = new OnFocus(BDialectEditor.this);
            Enumeration en = props.keys();
            int y = 0;
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                String value = (String)props.get(key);
                Debug.doPrintln(key + " = " + value);
                panel.add(new JLabel(key), new BGridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0));
                JTextField field = new JTextField(value);
                field.addFocusListener(onFocus);
                panel.add(field, new BGridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0));
                y++;
            }
            JButton pnl = new JButton("save");
            pnl.addActionListener(new OnSave());
            panel.add(pnl, new BGridBagConstraints(0, y, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 0, 0));

            Object[] args2 = {selected};
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.getViewport().add(panel);
            scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
            BAddWindowCE ce2 = new BAddWindowCE(this, scrollPane, new BString(this, "editTitle", args2));
            dispatchEvent(ce2);
            return 0;
        }
    }

    static class OnFocus extends FocusAdapter {
        private final BDialectEditor editor;
        OnFocus(BDialectEditor e) {
            editor = e;
        }

        public void focusGained(FocusEvent e) {
            editor.setDestination((JTextComponent)e.getSource());
        }
    }

    class OnSave implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Debug.doPrintln("Saving properties");
            JPanel pnl = (JPanel)((JButton)e.getSource()).getParent();
            Debug.doPrintln("Saving to " + pnl.getName());
            Component[] components = pnl.getComponents();
            int i = (components.length-1)/2;
            Properties props = new Properties();
            for (int x = 0; x < i; x++) {
                JLabel lbl = (JLabel)components[x*2];
                JTextField field = (JTextField)components[x*2 + 1];
                Debug.doPrintln(lbl.getText() + " = " + field.getText());
                props.put(lbl.getText(), field.getText());
            }
            try {
                FileOutputStream fOut = new FileOutputStream(pnl.getName());
                try {
                    props.store(fOut, null);
                }
                finally {
                    fOut.close();
                }
            }
            catch(Exception ee) {
                Debug.doPrintln("Trying to save properties", ee);
                BStandardOutCE out = new BStandardOutCE(BDialectEditor.this, new BString(BDialectEditor.this, "saveerror").toString());
                out.setMessageType(BStandardOutCE.kError);
                dispatchEvent(out);
            }
        }
    }
}

/*
 * A login dialog with an editable server combo box, user name and password fields, and OK and
 * Cancel buttons, all placed at fixed coordinates. The owner passes in the server list with
 * setServerListModel and then calls show. OK copies the three inputs into fields and closes with
 * code 1, and Cancel closes with code 2. The owner reads the inputs through the getters in its
 * BDialogDone callback, as BClientGui does.
 */
package au.edu.qualadex.synergy.plugin.clientgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialog;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialogDone;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class BLoginDlg extends BDialog
{
    JComboBox serverComboBox = new JComboBox();
    JLabel serverLabel = new JLabel();
    JLabel userNameLabel = new JLabel();
    JTextField userNameField = new JTextField();
    JLabel passwordLabel = new JLabel();
    JButton loginButton = new JButton();
    JButton cancelButton = new JButton();
    JPasswordField passwordField = new JPasswordField();
    JPanel dialog = new JPanel();
    /**
     * These three stay null until OK is pressed, and Cancel leaves them null.
     */
    String userName = null;
    String password = null;
    String hostName = null;

    /**
     * Constractor
     */
    public BLoginDlg(BPlugin plugin, BDialogDone done)
    {
        super(plugin, done);

        // A failure here is only logged, so the dialog can end up partly built.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Debug.doPrintln("Error creating login dialog: " + e);
        }
    }

    protected void doDialect()
    {
        BSwingUtilities.setJLabelText(serverLabel,
            BDialect.getString(this, "server"));
        BSwingUtilities.setJLabelText(userNameLabel,
            BDialect.getString(this, "userName"));
        BSwingUtilities.setJLabelText(passwordLabel,
            BDialect.getString(this, "password"));
        BSwingUtilities.setJButtonText(loginButton,
            BDialect.getString("ok"));
        BSwingUtilities.setJButtonText(cancelButton,
            BDialect.getString("cancel"));
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getUsername()
    {
        return userName;
    }

    private void jbInit()
        throws Exception
    {
        // With no layout manager, every child must get explicit bounds or it has no size and does
        // not appear.
        dialog.setLayout(null);
        serverLabel.setBounds(20, 20, 75, 25);
        serverComboBox.setBounds(100, 20, 150, 25);
        // Being editable lets the user type a host that is not in the list; getSelectedItem then
        // returns the typed text.
        serverComboBox.setEditable(true);
        userNameLabel.setBounds(20, 50, 75, 25);
        userNameField.setBounds(100, 50, 120, 25);
        passwordLabel.setBounds(20, 90, 75, 25);
        passwordField.setBounds(100, 90, 120, 25);
        loginButton.setBounds(65, 130, 75, 25);
        cancelButton.setBounds(160, 130, 75, 25);

        dialog.add(serverLabel);
        dialog.add(serverComboBox);
        dialog.add(userNameLabel);
        dialog.add(userNameField);
        dialog.add(passwordLabel);
        dialog.add(passwordField);
        dialog.add(loginButton);
        dialog.add(cancelButton);
        dialog.setSize(300, 200);

        loginButton.addActionListener(new onLoginButton());
        cancelButton.addActionListener(new onCancelButton());
        doDialect();
    }

    /**
     * Sets the server list contained in the dailouge.
     * @param serverListModel A model containing the servers that
     * can be logged into.
     */
    public void setServerListModel(ComboBoxModel serverListModel)
    {
        // Replaces the whole model; BGetServersCC may call this before or after the dialog is
        // shown.
        serverComboBox.setModel(serverListModel);
    }

    public void show()
    {
        super.show(dialog, new BString(this, "login"));
    }

    class onLoginButton
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Debug.doPrintln("login pressed");

            userName = userNameField.getText();
            // getPassword returns a char array, which is turned into a String here for the login
            // event.
            password = new String(passwordField.getPassword());
            hostName = (String)serverComboBox.getSelectedItem();
            // Code 1 is the value BClientGui's close handler treats as a login request.
            close(1);
        }
    }

    class onCancelButton
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Debug.doPrintln("cancel pressed");
            // Code 2 is ignored by BClientGui, so no login is attempted.
            close(2);
        }
    }
}

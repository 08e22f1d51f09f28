/*
 * Builds the package menu, hands its five items to the host in one menu-add event, and sends each
 * item's clicks through one shared listener to the plugin. The add-terminator item opens a
 * terminator dialog whose close callback either adds the named terminator or reports an invalid
 * name. Save, close and add-terminator start disabled, and doMenuEnabling switches the three
 * together as packages open and close.
 */
package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialog;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BDialogDone;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class BPackageMenu
{
    private class BActionListener implements ActionListener
    {
        BActionListener()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            Object sSource = e.getSource();

            // Menu items are matched by identity against the fields, so this works only for items
            // that were given this listener in the constructor.
            if(sSource == packageEditorMenuItem)
            {
                plugin.doEditPackage();
            }

            else if(sSource == packageSaveMenuItem)
            {
                plugin.doSavePackage();
            }

            else if(sSource == packageNewMenuItem)
            {
                plugin.doNewPackage();
            }

            else if(sSource == packageCloseMenuItem)
            {
                plugin.doHide();
            }

            else if(sSource == packageAddTerminator)
            {
                // The dialog gets a fresh OnDialogDone, so closing it leads back to onClose below.
                BNewTerminatorPanel terminatorPanel = new BNewTerminatorPanel(plugin, new BPackageMenu.OnDialogDone());
                terminatorPanel.show();
            }
        }
    }

    //Handles the closing of the new terminator dialog
    private class OnDialogDone implements BDialogDone
    {
        OnDialogDone()
        {

        }

        public void onClose(BDialog theDialog, int result)
        {
            String terminatorLabel = null;

            // Only a result of 1 from a BNewTerminatorPanel counts as OK; any other result or
            // dialog type does nothing.
            if(result == 1 && theDialog instanceof BNewTerminatorPanel)
            {
                terminatorLabel = ((BNewTerminatorPanel)theDialog).getTerminatorName();
                //This is an OK button press for the new terminator panel
                //inform the package plugin of the new terminator
                if(terminatorLabel.trim().length() > 0)
                {
                    // The trim is used only for the check: "  " trims to length 0 and goes to the
                    // else branch, while " Gate " is passed on with its spaces kept.
                    plugin.doAddTerminator(terminatorLabel);
                }
                else
                {
                    // The message text is looked up by key through BDialect and reaches the user
                    // only as an event sent through the plugin.
                    BStandardOutCE event = new BStandardOutCE(this,BDialect.getString(this,"invalidterminatorname"));
                    event.setMessageType(1);
                    plugin.dispatchEvent(event);
                }
            }
        }
    }


    private JMenuItem packageEditorMenuItem = new JMenuItem();

    private JMenuItem packageSaveMenuItem = new JMenuItem();

    private JMenuItem packageNewMenuItem = new JMenuItem();

    private JMenuItem packageCloseMenuItem = new JMenuItem();

    private JMenuItem packageAddTerminator = new JMenuItem();

    private BActionListener actionListener = new BActionListener();

    private BPackagePlugin plugin;          //The plugin that creates this thing.

    /**
     * Adds the package menu
     * @param thePlugin - The plugin to be used.
     */
    public BPackageMenu(BPackagePlugin thePlugin)
    {
        // Items are added in the order new, edit, close, save, add terminator.
        BAddMenuItemCE event = new BAddMenuItemCE(thePlugin, new BString(this,"menuName"));
        // plugin must be set here because the listener and the final dispatch both use it.
        this.plugin = thePlugin;
        event.setPreferredMenuMnemonic(new BString(this,"menuKey"));
        event.addMenuItem(packageNewMenuItem,new BString(this,"newpackage"));
        event.addMenuItem(packageEditorMenuItem,new BString(this,"editpackage"));
        event.addMenuItem(packageCloseMenuItem,new BString(this,"closepackage"));
        event.addMenuItem(packageSaveMenuItem,new BString(this,"savepackage"));
        event.addMenuItem(packageAddTerminator,new BString(this,"addterminator"));
        packageEditorMenuItem.addActionListener(actionListener);
        packageSaveMenuItem.addActionListener(actionListener);
        packageNewMenuItem.addActionListener(actionListener);
        packageCloseMenuItem.addActionListener(actionListener);
        packageAddTerminator.addActionListener(actionListener);

        //no packages open now - so the save, close, add terminator menu items should
        //not be enabled
        this.packageSaveMenuItem.setEnabled(false);
        this.packageCloseMenuItem.setEnabled(false);
        this.packageAddTerminator.setEnabled(false);
        // Dispatched last, so the menu arrives with its listeners attached and three items already
        // disabled.
        plugin.dispatchEvent(event);
    }

    //Ok - this method does the job required to determine whether or not
    //the package saving, closing, etc. methods should be available
    protected void doMenuEnabling(boolean packagesOpen)
    {
        // The three items always share one enabled state; new and edit are never disabled here.
        this.packageSaveMenuItem.setEnabled(packagesOpen);
        this.packageCloseMenuItem.setEnabled(packagesOpen);        
        this.packageAddTerminator.setEnabled(packagesOpen);
    }    
}

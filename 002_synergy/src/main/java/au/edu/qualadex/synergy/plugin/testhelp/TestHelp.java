/*
 * Plugin that builds a small help tree in setup and sends it out when a boot event arrives. setup
 * has to run before the boot event, because onBCommandEvent dispatches whatever model holds, and
 * model stays null if the BHelpTreeModel constructor throws.
 */
package au.edu.qualadex.synergy.plugin.testhelp;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;

import javax.swing.tree.DefaultMutableTreeNode;

public class TestHelp extends BPlugin {
	BHelpTreeModel model;

    public void onBCommandEvent(Object owner,BCommandEvent ce){
        // Other event types are ignored, and one registration is sent for each boot event
        // received.
        if(ce instanceof BBootCE)
        	dispatchEvent(new BRegisterHelpCE(this,model));
    }
    
    public void setup(BStringList args){
        try{
        	model = new BHelpTreeModel("Testing");
        	BHelpItem item1 = new BHelpItem("test1","/au/edu/qualadex/synergy/plugin/testhelp/test1.html");
        	BHelpItem item2 = new BHelpItem("test2","/au/edu/qualadex/synergy/plugin/testhelp/test2.html");
        	DefaultMutableTreeNode branch = model.addBranch(null, "First branch");
        	model.addHelpItem(branch, item1);
        	model.addHelpItem(branch, item2);
        }catch(Exception e){
            // A failure here is only logged, so the plugin carries on with a partly built or
            // missing model.
            Debug.doPrintln(e.getMessage());
        }
    }
}

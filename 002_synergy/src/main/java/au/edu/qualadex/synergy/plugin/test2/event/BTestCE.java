/*
 * Command event carrying a message fixed at construction; doInit accepts any arguments, and
 * getMessage hands the message back unchanged.
 */
package au.edu.qualadex.synergy.plugin.test2.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BStringList;

public class BTestCE extends BCommandEvent{
    String m_message;
    public BTestCE(Object owner,String message){
        super(owner);
        m_message=message;
    }
    
    public boolean doInit(BStringList args){
        return true;
    }
    
    public String getMessage(){
        return m_message;
    }
}

package au.edu.qualadex.synergy.plugin.metamodeller;

/**
 * Class to describe a node in BMetaModel structure, with
 * a name, and a vector of properties
 *
 */
public class BMetaNode
 extends BMetaElement
{
  
 /*
  * No implementation -- same fields as parent 
 */
}

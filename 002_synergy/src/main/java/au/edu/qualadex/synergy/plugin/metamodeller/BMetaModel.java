package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class to describe a meta model, nodes, arcs and rules (BMetaElement)
 * on BMetaModel structure.
 *
 */
public class BMetaModel
implements Serializable, BSaveable
{
  /**
   * No error occurs in connection, arc errors, etc. 
   */
  public final static int kNoRuleViolation        = 0;
  /**
   * Warning: maximum number of incoming arcs of a node is equal 
   * specified value.
   */
  public final static int kMaxInRuleViolation     = 1;
  /**
   * Warning: maximum number of outcoming arcs of a node is equal 
   * specified value.
   */
  public final static int kMaxOutRuleViolation    = 2;
  /**
   * Error: connection must not be allowed.
   */
  public final static int kConnectionRuleViolation = 3;
  /**
   * Error: connection must not be allowed because it leads 
   * circular references.
   */
  public final static int kCircRefRuleViolation = 4;
  
  /**
   * Bound
   */
  public final static int kMaxRuleTypes = 4;

  /**
   * Bound
   */
  public final static int kStartRuleTypes = 1;

  /**
   * This is the list of listeners for this object.
   */
  private Vector listeners = null;
  /**
   * Name of the meta-model.
   */
  private String name = null;
  
  /**
   * Vector of meta model BMetaNode objects.
   */
  private Vector metaNodes = null;
  /**
   * Vector of meta model BMetaArc objects.
   */
  private Vector metaArcs = null;
  /**
   * Vector of meta model BMetaRule objects.
   */
  private Vector metaRules = null;
  /**
   * Connection rules.
   */
  private BConnectNodeRule connectRule = null;
  /**
   * In-degree rules.
   */
  private BMaxRule maxIn = null;
  /**
   * Out-degree rules.
   */
  private BMaxRule maxOut = null;
  /**
   * Circular reference rules.
   */
  private BCircRule circRule = null;

  /**
   * Calls super class constructor, and initialises vectors.
   */
  public BMetaModel()
  {
    // Only the element vectors are created here, so add and load can append straight away. The
    // four rule objects stay null until setupRules runs, so every eval method needs setupRules to
    // have been called first.
    metaNodes = new Vector();
    metaArcs  = new Vector();
    metaRules = new Vector();
  }
  /**
   * add a meta arc to the metaModel
   * @param metaArc the BMetaArc to add
   */
  public void addMetaArc(BMetaElement metaArc) 
  {
    metaArcs.add(metaArc);
  }

  /**
   * add a meta node to the metaModel
   * @param metaNode the BMetaNode to add
   */
  public void addMetaNode(BMetaElement metaNode) 
  {
    metaNodes.add(metaNode);
  }
  
  /**
   * add a meta rule to the metaModel
   * @param metaRule the BMetaRule to add
   */
  public void addMetaRule(BMetaElement metaRule) 
  {
    metaRules.add(metaRule);
  }

  /**
   * Provide an interface to evaluate any circular reference rules.
   * @param arc the arc to check
   * @return true if OK, false if circ relationship violated.
   */
  public boolean evalCirc(BMetaElement arc)
  {
    // Rules refer to arcs by their position in metaArcs, so this index must come from the same
    // vector the rule tables were sized from. An arc not in the model gives -1.
    return circRule.evalCirc(metaArcs.indexOf(arc));
  }

  /**
   * Provide an interface to evaluate any connection rules
   * @param arc the arc to check
   * @return true if OK, false if connection relationship violated.
   */
  public boolean evalConnection(BMetaElement arc, BMetaElement from, BMetaElement to)
  {
    // Arc and node positions are looked up fresh on each call. Removing or reordering elements
    // after setupRules leaves the rule tables keyed to the old positions.
    int arcIndex = metaArcs.indexOf(arc);
    int fromIndex = metaNodes.indexOf(from);
    int toIndex = metaNodes.indexOf(to);
    
    return connectRule.evalConnect(arcIndex, fromIndex, toIndex);
  }

   /**
   * Provide an interface to evaluate any in-degree rules
   * @param node the node to check
   * @param arc the arc to check
   * @param howMany how many arcs coming into this node already
   * @return true if OK, false if in-degree limit breached.
   */
  public boolean evalMaxIn(BMetaElement node, BMetaElement arc, int howMany)
  {
    // Same index lookup as the other eval methods. howMany is passed through unchanged for the
    // rule to compare against.
    int nodeIndex = metaNodes.indexOf(node);
    int arcIndex = metaArcs.indexOf(arc);
    return maxIn.evalMax(nodeIndex, arcIndex, howMany);
  }

  /**
   * Provide an interface to evaluate any out-degree rules
   * @param node the node to check
   * @param arc the arc to check
   * @param howMany how many arcs coming from this node already
   * @return true if OK, false if out-degree limit breached.
   */
  public boolean evalMaxOut(BMetaElement node, BMetaElement arc, int howMany)
  {
    int nodeIndex = metaNodes.indexOf(node);
    int arcIndex = metaArcs.indexOf(arc);
    return maxOut.evalMax(nodeIndex, arcIndex, howMany);
  }

 /**
  * Provide an interface to evaluate any connection rules on starting an arc.
  * @param arc the arc to check
  * @param from the node the arc starts from
  * @return true if OK, false if connection relationship violated at 
  * the start of an arc.
  */
  public boolean evalStartConnection(BMetaElement arc, BMetaElement from)
  {
    // Only the arc and its start node are known at this point, so only the starting half of the
    // connection rule can be checked.
    int arcIndex = metaArcs.indexOf(arc);
    int fromIndex = metaNodes.indexOf(from);
    
    return connectRule.evalStartConnect(arcIndex, fromIndex);
  }

  /**
   * Access a meta arc object.
   * @param arcLabel the string name of the arc.
   * @return BMetaElement found, or null.
   */
  public BMetaElement getMetaArc(String arcLabel) 
  {
    BMetaElement node;
    for(int i = 0; i < metaArcs.size(); i++)
    {
      node = (BMetaElement)metaArcs.get(i);
      // The first element with a matching name wins, so a later duplicate name can never be found
      // here. A null label matches nothing and gives null.
      if(node.getName().equals(arcLabel))
      {
        return node;
      }
    }
    return null;
  }

  /**
   * Access the index of a meta arc object.
   * @param arcLabel the string name of the arc.
   * @return index of element in metaArc's.
   */
  public int getMetaArcIndex(String arcLabel) 
  {
    // Returns -1 on no match, the same value Vector.indexOf gives, so callers can treat both
    // alike.
    for(int i = 0; i < metaArcs.size(); i++)
    {
      if ((((BMetaElement)metaArcs.get(i)).getName()).equals(arcLabel))
      { 
        return i;
      }
    }
     return -1;
  }

  /**
   * Return the Vector of meta arcs.
   * @return Vector of meta arcs.
   */
  public Vector getMetaArcs() 
  {
    // This is the live vector, not a copy. Changes made through it shift the positions the rule
    // tables depend on.
    return metaArcs;
  }

  /**
   * Access a meta node object.
   * @param nodeLabel the string name of the node.
   * @return the node found, or null.
   */
  public BMetaElement getMetaNode(String nodeLabel) 
  {
    BMetaElement node;
    for(int i = 0; i < metaNodes.size(); i++)
    {
      node = (BMetaElement)metaNodes.get(i);
      if(node.getName().equals(nodeLabel))
      {
        return node;
      }
    }
    return null;
  }

  /**
   * Access the index of a meta node object.
   * @param nodeLabel the string name of the node.
   * @return index of element in metaNode's.
   */
  public int getMetaNodeIndex(String nodeLabel) 
  {
    for(int i = 0; i < metaNodes.size(); i++)
    {
      if ((((BMetaElement)metaNodes.get(i)).getName()).equals(nodeLabel))
      {

        return i;
      }
    }
     return -1;
  }

  /**
   * Return the Vector of meta nodes.
   * @return Vector of meta nodes.
   */
  public Vector getMetaNodes() 
  {
    return metaNodes;
  }

  /**
   * Access a meta rule object.
   * @param ruleName the string name of the rule.
   * @return the rule found, or null.
   */
  public BMetaElement getMetaRule(String ruleName) 
  {
    BMetaElement rule;
    for(int i = 0; i < metaRules.size(); i++)
    {
      rule = (BMetaElement)metaRules.get(i);
      if(rule.getName().equals(ruleName))
      {
        return rule;
      }
    }
    return null;
  }

  /**
   * Access the index of a meta rule object.
   * @param ruleName the string name of the rule.
   * @return index of element in metaRule's.
   */
  public int getMetaRuleIndex(String ruleName) 
  {
    for(int i = 0; i < metaRules.size(); i++)
    {
      if ((((BMetaElement)metaRules.get(i)).getName()).equals(ruleName))
      {
        return i;
      }
    }
     return -1;
  }

  /**
   * Return the Vector of meta rules.
   * @return Vector of meta rules.
   */
  public Vector getMetaRules() 
  {
    return metaRules;
  }

  /**
   * Accessor for the name of this meta model.
   * @return the name of this meta model
   */
  public String getName()
  {
    return name;
  }

  /**
   * keys
   */
  protected final static String kKeyName = "name";

  /**
   * default data
   */
  protected final static String kDefaultName = "untitled";

  /**
   * Load in data from the file in question.
   *
   * @param dataFile the file to load from.
   * @return boolean indicating success.
   * @see BDataFile
   */
  public boolean load(BDataFile dataFile)
  {
    BMetaElement element;

    Debug.doPrintln("BMetaModel.load");

    // kDefaultName is passed as the fallback when the file holds no name.
    name = dataFile.getData(kKeyName, kDefaultName);

    Debug.doPrintln("Name is : "+name);

    // Objects are read until autoLoad returns null. The vectors are not cleared first, so loading
    // into a non-empty model appends. A BMetaElement of another subclass is dropped, and an object
    // that is not a BMetaElement fails at the cast.
    do
    {
      element = (BMetaElement)dataFile.autoLoad();
      Debug.doPrintln("Got Object form autoload " + element);
      if (element != null)
      {
       if (element instanceof BMetaNode)
       {
         Debug.doPrintln("Getting node");
         metaNodes.add((BMetaNode)element);
       }
       else if (element instanceof BMetaArc)
       {
         Debug.doPrintln("Getting Arc");
         metaArcs.add((BMetaArc)element);
       }
       else if (element instanceof BMetaRule)
       {
         Debug.doPrintln("Getting Rule");
         metaRules.add((BMetaRule)element);
       }
      }
    }
    while (element != null);

    Debug.doPrintln("Load Finished");
    
    // This must come after the loop, because the rule tables are sized from the final element
    // counts and rules find nodes and arcs by name.
    setupRules();
    
    return true;
  }

   /**
    * Remove the arc, if it exists
    */
  public void removeArc(BMetaElement arc)
  {
    // Removing an element shifts every later index down by one. Rule tables built earlier keep the
    // old positions until setupRules is run again.
    int index;
    Debug.doPrintln("BMetaModel:removeArc:arc: "+ arc);
    index = metaArcs.indexOf(arc);
    if (index != -1)
    {
      metaArcs.remove(arc);
    }
  }

  /**
    * Remove the node, if it exists
    */
  public void removeNode(BMetaElement node)
  {
    int index;
    Debug.doPrintln("BMetaModel:removeNode:node: "+ node);
    index = metaNodes.indexOf(node);
    if (index != -1)
    {
      metaNodes.remove(node);
    }
  }

  /**
    * Remove the rule, if it exists
    */
  public void removeRule(BMetaElement rule)
  {
    int index;
    Debug.doPrintln("BMetaModel:removeRule:rule: "+ rule);
    index = metaRules.indexOf(rule);
    if (index != -1)
    {
      metaRules.remove(rule);
    }
  }


  /** 
   * Save data to the file in question.
   *
   * @param dataFile the file to save to.
   * @return boolean indicating success.
   * @see BDataFile
   */
  public boolean save(BDataFile dataFile)
  {
    Debug.doPrintln("BMetaModel.save");

    // Nodes, arcs and rules are written in that order. load accepts them in any order, but every
    // stored element must be BSaveable or the cast fails.
    dataFile.addData(kKeyName, name, kDefaultName);

    // save the nodes
    for(int i = 0; i < metaNodes.size(); i++)
    {
     dataFile.save((BSaveable)metaNodes.get(i));
    }

    // save the arcs
    for(int i = 0; i < metaArcs.size(); i++)
    {
      dataFile.save((BSaveable)metaArcs.get(i));
    }

    // save the rules
    for(int i = 0; i < metaRules.size(); i++)
    {
      dataFile.save((BSaveable)metaRules.get(i));
    }
   
    return true;
  }

  /**
    * Replace an arc, which already exists into the metamodel.
    */
  public void setArc(BMetaElement oldArc, BMetaElement newArc)
  {
    // Replacing in place keeps the position, so rule indexes built by setupRules still point at
    // the slot now holding the new arc.
    int index;
    Debug.doPrintln("bMetaModel:setArc:oldArc: "+ oldArc + " new Arc: "+newArc);
    index = metaArcs.indexOf(oldArc);
    Debug.doPrintln("Setting arc index: "+ index);
    if (index != -1)
    {
      metaArcs.set(metaArcs.indexOf(oldArc), newArc);
    }
  }

  /**
    * Replace a node, which already exists into the metamodel.
    */
  public void setNode(BMetaElement newNode, BMetaElement oldNode)
  {
    // The argument order here is new node first, then old node, unlike setArc and setRule.
    int index;
    Debug.doPrintln("bMetaModel:setNOde:oldNode: "+ oldNode + " new Node: "+newNode);
    index = metaNodes.indexOf(oldNode);
    Debug.doPrintln("Setting node index: "+ index);
    if (index != -1)
    {
      metaNodes.set(metaNodes.indexOf(oldNode), newNode);
    }
  }

  /**
    * Replace a rule, which already exists into the metamodel.
    */
  public void setRule(BMetaElement oldRule, BMetaElement newRule)
  {
    int index;
    Debug.doPrintln("bMetaModel:setRule:oldRule: "+ oldRule + " new Rule: "+newRule);
    index = metaRules.indexOf(oldRule);
    Debug.doPrintln("Setting rule index: "+ index);
    if (index != -1)
    {
      metaRules.set(metaRules.indexOf(oldRule), newRule);
    }
  }

  /**
   * Set the name of this element
   */
  public void setName(String newName)
  {
    name = newName;
  }

  
  /**
   * We use our information about nodes, arcs & rules to construct our 
   * rules. Rules refer to nodes and arcs by their indexes.
   */
  public void setupRules()
  {
    Vector properties;
    int type, value;
    
    // Every rule table is rebuilt from scratch on each call. maxIn and maxOut take (node count,
    // arc count), but connectRule takes (arc count, node count).
    maxIn = new BMaxRule(metaNodes.size(), metaArcs.size());
    maxOut = new BMaxRule(metaNodes.size(), metaArcs.size());
    connectRule = new BConnectNodeRule(metaArcs.size(), metaNodes.size());
    circRule = new BCircRule(metaArcs.size());
    
    for (int i=0; i < metaRules.size(); i++)
    {
      // get the properties for this rule
      // each rule is derived from BMetaElement
      properties = ((BMetaElement)metaRules.get(i)).getProperties();
      // the first property is the rule type:
      // 0 = max in, 1 = max out, 2 = connection, 3 = circular
      type = (new Integer((String)properties.firstElement())).intValue();
      if (type == 0)
      {
        // perform a (lot of type conversions)
        try
        {
          // The max rule layout is [type, node name, limit, arc name]. A non-numeric limit becomes
          // 0. For example, {"0","Class","2","Uses"} sets a limit of 2 for node Class with arc
          // Uses. An unknown name resolves to null, and so to index -1.
          value = (Integer.parseInt((properties.get(2)).toString()));
        }
        catch (NumberFormatException e)
        {
          value = 0;
        }
        Debug.doPrintln("Setting a maxIn rule");
        maxIn.setMax(metaNodes.indexOf(getMetaNode((String)properties.get(1))),
                    metaArcs.indexOf(getMetaArc((String)properties.get(3))),
                    value);
      }
      else if (type == 1)
      {
        try
        {
          value = (Integer.parseInt((properties.get(2)).toString()));
        }
        catch (NumberFormatException e)
        {
          value = 0;
        }
        Debug.doPrintln("Setting a maxOut rule");

        maxOut.setMax(metaNodes.indexOf(getMetaNode((String)properties.get(1))),
                      metaArcs.indexOf(getMetaArc((String)properties.get(3))),
                      value);
      }
      else if (type == 2)
      {
        Debug.doPrintln("Setting a connection rule");
        // The connection layout is [type, arc name, from node, flag, to node]. The flag is true
        // only for "true" in any case; any other text or null gives false.
        connectRule.setConnect(metaArcs.indexOf(getMetaArc((String)properties.get(1))),
            metaNodes.indexOf(getMetaNode((String)properties.get(2))),
            metaNodes.indexOf(getMetaNode((String)properties.get(4))),
            (new Boolean((String)properties.get(3))));
      }
      else if (type == 3) 
      {
        Debug.doPrintln("Setting a circ rule");
        // The circular rule layout is [type, arc name, flag], with the flag parsed the same way.
        circRule.setCirc(metaArcs.indexOf(getMetaArc((String)properties.get(1))),
            (new Boolean((String)properties.get(2))));
      }
      else
      {
        // Unknown types are only logged and skipped, and later rules are still processed.
        Debug.doPrintln("Error in BMetaModel:setupRules: incorrect rule type");
      }
    }
  }
}

package au.edu.qualadex.synergy.plugin.metamodeller;

import java.io.Serializable;

/**
 * Each Circ rule has its own associated matrix of cardinalities, one for each
 * pair of node types.
 */
public class BCircRule implements Serializable {

    /**
     * The value returned if no value is set in the circ rule data structure.
     */
    public static final boolean kDefaultResult = true;

    /** Constructor */
    protected BCircRule() {
    }

    /**
     * Construct a circ rule with <i>snumNodes</i> number of nodes
     * 
     * @param snumNodes
     *            The number of nodes
     */
    public BCircRule(int snumNodes) {
        numNodes = snumNodes;
        // One flag per node type; a negative count throws NegativeArraySizeException here.
        rule = new boolean[snumNodes];

        // Every node type starts as true, matching kDefaultResult, until setCirc changes it.
        for (int yy = 0; yy < numNodes; yy++) {
            rule[yy] = true;
        }
    }

    /**
     * Evaluates the circ rule given the node type
     * 
     * @param scircNode
     *            The circ node's index
     */
    public final boolean evalCirc(int scircNode) {
        // An index outside 0 to numNodes - 1 gives true, the same as a node type that was never
        // set. With numNodes 0 the array is never read.
        boolean isCirc = true;
        // assumtion: a circ node, by default is true

        // if args are in range
        if ((scircNode < numNodes) && (scircNode >= 0)) {
            // return the circ list value
            isCirc = rule[scircNode];
        }

        return isCirc;
    }

    /**
     * Set the circumstance rule for a node type.
     * 
     * @param snodeType
     *            The node type
     */
    public final void setCirc(int snodeType, boolean value) {
        // Writes to an index outside the range are dropped without any error.
        if ((snodeType < numNodes) && (snodeType >= 0)) {
            rule[snodeType] = value;
        }
    }

    /**
     * The number of nodes.
     */
    int numNodes;

    /**
     * This list id set to TRUE if the corresponding node satisfies the circ
     * rule to be created.
     */
    private boolean[] rule = null;

}

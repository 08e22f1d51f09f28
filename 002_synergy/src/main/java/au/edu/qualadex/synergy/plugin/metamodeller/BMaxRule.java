package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.debug.Debug;

import java.io.Serializable;

/**
 * Each Max rule has its own associated matrix of cardinalities, one for each
 * node type.
 */
public class BMaxRule implements Serializable {

    /**
     * The value returned if no value is set in the max rule data structure.
     */
    public static final int kDefaultValue = -1;

    /**
     * The value returned if no value is set in the max rule data structure.
     */
    public static final boolean kDefaultResult = true;

    /**
     * Construct a max rule data structure with the specified number of nodes
     * and arcs.
     * 
     * @param snumNodes
     *            The number of Nodes
     * @param snumArcs
     *            The number of Arcs
     */
    public BMaxRule(int snumNodes, int snumArcs) {
	numNodes = snumNodes;
	numArcs = snumArcs;
	Debug.doPrintln("numNodes = " + snumNodes);
	Debug.doPrintln("numArcs = " + snumArcs);
	// Rows are node types and columns are arc types. For example, 3 nodes and 2 arcs give 6
	// entries, all starting at kDefaultValue (-1).
	rule = new int[snumNodes][snumArcs];

	for (int xx = 0; xx < numNodes; xx++) {
	    for (int yy = 0; yy < numArcs; yy++) {
		rule[xx][yy] = kDefaultValue;
	    }
	}
    }

    /**
     * Evaluates the max rule given the node type and arc type
     * 
     * @param snodeType
     *            The type of the node
     * @param sarcType
     *            The type of the arc
     * @param snumArcs
     *            The number of arcs
     */
    public final boolean evalMax(int snodeType, int sarcType, int snumArcs) {
	boolean isCorrect = true;

	// A node or arc index at or past its count gives kDefaultResult (true).
	if ((snodeType < numNodes) && (sarcType < numArcs)) {
	    // Only a positive limit is checked. A value of 0 or less means there is no maximum.
	    if (rule[snodeType][sarcType] > 0) {
		// The comparison is strict. With a limit of 3, snumArcs from 0 to 2 passes and 3 fails.
		isCorrect = (snumArcs < rule[snodeType][sarcType]);
	    }
	}

	return isCorrect;
    }

    /**
     * Set the maxmimum cardinality rule for a node-arc type association.
     * 
     * @param snodeType
     *            The node type
     * @param sarcType
     *            The arc type
     * @param smaxValue
     *            The maximum cardinality
     */
    public final void setMax(int snodeType, int sarcType, int smaxValue) {
	// Writes with an index at or past its count are dropped without any error.
	if ((snodeType < numNodes) && (sarcType < numArcs)) {
	    rule[snodeType][sarcType] = smaxValue;
	}
    }

    /**
     * This matrix is set to an integer >0 for each node type that has a maximum
     * number of arcs of a certain type it may have. It is set to a negative
     * number if there is no maximum.
     */
    private int[][] rule = null;

    /**
     * The number of nodes.
     */
    int numNodes;

    /**
     * The number of arcs.
     */
    int numArcs;

}

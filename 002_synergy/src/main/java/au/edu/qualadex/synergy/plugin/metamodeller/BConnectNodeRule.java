package au.edu.qualadex.synergy.plugin.metamodeller;

import java.io.Serializable;

/**
 * Each "connection" rule is really two sets of rules, the matrix to say which
 * nodes may be attached to others via a specific arc, and a list saying which
 * nodes may start associations.
 */
public class BConnectNodeRule implements Serializable {

    /**
     * The value returned if no value is set in the cardinality data structure.
     */
    public static final boolean kDefaultValue = false;

    /** Stores the individual connection values */
    private boolean[][][] arcGrid = null;

    /** The number of arcs used by the metamodel */
    private int numArcs;

    /** The number of nodes used by the metamodel */
    private int numNodes;

    /**
     * Construct a connect node rule data structure with the specified number of
     * arcs and nodes.
     * 
     * @param snumArcs
     *            The number of Arcs
     * @param snumNodes
     *            The number of Nodes
     */
    public BConnectNodeRule(int snumArcs, int snumNodes) {

        numArcs = snumArcs;
        numNodes = snumNodes;

        // Indexed as [arc][from node][to node]. For example, 2 arcs and 3 nodes give 2 * 3 * 3 =
        // 18 flags.
        arcGrid = new boolean[snumArcs][numNodes][numNodes];

        // Initialise the connection rules to false
        for (int i1 = 0; i1 < numArcs; i1++) {
            // New boolean arrays already hold false, so these loops keep every entry at
            // kDefaultValue.
            for (int i2 = 0; i2 < numNodes; i2++) {
                for (int i3 = 0; i3 < numNodes; i3++) {
                    arcGrid[i1][i2][i3] = false;
                }
            }
        }

    }

    /**
     * Evaluates the connect node rule given the node type
     * 
     * @param sarcType
     *            The type of the arc
     * @param snodeTypeFrom
     *            The starting node type
     * @param snodeTypeTo
     *            The ending node type
     */
    public final boolean evalConnect(int sarcType, int snodeTypeFrom, int snodeTypeTo) {
        boolean connect = kDefaultValue;

        // An index at or past its count gives kDefaultValue (false) and the grid is not read.
        if ((sarcType < numArcs) && (snodeTypeFrom < numNodes) && (snodeTypeTo < numNodes)) {
            connect = arcGrid[sarcType][snodeTypeFrom][snodeTypeTo];
        }

        return connect;
    }

    /**
     * Evaluates the start connect node rule given the node type
     * 
     * @param sarcType
     *            The type of the arc
     * @param snodeTypeFrom
     *            The starting node type
     */
    public final boolean evalStartConnect(int sarcType, int snodeTypeFrom) {
        boolean connect = kDefaultValue;

        if ((sarcType < numArcs) && (snodeTypeFrom < numNodes)) {
            // True if this arc type may join the start node to at least one target node type. The
            // loop stops at the first true entry.
            for (int i2 = 0; (i2 < numNodes) & !connect; i2++) {
                connect = arcGrid[sarcType][snodeTypeFrom][i2];
            }
        }

        return connect;
    }

    /**
     * Set the connection rule for a node type.
     * 
     * @param sarcType
     *            The arc type
     * @param snodeTypeFrom
     *            The starting node type
     * @param snodeTypeTo
     *            The ending node type
     */
    public final void setConnect(int sarcType, int snodeTypeFrom, int snodeTypeTo, boolean value) {
        // Writes with an index at or past its count are dropped without any error.
        if ((sarcType < numArcs) && (snodeTypeFrom < numNodes) && (snodeTypeTo < numNodes)) {
            arcGrid[sarcType][snodeTypeFrom][snodeTypeTo] = value;
        }
    }

}

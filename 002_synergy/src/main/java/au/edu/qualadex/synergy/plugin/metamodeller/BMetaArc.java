package au.edu.qualadex.synergy.plugin.metamodeller;

/**
 * Each metamodel pane, node and arc are all stored in the metamodel data
 * structure.
 */
public class BMetaArc extends BMetaElement {
}

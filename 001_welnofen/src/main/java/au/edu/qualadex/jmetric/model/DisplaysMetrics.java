package au.edu.qualadex.jmetric.model;

import javax.swing.Icon;

/**
 * Something of the project that shows metrics, with the icon it shows in the tree.
 */
public interface DisplaysMetrics {

    public Icon getIcon();
}

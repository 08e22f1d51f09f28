package au.edu.qualadex.synergy.plugin.server;

import java.io.Serializable;

/**
 * Superclass of all classes that can be passed through the network layer.
 * Classes that extend this class can be passed transparently over the
 * socket layer.
 */

public abstract class BNetObject implements Serializable {

}

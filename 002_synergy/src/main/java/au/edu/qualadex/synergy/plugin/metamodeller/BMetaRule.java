package au.edu.qualadex.synergy.plugin.metamodeller;

/**
 * Class to describe a rule on the BMetaModel structure.
 *
 */
public class BMetaRule
extends BMetaElement
{
}

package au.edu.qualadex.synergy.plugin.dialect.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * This is send and recieved by the BDialect plugin when the locales is chnaged by the user.
 */
public class BDialectChangeCE extends BCommandEvent
{
    /**
     * Dispatched after the default locale changes. BDialect relabels its panel on receipt.
     */
    public BDialectChangeCE(Object source) {
        super(source);
    }
}

/*
 * Callback interface; implementers get an untyped object through update.
 */
package au.edu.qualadex.synergy.plugin.packager.event;

public interface BIStrokeChangeListener 
{
	public void update(Object o);
}

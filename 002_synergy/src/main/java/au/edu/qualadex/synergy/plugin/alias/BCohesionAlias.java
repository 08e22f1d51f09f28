/*
 * Plugin whose setup creates one BDataFile.ClassMap per class from the workspace, packager,
 * modeller, metamodeller and shape packages, pairing each fully qualified class name with a short
 * alias. It then asks its kernel to unregister it. Its command-event handler does nothing, so
 * setup is its only work.
 */
package au.edu.qualadex.synergy.plugin.alias;

import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BDataFile;

/**
 * BCohesionAlias registers data file class aliases and then unregisters itself.
 */
public class BCohesionAlias extends BPlugin {
	
	/**
	 * onBCommandEvent.
	 * @param source
	 * @param ce
	 * @see BPlugin#onBCommandEvent(Object, BCommandEvent)
	 */
	public void onBCommandEvent(Object source, BCommandEvent ce) {
	}
	
	/**
	 * setup.
	 * @param fileParams
	 * @see BPlugin#setup(BStringList)
	 */
	public void setup(BStringList fileParams) {
		/* Workspace maps */
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.workspace.BWorkspaceTreeModel", "workspace");
		// No ClassMap instance here is stored, so any effect of setup comes from the ClassMap
		// constructor itself. The class names are plain strings, so compiling this does not catch
		// a misspelt name.
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.workspace.BProject", "project");
		/* Packager maps */
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.packager.BPackageModel", "package");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.packager.BPackageNode", "packageNode");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.packager.BPackageArc", "packageArc");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.packager.BProperty", "packageProperty");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.packager.BPackageTerminator", "packageTerminator");
		/* Modeller maps */
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.modeller.BModel", "model");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.modeller.BModelNode", "modelNode");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.modeller.BModelArc", "modelArc");
		// The alias modelText stays apart from textarea, which is used below for the shape
		// BTextArea, so every alias in this method is distinct.
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.modeller.BSaveTextArea", "modelText");
		/* Metamodeller maps */
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.metamodeller.BMetaModel", "metaModel");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.metamodeller.BMetaNode", "metaNode");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.metamodeller.BMetaArc", "metaArc");
		new BDataFile.ClassMap(
			"au.edu.qualadex.synergy.plugin.metamodeller.BMetaRule", "metaRule");		
		/* Shape package maps */
		new BDataFile.ClassMap("au.edu.qualadex.synergy.shapes.BEllipse", "ellipse");
		new BDataFile.ClassMap("au.edu.qualadex.synergy.shapes.BRectangle", "rectangle");
		new BDataFile.ClassMap("au.edu.qualadex.synergy.shapes.BRoundRect", "roundrect");
		new BDataFile.ClassMap("au.edu.qualadex.synergy.shapes.BTextArea", "textarea");
		new BDataFile.ClassMap("au.edu.qualadex.synergy.shapes.BLine", "line");
		new BDataFile.ClassMap("au.edu.qualadex.synergy.shapes.BPolygon", "polygon");
		
		// Unregistering comes last, after every map has been created, because the plugin has no
		// further work and its onBCommandEvent is empty.
		getKernel().doUnRegister(this);
	}
}

package au.edu.qualadex.synergy.plugin.workspace;

import static org.junit.Assert.assertNotSame;

import au.edu.qualadex.synergy.BTestKit;

import org.junit.Test;

/**
 * W1: the workspace panel of the desktop client from modules.conf.
 */
public class BWorkspaceTest
{
	@Test
	public void workspaceOpenedAgain() throws Exception
	{
		BTestKit.boot("modules.conf");
		// a workspace opened again while it is open shows what its file holds
		BWorkspacePanel panel = BTestKit.find(BWorkspacePanel.class, p -> true);
		BTestKit.onEdt(() ->
		{
			panel.setup("ws", "ws.cws");
			panel.saveWorkspace();
			return null;
		});
		Object first = panel.workspaceTree.getModel();
		BTestKit.onEdt(() ->
		{
			panel.setup("ws", "ws.cws");
			return null;
		});
		assertNotSame(first, panel.workspaceTree.getModel());
	}
}

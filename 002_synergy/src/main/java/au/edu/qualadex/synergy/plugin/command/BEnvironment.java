package au.edu.qualadex.synergy.plugin.command;

/**
 * The command interpreter's environment, handed out through BGetEnvironmentCE.
 */
public class BEnvironment
{
}

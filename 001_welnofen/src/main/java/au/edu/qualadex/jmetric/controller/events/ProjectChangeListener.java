package au.edu.qualadex.jmetric.controller.events;

import java.util.EventListener;

/**
 * Hears of changes to the project the controller holds.
 */
public interface ProjectChangeListener extends EventListener {

    /** The project's files or metrics changed. */
    public void projectChanged(ProjectChangeEvent event);

    /** A file was added to the project. */
    public void fileAdded(ProjectChangeEvent event);

    /** The directory files are chosen from changed. */
    public void workingDirChanged(ProjectChangeEvent event);
}

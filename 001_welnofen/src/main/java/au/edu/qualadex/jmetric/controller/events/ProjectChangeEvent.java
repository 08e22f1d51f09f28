package au.edu.qualadex.jmetric.controller.events;

import java.util.EventObject;

/**
 * A change to the project; fileName is the file added, or the new working directory.
 */
public class ProjectChangeEvent extends EventObject {

    private String fileName;

    public ProjectChangeEvent(Object source, String fileName) {
        super(source);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}

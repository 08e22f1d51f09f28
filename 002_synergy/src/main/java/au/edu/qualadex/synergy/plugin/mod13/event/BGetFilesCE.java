package au.edu.qualadex.synergy.plugin.mod13.event;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Request to the main window to get files
 */
public class BGetFilesCE extends BWindowCE
{
    /**
     * True if loading a file, False if Saving a file
     */
    boolean loadFile = true;

    /**
     * File filter to use in the file chooser
     */
    FileFilter fileFilter = null;

    /**
     * Assume we're working in the current directory
     */
    String startingDirectory = ".";

    /**
     * Title of the dialog
     */
    String title = "Browse";

    /**
     * Once the window is closed it can be interogated for the requested files
     */
    File selectedFile = null;

    /**
     * Defaults to true, and the two-argument constructor keeps that default.
     */
    boolean fileMustExist = true;
    /**
     * Keeps the defaults: load mode, no filter, ".", "Browse", and a null selected file.
     */
    public BGetFilesCE(Object origin)
    {
        super(origin);
        //Use defaults
    }

    public BGetFilesCE(Object origin, String startingDir)
    {
        this(origin, startingDir, true);
    }

    /**
     * Chains to the one-argument constructor so the other defaults are set before the directory
     * and existence flag are overridden.
     */
    public BGetFilesCE(Object origin, String startingDir, boolean fileMustExist)
    {
        this(origin);
        // A null startingDir is stored as given and replaces ".".
        setStartingDir(startingDir);
        this.fileMustExist = fileMustExist;
    }

    //
    //---------------------------------- GET/SET -----------------------------------------------------
    public FileFilter getFileFilter()
    {
        return fileFilter;
    }

    public boolean getFileMustExist()
    {
        return fileMustExist;
    }

    /**
     * Returns null until setSelectedFile is called, which happens once a file has been chosen.
     */
    public File getSelectedFile()
    {
        return selectedFile;
    }

    public String getStartingDir()
    {
        return startingDirectory;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isLoading()
    {
        return loadFile;
    }

    public void setFileFilter(FileFilter filter)
    {
        fileFilter = filter;
    }

    /**
     * Passing false means the dialog is for saving, not loading.
     */
    public void setLoad(boolean load)
    {
        loadFile = load;
    }

    public void setSelectedFile(File name)
    {
        selectedFile = name;
    }

    public void setStartingDir(String startingDir)
    {
        startingDirectory = startingDir;
    }

    public void setTitle(String newTitle)
    {
        title = newTitle;
    }

}

/*
 * Presents the files of a FileBrowserPanel's current directory as a read-only three-column table
 * in which every cell holds the File itself. A directory or filter change reaches propertyChange,
 * which clears the cache and calls validateFileCache. That bumps fetchID and starts a
 * LoadFilesThread, which lists, filters and name-sorts the directory. The thread posts
 * DoChangeContents runnables to the event thread; each appends to fileCache and fires a table
 * change, but only while its fetch id still matches. getFiles lazily splits the cache into
 * directories and files, and getDirectories returns that split only once getFiles has run since
 * the last change.
 */
package filebrowser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.table.AbstractTableModel;

class DirectoryTableModel extends AbstractTableModel implements PropertyChangeListener {
	private FileBrowserPanel filechooser = null;
	/**
	 * Grows on the event thread as chunks arrive. It is null after invalidation and whenever there
	 * is no current directory, so the readers below report zero rows or null in that case.
	 */
	private Vector fileCache = null;
	private LoadFilesThread loadThread = null;
	/**
	 * Together with directories, this is a split that getFiles derives from fileCache and caches.
	 * fireContentsChanged and invalidateFileCache reset both to null, so the next getFiles call
	 * rebuilds them.
	 */
	private Vector files = null;
	private Vector directories = null;

    /**
     * Incremented by every validateFileCache call, and a DoChangeContents applies only when its
     * fid equals the current value. For example, if load 3 is running and the user changes
     * directory, fetchID becomes 4, and a chunk tagged 3 that arrives later is ignored.
     */
    private int fetchID = 0;
    public static final String COLUMN_NAME[] = {
			"Filename",
			"Size",
			"Date",
	}; 
	
	
    /**
     * Indexes into COLUMN_NAME. FileRenderer uses them to match columns by name.
     */
    public static final int FILENAME = 0;
    public static final int SIZE = 1;
    public static final int DATE = 2;
    public static final int COLUMN_COUNT = 3;

    public DirectoryTableModel(FileBrowserPanel filechooser) {	    
    	

        this.filechooser = filechooser;

        // Registering here lets propertyChange reload the listing when the panel's directory or
        // filter changes.
        this.filechooser.addPropertyChangeListener(this);

        // Starts the first background load at once, so rows arrive after construction returns.
        validateFileCache();
    }
    
	/**
	 * Shared by all instances and filled in lazily, once, by getColumnClass.
	 */
	static Class fileClass;
	
    /**
     * Turns the checked ClassNotFoundException into an error, so callers need no try block.
     */
    static Class loadClass(String className) { 
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public boolean contains(Object o) {
        if(fileCache != null) {
            return fileCache.contains(o);
        }

        return false;
    }

    /**
     * Drops the derived lists, so that getFiles re-splits the cache that has just grown.
     */
    public void fireContentsChanged() {
        files = null;
        directories = null;
        fireTableDataChanged();
    }


    /**
     * Every column reports File because getValueAt returns the whole File for each cell;
     * FileRenderer chooses what to show from the column name.
     */
    public Class getColumnClass(int columnIndex) {
        return ( fileClass!= null) ? fileClass
                : (fileClass = loadClass("java.io.File"));
    }

    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public String getColumnName(int columnIndex) {
        String col ="ERROR";
        if(columnIndex < COLUMN_COUNT && columnIndex >= 0) {
            col = COLUMN_NAME[columnIndex];   
        } 
        return col;
    }

    public Vector getDirectories() {
        if(directories != null) {
            return directories;
        }
        return directories;
    }

    public Object getElementAt(int index) {
        if(fileCache != null) {
            return fileCache.elementAt(index);
        }

        return null;
    }

    /**
     * Expects fileCache to be non-null, which means a current directory must be set. Calling it
     * also fills the directories list that getDirectories returns.
     */
    public Vector getFiles() {
        if(files != null) {
            //getFiles has been called since the last update
            return files;
        }

        files = new Vector();
        directories = new Vector();

        //Add all directories and files
        directories.addElement(filechooser.getFileSystemView().createFileObject(filechooser.getCurrentDirectory(), ".."));
        for(int i = 0; i < fileCache.size(); i++){
            File currentFile = (File)fileCache.elementAt(i);
            if(FileBrowserPanel.isTraversable(currentFile)) {
                directories.addElement(currentFile);
            } else {
                files.addElement(currentFile);
            }
        }

    return files;
    }

    public int getRowCount() {
        if(fileCache != null) {
            return fileCache.size();
        }

        return 0;
    }

    public int getSize() {
        if(fileCache != null) {
            return fileCache.size();
        }

        return 0;
    }

    /**
     * The column is ignored, and a row at or beyond the cache size yields null.
     */
    public Object getValueAt(int row, int column) {
        if(fileCache != null && fileCache.size() > row) {
            return((File)fileCache.elementAt(row));
        }

        return null;
    }

    /**
     * With no cache this returns 0.
     */
    public int indexOf(Object o) {
        if(fileCache != null) {
            return fileCache.indexOf(o);
        }

        return 0;
    }

    public void intervalAdded(ListDataEvent e)
    {
    }

    public void intervalRemoved(ListDataEvent e)
    {
    }

    /**
     * After this, getRowCount reports 0 until a loader posts new files.
     */
    public void invalidateFileCache()
    {
        files = null;
        directories = null;
        fileCache = null;
    }
  

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    /** Loads the files of a directory on a background thread */
    static class LoadFilesThread extends Thread
    {

		private final DirectoryTableModel tableModel;
        File currentDirectory	= null;
        int	 fid;
        
        /**
         * fid is the fetchID current when the load began; every runnable the thread posts carries
         * it.
         */
        public LoadFilesThread(DirectoryTableModel model, File currentDirectory, int fid)
        {
            super("Basic L&F File Loading Thread");
            this.tableModel = model;
            this.currentDirectory = null;
            this.currentDirectory = currentDirectory;
        		this.fid = fid;
        }

        /**
         * A cancelled runnable that has not yet run adds no files, but it still fires a table
         * change.
         */
        public void cancelRunnables(Vector runnables) 
        {
            for(int i = 0; i < runnables.size(); i++) 
            {
                ((DoChangeContents)runnables.elementAt(i)).cancel();

            }
        }

        @Override
        public void run()
        {
            Vector runnables = new Vector(10);
            // Passing false lists hidden files too; the panel's accept then decides what is kept.
            File[] list = tableModel.filechooser.getFileSystemView().getFiles(currentDirectory, false);
            Vector acceptsList = new Vector();
            for (int i = 0; i < list.length; i++)
            {
                if (tableModel.filechooser.accept(list[i]))
                {
                    acceptsList.addElement(list[i]);
                }
            }

            // Sorting happens before chunking, so each chunk and the final file batch are already
            // in name order.
            tableModel.sort(acceptsList);

            Vector chunkFiles = new Vector(10);
            final int NUM_INC = 10;
            Vector files = new Vector();
            
            for (int i = 0; i < acceptsList.size(); i++)
            {
                File currentFile = (File)acceptsList.elementAt(i);
                boolean isTraversable = FileBrowserPanel.isTraversable(currentFile);
                // Directories are always chunked. Plain files are kept only when file selection is
                // enabled, and they are gathered to be posted after all directories, so the cache
                // lists directories first.
                if (isTraversable)
                {
                    chunkFiles.addElement(currentFile);
                } else if (!isTraversable && tableModel.filechooser.isFileSelectionEnabled())  {
                    files.addElement(currentFile);
                }

                // A chunk is posted at 10 directories or at the last element. For example, 23
                // directories give chunks of 10, 10 and 3; the final post may be empty.
                if(chunkFiles.size() == NUM_INC || i == (acceptsList.size() - 1))
                {
                    DoChangeContents runnable = tableModel.new DoChangeContents(chunkFiles, fid);
                    runnables.addElement(runnable);
                    SwingUtilities.invokeLater(runnable);
                    chunkFiles = new Vector(NUM_INC);
                }

                // validateFileCache interrupts the previous loader. The flag is checked after each
                // element, and everything this thread has posted is cancelled.
                if(this.isInterrupted())
                {
                    cancelRunnables(runnables);
                    return;
                }
            }

            // All accepted plain files go to the event thread in a single runnable.
            DoChangeContents runnable = tableModel.new DoChangeContents(files, fid);
            runnables.addElement(runnable);
            SwingUtilities.invokeLater(runnable);

            if(this.isInterrupted())
            {
                cancelRunnables(runnables);
                return;
            }
        }
    }
	
    /**
     * Runs on the event thread and appends one batch to fileCache.
     */
    class DoChangeContents implements Runnable {
        private boolean		doFire = true;
        private Object		lock = new Object();
        private int			fid;
        
        private Vector files;

        public DoChangeContents(Vector files, int fid) 
        {
            this.files = files;
            this.fid = fid;
        }

        /**
         * Called from the loader thread; lock orders this flag write with the check in run.
         */
        synchronized void cancel()
        {
            synchronized(lock)
            {
                doFire = false;
            }
        }

        public void run()
        {
            // A stale fid makes the runnable do nothing at all, not even fire an event.
            if(fetchID == fid)
            {
                synchronized(lock)
                {
                    if(doFire) 
                    {
                        for(int i = 0; i < files.size(); i++)
                        {
                            fileCache.addElement(files.elementAt(i));
                        }
                    }
                    fireContentsChanged();
                }
            }
        }
    }

    /**
     * Case-sensitive String.compareTo on names, so "Zeta" sorts before "alpha" because uppercase
     * letters have lower codes.
     */
    protected boolean lt(File fileA, File fileB)
    {
        return(fileA.getName().compareTo(fileB.getName()) < 0);

    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String propertyName = e.getPropertyName();
        if (propertyName == "directoryChanged"
           || propertyName == "FileFilterChangedProperty") {   
            invalidateFileCache();
            validateFileCache();
        }
    }


    /**
     * In-place partition sort around the middle element, recursing on each side. For [c,a,b] the
     * pivot is a; lo stops at 0 and hi moves to 1; the swap gives [a,c,b]; then the range 1..2 is
     * sorted with pivot c, and swapping gives [a,b,c].
     */
    private void quickSort(Vector filesToSort, int lo0, int hi0)
    {
        int lo = lo0;
        int hi = hi0;
        if (hi > lo)
        {
            // Arbitrarily establishing partition element as the mid element.
            final File partitionElement =
                    (File)filesToSort.elementAt((lo + hi) /2);

            // loop through the array until indices cross
            while(lo <= hi)
            {
                // find the first element that is not less than the partition
                // element starting from the left Index.
                while((lo < hi0) && lt((File)filesToSort.elementAt(lo),
                        partitionElement))
                {
                    ++lo;
                }

                // find an element that is not greater than the partition element
                // starting from the right Index.
                while((hi > lo0) && lt(partitionElement,
                        (File)filesToSort.elementAt(hi)))
                {
                    --hi;
                }

                // if the indexes have not crossed, swap
                if(lo <= hi)
                {
                    swap(filesToSort, lo, hi);
                    ++lo;
                    --hi;
                }
            }

            // If the right index has not reached the left side of array
            // must now sort the left partition.
            if(lo0 < hi)
            {
                quickSort(filesToSort, lo0, hi);

            }

            // If the left index has not reached the right side of array
            // must now sort the right partition.
            if(lo < hi0)
            {
                quickSort(filesToSort, lo, hi0);
            }

        }
    }

    /**
     * An empty vector gives hi0 of -1, so quickSort does nothing.
     */
    protected void sort(Vector filesToSort)
    {
        quickSort(filesToSort, 0, filesToSort.size() - 1);
    }

    private void swap(Vector filesToSwap, int i, int j)
    {
        final Object T = filesToSwap.elementAt(i);
        filesToSwap.setElementAt(filesToSwap.elementAt(j), i);
        filesToSwap.setElementAt(T, j);
    }

    /**
     * With no directory, it still bumps fetchID so that pending runnables are rejected, and it
     * leaves the cache null.
     */
    public void validateFileCache()
    {
        File currentDirectory = filechooser.getCurrentDirectory();
        if (currentDirectory == null)
        {
            fetchID++;
            invalidateFileCache();
            return;
        }
  
        if(loadThread != null)
        {
            // interrupt only sets a flag, and the old thread stops at its next check; any chunk it
            // has already posted is also rejected by the fid test.
            loadThread.interrupt();
        }

        fetchID++;
        invalidateFileCache();

        // A fresh, empty cache must exist before the loader's first runnable appends to it.
        fileCache = new Vector(50);

        loadThread = new LoadFilesThread(this, currentDirectory, fetchID);
        loadThread.start();
    }
}

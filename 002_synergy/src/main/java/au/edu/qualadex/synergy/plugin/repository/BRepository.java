/*
 * Serves a versioned file store kept under a "data" directory as a plugin that answers repository
 * command events. Each directory holds a meta.data text database with one record per entry, and
 * each file's contents live beside it as name.version (for example a.txt.3), while a
 * subdirectory's own record sits in its parent's meta.data. onBCommandEvent first resolves the
 * network user to decide whether access checks apply, then routes the event to stat, get,
 * get-tree, put (with version check and type-based merge), ACL update or type registration. Every
 * path goes through makeFile to resolve names under the root, and through getMetaData,
 * writeMetaData or writeNewMetaData to read or change the records.
 */
package au.edu.qualadex.synergy.plugin.repository;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BTextdb;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.repository.event.BGetFileCE;
import au.edu.qualadex.synergy.plugin.repository.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.repository.event.BPutFileCE;
import au.edu.qualadex.synergy.plugin.repository.event.BRegisterTypeCE;
import au.edu.qualadex.synergy.plugin.repository.event.BRepositoryCE;
import au.edu.qualadex.synergy.plugin.repository.event.BSetSecurityCE;
import au.edu.qualadex.synergy.plugin.repository.event.BStatDirCE;
import au.edu.qualadex.synergy.plugin.repository.event.BStatFileCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BGetGroupsCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BGetUsersCE;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class BRepository extends BPlugin {
    /**
     * Relative path, so the store is resolved against the process working directory; setup creates
     * it when absent.
     */
    File repositoryRoot = new File("data");
    private final static String kMetaFileName = "meta.data";//File name of metadata file
    /**
     * Maps a file type string (the extension taken on put) to the BRegisterTypeCE that registered
     * it; the merge branch of a put looks up its conflict detector here.
     */
    private Hashtable registeredTypes = new Hashtable();

    /**
     * True when the path is itself a directory or its parent is one, so for a put of "docs/a.txt"
     * it is true once data/docs exists.
     */
    private boolean checkDirectory(String path) {
        File f = makeFile(path);
        if (f.isDirectory()) {
            return true;
        } else {
            if (f.getParentFile().isDirectory()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Generates list of files contained in the directory
     */
    boolean enumerateDirectory(String directoryName, BStringList s) {
        // Lists a directory by reading its meta.data, not the file system, so only entries with a
        // record appear. Each name is prefixed with strip(directoryName), e.g. "./docs" gives
        // "/docs/a.txt", which makeFile later resolves under the root. Always returns true.
        Debug.doPrintln("BRepository:enumerateDirectory:dirName : " + directoryName);
        File dir = makeFile(directoryName);
        String metaFileName = dir.getPath();
        String meta = metaFileName + File.separator + kMetaFileName;
        Debug.doPrintln("In enumerateDirectory:meta file = " + meta);
        BTextdb db = new BTextdb(meta);
        db.openFileForRead();
        try {
            while (true) {
                BTextdbRecord r = db.getRecord();
                if (r == null) {
                    Debug.doPrintln("no more records");
                    break;
                }
                Debug.doPrintln("Reading record");
                BMetaData md = new BMetaData();
                md.setRecord(r);
                s.add(strip(directoryName) + File.separator + md.getFileName());
                Debug.doPrintln("BRepository:enumerateDirectory:added File : " + strip(directoryName) + File.separator + md.getFileName());
            }
        } finally {
            db.close();
        }
        return true;
    }

    private String getFilePath(String fileName) {
        // Splits at the last '/' and only falls back to '\\' when there is no '/': "docs/a.txt"
        // gives "docs", while a bare "a.txt" gives null, which callers treat as the root.
        int i = fileName.lastIndexOf('/');
        if (i == -1) {
            i = fileName.lastIndexOf('\\');
        }
        if (i == -1) {
            return null;
        } else {
            return fileName.substring(0, i);
        }
    }

    private boolean getFilesInTree(String dirName, BGetFilesCE ce) {
        // Passing a null user turns every per-entry access check off.
        return getFilesInTree(dirName, ce, null);
    }

    private boolean getFilesInTree(String dirName, BGetFilesCE ce, BUser user) {
        // Walks the tree depth first: each child directory recurses with the same event, and each
        // plain file adds its current version, compressed, under its listed name.
        BStringList files = new BStringList();
        BFile f;
        Debug.doPrintln("In getFilesInTree:dir Name = " + dirName);
        enumerateDirectory(dirName, files);
        for (int i = 0; i < files.getCount(); i++) {
            BMetaData md = getMetaData(files.get(i));
            // An entry failing the level 1 check adds error 4 and is skipped, but the walk goes
            // on, so the event can carry both data and errors.
            if ((user != null) && !md.checkAccess(user, 1)) {
                ce.addError(4);
                continue;
            }
            Debug.doPrintln("getFilesInTree:file is dir: " + md.getType().equals("d"));
            if (md.getType().equals("d")) {
                Debug.doPrintln("In getFilesInTree:file " + md.getFileName() + " is a dir");
                getFilesInTree(files.get(i), ce, user);
            } else {
                File f1;
                int v = md.getVersion();
                // Only the newest version is sent: for a record at version 3, the file read is
                // name.3; when that file is missing, error 3 is added instead.
                f1 = makeFile(files.get(i) + "." + v);
                if (f1.exists() && f1.isFile()) {
                    f = new BFile(f1, 5);
                    f.compress();
                    ce.addData(f, md, files.get(i));
                    Debug.doPrintln("In getFilesInTree:file " + f1.getName() + " has been added to the event");
                } else {
                    ce.addError(3);
                }
            }
        }
        return true;
    }

    /**
     * Returns meta data record associated with the given file, null if there is none.
     */
    BMetaData getMetaData(String fileName) {
        // A directory's own record is in its parent's meta.data, so "docs" is looked up as entry
        // "docs" in data/meta.data. The first matching record is returned; the database is closed
        // in the finally block even on this early return.
        File f;
        f = makeFile(fileName);
        Debug.doPrintln("makeFile returned " + f);
        String path = f.getParentFile().getPath();
        Debug.doPrintln("getMetaData:direcotry is " + path);
        String sourceName = f.getName();
        String meta = path + File.separator + kMetaFileName;
        Debug.doPrintln("In getMetaData:meta file = " + meta);
        BTextdb db = new BTextdb(meta);
        db.openFileForRead();
        try {
            while (true) {
                BTextdbRecord r = db.getRecord();
                if (r == null) {
                    Debug.doPrintln("no more records");
                    break;
                }
                Debug.doPrintln("Reading record");
                if (BMetaData.matchesFile(r, sourceName)) {
                    Debug.doPrintln("Metadata found");
                    BMetaData md = new BMetaData();
                    md.setRecord(r);
                    return md;
                }
            }
        } finally {
            db.close();
        }
        return null;
    }

    private void getTree(BGetFilesCE ce) {
        // The null user means no access checking for the tree.
        getTree(ce, null);
    }

    private void getTree(BGetFilesCE ce, BUser user) {
        BFile f;
        int v;
        Debug.doPrintln("In BRepository:getTree:");
        // Error 1 when no record exists; error 4 when a user is given and the level 1 check fails.
        BMetaData md = getMetaData(ce.getFileName());
        if (md == null) {
            ce.setError(1);
            return;
        }
        if ((user != null) && (md != null) && !md.checkAccess(user, 1)) {
            ce.setError(4);
            return;
        }
        // Since v starts at -1 it is always replaced by the recorded version, so the latest
        // version is fetched; error 2 only arises when that version is not positive.
        v = -1;
        Debug.doPrintln("In getTree: version to get = " + v);
        if (v == -1) {
            v = md.getVersion();
        }
        if ((v > 0) && (v <= md.getVersion())) {
            if (md.getType().equals("d")) {

                // A directory hands over to the recursive walk; a plain file adds just its own
                // versioned content.
                getFilesInTree(ce.getFileName(), ce, user);
            } else {
                File f1;
                f1 = makeFile(ce.getFileName() + "." + v);
                if (f1.exists() && f1.isFile()) {
                    f = new BFile(f1, 5);
                    f.compress();
                    ce.addData(f, md, ce.getFileName());
                } else {
                    ce.setError(3);
                }
            }
        } else {
            ce.setError(2);
        }
    }

    private boolean isDir(String path) {
        // Logs the outcome for tracing; the result is only File.isDirectory under the root.
        File f = makeFile(path);
        if (f.isDirectory()) {
            Debug.doPrintln("directory " + path + " exists");
            return true;
        } else {
            Debug.doPrintln("directory " + path + " does not exist");
        }
        return false;
    }

    private String makeDir(String dir) {
        Debug.doPrintln("IN BRepository:makeDir dir name = " + dir);
        if (dir.lastIndexOf(File.separator) != -1) {
            return dir.substring(0, dir.lastIndexOf(File.separator));//strip last/separator from directory
        }
        return dir;
    }

    private boolean makeDirectory(String directoryName, BUser user) {
        File file;
        boolean ok;
        BMetaData md;
        String par;
        Debug.doPrintln("In BRepository:makeDirectory:directoryName: " + directoryName);
        ok = false;
        // The parent is taken from the text before the last separator; a null or "." parent counts
        // as the root.
        par = getFilePath(directoryName);
        if ((par != null) && (!par.equals("."))) {
            if (isDir(par)) {
                Debug.doPrintln("makeDirectory : parent exists\n About to check access on" + directoryName);
                // A parent with a record allows creation for a null user, an admin (privilege 1)
                // or anyone passing the level 2 check; a parent directory without a record allows
                // it outright.
                md = getMetaData(par);
                if (md != null) {
                    if ((user == null) || (user.getPrivilege() == 1) || md.checkAccess(user, 2))
                    {
                        ok = true;
                    }
                } else {
                    ok = true;
                }
            } else {
                Debug.doPrintln("makeDirectory : parent does not exist");

                // A missing parent is created first, recursively, so "a/b/c" builds "a", then
                // "a/b", each step running its own access rule.
                if (makeDirectory(par, user)) {
                    ok = true;
                }
            }
        } else {
            Debug.doPrintln("makeDirectory : parent is root");
            // At the root only a null user or privilege 1 may create.
            if ((user == null) || (user.getPrivilege() == 1)) {//user is admin
                ok = true;
            }
        }
        if (ok) {
            file = makeFile(directoryName);
            Debug.doPrintln("Made File object for " + file.getAbsolutePath());
            // mkdir makes just this one level, which is why missing parents are built by recursion
            // above.
            file.mkdir();
            // The new directory gets a record of type "d" in its parent's meta.data, owned by the
            // user when one is given; this type is what the tree walk tests to recurse.
            BMetaData m = new BMetaData();//Make meta data record for new directory
            if (user != null) {
                m.setOwner(user.getUniqueID().intValue());
            }
            m.setFileName(file.getName());
            m.setType("d");
            writeNewMetaData(directoryName, m);
            return true;
        } else {
            return false;
        }
    }

    private File makeFile(String fileName) {
      Debug.doPrintln("BRepository:makeFile:fileName = " + fileName);
      // "./" on its own is mapped to "." so the root resolves to data/. rather than a path ending
      // in a separator.
      if (fileName.equals("." + File.separator)) {
          fileName = ".";
      }
      Debug.doPrintln("In makeFile: makeing file " + repositoryRoot.getPath() + File.separator + fileName);
      // Names are joined to the root path by text, e.g. "docs/a.txt.3" becomes data/docs/a.txt.3.
      return new File(repositoryRoot.getPath() + File.separator + fileName);
    }

    public void onBCommandEvent(Object source, BCommandEvent cmdEvent) {
        BBlockingComplete event;
        boolean checkAccess;
        // Stays null for events that did not come over the network, and later code then grants
        // access without consulting it.
        BUser winner = null;

        checkAccess = true;

        if (cmdEvent instanceof BRepositoryCE) {
            Debug.doPrintln("netowrk status = " + cmdEvent.getNetworkStatus());
            Debug.doPrintln("connection ID  = " + cmdEvent.getConnectionID());
            // A network status of 1 with a real connection ID marks a request from a client; the
            // user is fetched through another plugin and this thread blocks on waitForEvent until
            // it answers.
            if ((cmdEvent.getNetworkStatus() == 1) && (cmdEvent.getConnectionID() != -1)) {

                BBlockingComplete complete = new BBlockingComplete();
                dispatchEvent(new BGetUserCE(this, cmdEvent.getConnectionID(), complete));
                complete.waitForEvent();

                Debug.doPrintln("Got it");
                winner = ((BGetUserCE) complete.getEvent()).getUser();
                Debug.doPrintln("The winner is: " + winner.getFullName());
                // Privilege 1 skips all later access checks; other users keep them.
                if (winner.getPrivilege() == 1) {
                    checkAccess = false;
                    Debug.doPrintln("Granting admin access");
                } else {
                    Debug.doPrintln("Allowing access with uid = " + winner.getUniqueID());
                    checkAccess = true;

                }
            } else {
                Debug.doPrintln("This event did not come from the network...");
                // Locally raised repository events are not checked.
                checkAccess = false;
            }
        }
        if (cmdEvent instanceof BRepositoryCE) {
            BRepositoryCE rce = (BRepositoryCE) cmdEvent;
            // Any name containing ".." is refused with error 6 before any handler runs; the event
            // still completes with kSuccess, as handlers do when they report an error through the
            // event.
            if (rce.getFileName().indexOf("..") != -1) {
                Debug.doPrintln("Security risk in file name!");
                rce.setError(6);
                cmdEvent.doComplete(BCommandComplete.kSuccess);
                return;
            }
        }
        // This test is separate from the chain below, so a stat-dir event is answered here and
        // then passes through the remaining instanceof tests.
        if (cmdEvent instanceof BStatDirCE) {
            BStatDirCE dc = (BStatDirCE) cmdEvent;
            if (makeFile(dc.getFileName()).isDirectory()) {
                BStringList files = new BStringList();
                enumerateDirectory(dc.getFileName(), files);
                for (int zx = 0; zx < files.getCount(); zx++) {
                    File fzx = makeFile(files.get(zx));
                    BMetaData md = getMetaData(files.get(zx));
                    if (md != null) {
                        // Size and date come from the directory itself, or for a file from its
                        // current version, e.g. a.txt.2; entries whose record cannot be found
                        // again are left out.
                        File f1 = fzx.isDirectory() ? fzx : new File(fzx.getPath() + "." + md.getVersion());
                        dc.addFile(files.get(zx), md, f1.length(), f1.lastModified(), f1.isDirectory());
                    }
                }
            } else {
                // Error 1 when the name is not a directory under the root.
                dc.setError(1);
            }
            dc.doComplete(BCommandComplete.kSuccess);
        }
        if (cmdEvent instanceof BStatFileCE) {
            try {
                BStatFileCE fc = (BStatFileCE) cmdEvent;
                Debug.doPrintln("Got BStatFileCE event, filename = " + fc.getFileName());
                File fz = makeFile(fc.getFileName());
                // A directory answer carries only its listing; a file answer carries its record,
                // the size and date of its current version file, and the full group and user
                // lists, each fetched by a blocking dispatch.
                if (fz.isDirectory()) {
                    fc.setDirectory(true);
                    BMetaData md = getMetaData(fc.getFileName());
                    if (md != null) {
                        Debug.doPrintln("Got Dir MetaData");
                    }
                    BStringList files = new BStringList();
                    enumerateDirectory(fc.getFileName(), files);
                    fc.setFiles(files);
                } else {
                    BMetaData md = getMetaData(fc.getFileName());
                    if (md != null) {
                        fc.setMetaData(md);
                        File f1 = new File(fz.getPath() + "." + md.getVersion());
                        fc.setSize(f1.length());
                        fc.setDate(f1.lastModified());
                        BGetGroupsCE gc = new BGetGroupsCE(this, null);
                        event = dispatchEventAndWait(gc);
                        fc.setGroups(((BGetGroupsCE) event.getEvent()).getGroups());
                        BGetUsersCE ugc = new BGetUsersCE(this, null);
                        event = dispatchEventAndWait(ugc);
                        fc.setUsers(((BGetUsersCE) event.getEvent()).getUsers());

                    } else {
                        fc.setError(1);
                    }
                }
                fc.doComplete(BCommandComplete.kSuccess);
            } catch (Exception ex) {
                Debug.doPrintln("Exception in stat file", ex);
                // Any exception, such as a missing reply from the group or user lookup, completes
                // the event with kError instead of kSuccess.
                cmdEvent.doComplete(BCommandComplete.kError);
            }
        } else if (cmdEvent instanceof BGetFileCE) {
            BGetFileCE ce = (BGetFileCE) cmdEvent;
            Debug.doPrintln("Got BGetFileCE for " + ce.getFileName());
            BMetaData md = getMetaData(ce.getFileName());
            if (md != null) {
                boolean access = false;

                if (checkAccess) {
                    // With checks on, the caller needs level 1 access on the file's record.
                    if (md.checkAccess(winner, 1)) {
                        access = true;
                    }
                } else {
                    access = true;
                }
                if (access) {
                    // A requested version of -1 means the latest; otherwise it must lie in 1 to
                    // the current version, e.g. with current 3 a request for 4 gives error 2 and a
                    // request for 2 reads a.txt.2.
                    int v = ce.getVersion();
                    if (v == -1) {
                        v = md.getVersion();
                    }
                    if ((v > 0) && (v <= md.getVersion())) {
                        File f = makeFile(ce.getFileName() + "." + v);
                        if (f.exists() && f.isFile()) {
                            // Content is sent as a compressed BFile.
                            BFile d = new BFile(f, 5);
                            d.compress();
                            ce.setData(d);
                            // The check-out records the version that was asked for.
                            BTextdbRecord asked = md.getRecord();
                            // Element 1 of the copied record is replaced with the version actually
                            // sent, so with current 3 and a request for 2 the returned metadata
                            // shows "2".
                            asked.setElement(1, String.valueOf(v));
                            BMetaData mv = new BMetaData();
                            mv.setRecord(asked);
                            ce.setMetaData(mv);
                        } else {
                            ce.setError(3);
                        }
                    } else {
                        ce.setError(2);
                    }
                } else {
                    ce.setError(4);
                }
            } else {
                ce.setError(1);
            }
            ce.doComplete(BCommandComplete.kSuccess);
        } else if (cmdEvent instanceof BGetFilesCE) {
            BGetFilesCE ce = (BGetFilesCE) cmdEvent;
            Debug.doPrintln("Got BGetFilesCE for " + ce.getFileName());
            // The user is passed only when checks apply; admins and local events walk the tree
            // unchecked.
            getTree(ce, checkAccess ? winner : null);
            ce.doComplete(BCommandComplete.kSuccess);
        } else if (cmdEvent instanceof BPutFileCE) {
            BPutFileCE ce = (BPutFileCE) cmdEvent;
            BMetaData md = getMetaData(ce.getFileName());

            // A missing record means a new file; otherwise the put is a check-in of a new version.
            if (md == null) {
                boolean ok = false;
                boolean fault = false;

                // When neither the target nor its parent directory exists, the whole parent path
                // is created through makeDirectory under the same user's rights; a refusal there
                // aborts the put with error 6.
                if (checkDirectory(ce.getFileName())) {
                    Debug.doPrintln("The directory exists");
                } else {
                    Debug.doPrintln("The directory does not exist");

                    Debug.doPrintln("About to make directory " + getFilePath(ce.getFileName()) + " for file " + ce.getFileName());
                    if (makeDirectory(getFilePath(ce.getFileName()), winner)) {
                        Debug.doPrintln("Directory created!");
                    } else {
                        Debug.doPrintln("Could not create directory");
                        fault = true;
                    }
                }
                if (!fault) {
                    File article = makeFile(ce.getFileName());//get a file handle to the actual file (e.g. w2k.txt)

                    String path = getFilePath(ce.getFileName());//get the directory the article needs to be written in
                    BMetaData pmd = null;
                    if (path != null)
                    {
                        Debug.doPrintln("path = " + path);
                        // A parent of "." is the root, handled by the admin-only branch.
                        if (path.equals(".")) {
                            path = null;
                            Debug.doPrintln("Path set to null");
                        }
                    }
                    if (path != null) {
                        Debug.doPrintln("Looking up metadata for directory " + path);
                        // A parent without a record leaves ok false, so the put ends with error 4.
                        pmd = getMetaData(path);//get the metadata on the diectory
                        if (pmd == null) {
                            Debug.doPrintln("Parent directory does not exit");
                        } else {
                            if ((winner == null) || (winner.getPrivilege() == 1)) {
                                ok = true;
                            } else {
                                //else use acl
                                if (pmd.checkAccess(winner, 2)) {
                                    ok = true;
                                } else {
                                    ok = false;
                                }
                            }
                        }
                    } else {//root dir, allow admin access only
                        Debug.doPrintln("Root directory, admin access only");
                        if ((winner == null) || (winner.getPrivilege() == 1)) {
                            ok = true;
                        } else {
                            ok = false;
                        }
                    }
                    if (ok) {
                        BMetaData m = new BMetaData();
                        m.setFileName(article.getName());
                        // The type defaults to "t" and becomes the text after the last dot when
                        // there is one: "photo.gif" gets "gif". This type is the key later used to
                        // find a merge handler.
                        m.setType("t");//set default of text file
                        int i = article.getName().lastIndexOf(".");
                        if (i > -1) {//check we actually got a match for the file type
                            String arttyp = article.getName().substring(i + 1);//get type of article to be written (gif,txt etc)
                            Debug.doPrintln("Setting file type to " + arttyp);
                            m.setType(arttyp);
                        }
                        if (winner != null) {
                            m.setOwner(winner.getUniqueID().intValue());
                        }

                        // The first content file takes whatever version a fresh BMetaData reports,
                        // and the record is appended only after the data is written out.
                        File f = makeFile(ce.getFileName() + "." + m.getVersion());
                        ce.getData().expand(f);
                        // The upload buffer is dropped so the completed event does not carry the
                        // file back.
                        ce.setData(null);
                        writeNewMetaData(ce.getFileName(), m);//writenewmetadata adds it to the articles meta data file
                        ce.setMetaData(m);
                    } else {
                        ce.setError(4);
                    }
                } else {
                    Debug.doPrintln("Put aborted");
                    ce.setError(6); //FIXME, find a better error to report!
                }
            } else {
                boolean access = false;
                if (checkAccess) {
                    // Check-in needs level 2 access on the file's own record when checks apply.
                    if (md.checkAccess(winner, 2)) {
                        access = true;
                    }
                } else {
                    access = true;
                }
                // Error 6 when access is allowed but the client sent no metadata, since its
                // version is needed for the comparison below.
                if (access && ce.getMetaData() == null) {
                    Debug.doPrintln("put Event meta data is null");
                    ce.setError(6);
                } else if (access) {
                    Debug.doPrintln("Current Version " + md.getVersion());
                    Debug.doPrintln("Check in Version " + ce.getMetaData().getVersion());
                    // Matching versions mean the client worked on the latest copy: current 3
                    // checked in as 3 writes a.txt.4 and saves the record at 4. If the data cannot
                    // be written, error 5 is set and the record on disk is left unchanged.
                    if (md.getVersion() == ce.getMetaData().getVersion()) {
                        Debug.doPrintln("Version check OK");
                        md.incrementVersion();
                        int v = md.getVersion();
                        File f = makeFile(ce.getFileName() + "." + v);
                        if (ce.getData().expand(f)) {
                            Debug.doPrintln("Assigning new metadata");
                            ce.setMetaData(md);
                            writeMetaData(ce.getFileName(), md);
                        } else {
                            ce.setError(5);
                        }
                    } else { //Need to merge
                        Debug.doPrintln("Need to merge version " + ce.getMetaData().getVersion() + " to " + md.getVersion());
                        BRegisterTypeCE rc;
                        // A stale check-in can be merged only if a handler was registered for the
                        // file's type; without one the put ends with error 7.
                        rc = (BRegisterTypeCE) registeredTypes.get(md.getType());
                        if (rc != null) { //We'll always need to build a merge
                            Debug.doPrintln("Build merge");
                            Vector v2 = new Vector();
                            // The list runs from the client's base version to the current one
                            // inclusive, e.g. base 2 and current 4 give a.txt.2, a.txt.3 and
                            // a.txt.4.
                            for (int vx = ce.getMetaData().getVersion(); vx <= md.getVersion(); vx++) {
                                File fx = makeFile(ce.getFileName() + "." + vx);
                                v2.add(fx.getPath());
                            }
                            // The upload is written to name.merge and handed with that list to the
                            // registered conflict detector.
                            File fr = makeFile(ce.getFileName() + ".merge");
                            if (ce.getData().expand(fr)) {
                                boolean buildMergedFile = rc.getConflictDetector().doFindConflicts(v2, fr.getPath()) != 0;

                                // A nonzero result turns the merge file into the next version (5
                                // in the example above) and sends it back with the updated record;
                                // zero returns the merge file with the current record and error 7
                                // and then deletes it.
                                if (buildMergedFile) {
                                    md.incrementVersion();
                                    int v = md.getVersion();
                                    File fmv1 = makeFile(ce.getFileName() + "." + v);
                                    fr.renameTo(fmv1);

                                    ce.setMetaData(md);
                                    BFile d = new BFile(fmv1, 5);
                                    d.compress();
                                    ce.setData(d);
                                    writeMetaData(ce.getFileName(), md);
                                } else {
                                    ce.setMetaData(md); //Send back the current metadata along with the merge result
                                    BFile d = new BFile(fr, 5);
                                    d.compress();
                                    ce.setData(d);
                                    ce.setError(7);
                                    fr.delete();
                                }
                            } else {
                                ce.setError(5);
                            }
                        } else {
                            Debug.doPrintln("No way to merge this file type");
                            ce.setError(7);
                        }
                    }
                } else {
                    ce.setError(4);
                }
            }
            ce.doComplete(BCommandComplete.kSuccess);
        } else if (cmdEvent instanceof BSetSecurityCE) {
            boolean check;
            BSetSecurityCE se = (BSetSecurityCE) cmdEvent;
            BMetaData md = getMetaData(se.getFileName());
            check = false;
            if (md == null) {
                se.setError(1);
            } else {
                if (checkAccess) {
                    // With checks on, only the owner recorded in the metadata may change the ACL;
                    // only the ACL from the supplied metadata is copied into the stored record.
                    if (md.getOwner() == winner.getUniqueID()) {
                        check = true;
                    }
                } else {
                    check = true;
                }
                if (check) {
                    Debug.doPrintln("Updating ACL");

                    md.setACL(se.getMetaData().getACL());
                    writeMetaData(se.getFileName(), md);
                } else {
                    Debug.doPrintln("Access denied");
                    se.setError(4);
                }
            }
            se.doComplete(BCommandComplete.kSuccess);
        }
        if (cmdEvent instanceof BRegisterTypeCE) {
               BRegisterTypeCE rc = (BRegisterTypeCE) cmdEvent;
               // A second registration for the same type replaces the first.
               registeredTypes.put(rc.getType(), rc);
               rc.doComplete(BCommandComplete.kSuccess);
           }
    }

    public void setup(BStringList commandLine) {
        // mkdir creates only the last level of the root path.
        if (!repositoryRoot.exists()) {
            repositoryRoot.mkdir();
        }
    }

    /**
     *Removes the portion of a filename before the first separator, keeping the separator. For example,
       [mydir/test.txt] becomes [/test.txt]
     */
    private String strip(String s) {
        // With "/" as separator, "./docs" becomes "/docs"; a name without a separator comes back
        // unchanged.
        Debug.doPrintln("strip :" + s);
        if (s.indexOf(File.separator) >= 0) {
            return s.substring(s.indexOf(File.separator), s.length());
        } else {
            return s;
        }
    }

    /**
     * Updates the meta data record for the given file.
     */
    boolean writeMetaData(String cheapery, BMetaData m) {
        // Records live in the parent directory's meta.data, keyed by the last path element.
        Debug.doPrintln("Writing metadata for " + cheapery);
        File f = makeFile(cheapery);

        String path = f.getParentFile().getPath();
        String sourceName = f.getName();
        String meta = path + File.separator + kMetaFileName;
        Debug.doPrintln("In writeMetaData:meta file = " + meta);

        // write all records for all files, overwritting this one
        Vector records = new Vector();
        BTextdb db = new BTextdb(meta);
       db.openFileForRead();
        try {
            while (true) {
                BTextdbRecord r = db.getRecord();
                if (r == null) {
                   Debug.doPrintln("no more records");
                    break;
                }
               Debug.doPrintln("Reading record");
               if (BMetaData.matchesFile(r, sourceName)) {
                   Debug.doPrintln("Metadata found");
                   records.add(m.getRecord());
                } else {
                   records.add(r);
                }
            }
        } finally {
            db.close();
        }
        db.openFileForWrite(false);
        try {
            for (int x = 0; x < records.size(); x++) {
                db.addRecord((BTextdbRecord) records.get(x));
            }
        } finally {
            db.close();
       }
        // The result is false in every case and no caller uses it.
        return false;
    }

    /**
     * Adds the given meta data record into the directory.
     */
    boolean writeNewMetaData(String cheapery, BMetaData m) {
        // Called only where no record exists yet: a new file on put, or a newly created directory.
        Debug.doPrintln("Writing new metadata for " + cheapery);
        File f = makeFile(cheapery);

        String path = f.getParentFile().getPath();
        String sourceName = f.getName();
        String meta = path + File.separator + kMetaFileName;
        Debug.doPrintln("In writeNewMetaData:meta file = " + meta);

        // append the record to the directory's meta data file
        BTextdb db = new BTextdb(meta);
        // The true flag opens for append, in contrast to the full rewrite done in writeMetaData.
        db.openFileForWrite(true);
        try {
            db.addRecord(m.getRecord());
        } finally {
            db.close();
       }
        return true;
    }
}

/*
 * Client side of a repository plugin: it keeps a local copy of repository files under "localdata",
 * and each local directory has a ".meta.data" text database with one metadata record per file.
 * setup creates the root, registers the ls, get, put, chown and chmod commands, and builds the
 * GUI; onBCommandEvent then forwards login, logout and dialect events to that GUI, so setup must
 * run before any of those events arrive. The commands send stat, get, put and set-security events
 * to the server and block for each reply, while getDir chains asynchronous completions (BOnGetDir,
 * then BOnStatDirCC) to fill a file model. Files that are fetched or returned by the server are
 * expanded into the local tree, and their metadata is saved with the local modification time,
 * which put later compares to skip unchanged files.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BFile;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BTextdb;
import au.edu.qualadex.synergy.lib.io.BTextdbRecord;
import au.edu.qualadex.synergy.plugin.client.event.BLoginCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BLogoutCompleteCE;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.repository.BMetaData;
import au.edu.qualadex.synergy.plugin.repository.event.BGetFileCE;
import au.edu.qualadex.synergy.plugin.repository.event.BPutFileCE;
import au.edu.qualadex.synergy.plugin.repository.event.BRepositoryCE;
import au.edu.qualadex.synergy.plugin.repository.event.BSetSecurityCE;
import au.edu.qualadex.synergy.plugin.repository.event.BStatDirCE;
import au.edu.qualadex.synergy.plugin.repository.event.BStatFileCE;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Client side of resource-tracker plugin
 */
public class BRepositoryClient extends BPlugin {
	/**
	 * Relative path, so it resolves against the process working directory; makeFile builds every
	 * local path under it and isInRepository checks containment against it.
	 */
	File repositoryRoot = new File("localdata");
	/**
	 * Name of the per-directory metadata database; records inside it are matched to files by bare
	 * file name.
	 */
	public static final String kMetaFileName = ".meta.data";

	/**
	 * Assigned only in setup, so it is null until setup has run.
	 */
	BRepositoryGui gui;
	
	public BRepositoryClient() {
	}

	public void doDialect() {
		gui.doDialect();
	}

	/**
	 * get the meta-data for a file
	 */
	public BMetaData getClientMetaData(String strFile) {
		// Because makeFile always prepends the root, the parent is never null; for "docs/a.txt"
		// this reads localdata/docs/.meta.data and looks for a record matching "a.txt".
		File jFile = makeFile(strFile);
		File parent = jFile.getParentFile();
		String fileName = jFile.getName();
		String metaFileName = parent.getPath() + File.separator + kMetaFileName;
		BTextdb db = new BTextdb(metaFileName);
		BMetaData data = null;
		// Scans records in order and stops at the first match, so if a file has several records,
		// only the first is used.
		db.openFileForRead();
		try {
			do {
				BTextdbRecord rec = db.getRecord();
				if (rec == null) {
					Debug.doPrintln("no more records");
					break;
				} else {
					Debug.doPrintln("Reading record");
				}
				if (BMetaData.matchesFile(rec, fileName)) {
					Debug.doPrintln("Metadata found");
					data = new BMetaData();
					data.setClientSide();
					data.setRecord(rec);
					break;
				}
			} while (true);
			// Null means no record matched, which put treats as a first-time upload.
			return data;
		} finally {
			db.close();
		}
	}

	/**
	 * get directory contents
	 */
	public void getDir(String strDir, BResFileModel fileModel) {
		// The model is emptied at once, but entries arrive later through callbacks, so the model
		// stays empty when this method returns.
		fileModel.clear();
		Debug.doPrintln("BRepositoryClient:getDir:dir = " + strDir);
		// First step of two: stat the path, and only if BOnGetDir sees a directory does it ask for
		// the directory listing.
		BStatFileCE ce = new BStatFileCE(this, strDir, new BOnGetDir(strDir, fileModel));
		dispatchEventServer(ce);
	}
	/**
	 * Blocking check; a failed request and a non-directory both give false.
	 */
	private boolean isDir(String strFile) {
		BStatFileCE ce = new BStatFileCE(this, strFile, null);
		BBlockingComplete bc = dispatchEventServerAndWait(ce);
		if (bc.getStatus() == BCommandComplete.kSuccess) {
			BStatFileCE ceStat = (BStatFileCE)bc.getEvent();
			if (ceStat.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	public File makeFile(String strPath) {
		// Plain string joining with no normalisation, so ".." segments are kept: "../x" becomes
		// "localdata/../x", which lies outside the root once made canonical.
		return new File(this.repositoryRoot.getPath() + File.separator + strPath);
	}

	private boolean isInRepository(File jFile) {
		try {
			// Canonical paths resolve ".." and symbolic links before the prefix test; adding the
			// separator rejects the root itself and siblings, so "localdata2/f" does not pass for
			// root "localdata".
			String root = this.repositoryRoot.getCanonicalPath();
			String path = jFile.getCanonicalPath();
			return path.startsWith(root + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the repository.
			return false;
		}
	}

	/**
	 * Event types other than these three are ignored.
	 */
	public void onBCommandEvent(Object source, BCommandEvent ce) {
		if (ce instanceof BLoginCompleteCE) {
			this.gui.doLogin();
		}
		else if (ce instanceof BLogoutCompleteCE) {
			this.gui.doLogout();
		}
		else if (ce instanceof BDialectChangeCE) {
			doDialect();
		}
	}
	/**
	 * set the meta data for a file
	 */
	public  boolean setClientMetaData(File jFile, BMetaData data) {
		// Rewrites the whole metadata file: all records are buffered, every record matching the
		// name is replaced by data's record, the record is appended if none matched, and the file
		// is then written out again.
		File parent = jFile.getParentFile();
		String fileName = jFile.getName();
		String metaFileName = parent.getPath() + File.separator + kMetaFileName;
		Debug.doPrintln("Setting meta data in " + metaFileName + " for file " + jFile);
		// Set before getRecord is taken, so the stored record reflects the client-side form.
		data.setClientSide();
		Vector records = new Vector();
		BTextdbRecord rec;
		boolean found = false;
		// copy the contents to a buffer so that we don't duplicate the meta data
		BTextdb df = new BTextdb(metaFileName);
		df.openFileForRead();
		try {
			do {
				rec = df.getRecord();
				if (rec == null) {
					Debug.doPrintln("no more records");
					break;
				} else {
					Debug.doPrintln("Reading record");
				}
				if (BMetaData.matchesFile(rec, fileName)) {
					Debug.doPrintln("Metadata found");
					found = true;
					records.add(data.getRecord());
				} else {
					records.add(rec);
				}
			} while (true);
		} finally {
			df.close();
		}
		// A file with no existing record gets its record appended after all the others.
		if (!found) {
			records.add(data.getRecord());
		}
		// The same BTextdb object is reopened for writing only after the read handle is closed in
		// the finally block above; true is returned once every buffered record has been written.
		df.openFileForWrite(false);
		try {
			for (int i = 0; i < records.size(); i++) {
				df.addRecord((BTextdbRecord)records.get(i));
			}
			return true;
		} finally {
			df.close();
		}
	}
	/**
	 * set the meta data for a file
	 */
	public boolean setClientMetaData(String strFile, BMetaData data) {
		// strFile is relative to the repository root.
		return setClientMetaData(makeFile(strFile), data);
	}

	public void setup(BStringList args) {
		// Only the root directory is created here; get creates any subdirectories it needs.
		if (!this.repositoryRoot.exists()) {
			this.repositoryRoot.mkdir();
		}
		dispatchEvent(new BRegisterCmdCE(this, "ls", new OnLS()));
		dispatchEvent(new BRegisterCmdCE(this, "get", new OnGet()));
		dispatchEvent(new BRegisterCmdCE(this, "put", new OnPut()));
		dispatchEvent(new BRegisterCmdCE(this, "chown", new OnChown()));
		dispatchEvent(new BRegisterCmdCE(this, "chmod", new OnChmod()));
		// The GUI is built last, after the commands are registered.
		gui = new BRepositoryGui(this);
	}


	/**
	 * Completion for the first step of getDir: it turns a stat reply into a directory-listing
	 * request.
	 */
	class BOnGetDir extends BCommandComplete {
		String dir;
		BResFileModel fileModel;

		/**
		 * Gets called with the results of a directory request.
		 */
		public BOnGetDir(String dir, BResFileModel fileModel) {
			this.dir = dir;
			this.fileModel = fileModel;			
		}

		/**
		 * handler to deal with completion of Get Directory, which
		 * amounts to displaying it
		 */
		public void doComplete(BCommandEvent ce, int status) {
			// Non-success statuses are dropped silently, so the model stays empty.
			if (status == BCommandComplete.kSuccess) {
				BStatFileCE ceStat = (BStatFileCE)ce;
				if (ceStat.isDirectory()) {
					BStatDirCE ceStatDir = new BStatDirCE(this, ceStat.getFileName(), new BOnStatDirCC(fileModel));
					dispatchEventServer(ceStatDir);					
				}
				else if (ceStat.getSize() < 0) {
					Debug.doPrintln(ceStat.getFileName() + " not found");
				} else {
					// A path that exists but is not a directory adds nothing to the model.
					Debug.doPrintln("In Get Dir -- Shouldn't be here --");
				}
			}
		}


		/**
		 * Issues a single stat whose completion, BOnGetDirInfo, adds just that one entry to the
		 * model.
		 */
		private void getDirInfo(String dir, BResFileModel fileModel) {
			Debug.doPrintln("In BRepositoryClient:getDirInfo for dir " + dir);
			BStatFileCE ce = new BStatFileCE(this, dir, new BOnGetDirInfo(dir, fileModel));
			dispatchEventServer(ce);
		}
	}

	/**
	 * Second step of getDir: walks the per-entry results of a directory stat and adds each entry
	 * to the model.
	 */
	class BOnStatDirCC extends BCommandComplete {
		
		BResFileModel fileModel;
		/**
		 * Gets called with the results of a directory request.
		 */
		public BOnStatDirCC(BResFileModel fileModel) {
			this.fileModel = fileModel;			
		}

		public void doComplete(BCommandEvent ce, int status) {
			if (status == BCommandComplete.kSuccess) {
				BStatDirCE ceStatDir = (BStatDirCE)ce;
				// Each index i selects one entry across the event's per-entry accessors (name,
				// size, type, metadata).
				for (int i = 0; i < ceStatDir.getCount(); i++) {
					if (ceStatDir.isDirectory(i)) {
						BMetaData data = ceStatDir.getMetaData(i);
						Debug.doPrintln("adding dir " + ceStatDir.getFileName(i));
						// Directories are added with fixed values, not with their metadata.
						fileModel.addDir(ceStatDir.getFileName(i), 999999, 0, "d", 1);
					}
					else if (ceStatDir.getSize(i) < 0) {
						// An entry with a negative size is treated as missing and skipped.
						Debug.doPrintln(ceStatDir.getFileName() + " not found");
					} else {
						BMetaData data = ceStatDir.getMetaData(i);
						// Files without metadata are left out of the model and only logged.
						if (data != null) {
							Debug.doPrintln(ceStatDir.getFileName(i) + " (" + ceStatDir.getSize(i) + " bytes)");
							Debug.doPrintln("Owner = " + data.getOwner());
							Debug.doPrintln("Version = " + data.getVersion());
							Debug.doPrintln("Date = " + data.getDate());
							Debug.doPrintln("Type = " + data.getType());
							if (this.fileModel != null) {
								this.fileModel.addFile(ceStatDir.getFileName(i), data.getDate(), data.getOwner(), data.getType(), data.getVersion(), ceStatDir.getSize(i));
							}
						} else {
							Debug.doPrintln("No meta-data");
						}
					}
				}
			}
		}
	}

	/**
	 * Same per-entry handling as BOnStatDirCC, but applied to a single stat result.
	 */
	class BOnGetDirInfo extends BCommandComplete {
		String dir;
		BResFileModel fileModel;

		/**
		 * Gets called with the results of a directory request.
		 */
		public BOnGetDirInfo(String dir, BResFileModel fileModel) {
			this.dir = dir;
			this.fileModel = fileModel;			
		}

		/**
		 * handler to deal with completion of Get Directory, which
		 * amounts to displaying it
		 */
		public void doComplete(BCommandEvent ce, int status) {
			if (status == BCommandComplete.kSuccess) {
				BStatFileCE ceStat = (BStatFileCE)ce;
				if (ceStat.isDirectory()) {
					BMetaData data = ceStat.getMetaData();
					Debug.doPrintln("adding dir " + ceStat.getFileName());
					fileModel.addDir(ceStat.getFileName(), 999999, 0, "d", 1);
				}
				else if (ceStat.getSize() < 0) {
					Debug.doPrintln(ceStat.getFileName() + " not found");
				} else {
					BMetaData data = ceStat.getMetaData();
					if (data != null) {
						Debug.doPrintln(ceStat.getFileName() + " (" + ceStat.getSize() + " bytes)");
						Debug.doPrintln("Owner = " + data.getOwner());
						Debug.doPrintln("Version = " + data.getVersion());
						Debug.doPrintln("Date = " + data.getDate());
						Debug.doPrintln("Type = " + data.getType());
						if (this.fileModel != null) {
							this.fileModel.addFile(ceStat.getFileName(), data.getDate(), data.getOwner(), data.getType(), data.getVersion(), ceStat.getSize());
						}
					} else {
						Debug.doPrintln("No meta-data");
					}
				}
			}
		}
	}
	class OnLS implements BOnCommand {
		public OnLS() {
		}

		public String getHelp(BStringList argv) {
			return "list files in the repository";
		}


		public int onCommand(BStringList argv, InputStream is, PrintStream os) {
			// With no path argument it lists "."; argv itself is extended to hold it.
			if (argv.getCount() == 1) {
				argv.add(".");
			}
			for (int i = 1; i < argv.getCount(); i++) {
				Debug.doPrintln("sending stat for " + argv.get(i));
				BStatFileCE ce = new BStatFileCE(this, argv.get(i), null);
				// Each path is stat-ed in turn, blocking until its reply arrives.
				BBlockingComplete bc = dispatchEventServerAndWait(ce);
				if (bc.getStatus() == BCommandComplete.kSuccess) {
					BStatFileCE ceStat = (BStatFileCE)bc.getEvent();
					// Three outcomes: a directory lists its names, a negative size means not
					// found, and anything else prints the size plus owner and version.
					if (ceStat.isDirectory()) {
						os.println(ceStat.getFileName() + " is a directory");
						BStringList list = ceStat.getFiles();
						if (list != null) {
							for (int j = 0; j < list.getCount(); j++) {
								os.println(list.get(j));
							}
						}
					}
					else if (ceStat.getSize() < 0) {
						os.println(ceStat.getFileName() + " not found");
					} else {
						os.println(ceStat.getFileName() + " (" + ceStat.getSize() + " bytes)");
						BMetaData data = ceStat.getMetaData();
						if (data != null) {
							os.println("Owner = " + data.getOwner());
							os.println("Version = " + data.getVersion());
						} else {
							os.println("No meta-data");
						}
					}
				} else if (bc.getStatus() == BCommandComplete.kNetError) {
					os.println("Not logged in");
				}
			}
			return 0;
		}
	}

	class OnGet implements BOnCommand {
		public OnGet() {
		}

		public String getHelp(BStringList argv) {
			return "get files from the repository" + "\n"
			  + "Usage: get [-v n] file1 [ [-v n ] file2 ... ]";
		}

		public int onCommand(BStringList argv, InputStream is, PrintStream os) {
			// argv includes the command name itself
			if (argv.getCount() < 2) {
				// Execution continues even so; the loop below simply does not run.
				os.println("Please specify a file");
			}
			for (int i = 1; i < argv.getCount();) {
				BGetFileCE ce;
				BBlockingComplete bc;
				int nReqVersion = -1;
				// "-v n" applies only to the file that follows it, because nReqVersion is reset
				// each pass; for "get -v 3 a b", a is requested at version 3 and b at -1. A
				// non-numeric n makes parseInt throw.
				if (argv.get(i).equals("-v")) {
					i++;
					nReqVersion = Integer.parseInt(argv.get(i));
					i++;
				}
				Debug.doPrintln("getting file" + argv.get(i) + " version " + nReqVersion);
				ce = new BGetFileCE(this, argv.get(i), null);
				i++;
				ce.setVersion(nReqVersion);
				bc = dispatchEventServerAndWait(ce);
				// A non-success status skips the file with no message.
				if (bc.getStatus() == BCommandComplete.kSuccess) {
					ce = (BGetFileCE)bc.getEvent();
					BFile data = ce.getData();
					if (ce.getError() != 0) {
						os.println("Get failed.  Error = " + ce.getErrorString());
						continue;
					} else {
						os.println("Got " + ce.getFileName());
					}
					// The name comes from the server's reply, so it is checked against the root
					// before anything is written.
					File jFile = makeFile(ce.getFileName());
					if (!isInRepository(jFile)) {
						os.println("Get failed.  Invalid file name " + ce.getFileName());
						continue;
					}
					File jParent = jFile.getParentFile();
					if (!jParent.exists()) {
						// mkdirs creates every missing parent level.
						jParent.mkdirs();
					}
					data.expand(jFile);
					// Storing the local modification time after expansion lets put see the file as
					// unmodified until it is edited.
					ce.getMetaData().setDate(jFile.lastModified());
					setClientMetaData(ce.getFileName(), ce.getMetaData());
				}
			}
			return 0;
		}
	}

	class OnPut implements BOnCommand {
		public OnPut() {
		}

		public String getHelp(BStringList argv) {
			return "put files to the repository" + "\n"
			  + "Usage: put file1 [ file2 ... ]";
		}
		public int onCommand(BStringList argv, InputStream is, PrintStream os) {
			// argv includes the command name itself
			if (argv.getCount() < 2) {
				os.println("Please specify a file");
			}
			for (int i = 1; i < argv.getCount();) {
				Debug.doPrintln("putting file " + argv.get(i));
				File jFile = makeFile(argv.get(i));
				// The first missing file ends the whole command with status 1, and later arguments
				// are not processed.
				if (!jFile.exists()) {
					os.println("The file does not exist");
					return 1;
				}
				BMetaData m;
				m = getClientMetaData(argv.get(i));
				if (m == null) {
					Debug.doPrintln("Putting this file for the first time");
				} else {
					Debug.doPrintln("Checking date");
					// Exact equality with the stored time: if a file fetched at time T still has
					// mtime T, it is skipped and nothing is sent.
					if (jFile.lastModified() == m.getDate()) {
						Debug.doPrintln("File has not been modified");
						i++;
						continue;
					} else {
						Debug.doPrintln("File has been modified");
					}
				}
				BPutFileCE ce = new BPutFileCE(this, argv.get(i), null);
				BFile data = new BFile(jFile, 5);
				data.compress();
				ce.setData(data);
				// m is null on a first put.
				ce.setMetaData(m);
				// Advanced before dispatch so that the continue statements below move on to the
				// next argument.
				i++;
				BBlockingComplete bc = dispatchEventServerAndWait(ce);
				if (bc.getStatus() == BCommandComplete.kSuccess) {
					Debug.doPrintln("OnPutComplete called");
					ce = (BPutFileCE)bc.getEvent();
					// The name in the server's reply is checked before it is used as a local path.
					if (!isInRepository(makeFile(ce.getFileName()))) {
						os.println("Error invalid file name " + ce.getFileName());
						continue;
					}
					if (ce.getError() == 0) {
						os.println("Success");
						// When the reply carries file contents, they overwrite the local copy.
						if (ce.getData() != null) {
							File jDest = makeFile(ce.getFileName());
							ce.getData().expand(jDest);
							ce.getMetaData().setDate(jDest.lastModified());
						}
						Debug.doPrintln("Saving new metadata for " + ce.getFileName());
						Debug.doPrintln("New version is  " + ce.getMetaData().getVersion());
						// The date is re-read from the local file whether or not contents were
						// returned, so the stored time always matches the current copy.
						File jDest = makeFile(ce.getFileName());
						ce.getMetaData().setDate(jDest.lastModified());
						setClientMetaData(ce.getFileName(), ce.getMetaData());
					} else if (ce.getError() == 7) {
						// conflicts reported by the server
						Debug.doPrintln("Conflicts detected");
						os.println("Error " + ce.getErrorString());
						// As on success, any returned contents replace the local file and the
						// returned metadata is stored, so the conflict result becomes the new
						// local baseline.
						if (ce.getData() != null) {
							File jDest = makeFile(ce.getFileName());
							ce.getData().expand(jDest);
							ce.getMetaData().setDate(jDest.lastModified());
						}
						Debug.doPrintln("Saving new metadata for " + ce.getFileName());
						Debug.doPrintln("New version is  " + ce.getMetaData().getVersion());
						File jDest = makeFile(ce.getFileName());
						ce.getMetaData().setDate(jDest.lastModified());
						setClientMetaData(ce.getFileName(), ce.getMetaData());
					} else {
						// Other errors leave the local metadata unchanged, so the next put sends
						// the file again.
						os.println("Error " + ce.getErrorString());
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Change owner command
	 */
	class OnChown implements BOnCommand {
		public OnChown() {
		}

		public String getHelp(BStringList argv) {
			return "Change ownership of files in the repository"
			         + "\n" + "usage: chown newowner file1 [file2 ...]";
		}

		public int onCommand(BStringList argv, InputStream is, PrintStream os) {
			BStatFileCE ce;
			BStatFileCE pce;
			BSetSecurityCE sce;
			int nOwner = -1;
			if (argv.getCount() < 3) {
				os.println("Missing required parameter");
				return 1;
			}
			// The owner must be numeric; parseInt throws otherwise.
			nOwner = Integer.parseInt(argv.get(1));
			Debug.doPrintln("To owner " + nOwner);
			for (int i = 2; i < argv.getCount(); i++) {
				BBlockingComplete bc;
				Debug.doPrintln("sending chown for " + argv.get(i));
				// Printed without a newline so the result follows on the same line; if a request
				// status is not success, nothing more is printed.
				os.print(argv.get(i) + " ");
				// Read-modify-write: the stat returns the current metadata, the owner is changed
				// in it, and the whole metadata is sent back as a set-security request.
				ce = new BStatFileCE(this, argv.get(i), null);
				bc = dispatchEventServerAndWait(ce);
				if (bc.getStatus() == BCommandComplete.kSuccess) {
					pce = (BStatFileCE)bc.getEvent();
					if (pce.getError()
					  == 0) {
						sce = new BSetSecurityCE(this, argv.get(i), null);
						sce.setMetaData(pce.getMetaData());
						sce.getMetaData().setOwner(nOwner);
						bc = dispatchEventServerAndWait(sce);
						if (bc.getStatus() == BCommandComplete.kSuccess) {
							sce = (BSetSecurityCE)bc.getEvent();
							if (sce.getError() == 0) {
								os.println("OK");
							} else {
								os.println("Error "
								           + sce.getErrorString());
							}
						}
					} else {
						os.println("Error " + pce.getErrorString());
					}
				}
			}
			return 0;
		}
	}

	/**
	 * chmod command
	 */
	class OnChmod implements BOnCommand {
		public OnChmod() {
		}

		public String getHelp(BStringList argv) {
			return "Change permissions of files in the repository"
			         + "\n" + "usage: chmod [+|-][u|g]id=[r|rw] file1 [file2 ...]";
		}

		public int onCommand(BStringList argv, InputStream is, PrintStream os) {
			BStatFileCE ce;
			BStatFileCE pce;
			BSetSecurityCE sce;
			boolean bAdd = false;
			String strDescriptor = null;
			if (argv.getCount() < 3) {
				os.println("Missing required parameter");
				return 1;
			}
			String strArg = argv.get(1);
			// The first character chooses add or remove, and the rest is passed unparsed to the
			// ACL; "+uid=rw" adds the descriptor "uid=rw".
			if (strArg.startsWith("+")) {
				Debug.doPrintln("Adding descriptor");
				bAdd = true;
				strDescriptor = strArg.substring(1);
			} else if (strArg.startsWith("-")) {
				Debug.doPrintln("Removing descriptor");
				bAdd = false;
				strDescriptor = strArg.substring(1);
			} else {
				os.println("Invalid action");
				return 1;
			}
			Debug.doPrintln("descriptor " + strDescriptor);
			for (int i = 2; i < argv.getCount(); i++) {
				BBlockingComplete bc;
				Debug.doPrintln("sending chmod for " + argv.get(i));
				os.print(argv.get(i) + " ");
				ce = new BStatFileCE(this, argv.get(i), null);
				bc = dispatchEventServerAndWait(ce);
				if (bc.getStatus() == BCommandComplete.kSuccess) {
					Debug.doPrintln("got stat info");
					pce = (BStatFileCE)bc.getEvent();
					Debug.doPrintln("error = " + pce.getErrorString());
					if (pce.getError()
					  == 0) {
						sce = new BSetSecurityCE(this, argv.get(i), null);
						sce.setMetaData(pce.getMetaData());
						// The request is sent only if the ACL change was accepted locally;
						// otherwise only the message above is printed.
						boolean bOK = false;
						if (bAdd) {
							if (sce.getMetaData().getACL().addDescriptor(strDescriptor)) {
								bOK = true;
							} else {
								os.println("malformed descriptor");
							}
						} else {
							if (sce.getMetaData().getACL().removeDescriptor(strDescriptor)) {
								bOK = true;
							} else {
								os.println("descriptor not present");
							}
						}
						if (bOK) {
							bc = dispatchEventServerAndWait(sce);
							if (bc.getStatus() == BCommandComplete.kSuccess) {
								sce = (BSetSecurityCE)bc.getEvent();
								if (sce.getError() == 0) {
									os.println("OK");
								} else {
									os.println("Error "
									           + sce.getErrorString());
								}
							}
						}
					} else {
						os.println("Error " + pce.getErrorString());
					}
				}
			}
			return 0;
		}
	}
}

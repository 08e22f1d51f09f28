/*
 * Zips one file or a group of files into an in-memory byte buffer, which can then be written out
 * as a zip archive or unpacked back to disk. compress must succeed first, because it sets
 * fileCompressed, which createZipFile and expand check before touching fileBuffer. Failures are
 * printed through Debug and reported as a false return rather than thrown.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BFile implements Serializable
{
	public static final int kMinCompressionRate = 0;
	public static final int kMaxCompressionRate = 9;
	public static final int kDefaultCompressionRate = 5;

	File file;
	File[] fileGroup;
	boolean manyFiles;
	boolean fileCompressed;
	int compressionRate;
	byte[] fileBuffer;


	public BFile(File fp, int compRate)
	{
		file = fp;
		manyFiles = false;
		fileCompressed = false;

		setCompressionRate(compRate);
	}

	public BFile(File[] fps, int compRate)
	{
		fileGroup = fps;
		manyFiles = true;
		fileCompressed = false;

		setCompressionRate(compRate);
	}


	public boolean compress()
	{
		boolean success = true;

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(baos);
			zos.setMethod(ZipOutputStream.DEFLATED);
			zos.setLevel(compressionRate);

			if (manyFiles)
			{
				// The loop stops at the first file that fails, but the stream is still closed and
				// the partial archive is stored in fileBuffer.
				for (int i = 0; i < fileGroup.length && success; i++)
				{
					success = writeToOutput(zos, fileGroup[i]);
				}
			}
			else
				success = writeToOutput(zos, file);

			// Closing the zip stream writes the archive's central directory, so the byte array is
			// only taken afterwards.
			zos.close();
			fileBuffer = baos.toByteArray();
			baos.close();
		}
		catch(IOException e)
		{
			Debug.doPrintln(e.getMessage());
			success = false;
		}

		if (success)
			fileCompressed = true;

		return success;
	}

	public boolean createZipFile(String name)
	{
		boolean success = true;

		if (fileCompressed)
		{
			try
			{
			  File outFile = new File(name);
			  FileOutputStream out = new FileOutputStream(outFile);
			  try
			  {
			    // fileBuffer already holds a complete zip archive, so it is written out byte for
			    // byte.
			    out.write(fileBuffer, 0, fileBuffer.length);
			  }
			  finally
			  {
			    out.close();
			  }

			}
			catch(IOException e)
			{
				Debug.doPrintln(e.getMessage());
				success = false;
			}
		}
		else
		{
			Debug.doPrintln("Compression has not taken place, must be done before\n" + "data can be written to file");
			success = false;
		}

		return success;
	}

	public boolean expand()
	{
		return expand(null);
	}

	public boolean expand(File fp)
	{
		boolean success = true;

		if (fileCompressed)
		{
			try
			{
				ByteArrayInputStream  bais = new ByteArrayInputStream(fileBuffer);
				ZipInputStream zis = new ZipInputStream(bais);

				ZipEntry entry;
				int n = 0;
				while((entry = zis.getNextEntry()) != null)
				{
					FileOutputStream fos = null;
					// Without fp, each entry goes to its own name resolved against the working
					// directory, and since compress names entries by bare file name, the files
					// unpack there. With fp, every entry reopens and truncates the same file, so
					// only the last entry's bytes remain.
					File entryFile = (fp == null) ? entryFile(entry.getName()) : fp;
					if (fp == null)
						fos = new FileOutputStream(entryFile);
					else
						fos = new FileOutputStream(fp);
					try
					{
						int inValue;
						// Reading stops at -1, the end of the current entry, and closeEntry moves
						// on to the next one.
						while((inValue = zis.read()) != -1)
							fos.write(inValue);
						zis.closeEntry();
					}
					finally
					{
						fos.close();
					}

					File expandedFile = entryFile;
					if(expandedFile.exists())
					  Debug.doPrintln("Expanded file exists in "+expandedFile.getPath());
					else
					  Debug.doPrintln("Expanded file does not exist");

					n++;
				}
				zis.close();
				bais.close();
			}
			catch(FileNotFoundException e)
			{
				Debug.doPrintln(e.getMessage());
				success = false;
			}
			catch(IOException e)
			{
				Debug.doPrintln(e.getMessage());
				success = false;
			}
		}
		else
		{
			Debug.doPrintln("Cannot uncompress file which hasn't been compressed.");
			success = false;
		}

		return success;
	}

	private static File entryFile(String name) throws IOException
	{
		// The entry is resolved against the canonical working directory, and any path that escapes
		// it, such as one using ../, is rejected; the IOException makes expand return false.
		String basePath = new File(".").getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		File entryFile = new File(name);
		if (!entryFile.getCanonicalPath().startsWith(basePath))
			throw new IOException("Zip entry is outside of the target directory: " + name);
		return entryFile;
	}

	public String getFileName()
	{
		return file.getName();
	}

	public BStringList getFileNames()
	{
		BStringList fileNames = new BStringList();

		return fileNames;
	}

	public boolean multipleFiles()
	{
		return manyFiles;
	}

	public void setCompressionRate(int compRate)
	{
		// Only 1 to 8 are kept; 0, 9 and anything outside that range fall back to the default 5.
		if (compRate > kMinCompressionRate && compRate < kMaxCompressionRate)
			compressionRate=compRate;
		else
			compressionRate = kDefaultCompressionRate;
	}

	private boolean writeToOutput(ZipOutputStream zos, File currFile)
	{
		boolean success = true;

		try
		{
			FileInputStream fis = new FileInputStream(currFile);
			try
			{
				// The whole file is read into one array sized by its length cast to int, and an
				// empty file gives a zero-length entry.
				byte[] input = new byte[(int)currFile.length()];

				ZipEntry entry = new ZipEntry(currFile.getName());
				entry.setSize(currFile.length());
				Debug.doPrintln("Size in zip entry before compressing is : "+ entry.getSize());
				zos.putNextEntry(entry);


				int len = (int)currFile.length();
				int off = 0;
				int count;
				// read may return fewer bytes than asked for, so the loop continues until len
				// bytes arrive or the stream ends, and only off bytes are written.
				while (off < len && (count = fis.read(input, off, len - off)) != -1)
					off += count;
				zos.write(input,0,off);

				zos.closeEntry();
			}
			finally
			{
				fis.close();
			}
		}
		catch(FileNotFoundException e)
		{
			Debug.doPrintln(e.getMessage());
			success = false;
		}
		catch(IOException e)
		{
			Debug.doPrintln(e.getMessage());
			success = false;
		}

		return success;
	}
}

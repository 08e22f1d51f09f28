package au.edu.qualadex.synergy.lib.io;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Line-based record file. Each line that is still non-blank after '#' comments are removed holds
 * one BTextdbRecord.
 */
public class BTextdb
{
  private String fileName;
  private InputStream inputStream=null;
  private OutputStream outputStream=null;
  private boolean eof;

  public BTextdb()
  {
  }

  public BTextdb(String fileName)
  {
    this.fileName=fileName;
  }

  public void addRecord(BTextdbRecord textdbRecord)
  {
    try
    {
      outputStream.write(textdbRecord.getRecord().getBytes());
      // Records end with CR LF. getLine drops the CR and splits on the LF. Write errors are
      // thrown as UncheckedIOException.
      outputStream.write("\r\n".getBytes());
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public void close()
  {
    try
    {
      if (inputStream!=null)
      {
        inputStream.close();
        inputStream=null;
      }
      if (outputStream!=null)
      {
        outputStream.close();
        outputStream=null;
      }
    }
    catch(IOException e) { }
  }

  /**
   * Bytes are decoded with the platform charset, as written by addRecord. A read error is thrown
   * as UncheckedIOException. A file that could not be opened reads as empty. Otherwise null is
   * returned only on the call after eof was set.
   */
  private String getLine()
  {
    String s;
    int i;

    if (eof || inputStream==null) return null;
    ByteArrayOutputStream buf=new ByteArrayOutputStream();
    for(;;)
    {
      try
      {
        i=inputStream.read();
      }
      catch(IOException e)
      {
        throw new UncheckedIOException(e);
      }
      if (i==-1)
      {
        eof=true;
        break;
      }
      if (i==13) continue;
      if (i==10) break;
      buf.write(i);
    }
    s=new String(buf.toByteArray());
    return s;
  }

  public BTextdbRecord getRecord()
  {
    String line;

    for(;;)
    {
      line=getLine();
      if (line==null) return null;
      // '#' ends the line, except inside an element that BTextdbRecord has quoted.
      int linePos=-1;
      boolean quoted=false;
      boolean start=true;
      for (int j=0;j<line.length()&&linePos<0;j++)
      {
        char c=line.charAt(j);
        if (quoted&&c=='\\') j++;
        else if (quoted) quoted=c!='"';
        else if (c=='#') linePos=j;
        else if (start&&c=='"') quoted=true;
        start=!quoted&&c==':';
      }
      if (linePos>=0) line=line.substring(0,linePos);
      line=line.trim();
      if (line.length()>0) break;
    }
    BTextdbRecord textdbRecord=new BTextdbRecord();
    textdbRecord.setRecord(line);
    return textdbRecord;
  }

  public boolean openFileForRead()
  {
    try
    {
      return openFileForRead(new FileInputStream(fileName));
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public boolean openFileForRead(InputStream inputStream)
  {
    this.inputStream=inputStream;
    // Resetting eof lets a new stream be read after the previous one ended.
    eof=false;
    return true;
  }

  public boolean openFileForWrite(boolean append)
  {
    try
    {
      return openFileForWrite(append,new FileOutputStream(fileName,append));
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public boolean openFileForWrite(boolean append,OutputStream outputStream)
  {
    this.outputStream=outputStream;
    return true;
  }
}

/*
 * Splits a colon-separated record line into string elements and rebuilds the line from them,
 * quoting any element that holds a colon, '#', backslash, quote or newline. setRecord stores the
 * line and parses it, while addElement and setElement change the element list. getRecord rebuilds
 * the line from that list on each call, and null elements are read back as empty strings.
 */
package au.edu.qualadex.synergy.lib.io;

import java.util.Vector;

public class BTextdbRecord
{
  private String record=null;
  private Vector elements=new Vector();
  private boolean updated=false;

  public void addElement(String element)
  {
    if (element==null)
      elements.add("");
    else
      elements.add(element);
    updated=false;
  }

  private void buildRecord()
  {
    int i, j;
    String element,newElement;
    char c;

    record=new String();
    for(i=0;i<getCount();i++)
    {
      element=new String(getElement(i));
      // Only the characters parseRecord treats specially need quoting, and '#', which BTextdb
      // reads as the start of a comment outside quotes. Newline is escaped so the record stays on
      // one line.
      if (element.indexOf(':')!=-1||
          element.indexOf('#')!=-1||
          element.indexOf('\\')!=-1||
          element.indexOf('"')!=-1||
          element.indexOf('\n')!=-1)
      {
        newElement=new String();
        for(j=0;j<element.length();j++)
        {
          c=element.charAt(j);
          if (c=='"')
            newElement+="\\\"";
          else if (c=='\\')
            newElement+="\\\\";
          else if (c=='\n')
            newElement+="\\n";
          else
            newElement+=c;
        }
        element="\""+newElement+"\"";
      }
      // The separator goes between elements only, which matches how parseRecord splits them.
      if (i>0) record+=":";
      record+=element;
    }
  }

  public int getCount()
  {
    return elements.size();
  }

  public String getElement(int index)
  {
    String element=(String)elements.get(index);
    if (element==null)
      element="";
    return element;
  }

  public String getRecord()
  {
    buildRecord();
    return record;
  }

  /**
   * pass 0 starts an element, 1 gathers unquoted characters, 2 closes an element at ':', 3 reads
   * inside quotes and 4 handles the character after a backslash. For example, a:"b\"c" gives the
   * elements a and b"c.
   */
  private void parseRecord()
  {
    int i;
    char c;
    String s=null;
    int pass=0;

    elements.clear();
    i=0;
    for(;;)
    {
      if (i>=record.length()) break;
      c=record.charAt(i);
      switch (pass)
      {
        case 0:
          s=new String();
          // A ':' at the start of an element yields an empty element, so "::" gives three empty
          // ones.
          if (c==':')
            pass=2;
          else if (c=='"')
          {
            i++;
            pass=3;
            break;
          }
          else
            pass=1;
          break;
        case 1:
          if (c==':')
            pass=2;
          else
          {
            s+=c;
            i++;
          }
          break;
        case 2:
          i++;
          addElement(s);
          s=new String();
          pass=0;
          break;
        case 3:
          if (c=='\\')
          {
            i++;
            pass=4;
          }
          else if (c=='"')
          {
            i++;
            pass=1;
          }
          else
          {
            s+=c;
            i++;
          }
          break;
        case 4:
          if (c=='\\')
          {
            s+=c;
            i++;
          }
          else if (c=='"')
          {
            s+=c;
            i++;
          }
          else if (c=='n')
          {
            s+='\n';
            i++;
          }
          // Any other escaped character is not consumed here, so pass 3 reads it again and keeps
          // it, and only the backslash is lost.
          pass=3;
          break;
      }
    }
    // An empty record yields no elements, but a trailing ':' adds a final empty element, so "a:"
    // gives a and an empty string.
    if (s!=null) addElement(s);
  }

  public void setElement(int index,String element)
  {
    elements.set(index,element);
    updated=false;
  }

  public void setRecord(String record)
  {
    this.record=record;
    parseRecord();
    updated=true;
  }
}

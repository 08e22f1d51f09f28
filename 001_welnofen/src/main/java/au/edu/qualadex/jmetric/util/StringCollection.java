package au.edu.qualadex.jmetric.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
* This class is a collection of Strings and 
* methods to interactively work with those Strings
*/

public class StringCollection extends Vector implements Serializable {

    public StringCollection() {
    }

    /** <code>add</code> adds a string (if it not contains only white 
     * space) to the collection.
    @param s <code>String</code> the String to be added to the collection.
     */

    public void add (String s) {
        // A null string throws NullPointerException from trim. Blank or whitespace-only strings
        // are dropped without notice.
        if (s.trim().length() > 0)
             this.addElement(s);
    }

    /** <code>addUnique</code> adds a String reference if that Sriing object 
     * has not already been added.
    @param s <code>String</code> the String to be added to the collection.
     */
    public void addUnique (String s) {
        // Vector.indexOf compares with equals, so any equal String already present blocks the add,
        // not only the same object.
        if (this.indexOf(s) < 0)
            add(s);
    }

    /** <code>append</code> appends all the String objects in a Collection 
     * of Strings to this one (all elements are added to the end of this 
     * collection).
    @param sc <code>StringCollection</code> the Collection of Strings to be 
     * added to the collection.
     */
    public void append(StringCollection sc) {
         Enumeration e = sc.elements();
         while(e.hasMoreElements())
             add((String)e.nextElement());
    }

    /** <code>appendUnique</code> appends all the String references in a 
     * Collection of Strings to this one (all elements are added to the 
     * end of this collection, as long as they havn't already been added).
    @param sc <code>StringCollection</code> the Collection of Strings to 
     * be added to the collection.
     */
    public void appendUnique(StringCollection sc) {

         Enumeration e = sc.elements();
         while(e.hasMoreElements())
             addUnique((String)e.nextElement());
    }
    /** <code>getStringAt</code> One of the String objects in the collection 
     * will be returned. This is a parallel method to the <code>elementAt(int) 
     * </code> method - which should also work if one strictly wants a 
     * <code>String</code> object (the method just casts to String).
    @param i <code>int</code> the index of the element to return.
        @return <code>String</code> the String (at index i) in the collection.
     */
    public String getStringAt(int i) {
        // Throws ClassCastException if a non-String was stored through the inherited Vector
        // methods.
        return (String) elementAt(i);
    }

    /** <code>isInCollection</code> checks whether a String equal to the
     * given one is in the collection.
    @param s <code>String</code> the String to search for in the collection.
        @return <code>boolean</code> true if the String is in the collection.
     */
    public boolean isInCollection(String s) {
        Enumeration e = elements();

        // s must not be null. For a non-null s the answer is the same as indexOf(s) >= 0.
        while(e.hasMoreElements())
            if (s.equals(((String)e.nextElement())))
                return true;
        return false;
    }

    /** <code>readFrom</code> Reads the whole stream in and adds its lines 
     * to the Strings currently in the collection. The 
     * principle of the read is that each new String is on a line by 
     * itself - the new line is the delimiter for reading in the individual 
     * Strings. Lines containing only white space are skipped.
    @param in <code>DataInputStream</code> the data input stream to read in from.
     */
    public void readFrom (DataInputStream in)
        throws IOException {
        String str;
        try{
            while(true){
                // readLine returns null at end of stream, so add(null) throws NullPointerException
                // and the catch below ends the loop. An IOException from the stream is passed
                // on to the caller.
                str=in.readLine();
                add(str);
            }
        }
        catch(NullPointerException e){}
    }

    /** <code>writeTo</code> Writes each String in the collection to the 
     * stream, each on a line by itself.
    @param out <code>DataOutputStream</code> the data output stream to write to.
     */
    public void writeTo (DataOutputStream out)
        throws IOException {
        // writeBytes keeps only the low eight bits of each char. The separator is always "\n",
        // whatever the platform.
        for (int i = 0; i < size(); i++) //string at position i
        out.writeBytes(getStringAt(i) + "\n");
    }

}

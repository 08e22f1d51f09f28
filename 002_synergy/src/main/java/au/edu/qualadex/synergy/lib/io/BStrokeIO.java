package au.edu.qualadex.synergy.lib.io;

import au.edu.qualadex.synergy.debug.Debug;

import java.awt.BasicStroke;
import java.util.Vector;

/**
 * Reads and writes a BasicStroke as keyed entries in a BDataFile, with one "dash" entry for each
 * element of the dash array. One empty "dash" entry marks a solid stroke saved against a dashed
 * default.
 */
public class BStrokeIO {
  protected static final String kKeyStrokeWidth="width";     // Field Identifier for File - width attribute of Line
  protected static final String kDefaultStrokeWidth="1.0";   // Default value for width
  protected static final String kKeyStrokeCap="cap";         // Field Identifier for File - cap attribute of Line
  /**
   * Cap and join are stored as the int values of BasicStroke's constants, so they are written and
   * parsed as plain integers.
   */
  protected static final String kDefaultStrokeCap="2";       // Default cap style for stroke
  protected static final String kKeyStrokeJoin="join";       // Field Identifier for File - join attribute of Line
  protected static final String kDefaultStrokeJoin="0";      // Default join style for stroke
  protected static final String kKeyStrokeLimit="limit";     // Field Identifier for File - Miter limit attribute of Line
  /**
   * BasicStroke rejects a miter limit below 1.0 when the join is a miter, so this default must
   * stay at 1.0 or more.
   */
  protected static final String kDefaultStrokeLimit="1.0";   // Default miter limit of Line
  protected static final String kKeyStrokePhase="phase";     // Field Identifier for File - Dash Phase of Line
  protected static final String kDefaultStrokePhase="0.0";   // Default dash phase of Line
  protected static final String kKeyStrokeDash="dash";       // Field Identifier for File - Dash data

  /**
   * Raw text from the file. Null means the key was absent, and getStroke then takes that attribute
   * from its default stroke.
   */
  private String width=null;
  private String cap=null;
  private String join=null;
  private String limit=null;
  private String phase=null;
  private float[] dashes=null;

  /**
   * Any attribute not loaded comes from pDefault. Unparsable text throws NumberFormatException
   * here rather than at load time. The BasicStroke constructor throws IllegalArgumentException for
   * out-of-range values.
   */
  public BasicStroke getStroke(BasicStroke pDefault) {
    float myWidth=0f;
    int myCap=0;
    int myJoin=0;
    float myLimit=0f;
    float myPhase=0f;
    float[] myDashes=null;

    myWidth=width==null?pDefault.getLineWidth():Float.parseFloat(width);
    myCap=cap==null?pDefault.getEndCap():Integer.parseInt(cap);
    myJoin=join==null?pDefault.getLineJoin():Integer.parseInt(join);
    myLimit=limit==null?pDefault.getMiterLimit():Float.parseFloat(limit);
    myPhase=phase==null?pDefault.getDashPhase():Float.parseFloat(phase);
    myDashes=dashes==null?pDefault.getDashArray():(dashes.length==0?null:dashes);
    return new BasicStroke(myWidth,myCap,myJoin,myLimit,myDashes,myPhase);
  }

  public static BasicStroke load(BDataFile f) {
    float myWidth=0.0f;
    int myCap=0;
    int myJoin=0;
    float myLimit=0f;
    float myPhase=0f;
    float[] myDashes=null;
    String mCurrent=null;
    Vector myVector=new Vector();

    // Load the stroke attributes from data file.
    myWidth=Float.parseFloat(f.getData(kKeyStrokeWidth,kDefaultStrokeWidth));
    myCap=Integer.parseInt(f.getData(kKeyStrokeCap,kDefaultStrokeCap));
    myJoin=Integer.parseInt(f.getData( kKeyStrokeJoin,kDefaultStrokeJoin));
    myLimit=Float.parseFloat(f.getData(kKeyStrokeLimit,kDefaultStrokeLimit));
    myPhase=Float.parseFloat(f.getData(kKeyStrokePhase,kDefaultStrokePhase));

    // Load the Dash data from the data file.  We will store the floats in a
    // vector until we know how many elements will we need.
    do {
      mCurrent=null;
      // The loop ends only when getData returns null for the dash key, so each call must yield the
      // next stored dash. A dash that is not a number throws NumberFormatException.
      mCurrent=f.getData(kKeyStrokeDash,null);
      Debug.doPrintln("\nReading dash : "+mCurrent);
      if (mCurrent!=null)
        myVector.add(new Float(mCurrent));
    } while(mCurrent!=null);

    // If we found some dashes then put them into the expected float[] format.
    if (myVector.size()>0)
    {
      myDashes=new float[myVector.size()];
      for(int i=0;i<myVector.size();i++)
      {
        myDashes[i]=((Float)myVector.elementAt(i)).floatValue();
        Debug.doPrintln("Dash = "+myDashes[i]);
      }
    }
    // With no dash entries myDashes stays null, which gives a solid line.
    return new BasicStroke(myWidth,myCap,myJoin,myLimit,myDashes,myPhase);
  }
  /**
   * Keeps the attributes as unparsed text so that absent ones can later fall back to a default
   * through getStroke. Dashes are parsed here, not deferred.
   */
  public static BStrokeIO loadDefault(BDataFile f) {
    BStrokeIO myStrokeIO=new BStrokeIO();
    String mCurrent=null;
    Vector myVector=new Vector();

    // Load the stroke attributes from data file.
    myStrokeIO.width=f.getData(kKeyStrokeWidth,null);
    myStrokeIO.cap=f.getData(kKeyStrokeCap,null);
    myStrokeIO.join=f.getData(kKeyStrokeJoin,null);
    myStrokeIO.limit=f.getData(kKeyStrokeLimit,null);
    myStrokeIO.phase=f.getData(kKeyStrokePhase,null);

    // Load the Dash data from the data file.  We will store the floats in a
    // vector until we know how many elements will we need.
    do {
      mCurrent=null;
      mCurrent=f.getData(kKeyStrokeDash,null);
      Debug.doPrintln("\nReading dash : "+mCurrent);
      if (mCurrent!=null && mCurrent.length()==0)
        myStrokeIO.dashes=new float[0];
      else if (mCurrent!=null)
        myVector.add(new Float(mCurrent));
    } while(mCurrent!=null);

    // If we found some dashes then put them into the expected float[] format.
    if (myVector.size()>0)
    {
      myStrokeIO.dashes=new float[myVector.size()];
      for(int i=0;i<myVector.size();i++)
      {
        myStrokeIO.dashes[i]=((Float)myVector.elementAt(i)).floatValue();
        Debug.doPrintln("Dash = "+myStrokeIO.dashes[i]);
      }
    }
    return myStrokeIO;
  }


  /**
   * Always returns true. Dashes are written in array order so load rebuilds the same array, and a
   * null dash array writes no dash entries. String.valueOf(1.0f) gives "1.0", the same text as
   * kDefaultStrokeWidth.
   */
  public static boolean save(BDataFile f, BasicStroke pStroke) {
    float[] mDashes=null;

    // Save the stroke attributes to the data file.
    f.addData(kKeyStrokeWidth,String.valueOf(pStroke.getLineWidth()),kDefaultStrokeWidth);
    f.addData(kKeyStrokeCap,String.valueOf(pStroke.getEndCap()),kDefaultStrokeCap);
    f.addData(kKeyStrokeJoin,String.valueOf(pStroke.getLineJoin()),kDefaultStrokeJoin);
    f.addData(kKeyStrokeLimit,String.valueOf(pStroke.getMiterLimit()),kDefaultStrokeLimit);
    f.addData(kKeyStrokePhase,String.valueOf(pStroke.getDashPhase()),kDefaultStrokePhase);

    // Save the current dash array, one per line.
    mDashes=pStroke.getDashArray();
    if (mDashes!=null)
    {
      for(int i=0;i<mDashes.length;i++)
      {
        Debug.doPrintln("\nSaving : "+Float.toString(mDashes[i]));
        f.addData(kKeyStrokeDash,Float.toString(mDashes[i]));
      }
      return true;
    }
    else
      return true;
  }

  /**
   * Passes pDefault's values as the default text for each attribute. Dashes are written only when
   * they differ from pDefault's dash array.
   */
  public static boolean save(BDataFile f, BasicStroke pStroke, BasicStroke pDefault) {
    boolean mDifferent=false;

    // Save the stroke attributes to the data file.
    f.addData(kKeyStrokeWidth,String.valueOf(pStroke.getLineWidth()),String.valueOf(pDefault.getLineWidth()));
    f.addData(kKeyStrokeCap,String.valueOf(pStroke.getEndCap()),String.valueOf(pDefault.getEndCap()));
    f.addData(kKeyStrokeJoin,String.valueOf(pStroke.getLineJoin()),String.valueOf(pDefault.getLineJoin()));
    f.addData(kKeyStrokeLimit,String.valueOf(pStroke.getMiterLimit()),String.valueOf(pDefault.getMiterLimit()));
    f.addData(kKeyStrokePhase,String.valueOf(pStroke.getDashPhase()),String.valueOf(pDefault.getDashPhase()));

    float[] mDashes=pStroke.getDashArray();
    float[] mDefaults=pDefault.getDashArray();

    // Work out if the stroke has been set up differently to the default. (Actually to see if the
    // custom stroke needs to be saved or not.)
    if ((mDashes!=null) && (mDefaults==null))   // dash array exists and default does not
      mDifferent=true;
    else if ((mDefaults!=null) && (mDashes!=null))     // Default dash exists and dash array exists so compare.
    {
      // If the dash has been set up or changed then we need to set up the save.
      // Length compare then data compare
      if (( mDashes.length == mDefaults.length))
      {
        // Example: a default of {4,2} and a stroke of {4,3} have the same length but differ at
        // index 1, so both dashes are written.
        for(int i=0;i<mDashes.length;i++)
        {
         if (mDashes[i]!=mDefaults[i]) {
           mDifferent=true;
           break;
         }
        }
      }
      else
        mDifferent=true;
    }

    // A solid stroke against a dashed default writes one empty dash entry.
    if ((mDashes==null) && (mDefaults!=null))
      f.addData(kKeyStrokeDash,"");
    // Save the current dash array if it is there and if it is different to the default.
    if (mDifferent&&mDashes!=null)
    {
      for(int i=0;i<mDashes.length;i++)
      {
        Debug.doPrintln("\nSaving : "+Float.toString(mDashes[i]));
        f.addData(kKeyStrokeDash,Float.toString(mDashes[i]));
      }
      return true;
    }
    else
      return true;
  }
}

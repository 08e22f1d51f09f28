package au.edu.qualadex.synergy.lib.io;

import au.edu.qualadex.synergy.debug.Debug;

import java.util.Vector;

public class BVectorIO {
  public static Vector load(BDataFile f, String k) { // Key=location of vector.
    Vector v = new Vector();
    // The vector is loaded only when the stored location equals k. Otherwise an empty vector is
    // returned.
    String l=f.getData("location", null);

    // Check we are loading the expected vector.
    if (l!=null&&l.equals(k)) {
      BSaveable s=null;

      // Repeatedly (until autoLoad fails) get objects from the file and add them
      // to the end of the vector that we are loading.
      do {
        // Objects are taken until autoLoad returns null.
        s=f.autoLoad();
        if (s!=null)
        {
          Debug.doPrintln("Load Vector got an object");
          v.add(s);
        }
      } while (s!=null);
      Debug.doPrintln("Load vector Finished");
      return v;
    }
    else  // Return an empty vector.
      return v;
  }

  public static boolean save(BDataFile f, Vector v, String k) {
    int i;

    // Errors are logged, and the method returns false after a partial write.
    try {
      // An empty vector writes no location, so load returns an empty vector for it.
      if (v.size()>0) {
        f.addData("location", k);
        for(i=0;i<v.size();i++)
          f.save((BSaveable)v.get(i));
      }
    } catch (Exception mError) {
      Debug.doPrintln("Error saving vector to file "+mError);
      mError.printStackTrace();
      return false;
    }
    return true;
  }
}

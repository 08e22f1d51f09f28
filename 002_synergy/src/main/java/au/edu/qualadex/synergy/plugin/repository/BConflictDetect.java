/*
 * Contract for counting conflicts between a check-in Vector and a named file.
 */
package au.edu.qualadex.synergy.plugin.repository;

import java.util.Vector;

public interface BConflictDetect {

    public int doFindConflicts(Vector checkin, String fileName);
}

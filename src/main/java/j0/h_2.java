/*
 * Declares one method that returns a SupportSQLiteOpenHelper.
 */
package j0;

public interface h_2 {
    androidx.sqlite.db.SupportSQLiteOpenHelper a();
}

/*
 * Abstract base that combines SupportSQLiteOpenHelper with h_2, whose a() returns an open helper.
 */
package j0;

public abstract class a_2 implements androidx.sqlite.db.SupportSQLiteOpenHelper, h_2 {}

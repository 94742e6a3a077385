/*
 * Pairs an invalidation observer with the tables it watches, kept as parallel arrays of ids and
 * names, and passes on only the changes that concern it. a receives the set of invalidated table
 * ids, maps the matching ones back to names and calls the observer only if at least one matched.
 * The constructor rejects arrays of unequal length.
 */
package j0;

import java.util.Collections;
import java.util.Set;

public final class m_2 {
    public final androidx.room.InvalidationTracker.Observer a;
    public final int[] b;
    public final String[] c;
    public final Set d;

    public m_2(androidx.room.InvalidationTracker.Observer observer, int[] tableIds, String[] tableNames) {
        Set singleTableSet;
        this.a = observer;
        this.b = tableIds;
        this.c = tableNames;
        if (!(tableNames.length == 0)) {
            singleTableSet = Collections.singleton(tableNames[0]);
        } else {
            singleTableSet = kotlin.collections.SetsKt.emptySet();
        }
        // The single-name set is built once here, so a() needs no new set for the common one-table
        // case.
        this.d = singleTableSet;
        if (tableIds.length != tableNames.length) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    public final void a(Set invalidatedTablesIds) {
        Set invalidatedTables;
        int[] tableIds = this.b;
        int length = tableIds.length;
        Set emptySet = kotlin.collections.SetsKt.emptySet();
        if (length != 0) {
            if (length == 1) {
                invalidatedTables = invalidatedTablesIds.contains(Integer.valueOf(tableIds[0])) ? this.d : emptySet;
            } else {
                Set names = kotlin.collections.SetsKt.createSetBuilder();
                int[] ids = this.b;
                int idCount = ids.length;
                int next = 0;
                for (int index = 0; index < idCount; index = next) {
                    next = index + 1;
                    if (invalidatedTablesIds.contains(Integer.valueOf(ids[index]))) {
                        // Index i of the ids matches index i of the names, which the constructor's
                        // length check ensures; for example ids {3, 7}, names {"a", "b"} and
                        // invalidated {7, 9} give {"b"}.
                        names.add(this.c[index]);
                    }
                }
                invalidatedTables = kotlin.collections.SetsKt.build(names);
            }
        } else {
            invalidatedTables = emptySet;
        }
        if (invalidatedTables.isEmpty()) {
            return;
        }
        this.a.onInvalidated(invalidatedTables);
    }
}

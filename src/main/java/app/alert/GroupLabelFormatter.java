/*
 * Formats a Pair as its first value plus a group suffix, so ("a", 3) gives "a (group=3)".
 */
package app.alert;


public final class GroupLabelFormatter implements kotlin.jvm.functions.Function1 {
    @Override // U1.l_2
    public final Object invoke(Object value) {
        kotlin.Pair item = (kotlin.Pair) value;
        return item.getFirst() + " (group=" + item.getSecond() + ")";
    }
}

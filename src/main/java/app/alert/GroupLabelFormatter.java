package app.alert;

import U1.l_2;

public final class GroupLabelFormatter implements l_2 {
    @Override // U1.l_2
    public final Object j(Object value) {
        // Label as "b (group=c)", e.g. b "x" with c 3 gives "x (group=3)".
        I1.c_2 item = (I1.c_2) value;
        return item.b + " (group=" + item.c + ")";
    }
}

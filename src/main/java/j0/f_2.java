package j0;

import java.util.concurrent.Callable;

public final class f_2 extends O1.i implements U1.p_2 {
    public final Callable f;
    public final d2.f_2 g;

    public f_2(Callable callable, d2.g_2 deferred, M1.d_2 continuation) {
        super(2, continuation);
        f = callable;
        g = deferred;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        d2.g_2 deferred = (d2.g_2) this.g;
        return new f_2(f, deferred, continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        f_2 task = (f_2) c((M1.d_2) continuation, scope);
        I1.h_2 unit = I1.h_2.a;
        // The callable's result is not returned here; it reaches callers only through the
        // deferred.
        task.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object result) {
        d2.f_2 deferred = this.g;
        F0.e.m0(result);
        try {
            Object value = f.call();
            ((d2.g_2) deferred).l(value);
        } catch (Throwable thrown) {
            I1.d_2 failure = F0.e.h(thrown);
            ((d2.g_2) deferred).l(failure);
        }
        return I1.h_2.a;
    }
}

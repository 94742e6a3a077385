package j0;

import java.util.concurrent.Callable;

public final class e extends O1.i implements U1.p_2 {
    public final Callable f;

    public e(Callable callable, M1.d_2 continuation) {
        super(2, continuation);
        f = callable;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new e(f, continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        // Builds a fresh instance for the given continuation and runs its body at once.
        return ((e) c((M1.d_2) continuation, scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result) {
        try {
            F0.e.m0(result);
            // The callable's result is returned directly; any throwable, checked or not, is
            // rethrown unwrapped.
            return f.call();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring or wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

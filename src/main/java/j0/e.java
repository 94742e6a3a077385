/*
 * Suspend lambda that runs a Callable when the coroutine resumes and returns the Callable's value
 * as the coroutine result. create copies the Callable into a fresh instance for each new
 * continuation, and invoke creates one and starts it. Any exception, checked ones included,
 * reaches the caller unchanged instead of being wrapped.
 */
package j0;

import java.util.concurrent.Callable;

public final class e extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Callable f;

    public e(Callable callable, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        f = callable;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new e(f, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((e) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // throwOnFailure rethrows an earlier failure before the Callable runs.
            kotlin.ResultKt.throwOnFailure(result);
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

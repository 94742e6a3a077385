/*
 * Suspend lambda that runs a Callable and hands the outcome to a CancellableContinuation instead
 * of returning it. A value resumes the continuation normally, and an exception resumes it with a
 * failure. invoke always returns Unit, so the waiting caller gets the result only through the
 * continuation.
 */
package j0;

import java.util.concurrent.Callable;

public final class f_2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Callable f;
    public final kotlinx.coroutines.CancellableContinuation g;

    public f_2(Callable callable, kotlinx.coroutines.CancellableContinuation deferred, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        f = callable;
        g = deferred;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        kotlinx.coroutines.CancellableContinuation deferred = this.g;
        // The continuation is carried into the copy so that it resumes the same waiter.
        return new f_2(f, deferred, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ((f_2) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlinx.coroutines.CancellableContinuation deferred = this.g;
        kotlin.ResultKt.throwOnFailure(result);
        try {
            Object value = f.call();
            deferred.resumeWith(value);
        } catch (Throwable thrown) {
            Object failure = kotlin.ResultKt.createFailure(thrown);
            deferred.resumeWith(failure);
        }
        return kotlin.Unit.INSTANCE;
    }
}

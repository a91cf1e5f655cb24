/*
 * Implements each Future method except cancel by forwarding to the field e, reached by casting
 * this to n4_2, so any subclass that is not an n4_2 fails with a ClassCastException. cancel is not
 * defined here and stays abstract for subclasses.
 */
package app.cast.internal;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// Delegates to the future held by the concrete subclass.
public abstract class ForwardingFuture implements Future {
    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return ((n4_2) this).e.get();
    }

    @Override
    public final boolean isCancelled() {
        return ((n4_2) this).e.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return ((n4_2) this).e.isDone();
    }

    @Override
    public final String toString() {
        return ((n4_2) this).e.toString();
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return ((n4_2) this).e.get(timeout, timeUnit);
    }
}

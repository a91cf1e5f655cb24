// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

import java.util.concurrent.Future;

/** A future that ForwardingFuture forwards to e. */
public final class n4_2 extends ForwardingFuture {
    public final Future<?> e;

    public n4_2(Future<?> e) {
        this.e = e;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return e.cancel(mayInterruptIfRunning);
    }
}

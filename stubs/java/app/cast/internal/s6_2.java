// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** A message's field layout as generated: its default instance, an info string and the objects it names. */
public final class s6_2 {
    public final j5_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public s6_2(j5_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}

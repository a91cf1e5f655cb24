// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** A message: it hands out a builder of its type. */
public interface i6_2 {
    Object c();
}

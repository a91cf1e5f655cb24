// Stand-in for a protobuf-lite runtime type shaded inside the Cast SDK (library-internal: no public
// name, and the Cast SDK is not served on Maven Central); only the members the app.cast.internal
// files call, under the names they use.
package app.cast.internal;

/** Reads and writes the unknown fields a message keeps. */
public abstract class e7_2 {
    /** Sets the message's unknown fields. */
    public abstract void f(Object message, Object fields);

    /** Merges two sets of unknown fields. */
    public abstract Object d(Object fields, Object other);

    /** The message's unknown fields. */
    public abstract Object c(Object message);

    /** The serialized size of a set of unknown fields. */
    public abstract int b(Object fields);

    /** Makes the message's unknown fields immutable. */
    public abstract void e(Object message);
}

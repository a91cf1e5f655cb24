// Stand-in for a Cast SDK internal type (library-internal, not served on Maven Central) that
// DefaultMessage's second constructor takes and does not use.
package r4;

public final class x_2 {
}

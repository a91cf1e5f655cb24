// Stand-in for the layout library's host type (an unserved library type that app.layout.LayoutState
// is built for).
package yf;

public interface Host {
}

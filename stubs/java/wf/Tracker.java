// Stand-in for the layout library's per-host tracker (an unserved library type the app's
// app.layout.LayoutState creates); it holds no state of its own here.
package wf;

public class Tracker {
}

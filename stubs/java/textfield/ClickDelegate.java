// Stand-in for Material's text field end-icon click delegate (library-internal, not public API):
// what a text field's end icon does when clicked.
package textfield;

public interface ClickDelegate {
    void handleClick();
}

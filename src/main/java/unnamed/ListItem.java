/*
 * One row of text, set once in the constructor and readable within the package.
 */
package unnamed;

public class ListItem {
    final String text;

    public ListItem(String text) {
        this.text = text;
    }
}

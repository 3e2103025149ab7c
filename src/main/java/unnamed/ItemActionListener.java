/*
 * Has a single method, so a lambda can implement it.
 */
package unnamed;

/**
 * Told when a row of ListItemAdapter was acted on, so that the screen can refresh what it shows.
 */
public interface ItemActionListener {

    void onItemAction(int position);
}

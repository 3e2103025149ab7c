/*
 * A mutable holder whose public fields can change after create. create sets id, icon and text and
 * leaves badge at its default.
 */
package unnamed;

/**
 * One row of a menu: its action id, icon, badge (0 for none) and text, as resource ids.
 */
public class ActionItem {
    public long id;
    public int icon;
    public int badge;
    public int text;

    public static ActionItem create(long id, int icon, int text) {
        ActionItem item = new ActionItem();
        item.id = id;
        item.icon = icon;
        item.text = text;
        return item;
    }
}

/*
 * Click handler for a row's right image; it relies on the view's tag holding that row's Integer
 * position.
 */
package unnamed;

import android.view.View;

/**
 * A row's right image deletes that row: the row whose position is in the view's tag is selected,
 * its network forgotten and the adapter's listener told.
 */
class RightImageClickListener implements View.OnClickListener {
    final ListItemAdapter adapter;

    RightImageClickListener(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A null tag, or a tag of another type, throws here.
        int position = ((Integer) v.getTag()).intValue();
        adapter.setSelected(position);
        adapter.deleteSelected();
        // The listener is told the removed row's old position.
        adapter.listener.onItemAction(position);
    }
}

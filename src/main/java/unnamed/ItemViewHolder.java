/*
 * Keeps a back reference to its adapter next to a row's left image, right image and text view.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one ListItemAdapter row.
 */
class ItemViewHolder {
    final ListItemAdapter adapter;
    ImageView image;
    ImageView rightImage;
    TextView text;

    ItemViewHolder(ListItemAdapter adapter) {
        this.adapter = adapter;
    }
}

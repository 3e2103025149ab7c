/*
 * Lists named items, each with a right-hand image whose tap goes to a shared
 * RightImageClickListener that reads the row position from the image's tag. A selected index is
 * kept for ItemActionListener flows. deleteSelected forgets the selected network through
 * WifiController and removes its row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.wifilocating.R;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
    
    ArrayList<ListItem> items = new ArrayList<ListItem>();
    LayoutInflater inflater;
    Context context;
    /**
     * -1 means nothing is selected. setSelected refreshes the list, while removals do not reset
     * this value.
     */
    int selectedIndex = -1;
    ItemActionListener listener;
    /**
     * One listener instance serves every row. The row it acts on comes from the tag set in
     * getView.
     */
    private View.OnClickListener clickListener= new RightImageClickListener(this);
    
    public ListItemAdapter(Context context, ItemActionListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }
    
    /**
     * Appends in order and ignores null. Unlike setSelected, this does not notify the list, so the
     * caller must do so.
     */
    public void addItems(ArrayList<ListItem> items) {
        if(items!=null){
            this.items.addAll(items);
        }
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void setSelected(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItem item = (ListItem) getItem(position);
        ItemViewHolder holder;

        // New rows cache their three child views in an ItemViewHolder stored as the view's tag.
        // Recycled rows reuse it.
        if(view == null) {
            view = inflater.inflate(R.layout.list_item, null);
            holder = new ItemViewHolder(this);
            holder.image = (ImageView) view.findViewById(R.id.itemimage);
            holder.rightImage = (ImageView) view.findViewById(R.id.itemimageright);
            holder.text = (TextView) view.findViewById(R.id.itemtext);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        holder.text.setText(item.text);
        holder.rightImage.setOnClickListener(clickListener);
        // Set on every bind because a recycled row may now show a different position.
        holder.rightImage.setTag(position);
        return view;
    }

    /**
     * Requires a valid selection, because -1 or an out-of-range index makes items.get throw. The
     * network is forgotten by the row's text before the row is removed. The selection is left
     * unchanged, and the list is not notified here.
     */
    final void deleteSelected() {
        WifiController.getInstance().forget(items.get(getSelected()).text);
        removeItem(getSelected());
    }
}

/*
 * Supplies the two fixed rows of the connect screen's overflow menu, refresh and settings, drawn
 * into the shared action_item layout. Items are built once in the constructor. Each row's icon,
 * optional badge and text are bound from the ActionItem at its position.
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

public class ConnectMenuAdapter extends BaseAdapter{
    private ArrayList<ActionItem> items;

    private Context context;
    
    private ConnectMenuAdapter(Context context) {
        this.context=context;
        buildItems();
    }

    public static ConnectMenuAdapter create(Context context) {
        return new ConnectMenuAdapter(context);
    }

    /**
     * The ids here are plain 1 and 2 rather than resource ids. Code that handles clicks must match
     * on these numbers or on the position.
     */
    private void buildItems() {
        items = new ArrayList<ActionItem>(5);
        
        items.add(ActionItem.create(1, R.drawable.ic_menu_refresh,
                R.string.menu_refresh));
        items.add(ActionItem.create(2, R.drawable.ic_menu_setting,
                R.string.menu_setting));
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
        // Returns the position, so refresh is 0 and settings is 1. The ActionItem ids 1 and 2 must
        // be read through getItem.
        return position;
    }

    /**
     * Expects the layout root's children to be the icon, the badge and the text, at indices 0, 1
     * and 2.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            LayoutInflater li = LayoutInflater
                    .from(context);
            v = li.inflate(R.layout.action_item, viewGroup, false);
        }
        ActionItem info = (ActionItem) getItem(i);
        ViewGroup ag = (ViewGroup) v;
        ImageView iv1 = (ImageView) ag.getChildAt(0);
        iv1.setImageResource(info.icon);
        // A badge of 0 hides the badge view. A non-zero badge makes it visible again in case a
        // recycled row had hidden it.
        if (info.badge == 0) {
            ag.getChildAt(1).setVisibility(View.GONE);
        } else {
            ag.getChildAt(1).setVisibility(View.VISIBLE);
            ImageView iv2 = (ImageView) ag.getChildAt(1);
            iv2.setImageResource(info.badge);
        }
        TextView tv = (TextView) ag.getChildAt(2);
        tv.setText(info.text);

        // Only the last row gets item_bg_last and zero padding. Other rows only get item_bg.
        if (i == items.size()-1) {
            v.setBackgroundResource(R.drawable.item_bg_last);
            v.setPadding(0, 0, 0, 0);
        } else {
            v.setBackgroundResource(R.drawable.item_bg);
        }
        return v;
    }
}

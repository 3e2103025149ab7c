/*
 * Builds the action menu for one access point. The list of ActionItems is fixed once, at
 * construction, from the point's connection, password, share and security state, and each item is
 * then drawn into the shared action_item row layout. The click listener looks items up by position
 * and then switches on each item's id. For that reason the ids chosen here must match the cases
 * the listener handles.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.wifilocating.R;

import java.util.ArrayList;

public class AccessPointMenuAdapter extends BaseAdapter{
    /**
     * This list is filled only by buildItems in the constructor. The menu therefore shows the
     * state at creation time and is not refreshed if the access point changes while the menu is
     * open.
     */
    private ArrayList<ActionItem> items;

    private Context context;
    private AccessPoint accessPoint;
    
    private AccessPointMenuAdapter(Context context, AccessPoint accessPoint) {
        this.context=context;
        this.accessPoint=accessPoint;
        buildItems();
    }

    public static AccessPointMenuAdapter create(Context context, AccessPoint accessPoint) {
        return new AccessPointMenuAdapter(context, accessPoint);
    }

    /**
     * A connected point gets a detail row plus disconnect options. Any other point gets a
     * connect-style row plus a detail row. Example: a connected point with a password and security
     * 2 yields detail, share and disconnect. A disconnected point with no password yields connect
     * and detail.
     */
    private void buildItems() {
        items = new ArrayList<ActionItem>(5);
        AccessPoint connectAp = WifiController.getInstance().getConnectedAccessPoint();
        // The point counts as the connected one only when the controller reports a connection, has
        // a connected point, and that point's key equals this point's key. A null connected point
        // falls through to the connect branch.
        if(WifiController.getInstance().isConnected() && connectAp!=null && accessPoint.getKey().equals(connectAp.getKey())) {
            
            items.add(ActionItem.create(R.id.action_detail, R.drawable.ic_detail,
                    R.string.detail));
            
            // Share is offered only for a point that has a stored password and non-zero security.
            // With no password, the disconnect row uses the disconnect_open text instead.
            if(!TextUtils.isEmpty(accessPoint.getPassword())) {
                if(accessPoint.getSecurity()!=0){
                    items.add(ActionItem.create(R.id.action_share, R.drawable.ic_share,
                            R.string.share));
                }
                items.add(ActionItem.create(R.id.action_disconnect, R.drawable.ic_disconnect,
                        R.string.disconnect));
            } else {
                items.add(ActionItem.create(R.id.action_disconnect, R.drawable.ic_disconnect,
                        R.string.disconnect_open));
            }
        } else {
            // Check order matters: empty password, then share info, then saved, then security 0.
            // Only the final branch uses action_connect_password in place of action_connect.
            if(TextUtils.isEmpty(accessPoint.getPassword())) {
                items.add(ActionItem.create(R.id.action_connect, R.drawable.ic_connect,
                        R.string.connect));
                items.add(ActionItem.create(R.id.action_detail, R.drawable.ic_detail,
                        R.string.detail));
            } else if(accessPoint.getShareInfo()!=null && accessPoint.getSecurity()!=0) {
                items.add(ActionItem.create(R.id.action_connect, R.drawable.ic_connect,
                        R.string.connect));
                items.add(ActionItem.create(R.id.action_share, R.drawable.ic_share,
                        R.string.share));
                items.add(ActionItem.create(R.id.action_detail, R.drawable.ic_detail,
                        R.string.detail));
            } else if(accessPoint.isSaved() && accessPoint.getSecurity()!=0) {
                items.add(ActionItem.create(R.id.action_connect, R.drawable.ic_connect,
                        R.string.connect));
                items.add(ActionItem.create(R.id.action_detail, R.drawable.ic_detail,
                        R.string.detail));
            } else if(accessPoint.getSecurity()==0) {
                items.add(ActionItem.create(R.id.action_connect, R.drawable.ic_connect,
                        R.string.connect));
                items.add(ActionItem.create(R.id.action_detail, R.drawable.ic_detail,
                        R.string.detail));
            } else {
                items.add(ActionItem.create(R.id.action_connect_password, R.drawable.ic_connect_password,
                        R.string.connect_password));
                items.add(ActionItem.create(R.id.action_detail, R.drawable.ic_detail,
                        R.string.detail));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * This returns the position, not the ActionItem id. Callers must read the id from getItem, as
     * the click listener does.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Assumes the action_item layout's root is a ViewGroup whose children are, in order, the icon
     * at index 0, the badge at index 1 and the text at index 2. A recycled view is re-bound in
     * full.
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
        // A badge of 0 means no badge, so the badge view is hidden. Otherwise it is shown again,
        // because a recycled row may have hidden it.
        if (info.badge == 0) {
            ag.getChildAt(1).setVisibility(View.GONE);
        } else {
            ag.getChildAt(1).setVisibility(View.VISIBLE);
            ImageView iv2 = (ImageView) ag.getChildAt(1);
            iv2.setImageResource(info.badge);
        }
        TextView tv = (TextView) ag.getChildAt(2);
        tv.setText(info.text);

        // The last row gets its own background and zero padding. Every other row gets item_bg and
        // 8dp padding. For example, at density 2.0 that is 16 pixels on each side.
        if (i == items.size()-1) {
            v.setBackgroundResource(R.drawable.item_bg_last);
            v.setPadding(0, 0, 0, 0);
        } else {
            v.setBackgroundResource(R.drawable.item_bg);
            // A recycled last row gets the layout's 8dp padding back.
            int padding = (int) (8 * v.getResources().getDisplayMetrics().density);
            v.setPadding(padding, padding, padding, padding);
        }
        return v;
    }
}

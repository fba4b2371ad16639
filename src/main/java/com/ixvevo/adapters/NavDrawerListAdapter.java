/*
 * Binds a list of drawer items to rows inflated from drawer_list_item and sets each row's icon and
 * title. Rows that the ListView recycles are reused rather than inflated again.
 */
package com.ixvevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevo.R;
import com.ixvevo.items.NavDrawerItem;

import java.util.ArrayList;

/**
 * Drawer rows: an icon and a title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // It inflates only when there is no recycled row. A reused row still holds the old item's
        // icon and title, so both are set on every call below.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the parent only
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        NavDrawerItem item = navDrawerItems.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        return convertView;
    }
}

/*
 * Adapts a list of AppEntry objects for a grid. The count and items come straight from the list,
 * and an item's id is its position. Each cell is a centred, padded TextView, and a TextView the
 * grid hands back is reused.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import helper.AppEntry;

/**
 * The promoted apps' grid cells: each shows the app's name.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppEntry> apps;

    public AppGridAdapter(Context context, ArrayList<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled view holds because this method only ever returns TextViews. Text,
        // gravity and padding are set again on every reuse, so no old cell content carries over.
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setText(apps.get(position).getName());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        return cell;
    }
}

/*
 * Builds the help menu list from the titles in ApplicationHandler.menuArray. When that list is
 * empty, it falls back to the menu_help_items string array. Rows are built and reused the same way
 * as in MenuAdapter, with the label text set on each bind.
 */
package jalralio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuHelpAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> dataList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    static class MenuAdapterHolder {
        TextView textView;
        int position;
    }

    public MenuHelpAdapter(Context context) {
        mContext = context;

        // Titles from the shared menu list take priority. Each entry's "title" value becomes one
        // row, in list order.
        if (ApplicationHandler.menuArray.size() > 0) {
            for (int i = 0; i < ApplicationHandler.menuArray.size(); i++) {
                dataList.add(ApplicationHandler.menuArray.get(i).get("title"));
            }
        } else {
            String[] helpItems = mContext.getResources().getStringArray(R.array.menu_help_items);
            // The field is replaced with a new list holding the resource items, so later changes
            // to the list do not touch the resource array.
            dataList = new ArrayList<>(Arrays.asList(helpItems));
        }
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuAdapterHolder holder = new MenuAdapterHolder();
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.menuitem, null);
            holder.textView = convertView.findViewById(R.id.menuitem_textView);
            holder.position = position;
            convertView.setTag(holder);
        } else {
            // A reused row keeps the holder set when it was first inflated.
            holder = (MenuAdapterHolder) convertView.getTag();
        }
        holder.textView.setText((getItem(position)).toString());
        return convertView;
    }
}

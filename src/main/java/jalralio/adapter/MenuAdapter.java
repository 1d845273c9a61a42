/*
 * Fills the side menu list with the labels from the menuitems string array. The "Kampanya
 * Bilgilerim" entry is taken out when the preferences say no campaign is available. Each row
 * inflates the menuitem layout once and then reuses it through a tag holder.
 */
package jalralio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jalralio.R;
import jalralio.tools.utilities.ISharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mDataSet;

    private LayoutInflater mLayoutInflater;

    /**
     * Caches the row's TextView on the row view so a recycled row skips findViewById.
     */
    static class MenuAdapterHolder
    {
        TextView textView;
        int position;
    }

    public MenuAdapter(Context context)
    {
        mContext = context;
        mDataSet = mContext.getResources().getStringArray(R.array.menuitems);
        ArrayList<String> dataList = new ArrayList<String>(Arrays.asList(mDataSet));
        if(!ISharedPreferences.getInstance(context).getJalralioCampaignAvailable())
            dataList.remove("Kampanya Bilgilerim");
        String[]  buffer = new String[dataList.size()-1];
        // The array passed in is one shorter than the list, so toArray allocates and returns a new
        // array of the exact list size, which holds every remaining label.
        buffer = dataList.toArray(buffer);
        mDataSet=buffer;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataSet.length;
    }

    @Override
    public Object getItem(int position) {
        return mDataSet[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuAdapterHolder holder = new MenuAdapterHolder();
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.menuitem, null);
            holder.textView = convertView.findViewById(R.id.menuitem_textView);
            // The position is recorded only when the row is first inflated and stays unchanged
            // when the view is reused for another position.
            holder.position = position;
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries its holder, so only the text needs updating.
            holder = (MenuAdapterHolder)convertView.getTag();
        }
        holder.textView.setText((getItem(position)).toString());
        return convertView;
    }
}

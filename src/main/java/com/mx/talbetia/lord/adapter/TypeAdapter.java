/*
 * Binds a list of category maps to rows that show each map's "name", reusing the recycled row view
 * when the list view passes one. The owner moves the mark with setbiaoshi. The adapter never calls
 * notifyDataSetChanged itself, so the new mark appears only when the rows are next drawn.
 */
package com.mx.talbetia.lord.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.ui.activity.HomeActivity;

import java.util.ArrayList;

/**
 * One row per category, showing its "name". On the left list (type 1) the row at biaoshi is marked
 * as selected, the first one until setbiaoshi is called; the right list (type 2) has no mark.
 */
public class TypeAdapter extends BaseAdapter
{
    /**
     * Held by reference rather than copied, so changes the caller makes to this list show after
     * the next redraw.
     */
    private ArrayList<LinkedHashTreeMap<String, Object>> list;
    /**
     * Only the value 1 turns on the selection colours in getView; any other value leaves each row
     * as inflated.
     */
    private int type;
    private int biaoshi = 0;
    
    public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list, int type)
    {
        this.list = list;
        this.type = type;
    }
    
    public void setbiaoshi(int position)
    {
        biaoshi = position;
    }
    
    @Override
    public int getCount()
    {
        // A null list gives an empty view instead of failing.
        return list == null ? 0 : list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.mx.store4247.R.layout.type_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(com.mx.store55987.R.id.type_name);
        // String.valueOf turns a missing "name" into the text "null" instead of throwing.
        name.setText(String.valueOf(list.get(position).get("name")));
        if (type == 1)
        {
            // Both colours are set on every row, selected or not, because a recycled view may
            // still carry the mark of the row it showed before.
            boolean selected = position == biaoshi;
            convertView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
            name.setTextColor(selected ? HomeActivity.TITLE_COLOR : 0xff333333);
        }
        return convertView;
    }
}

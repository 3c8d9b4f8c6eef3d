/*
 * Shows a two-column category browser for one top-level entry of Database.TYPE_LIST, chosen by the
 * "position" intent extra. The left list shows that entry's "children", and the right list shows
 * the "children" of whichever left row was tapped last, starting with the first row. The right
 * adapter is bound to one list, three, which is refilled in place on each left tap, so a notify is
 * enough to redraw it. Tapping a right row, or a left row that has no children, opens
 * CommonGoodsListActivity with that entry's name and id and "from" set to 0.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

public class TypeActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Index into Database.TYPE_LIST read from the "position" extra; 0 when the extra is absent.
     */
    private int postion;
    private ListView left_listView, right_listView;
    private TypeAdapter adapter1, adapter2;
    /**
     * two holds the second-level entries of the chosen category. three holds the children of the
     * selected entry in two and is the list adapter2 is built on, so it is only ever cleared and
     * refilled, never replaced.
     */
    private ArrayList<LinkedHashTreeMap<String, Object>> two, three;
    private RelativeLayout left_return_btn;
    private TextView the_title;
    private View top;
    private TextView title_name;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.mx.store4247.R.layout.type_layout);
        
        postion = getIntent().getIntExtra("position", 0);
        initview();
    }
    
    private void initview()
    {
        top = findViewById(R.id.top);
        top.setBackgroundColor(HomeActivity.TITLE_COLOR);
        left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
        left_return_btn.setVisibility(View.VISIBLE);
        the_title = (TextView) findViewById(com.mx.store55987.R.id.the_title);
        the_title.setVisibility(View.GONE);
        title_name = (TextView) findViewById(com.mx.store55987.R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText(getResources().getString(com.mx.store4247.R.string.category_title));
        
        left_return_btn.setOnClickListener(this);
        left_listView = (ListView) findViewById(com.mx.store55987.R.id.left_listview);
        right_listView = (ListView) findViewById(com.mx.store55987.R.id.right_listview);
        three = new ArrayList<LinkedHashTreeMap<String, Object>>();
        
        // Each map's "children" value is treated as a list of maps; this unchecked cast relies on
        // the data being stored in that shape.
        two = Database.TYPE_LIST.get(postion).get("children");
        adapter1 = new TypeAdapter(two, 1);
        left_listView.setAdapter(adapter1);
        
        // The right column is pre-filled from the first left entry only when that entry has a
        // non-empty children list; otherwise adapter2 stays null until a left tap supplies data.
        if (two != null && two.size() != 0 && two.get(0).get("children") != null && ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size() != 0)
        {
            for (int i = 0; i < ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size(); i++)
            {
                three.add(i, ((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).get(i));
            }
            if (adapter2 == null)
            {
                adapter2 = new TypeAdapter(three, 2);
                right_listView.setAdapter(adapter2);
            }
            else
            {
                adapter2.notifyDataSetChanged();
            }
        }
        
        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                adapter1.setbiaoshi(position);
                adapter1.notifyDataSetChanged();
                
                ArrayList<LinkedHashTreeMap<String, Object>> three_children = (ArrayList<LinkedHashTreeMap<String, Object>>) two.get(position).get("children");
                // Empties three in place rather than assigning a new list, because adapter2 keeps
                // a reference to this instance. Example: tapping a row with 4 children after one
                // with 6 leaves exactly 4 items.
                three.removeAll(three);
                for (int i = 0; three_children != null && i < three_children.size(); i++)
                {
                    three.add(i, three_children.get(i));
                }
                // adapter2 is still null here when the first entry had no children at startup, so
                // the first such tap creates and attaches it.
                if (adapter2 == null)
                {
                    adapter2 = new TypeAdapter(three, 2);
                    right_listView.setAdapter(adapter2);
                }
                else
                {
                    adapter2.notifyDataSetChanged();
                }
                // A category without sub-categories opens its goods list directly
                if (three_children == null || three_children.size() == 0)
                {
                    Intent intent = new Intent(TypeActivity.this, CommonGoodsListActivity.class);
                    intent.putExtra("name", two.get(position).get("name").toString());
                    intent.putExtra("from", 0);
                    intent.putExtra("cid", two.get(position).get("id").toString());
                    startActivity(intent);
                }
            }
        });
        
        right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // Reads three at the tapped position; three always mirrors the children of the
                // last left row tapped, or of the first row at startup.
                Intent intent = new Intent(TypeActivity.this, CommonGoodsListActivity.class);
                intent.putExtra("name", three.get(position).get("name").toString());
                intent.putExtra("from", 0);
                intent.putExtra("cid", three.get(position).get("id").toString());
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onClick(View view)
    {
        // Only the back button is handled: it plays the zoom animation and closes the activity.
        switch (view.getId())
        {
            case R.id.left_return_btn:
                ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Lists the signed-in user's warranty cards and lets each card expand to show its maintenance
 * records. When the screen is opened with "from" equal to "myactivity", a WarrantyCardDetailTask
 * posts a JSON request built from the uid and token. Its callback either shows the empty-state
 * button or binds the returned list to the inner adapter. Rows are recycled, so getView resets
 * every row to its collapsed look and clears its record container before addGoods attaches fresh
 * expand and hide listeners for that row's record list.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.UnNetWork;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.WarrantyCardDetailTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WarrantyCardActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout left_return_btn;
    private ListView listView;
    private MyAdapter adapter;
    private TextView the_title;
    private TextView title_name;
    private View top;
    private Button no_warranty_card;
    /**
     * Read from the "from" extra; it decides whether a request is made on start and, in MyAdapter,
     * how many rows are shown.
     */
    private String FROM;// myactivity、qrcode
    /**
     * Null until a response arrives, then replaced by the task's list on each successful response
     * and passed on to netWork in both callbacks.
     */
    private ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD = null;
    private UnNetWork netWork;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.mx.store4247.R.layout.warranty_card);
        
        FROM = (String) getIntent().getExtras().get("from");
        
        initview();
    }
    
    private void initview()
    {
        top = findViewById(R.id.top);
        top.setBackgroundColor(HomeActivity.TITLE_COLOR);
        left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
        left_return_btn.setVisibility(View.VISIBLE);
        the_title = (TextView) findViewById(com.mx.store55987.R.id.the_title);
        the_title.setVisibility(View.VISIBLE);
        the_title.setText(getResources().getString(com.mx.store4247.R.string.warranty_card_title));
        title_name = (TextView) findViewById(com.mx.store55987.R.id.title_name);
        title_name.setVisibility(View.GONE);
        
        listView = (ListView) findViewById(com.mx.store55987.R.id.result_bxk_listview);
        no_warranty_card = (Button) findViewById(com.mx.store55987.R.id.no_warranty_card);
        
        // Only "myactivity" triggers a request here; with any other "from" value the screen starts
        // without loading data in this code.
        if (FROM.equals("myactivity"))
        {
            // Falls back to an empty token when no user is stored or the stored token is missing
            // or empty.
            String token = "";
            if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && Database.USER_MAP.get("token").length() != 0)
            {
                token = Database.USER_MAP.get("token");
            }
            getWarrantyCardDetails("", Constant.UID, token, getResources().getString(com.mx.store4247.R.string.warranty_number_hint), null);
        }
        left_return_btn.setOnClickListener(this);
    }
    
    /**
     * Builds {"request":"UFIXS","param":{"uid":...,"token":...}} as JSON and runs it through
     * WarrantyCardDetailTask, passing along the activity's warranty_card layout. Of the
     * parameters, only uid and token go into the request. The UnNetWork helper is created on the
     * first call and reused on later calls.
     */
    public void getWarrantyCardDetails(String tid, String uid, String token, String warrantySn, ViewGroup vg)
    {
        if (netWork == null)
        {
            netWork = new UnNetWork();
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", uid);
        param.put("token", token);
        
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("request", "UFIXS");
        request.put("param", param);
        
        String str = JsonHelper.toJson(request);
        
        final WarrantyCardDetailTask detailTask = new WarrantyCardDetailTask("", WarrantyCardActivity.this, (ViewGroup) findViewById(com.mx.store55987.R.id.warranty_card), str);
        detailTask.execute(new TaskCallback()
        {
            @Override
            public void onFailed()
            {
                // On failure the list is hidden in favour of the empty-state button, and a
                // no-network toast is shown.
                no_warranty_card.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Toast.makeText(WarrantyCardActivity.this, getResources().getString(com.mx.store4247.R.string.no_network), Toast.LENGTH_SHORT).show();
                netWork.setNetWorkParameter(null, com.mx.store55987.R.id.warranty_card, WARRANTY_CARD, 1);
            }
            
            @Override
            public void onSucceed()
            {
                WARRANTY_CARD = detailTask.WARRANTY_CARD;
                // Code 1001 shows the empty state and code 1000 shows the list. For any other code
                // neither view's visibility changes, though netWork is still updated below.
                if (detailTask.code == 1001)
                {
                    no_warranty_card.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                else
                {
                    if (detailTask.code == 1000)
                    {
                        no_warranty_card.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The adapter is created on the first 1000 response with the list current
                        // at that time; later responses only notify it.
                        if (adapter == null)
                        {
                            adapter = new MyAdapter(WarrantyCardActivity.this, WARRANTY_CARD, FROM);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Called on both the success and failure paths with the same layout id and mode 1,
                // after visibility has been settled.
                netWork.setNetWorkParameter(null, com.mx.store55987.R.id.warranty_card, WARRANTY_CARD, 1);
            }
        });
    }
    
    /**
     * Adapter over the warranty card maps. It reads goods_name, good_unique, addtime, warrant,
     * description, gid and m_log from each entry.
     */
    class MyAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater = null;
        private ArrayList<LinkedHashTreeMap<String, Object>> list;
        private String from;
        
        public MyAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list, String from)
        {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
            this.from = from;
        }
        
        /**
         * Wires one row's expand and collapse controls. setOnClickListener replaces any earlier
         * listener, so calling this on every getView ties a recycled row to its current record
         * list only.
         */
        public void addGoods(final ArrayList<LinkedHashTreeMap<String, Object>> record, final TextView titleView, final LinearLayout contentLayout,
                final LinearLayout have_record, Button hideButton)
        {
            titleView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Expanding switches the title to its expanded text and grey styling. The
                    // hide button restores the same values getView sets.
                    titleView.setText(getResources().getString(com.mx.store4247.R.string.record_expanded));
                    titleView.setBackgroundColor(Color.LTGRAY);
                    titleView.setTextColor(Color.WHITE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // A null record means the entry had no m_log list or an empty one. In that
                    // case one warranty_card_record view, with its no-record text made visible, is
                    // added instead of records.
                    if (record == null || record.equals(""))
                    {
                        // Views are added only while have_record is empty, so tapping the title
                        // again does not duplicate them. getView empties it on each bind, so a
                        // recycled row rebuilds for its new entry.
                        if (have_record.getChildCount() <= 0)
                        {
                            View view = getLayoutInflater().inflate(com.mx.store4247.R.layout.warranty_card_record, null);
                            TextView no_record_warranty = (TextView) view.findViewById(com.mx.store55987.R.id.no_record_warranty);
                            no_record_warranty.setVisibility(View.VISIBLE);
                            no_record_warranty.setText(getResources().getString(com.mx.store4247.R.string.no_record));
                            have_record.addView(view);
                        }
                    }
                    else
                    {
                        if (have_record.getChildCount() <= 0)
                        {
                            LayoutInflater layoutInflater = getLayoutInflater();
                            // Adds one inflated record view per m_log entry, showing its addtime
                            // and info. String.valueOf turns a missing key into the text "null".
                            for (int i = 0; i < record.size(); i++)
                            {
                                View view = layoutInflater.inflate(com.mx.store4247.R.layout.warranty_card_record, null);
                                TextView record_warranty_time = (TextView) view.findViewById(com.mx.store55987.R.id.record_warranty_time);
                                TextView record_warranty_describe = (TextView) view.findViewById(com.mx.store55987.R.id.record_warranty_describe);
                                
                                record_warranty_time.setText(String.valueOf(record.get(i).get("addtime")));
                                record_warranty_describe.setText(String.valueOf(record.get(i).get("info")));
                                have_record.addView(view);
                            }
                        }
                    }
                }
            });
            
            // Collapsing only hides the container; the built record views stay in place, so a
            // later expand skips the rebuild.
            hideButton.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    titleView.setText(getResources().getString(com.mx.store4247.R.string.record_collapsed));
                    titleView.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
                    titleView.setTextColor(0xff838281);
                    contentLayout.setVisibility(View.GONE);
                }
            });
        }
        
        @Override
        public int getCount()
        {
            int count = 0;
            // In "qrcode" mode at most one row is shown, the list's first entry; otherwise every
            // entry gets a row. Example: a 3-entry list yields 1 row for "qrcode" and 3 otherwise,
            // and a null list yields 0 either way.
            if (from.equals("qrcode"))
            {
                if (list != null)
                {
                    count = 1;
                }
            }
            else
            {
                if (list != null)
                    count = list.size();
            }
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // Inflates the row and caches its child views in a ViewHolder on first use; recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(com.mx.store4247.R.layout.warranty_card_children, null);
                holder.image_view = (ImageView) convertView.findViewById(com.mx.store55987.R.id.image_view);
                holder.product_name = (TextView) convertView.findViewById(com.mx.store55987.R.id.product_name);
                holder.product_labeling = (TextView) convertView.findViewById(com.mx.store55987.R.id.product_labeling);
                holder.starting_time = (TextView) convertView.findViewById(com.mx.store55987.R.id.starting_time);
                holder.warranty_time = (TextView) convertView.findViewById(com.mx.store55987.R.id.warranty_time);
                holder.product_description = (TextView) convertView.findViewById(com.mx.store55987.R.id.product_description);
                
                holder.warranty_record = (TextView) convertView.findViewById(com.mx.store55987.R.id.warranty_record);
                holder.warranty_record_lay = (LinearLayout) convertView.findViewById(com.mx.store55987.R.id.warranty_record_lay);
                holder.have_record = (LinearLayout) convertView.findViewById(com.mx.store55987.R.id.have_record);
                holder.but_hidden = (Button) convertView.findViewById(com.mx.store55987.R.id.but_hidden);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resets the title to the collapsed text, orange selector and grey text, and hides the
            // record area. A recycled row may still be in the expanded state of the entry it
            // showed before.
            holder.warranty_record.setText(getResources().getString(com.mx.store4247.R.string.record_collapsed));
            holder.warranty_record.setBackgroundResource(com.mx.store4247.R.drawable.my_list_selector_orange);
            holder.warranty_record.setTextColor(0xff838281);
            holder.warranty_record_lay.setVisibility(View.GONE);
            
            // Each field is set only when its key is present, so a missing key leaves whatever
            // text the recycled row already had.
            if (list.get(position).get("goods_name") != null)
            {
                holder.product_name.setText(String.valueOf(list.get(position).get("goods_name")));
            }
            if (list.get(position).get("good_unique") != null)
            {
                holder.product_labeling.setText(String.valueOf(list.get(position).get("good_unique")));
            }
            if (list.get(position).get("addtime") != null)
            {
                holder.starting_time.setText(String.valueOf(list.get(position).get("addtime")));
            }
            if (list.get(position).get("warrant") != null)
            {
                // The warrant value is parsed as a float and truncated to a whole number, and the
                // unit is appended after a tab. Example: "12.0" becomes "12", and "12.9" also
                // becomes "12".
                String warrant = String.valueOf((int) Float.parseFloat(String.valueOf(list.get(position).get("warrant"))));
                holder.warranty_time.setText(warrant + "\t" + getResources().getString(com.mx.store4247.R.string.warranty_unit));
            }
            if (list.get(position).get("description") != null)
            {
                holder.product_description.setText(String.valueOf(list.get(position).get("description")));
            }
            
            holder.image_view.setImageResource(0);
            // gid 0 marks an offline purchase
            if (list.get(position).get("gid") != null && Integer.valueOf(String.valueOf(list.get(position).get("gid"))) == 0)
            {
                holder.image_view.setImageResource(com.mx.store4247.R.drawable.offline);
            }
            else
            {
                holder.image_view.setImageResource(com.mx.store4247.R.drawable.online);
            }
            
            ArrayList<LinkedHashTreeMap<String, Object>> record = null;
            LinkedHashTreeMap<String, Object> record_map = null;
            // m_log is used only when it is present and not an empty string. An empty list is then
            // turned into null, so addGoods shows the no-record row.
            if (list.get(position).get("m_log") != null && !list.get(position).get("m_log").equals(""))
            {
                record_map = list.get(position);
                if (record_map != null && !record_map.equals(""))
                {
                    record = (ArrayList<LinkedHashTreeMap<String, Object>>) record_map.get("m_log");
                    if (record.size() <= 0)
                    {
                        record = null;
                    }
                }
            }
            // Cleared before addGoods so that the expand handler's empty check builds this entry's
            // records, not those left over from the recycled row.
            holder.have_record.removeAllViews();
            addGoods(record, holder.warranty_record, holder.warranty_record_lay, holder.have_record, holder.but_hidden);
            
            return convertView;
        }
        
        /**
         * Holds the row's child views so getView looks them up only once per inflated row.
         */
        public final class ViewHolder
        {
            public ImageView image_view;
            public TextView product_name;
            public TextView product_labeling;
            public TextView starting_time;
            public TextView warranty_time;
            public TextView product_description;
            
            public TextView warranty_record;
            public LinearLayout warranty_record_lay;
            public LinearLayout have_record;
            public Button but_hidden;
        }
    }
    
    @Override
    public void onClick(View view)
    {
        // Only the back button is handled: it plays the zoom animation and then finishes the
        // activity.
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

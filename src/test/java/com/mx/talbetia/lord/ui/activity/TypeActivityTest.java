/*
 * Robolectric tests for TypeActivity, run on a fixed category tree written to Database.TYPE_LIST
 * before each test. The screen opens on the top-level entry named by the "position" extra. It
 * shows that entry's children on the left and the first child's children on the right. Opening
 * CommonGoodsListActivity is checked through the shadow's record of started intents. Each test
 * builds a fresh activity, so clicks in one test never affect another.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store55987.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest
{
    private TypeActivity activity;
    private ListView left, right;
    
    @Before
    public void startAtSecondTopCategory()
    {
        // Gson parses the lenient single-quoted JSON, and the raw cast lets the result stand for
        // the typed list. Food has empty children and Toys has no children key. Kitchen and Garden
        // have children, Lamps has an empty list, and Tools has no key at all.
        Database.TYPE_LIST = (ArrayList) new Gson().fromJson("[{id:'1',name:'Food',children:[]},"
                + "{id:'2',name:'Home',children:[{id:'21',name:'Kitchen',children:[{id:'211',name:'Pots',children:[]},{id:'212',name:'Knives',children:[]}]},"
                + "{id:'22',name:'Garden',children:[{id:'221',name:'Seeds',children:[]}]},{id:'23',name:'Lamps',children:[]},{id:'24',name:'Tools'}]},"
                + "{id:'3',name:'Toys'}]", Object.class);
        start(1);
    }
    
    private void start(int position)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeActivity.class).putExtra("position", position);
        // setup() runs create, start and resume, so both lists are filled before the test reads
        // them.
        activity = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
        left = (ListView) activity.findViewById(R.id.left_listview);
        right = (ListView) activity.findViewById(R.id.right_listview);
    }
    
    private TextView row(ListView list, int position)
    {
        // Asks the adapter for a fresh row with no recycled view, so the text and colour come
        // straight from getView.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.type_name);
    }
    
    private List<String> names(ListView list)
    {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            names.add(row(list, i).getText().toString());
        }
        return names;
    }
    
    private void assertOpensGoodsList(String name, String cid)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonGoodsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(0, intent.getIntExtra("from", -1));
        assertEquals(cid, intent.getStringExtra("cid"));
    }
    
    @Test
    public void showsTitleAndBothLists()
    {
        assertEquals("Categories", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        assertEquals(Arrays.asList("Kitchen", "Garden", "Lamps", "Tools"), names(left));
        assertEquals(Arrays.asList("Pots", "Knives"), names(right));
        assertEquals(HomeActivity.TITLE_COLOR, row(left, 0).getCurrentTextColor());
    }
    
    @Test
    public void opensTopCategoryWithEmptyOrNoChildren()
    {
        // Food (0) has an empty children list and Toys (2) has no children key; both must give an
        // empty left list rather than a crash.
        start(0);
        assertEquals(0, left.getAdapter().getCount());
        start(2);
        assertEquals(0, left.getAdapter().getCount());
    }
    
    @Test
    public void leftPickShowsChildrenOrOpensLeafGoods()
    {
        // Position 1 is Garden, whose one child Seeds must fill the right list while no screen
        // opens.
        left.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("Seeds"), names(right));
        assertEquals(HomeActivity.TITLE_COLOR, row(left, 1).getCurrentTextColor());
        assertNotEquals(HomeActivity.TITLE_COLOR, row(left, 0).getCurrentTextColor());
        assertNull(shadowOf(activity).getNextStartedActivity());
        
        // Lamps has an empty children list and Tools has none; each must open goods with its own
        // id as cid.
        left.performItemClick(null, 2, 2);
        assertEquals(0, right.getAdapter().getCount());
        assertOpensGoodsList("Lamps", "23");
        
        left.performItemClick(null, 3, 3);
        assertOpensGoodsList("Tools", "24");
    }
    
    @Test
    public void rightPickOpensGoods()
    {
        right.performItemClick(null, 1, 1);
        assertOpensGoodsList("Knives", "212");
    }
    
    @Test
    public void returnButtonCloses()
    {
        activity.findViewById(R.id.left_return_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

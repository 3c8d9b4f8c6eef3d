/*
 * Robolectric tests for WarrantyCardActivity against a local HTTP server started from StoreServer
 * with stubs/store.json, so the whole request, reply and parse path runs. Each test sets the user
 * id and token and opens the screen with a "from" extra. It then waits for the network task on a
 * dedicated thread and drains the main looper, so onPostExecute has run before any assertion.
 * Results are read from the adapter's rows and from the visibility of the list and the no-card
 * button.
 */
package com.mx.talbetia.lord.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store55987.R;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WarrantyCardActivityTest
{
    private static HttpServer server;
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Counts tasks handed to the executor, so tests can check how many requests were sent.
     */
    private int tasks;
    private WarrantyCardActivity activity;
    private ListView list;
    private View button;
    
    @BeforeClass
    public static void startStoreServer() throws Exception
    {
        // Port 0 lets the system choose a free port; pointAtStoreServer reads the chosen one back
        // from the server's address.
        server = StoreServer.start(0, "stubs/store.json");
    }
    
    @AfterClass
    public static void stopStoreServer()
    {
        server.stop(0);
    }
    
    @Before
    public void pointAtStoreServer()
    {
        // Reset before every test because noAnswerShowsTheButtonAndAToast points this shared
        // static at a closed port.
        Constant.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Tasks still run off the main thread, on one the test can wait for
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks++;
            background.execute(task);
        });
    }
    
    private void start(String from, String uid, String token) throws Exception
    {
        Constant.UID = uid;
        Database.USER_MAP = new HashMap<String, String>();
        Database.USER_MAP.put("token", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarrantyCardActivity.class).putExtra("from", from);
        activity = Robolectric.buildActivity(WarrantyCardActivity.class, intent).setup().get();
        // The executor has a single thread, so this empty job finishes only after any request
        // queued before it. The ten-second limit fails the test instead of hanging when no answer
        // comes.
        background.submit(() -> {}).get(10, TimeUnit.SECONDS);
        // onPostExecute is posted to the paused main looper; idle() runs it, so the views reflect
        // the reply.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.result_bxk_listview);
        button = activity.findViewById(R.id.no_warranty_card);
    }
    
    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
    
    private static int image(View row)
    {
        // Compares the resource id the drawable was created from, which identifies the image
        // without comparing bitmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId();
    }
    
    @Test
    public void listsTheUsersCards() throws Exception
    {
        start("myactivity", "1001", "token-1001");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View offline = list.getAdapter().getView(0, null, list);
        assertEquals("Rice cooker", text(offline, R.id.product_name));
        assertEquals("RC-2231-0098", text(offline, R.id.product_labeling));
        assertEquals("2026-03-02", text(offline, R.id.starting_time));
        assertEquals("12\tmonths", text(offline, R.id.warranty_time));
        assertEquals("Bought at the Riverside store", text(offline, R.id.product_description));
        assertEquals(com.mx.store4247.R.drawable.offline, image(offline));
        assertEquals(com.mx.store4247.R.drawable.online, image(list.getAdapter().getView(1, null, list)));
    }
    
    @Test
    public void userWithoutCardsSeesTheButton() throws Exception
    {
        start("myactivity", "1002", "token-1002");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
    
    @Test
    public void noAnswerShowsTheButtonAndAToast() throws Exception
    {
        // Binding port 0 and closing the socket at once yields a port nothing listens on. The
        // connection is then refused, and the task takes its no-reply path.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Constant.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        start("myactivity", "1001", "token-1001");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("No network, please try again later", ShadowToast.getTextOfLatestToast());
    }
    
    @Test
    public void otherCodeOrQrcodeLeavesTheViews() throws Exception
    {
        // wrong-token matches no user, so the server answers code 1002; the screen must keep its
        // starting views and set no adapter.
        start("myactivity", "1001", "wrong-token");
        assertEquals(1, tasks);
        assertViewsUnchanged();
        
        // tasks belongs to this test instance and was already 1 after the first start, so still
        // being 1 shows the qrcode start sent no request.
        start("qrcode", "1001", "token-1001");
        assertEquals(1, tasks);
        assertViewsUnchanged();
    }
    
    private void assertViewsUnchanged()
    {
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // A null adapter shows that the list was never filled, as opposed to filled and then
        // emptied.
        assertNull(list.getAdapter());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
    
    @Test
    public void recordsExpandAndCollapse() throws Exception
    {
        start("myactivity", "1001", "token-1001");
        View withRecords = list.getAdapter().getView(0, null, list);
        TextView title = (TextView) withRecords.findViewById(R.id.warranty_record);
        LinearLayout records = (LinearLayout) withRecords.findViewById(R.id.have_record);
        // Two clicks in a row must leave the records shown, so a repeated click on the title does
        // not hide them; only but_hidden does.
        title.performClick();
        title.performClick();
        assertEquals("Repair records", title.getText().toString());
        assertEquals(View.VISIBLE, withRecords.findViewById(R.id.warranty_record_lay).getVisibility());
        assertEquals(2, records.getChildCount());
        assertEquals("2026-06-11", text(records.getChildAt(0), R.id.record_warranty_time));
        assertEquals("Lid seal replaced", text(records.getChildAt(1), R.id.record_warranty_describe));
        
        withRecords.findViewById(R.id.but_hidden).performClick();
        assertEquals("Show repair records", title.getText().toString());
        assertEquals(View.GONE, withRecords.findViewById(R.id.warranty_record_lay).getVisibility());
        
        // The second card has no repair records, so opening it must add a single "No record" row
        // instead.
        View without = list.getAdapter().getView(1, null, list);
        without.findViewById(R.id.warranty_record).performClick();
        LinearLayout none = (LinearLayout) without.findViewById(R.id.have_record);
        assertEquals(1, none.getChildCount());
        assertEquals("No record", text(none.getChildAt(0), R.id.no_record_warranty));
        assertEquals(View.VISIBLE, none.getChildAt(0).findViewById(R.id.no_record_warranty).getVisibility());
    }
    
    @Test
    public void returnButtonCloses() throws Exception
    {
        start("qrcode", "1001", "token-1001");
        // The qrcode start sends no request, so the return button is tested with no reply changing
        // the screen.
        activity.findViewById(R.id.left_return_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

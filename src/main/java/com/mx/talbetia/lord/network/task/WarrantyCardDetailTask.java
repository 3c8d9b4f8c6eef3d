/*
 * Sends the JSON given to the constructor as the body of one HTTP POST to Constant.SERVER_URL,
 * since setDoOutput makes HttpURLConnection post. It reads the whole reply as text and parses it
 * with Gson on the main thread. Callers pass their callbacks to execute and read code and
 * WARRANTY_CARD from the task inside onSucceed, because both fields are set just before the
 * callbacks run.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Posts a UFIXS request to the store server off the main thread. Afterwards, on the main thread, it
 * sets code and WARRANTY_CARD (the reply's "data") and calls each callback's onSucceed, or its
 * onFailed when no reply came.
 */
public class WarrantyCardDetailTask extends AsyncTask<TaskCallback, Void, String>
{
    /**
     * Stays 0 when no reply came; otherwise it holds the reply's "code" with any fraction dropped
     * by intValue.
     */
    public int code;
    /**
     * Null when no reply came or when the reply has no "data" key.
     */
    public ArrayList<LinkedHashTreeMap<String, Object>> WARRANTY_CARD;
    private String json;
    private TaskCallback[] callbacks;
    
    public WarrantyCardDetailTask(String tid, Context context, ViewGroup parent, String json)
    {
        this.json = json;
    }
    
    @Override
    protected String doInBackground(TaskCallback... callbacks)
    {
        // Kept so that onPostExecute, which receives only the reply, can reach the same callbacks.
        this.callbacks = callbacks;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as a single token.
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        }
        catch (IOException e)
        {
            // Any I/O failure, including a refused connection or an error status surfacing from
            // getInputStream, becomes null, which onPostExecute treats as no reply.
            return null;
        }
    }
    
    @Override
    protected void onPostExecute(String reply)
    {
        if (reply != null)
        {
            // gson 2.2.3 reads every JSON object as a LinkedHashTreeMap and every number as a Double
            LinkedHashTreeMap<String, Object> map = (LinkedHashTreeMap<String, Object>) new Gson().fromJson(reply, Object.class);
            code = ((Number) map.get("code")).intValue();
            WARRANTY_CARD = (ArrayList<LinkedHashTreeMap<String, Object>>) map.get("data");
        }
        // Every callback gets exactly one call, in the order they were passed to execute.
        for (TaskCallback callback : callbacks)
        {
            if (reply == null)
            {
                callback.onFailed();
            }
            else
            {
                callback.onSucceed();
            }
        }
    }
}

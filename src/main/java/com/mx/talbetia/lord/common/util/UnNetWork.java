/*
 * A plain holder: setNetWorkParameter overwrites all four public fields at once, and the fields
 * can also be read or set directly.
 */
package com.mx.talbetia.lord.common.util;

/**
 * Keeps what a screen last loaded: the view it was shown in, the data and its kind.
 */
public class UnNetWork
{
    public Object listener;
    public int viewId;
    public Object data;
    public int type;
    
    public void setNetWorkParameter(Object listener, int viewId, Object data, int type)
    {
        this.listener = listener;
        this.viewId = viewId;
        this.data = data;
        this.type = type;
    }
}

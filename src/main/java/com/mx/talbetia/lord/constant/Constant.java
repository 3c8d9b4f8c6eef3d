/*
 * Holds app-wide static settings; both fields are mutable, so tests and screens can repoint them
 * at runtime.
 */
package com.mx.talbetia.lord.constant;

public class Constant
{
    /** The signed-in user's id. */
    public static String UID;
    
    /** The store server's address; the system property "store.url" sets it. */
    public static String SERVER_URL = System.getProperty("store.url", "http://127.0.0.1:8580/");
}

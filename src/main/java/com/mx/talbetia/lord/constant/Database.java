package com.mx.talbetia.lord.constant;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State that the app's home and sign-in screens fill, and the other screens read.
 */
public class Database
{
    /**
     * The category tree as parsed from the store: each entry a map with "id", "name" and "children",
     * children alike. Typed by "children", the one value the screens take from a top-level entry.
     */
    public static ArrayList<LinkedHashTreeMap<String, ArrayList<LinkedHashTreeMap<String, Object>>>> TYPE_LIST;
    
    /** The signed-in user, with its "token". */
    public static HashMap<String, String> USER_MAP;
}

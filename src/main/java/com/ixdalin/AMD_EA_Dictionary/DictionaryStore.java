/*
 * Keeps semicolon-separated string lists in the private preferences file "SpPrefs1", each under
 * the caller's key. get reads a value, put writes one and can merge it with the stored value
 * according to a mode, and clear removes the key. When the context is null every method does
 * nothing, and get returns null. put also leaves the string it last wrote in the static current
 * field.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Context;
import android.content.SharedPreferences;

public final class DictionaryStore {
    /**
     * Holds the exact string most recently written by put and is shared by all callers. It is null
     * until the first put.
     */
    public static String current = null;

    public static String get(Context context, String key)
    {
         String value = null;

         if(context != null)
         {
              SharedPreferences prefs = context.getSharedPreferences("SpPrefs1", Context.MODE_PRIVATE);
              value = prefs.getString(key, null);
         }
         
         return value;
    }
    
    /**
     * Mode 3 appends the new value after the stored list. Mode 1 puts it in front. Mode 2 puts it
     * in front of the stored list minus its last item. Any other mode overwrites. Example with
     * stored "b;c" and value "a": mode 3 gives "b;c;a", mode 1 gives "a;b;c", mode 2 gives "a;b".
     * Nothing here stops the same item from being added twice.
     */
    public static void put(Context context, String key, String value, int mode)
    {
         if(context != null)
         {
              SharedPreferences prefs = context.getSharedPreferences("SpPrefs1", Context.MODE_PRIVATE);
              current = value;
              if((mode == 3))
              {
            	   String oldValue = prefs.getString(key, null);
            	   if(oldValue != null)
            	   {
            		    current = oldValue + ";" + current; 
            	   }
              }
              else if((mode == 1)) 
              {
            	   String oldValue = prefs.getString(key, null);
            	   if(oldValue != null)
            	   { 
            	        current += ";"  + oldValue; 
            	   }
            	        
              }
              else if((mode == 2)) 
              {
                   String oldValue = prefs.getString(key, null);
                   // a single stored entry is dropped whole
                   if(oldValue != null && oldValue.contains(";"))
                   {
                        // drop the last stored entry before appending
                        oldValue = oldValue.substring(0, oldValue.lastIndexOf(";"));
                	    current += ";" + oldValue; 
                   }
              }
              // commit() writes synchronously, so the new value is stored before put returns.
              SharedPreferences.Editor editor = prefs.edit();
              editor.putString(key, current);
              editor.commit();
         }
    }

    public static void clear(Context context, String key)
    {
         if(context != null)
         {
              SharedPreferences.Editor editor = context.getSharedPreferences("SpPrefs1", Context.MODE_PRIVATE).edit();
              editor.remove(key);
              editor.commit();
         }
    }
}

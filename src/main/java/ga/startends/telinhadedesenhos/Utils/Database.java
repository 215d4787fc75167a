/*
 * Stores values in the app's default SharedPreferences under caller-given keys, in two encodings
 * that are read back only by their matching pair. saveHashMap and getHashMap use Gson JSON for
 * string maps. setStringArrayPref and getStringArrayPref use an org.json array for string lists.
 */
package ga.startends.telinhadedesenhos.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Database {
    public static String rtl_db = "c214cae1e62dd83e0651ca02a9446bd17";

    /**
     * The map pair writes with apply, so the in-memory value updates at once and the disk write
     * happens in the background.
     */
    public static void saveHashMap(Context context, String key, Object obj) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        editor.putString(key, json);
        editor.apply();     // This line is IMPORTANT !!!
    }

    /**
     * Reads back what saveHashMap wrote under the same key, as Gson returns it.
     */
    public static HashMap<String,String> getHashMap(Context context,String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(key, "");
        return gson.fromJson(json, new TypeToken<HashMap<String,String>>(){}.getType());
    }

    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        // An empty list stores null, which removes the key, so reading it back gives an empty
        // list.
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        // commit blocks until the write reaches disk, unlike apply in saveHashMap.
        editor.commit();
    }
    /**
     * Never returns null: an absent key or JSON that fails to parse gives an empty list, because
     * the exception is only printed.
     */
    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String nome = a.optString(i);
                    urls.add(nome);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }
}

/*
 * Reads and writes values in one private SharedPreferences file named audiobook_prefs. It stores
 * booleans and strings directly, and stores ItemInfo lists as Gson JSON under a string key.
 */
package watch.mostpopular.offline.anime.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import watch.mostpopular.offline.anime.model.ItemInfo;

public class PrefsStore {

    Context context;
    public PrefsStore(Context context) {
        this.context = context;
    }

    public Boolean getBoolean(String key){
        SharedPreferences prefs
                = context.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE);
        // Returns false when the key has never been stored.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, Boolean bool){
        SharedPreferences.Editor editor = context.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, bool);
        // apply() saves asynchronously, yet a read right after through the same preferences object
        // already sees the new value.
        editor.apply();
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putItemList(String key, ArrayList<ItemInfo> list){
        // A TypeToken keeps the ArrayList<ItemInfo> element type, which generics erase at runtime,
        // so Gson knows how to map each element.
        Type type = new TypeToken<ArrayList<ItemInfo>>() {
        }.getType();

        SharedPreferences.Editor editor = context.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, new Gson().toJson(list, type));
        editor.apply();
    }

    public String getString(String key){
        SharedPreferences prefs
                = context.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public ArrayList<ItemInfo> getItemList(String key){
        SharedPreferences prefs
                = context.getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE);

        String json = prefs.getString(key, "");

        // Decodes the JSON stored by putItemList back into ItemInfo objects, using the same
        // TypeToken so elements are not read as generic maps.
        ArrayList<ItemInfo> itemInfos = new Gson().fromJson(json,
                new TypeToken<ArrayList<ItemInfo>>() {
                }.getType());

        return itemInfos;
    }

}

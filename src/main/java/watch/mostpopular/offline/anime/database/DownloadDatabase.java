/*
 * Keeps a list of downloaded audio items in one SQLite table, down_table, inside the Games.db
 * file. The shared database field is set by open(), isValidRecord or getPath. insertRecord,
 * deleteRecord, getAll and hasRecords use that field as it is, so one of those three must run
 * first. insertRecord copies AudioItem getters into columns, and getAll reverses the same mapping.
 * The two lookups find a row by name and compare its dir column with an identifier.
 */
package watch.mostpopular.offline.anime.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import watch.mostpopular.offline.anime.AudioItem;

public class DownloadDatabase extends SQLiteOpenHelper{


    /**
     * The string values, not the field names, are the real column names. onCreate runs only when
     * the database is first created and onUpgrade does nothing, so changing a value reaches new
     * installs only.
     */
    public String idColumn = "id";
    public String nameColumn = "audio_name";
    public String lengthColumn = "audiio_lenth";
    public String originalColumn = "audio_original";
    public String serverColumn = "audio_server";
    public String dirColumn = "dir_name";
    public String pathColumn = "audio_path";

    /**
     * Instance initializers run in textual order, so this must stay below the column fields it
     * concatenates.
     */
    public String createTableSql = "Create table down_table("
            + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + nameColumn + " TEXT,"
            + lengthColumn + " TEXT,"
            + originalColumn + " TEXT,"
            + serverColumn + " TEXT,"
            + dirColumn + " TEXT,"
            + pathColumn + " TEXT)";



    /**
     * Null until open(), isValidRecord or getPath assigns it.
     */
    SQLiteDatabase database;

    public DownloadDatabase(Context context) {
        // At version 1, onCreate runs only when Games.db does not exist yet.
        super(context, "Games.db", null, 1);
    }
    public void open() {
        database = getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Removes every row whose dir column equals identifier and whose name column equals name. The
     * array order matches the placeholders, dir first.
     */
    public void deleteRecord(String name, String identifier){
        String selection = dirColumn + " =? AND "+ nameColumn + "=?";
        database.delete("down_table", selection, new String[]{String.valueOf(identifier), String.valueOf(name)});
    }


    /**
     * The id is left out so SQLite assigns the next autoincrement value. The dir column receives
     * getImageUrl and the path column receives getAudioUrl.
     */
    public void insertRecord(AudioItem audioItem){
        ContentValues contentValues = new ContentValues();
        contentValues.put(nameColumn, audioItem.getTitle());
        contentValues.put(lengthColumn, audioItem.getFileName());
        contentValues.put(originalColumn, audioItem.getSubtitle());
        contentValues.put(serverColumn, audioItem.getCategory());
        contentValues.put(dirColumn,audioItem.getImageUrl());
        contentValues.put(pathColumn,audioItem.getAudioUrl());

        database.insert("down_table", null, contentValues);

    }
    /**
     * Rows come back in the order SQLite returns them, and the id becomes the item's position. On
     * an empty table isAfterLast is already true, so the list stays empty.
     */
    public ArrayList<AudioItem> getAll(){
        String query = "select * from down_table";
        Cursor cursor = database.rawQuery(query, null);
        ArrayList<AudioItem> audioItems = new ArrayList<>();

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {

            int id = cursor.getInt(cursor.getColumnIndex(idColumn));
            String name = cursor.getString(cursor.getColumnIndex(nameColumn));
            String length = cursor.getString(cursor.getColumnIndex(lengthColumn));
            String server = cursor.getString(cursor.getColumnIndex(serverColumn));
            String original = cursor.getString(cursor.getColumnIndex(originalColumn));
            String dir = cursor.getString(cursor.getColumnIndex(dirColumn));
            String path = cursor.getString(cursor.getColumnIndex(pathColumn));

            AudioItem audioItem = new AudioItem();

            audioItem.setPosition(id);
            audioItem.setTitle(name);
            audioItem.setFileName(length);
            audioItem.setCategory(server);
            audioItem.setSubtitle(original);
            audioItem.setImageUrl(dir);
            audioItem.setAudioUrl(path);

            audioItems.add(audioItem);
            cursor.moveToNext();
        }
        cursor.close();
        return audioItems;
    }
    public boolean isValidRecord(String name, String identifier){
        // Reassigns the shared field, so calling this before open() also readies the methods that
        // rely on it.
        database = getReadableDatabase();
        String query = "select * from down_table where "+ nameColumn +" = ?";
        Log.d("TAG", "is valid record arguments"+name+"...."+identifier);

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(name)});
        if(cursor.getCount()>0){
            // only the first row with this name is compared
            cursor.moveToFirst();
            String DOWNNAME = cursor.getString(cursor.getColumnIndex(nameColumn));
            String DOWNDIR = cursor.getString(cursor.getColumnIndex(dirColumn));
            Log.d("TAG", "Database data..." + DOWNNAME + "...." + DOWNDIR+"...is valid record arguments"+name+"...."+identifier);

            // The SQL name match is exact, and both values are then rechecked ignoring case. For
            // example, a row named Ep1 with dir abc matches name Ep1 and identifier ABC.
            if(DOWNNAME.equalsIgnoreCase(name) && DOWNDIR.equalsIgnoreCase(identifier)){
                Log.d("TAG", "DOWNNAME"+DOWNNAME+"passing name"+name);
                cursor.close();

                return true;
            }else {
                cursor.close();
                return false;
            }
        }else {
            cursor.close();

            return false;
        }
    }
    /**
     * Uses the same lookup as isValidRecord but returns the path column, which was filled from
     * getAudioUrl. It returns null when no row has the name or the first row's dir differs.
     */
    public String getPath(String name, String identifier){

        database = getReadableDatabase();
        String query = "select * from down_table where "+ nameColumn +" = ?";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(name)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            String DOWNNAME = cursor.getString(cursor.getColumnIndex(nameColumn));
            String DOWNDIR = cursor.getString(cursor.getColumnIndex(dirColumn));

            if(DOWNNAME.equalsIgnoreCase(name) && DOWNDIR.equalsIgnoreCase(identifier)){
                Log.d("TAG", "DOWNNAME"+DOWNNAME+"passing name "+identifier);
                String path = cursor.getString(cursor.getColumnIndex(pathColumn));
                cursor.close();
                return path;
            }else {
                cursor.close();
                return null;
            }
        }else {
            cursor.close();

            return null;
        }
    }
    /**
     * Fetches every row only to test the count, and returns true when at least one exists.
     */
    public boolean hasRecords(){
        String query = "select * from down_table";
        Cursor cursor = database.rawQuery(query, null);
        if(cursor.getCount()>0){
            cursor.close();

            return true;
        }else {
            cursor.close();

            return false;
        }
    }





}

/*
 * Keeps a single SQLite file holding three tables: phones, a per-number log of incoming SMS with a
 * running count, category and blocked flag; news, posts keyed by post_id with read and like
 * markers; and contacts. insert_phone reads the newest row for a number through GetCategory,
 * Getnbsmsbyphone and Getidbyphone, then inserts or rewrites that row, so the category set by Vip
 * or Guest carries into later messages. Each method opens its own database handle through the
 * helper and does one query or write. Methods that return a Cursor or leave one open hand its
 * lifetime to the caller.
 */
package com.jalsarel.autosmsserver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Schema version is fixed at 1 in the constructor, so onUpgrade only runs if that number is
 * raised.
 */
public class phone_database_manager extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "phoendatbase.db";
    public static final String CONTACTS_TABLE_NAME = "phones";

    public phone_database_manager(Context context)
    {
        // The null cursor factory makes queries return the default SQLite cursor; the file is
        // created on first getReadableDatabase or getWritableDatabase, which calls onCreate.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time has declared type TIMESTAMP, which gives NUMERIC affinity in SQLite, so the
        // millisecond strings written by insert_phone are stored as integers and "order by time
        // DESC" sorts them numerically.
        db.execSQL(
                "create table phones " +
                        "(id integer primary key,phone text,category text default 'guest',blocked Integer default 0"+
                        ", server_nb_sms_all integer default 0"+

                        ",messages text,time TIMESTAMP  )"
        );
        db.execSQL(
                "create table news " +
                        "(id integer primary key,post_id text,post_date text,post_content text,source text"+
                        ",link text,link_content text,link_files text,liked integer,lu integer)"
        );
        db.execSQL(
                "create table contacts " +
                        "(id integer primary key,name text,phone text,image text,fv text,frname text)"
        );
    }

    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped and rebuilt, so all stored phones, news and contacts rows are
        // lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS phones");
        db.execSQL("DROP TABLE IF EXISTS news");
        db.execSQL("DROP TABLE IF EXISTS contacts");
        onCreate(db);
    }

    public int getnb(){
        SQLiteDatabase db = this.getReadableDatabase();
        int nb = 0;
        // Counts rows rather than distinct numbers, so a number logged twice by insert_phone0 adds
        // two.
        Cursor res =  db.rawQuery( "select * from phones",null);
        nb   =res.getCount() ;
         res.close();
         return nb  ;

    }
    public int getnbphone(String  phone){
        SQLiteDatabase db = this.getReadableDatabase();
        int nb = 0;
        Cursor res =  db.rawQuery( "select * from phones where phone=?",new String[] { String.valueOf(phone) });
        nb   = res.getCount();
        res.close();
        return nb  ;

    }

    public  int get_sms_nb_byphone(String phone){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from phones where phone=?",new String[] { String.valueOf(phone) } );
        // Takes whichever row SQLite returns first, with no ordering, unlike Getnbsmsbyphone,
        // which takes the newest by time; the two agree when a number has one row, as insert_phone
        // keeps it.
        if (res.moveToFirst()==false){

            res.close();
            return 0;

        }else {

            int nb = res. getInt(res.getColumnIndex("server_nb_sms_all"));
            res.close();
            return nb;
        }
    }

    /**
     * Always adds a new row. The stored count is the number of rows this phone already has, so
     * with two earlier rows the new row gets 2, and the category is copied from the newest of
     * them, or "guest" if there are none.
     */
    public void insert_phone0  (String phone ,String mesg){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone", phone);
        contentValues.put("messages", mesg);
       contentValues.put("time", String.valueOf(System.currentTimeMillis()));
        contentValues.put("category",GetCategory(phone));
        contentValues.put("server_nb_sms_all", NbWhere("phone",phone));

        db.insert("phones", null, contentValues);
    }
    public void insert_phone  (String phone ,String mesg){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone", phone);
        contentValues.put("messages", mesg);
        contentValues.put("time", String.valueOf(System.currentTimeMillis()));
        contentValues.put("category",GetCategory(phone));
        // nbsms decides between insert and update; the stored count comes from the newest row
        // instead. First SMS from a number: nbsms is 0, Getnbsmsbyphone gives 0, and a row with
        // count 1 and category "guest" is inserted. Second SMS: nbsms is 1, the count becomes 2,
        // and that row is rewritten in place with the new message and time.
        int nbsms = NbWhere("phone",phone);
        contentValues.put("server_nb_sms_all",Getnbsmsbyphone(phone)+1);

        // Getidbyphone is only reached when a row exists, so its 0 fallback is never used as an id
        // here.
        if(nbsms==0){
        db.insert("phones", null, contentValues);}
        else       {db.update("phones", contentValues, "id =" + Getidbyphone(phone) , null);}
    }
    public void delete_all(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Empties only the phones table; news and contacts are untouched.
        db.execSQL("delete from phones");

    }

    public void insert_config_origin  (String pid,
                              String pdate, String pcontent,String psource ,
                              String plink,String plink_content,String plink_files)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("post_id", pid);
        contentValues.put("post_date", pdate);
        contentValues.put("post_content", pcontent);
        contentValues.put("source",psource);
        contentValues.put("link",plink);
        contentValues.put("link_content",plink_content);
        contentValues.put("link_files",plink_files);
        // New posts start with liked and lu at 2, a value the other setters never write, so a row
        // still holding 2 has not been touched by them.
        contentValues.put("liked", 2);
        contentValues.put("lu", 2);
        // The insert happens only when no news row has this post_id, so repeated calls with the
        // same pid keep the first version; update_config is the path that changes an existing
        // post.
        Cursor res =  db.rawQuery( "select post_id from news where post_id=?",new String[] { pid } );
        if (res.getCount()==0){
        db.insert("news", null, contentValues);}
        res.close();
    }
    public void update_config  (String pid,
                              String pdate, String pcontent,String psource ,
                              String plink,String plink_content,String plink_files)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("post_id", pid);
        contentValues.put("post_date", pdate);
        contentValues.put("post_content", pcontent);
        contentValues.put("source",psource);
        contentValues.put("link",plink);
        contentValues.put("link_content",plink_content);
        contentValues.put("link_files",plink_files);

        // liked and lu are left as they were, and nothing is inserted when no row has this
        // post_id.
        db.update("news", contentValues, "post_id = ?" , new String[] { pid });



    }
    public void update_date_de_misajour  (String pid,
                               String plink_files)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        // Only link_files is rewritten; GetDateFrom_Post_Id reads this same column back.
        contentValues.put("link_files",plink_files);

        db.update("news", contentValues, "post_id = ?" , new String[] { pid });



    }

    // the column name is inserted as is, the value is bound
    public int NbWhere  (String pcolumn, String value){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from phones where "+pcolumn+"=?",new String[] { String.valueOf(value) } );
        int nb = res.getCount();
        res.close();
        return nb;
    }
    public String get_link  (String postid){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from news where post_id=?",new String[] { postid } );
        if (res.moveToFirst()==false){

            // Returns "" both when no row matches and never null for a missing post, though a row
            // whose link is NULL yields null.
            return "";

        }else {

            return  res. getString(res.getColumnIndex("link"));
        }
    }
    public String get_linkcontent_bypostid  (String postid){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from news where post_id=?",new String[] { postid } );
        if (res.moveToFirst()==false){

            return "";

        }else {

            return  res. getString(res.getColumnIndex("link_content"));
        }
    }

    public int nb_id_in_news (String idd){  SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select post_id from news where post_id=?",new String[] { idd } );

        // Returns the number of news rows with this post_id; insert_config_origin keeps it at 0 or
        // 1 for rows it creates.
        return res.getCount();

    }
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The returned cursor is left open and positioned before the first row; the caller must
        // move and close it.
        Cursor res =  db.rawQuery( "select * from news where id="+id+"", null );
        return res;
    }
    public String GetContentFromId(String pid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches the numeric id column against a string argument; SQLite's column affinity
        // converts "5" to 5 for the comparison.
        Cursor res =  db.rawQuery( "select * from news where id=?", new String[] { pid } );
        if (res.moveToFirst()==false){
            return  "";
        }
        return  res. getString(res.getColumnIndex("post_content"));
    }
    public String GetlinkFromId(String pid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from news where id=?", new String[] { pid } );
        if (res.moveToFirst()==false){
            return  "";
        }
        return  res. getString(res.getColumnIndex("link"));
    }
    /**
     * Despite reading by post_id, the value returned is link_files, the column
     * update_date_de_misajour writes.
     */
    public String GetDateFrom_Post_Id(String pid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from news where post_id=?", new String[] { pid } );
        if (res.moveToFirst()==false){
            return  "";
        }else {return  res. getString(res.getColumnIndex("link_files"));}

    }
    public String GetContentFrom_Post_Id(String pid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from news where post_id=?", new String[] { pid } );
        if (res.moveToFirst()==false){
            return  "";
        }else {return  res. getString(res.getColumnIndex("post_content"));}

    }
    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows whose source is NULL are also left out, because a != comparison with NULL is never
        // true in SQL.
        Cursor res =  db.rawQuery( "select * from news where source!='yiorigine'"     ,null);
        return  res.getCount();
    }
    /**
     * Newest row by time wins, so if a number has rows with different categories the latest
     * message's category is returned; "guest" when the number has no rows, matching the column
     * default.
     */
    public String GetCategory(String p_phone){

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null phone into the text "null", so a null argument matches only
        // rows storing that text.
        Cursor res =  db.rawQuery( "select * from phones where phone=?  order by time DESC"     ,new String[] { String.valueOf(p_phone) });

        res.moveToFirst();

        if(res.isAfterLast() == false){
             String category = res.getString(res.getColumnIndex("category"));
             res.close();
             return    category;

        }else {
            res.close();
            return   "guest";
        }
    }
    /**
     * Returns 0 when no row exists, which is not an id SQLite assigns to an integer primary key by
     * default.
     */
    public int Getidbyphone(String p_phone){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from phones where phone=?  order by time DESC"     ,new String[] { String.valueOf(p_phone) });

        res.moveToFirst();

        if(res.isAfterLast() == false){
             int id = res.getInt(res.getColumnIndex("id"));
             res.close();
             return    id;

        }else {
            res.close();
            return   0  ;

        }
    }

    /**
     * Read by insert_phone as the base of the next count; 0 for a new number makes the first
     * stored count 1.
     */
    public int Getnbsmsbyphone(String p_phone){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from phones where phone=?  order by time DESC"     ,new String[] { String.valueOf(p_phone) });

        res.moveToFirst();

        if(res.isAfterLast() == false){
             int nb = res.getInt(res.getColumnIndex("server_nb_sms_all"));
             res.close();
             return    nb;

        }else {
            res.close();
            return   0  ;

        }
    }
    public void ReadAll (){

        SQLiteDatabase db = this.getReadableDatabase();
        // Selects the same rows numberOfRows counts and marks each read with one update per row
        // while this cursor stays open.
        Cursor res =  db.rawQuery( "select * from news where source!='yiorigine' "     ,null);
        res.moveToFirst();
        while(res.isAfterLast() == false){
            String id=         res.getString(res.getColumnIndex("id"));
            SQLiteDatabase writable_db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("lu", 1);
            writable_db.update("news", contentValues, "id = ? ", new String[] { id } );

            res.moveToNext();
        }
        res.close();

    }

    public void Block (String phone){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("blocked", 1);
        // Every row with this phone number is blocked. The same applies to Vip, Guest and UnBlock.
        db.update("phones", contentValues, "phone = ? ", new String[] { phone } );
    }
    /**
     * The value written here is what GetCategory returns and insert_phone copies onto the number's
     * next message.
     */
    public void Vip (String phone){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("category", "vip");
        db.update("phones", contentValues, "phone = ? ", new String[] { phone } );
    }
    public void Guest (String phone){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("category", "guest");
        db.update("phones", contentValues, "phone = ? ", new String[] { phone } );
    }

    public void UnBlock (String phone){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("blocked", 0);
        db.update("phones", contentValues, "phone = ? ", new String[] { phone } );
    }

    /**
     * CONTACTS_TABLE_NAME holds "phones", so this writes the given column on every row of the
     * phones table, not the contacts table; the column name goes into the update unchecked.
     */
    public void SetAllColumnValue(String tag ,String value){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(tag, value);
        db.update(CONTACTS_TABLE_NAME, contentValues, null, null);


    }

    public void LuPostById (String id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("lu", 1);
        db.update("news", contentValues, "id = ? ", new String[] { id } );
    }

    /**
     * Moves lu on the news row with the fixed post_id literal to 11; nothing happens if that row
     * was never inserted.
     */
    public void set_first_lauch_end (){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("lu", 11);
        db.update("news", contentValues, "post_id = ? ", new String[] { "RUUK0Z0R5Y-4G1C6VD6S58=8D+31D5" } );
    }

    /**
     * Returns 0 when the fixed-id row is absent, 2 if insert_config_origin created it and nothing
     * changed it since, and 11 after set_first_lauch_end.
     */
    public int Get_First_lauch (){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res = db.rawQuery("select * from news where post_id='"+"RUUK0Z0R5Y-4G1C6VD6S58=8D+31D5"+"'",null);

        if (res.moveToFirst()==false) {
            return 0;

        } else {
            return res.getInt(res.getColumnIndex("lu"));
        }
    }

    /**
     * Same as LuPostById but keyed by post_id, so it touches every row with that post_id.
     */
    public void LuPostBypostId (String post_id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("lu", 1);
        db.update("news", contentValues, "post_id = ? ", new String[] { post_id } );
    }

    /**
     * Sets lu to 0, the value that LuPostById reverses to 1.
     */
    public void DisLuPostById (String id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("lu", 0);
        db.update("news", contentValues, "id = ? ", new String[] { id } );
    }

    public void LikePostById (String id){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("liked", 1);
        db.update("news", contentValues, "id = ? ", new String[] { id } );
    }


    /**
     * Overwrites every column for the row with this id; unboxing a null id throws before any
     * write.
     */
    public void updateContact (Integer id, String name, String phone, String image, String fv,String frname)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("image", image);
        contentValues.put("fv", fv);
        contentValues.put("frname", frname);
        db.update("contacts", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
    }

    /**
     * SQLiteDatabase.delete returns the number of rows removed, so 0 means no contact had this id.
     */
    public Integer deleteContact (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("contacts",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Reads the news table, not contacts, and returns every post_id with no ORDER BY, so the order
     * is whatever SQLite yields; an empty table gives an empty list.
     */
    public ArrayList<String> getAllCotacts()
    {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from news", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            array_list.add(res.getString(res.getColumnIndex("post_id")))    ;
            res.moveToNext();

        }
        res.close();
        return array_list;
    }
}

/*
 * Keeps clipboard notes in SQLite: a recent table that is unique by text and capped by a trigger
 * at MAX_COUNT_SAVE_ITEMS rows, an uncapped pinned table, a tabs table listing user tabs, and one
 * more table per user tab named after that tab. onCreate puts one seed note in each of the two
 * note tables, adds the general tab with id 0 and installs the trigger; onUpgrade drops these
 * tables and rebuilds them. Tab names are stored with spaces turned into underscores, and the item
 * methods apply the same replacement before quoting the name, so a display name maps to its table.
 * Tab id 0 resolves to the pinned table through tabTable.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbevel.keyboard.aosp.ime.mohammed.model.ClipboardItem;
import com.obbevel.keyboard.aosp.ime.mohammed.model.TabItem;

import java.util.ArrayList;
import java.util.List;

public class DBHelperClipboard extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the tables it names and
     * rebuilds them.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATA_BASE_NAME = "clipboardDatabase";

    public static final String CLIPBOARD_TABLE_NAME_LAST = "lastClipboardTable";
    public static final String CLIPBOARD_TABLE_NAME_PIN = "pinClipboardTable";

    public static final String TABS_TABLE_NAME = "tabsTable";
    public static final String ID_COLUMN = "_id";
    public static final String TABS_ID_COLUMN = "tab_id";
    public static final String TEXT_COLUMN = "text";
    public static final String TIME_COLUMN = "time";

    public static final String TABS_ADDED_TIME = "timeData";
    public static final String TAB_NAME = "tabName";
    public static final String TABS_MAX_NUMBER = "maxNumber";
    public static final String IS_STICKY_COLUMN = "isSticky";
    /**
     * Number of rows the add_last_item trigger keeps in the recent table; the recent table's seed
     * note also quotes it.
     */
    public static final int MAX_COUNT_SAVE_ITEMS = 4;
    public static final int MAX_COUNT_LOCKED_ACCOUNT = 4;
    /**
     * Has the same name and size (DEFAULT_MAX_GENERAL_TAB_SIZE) as the tab row with id 0 that
     * onCreate inserts as literal SQL.
     */
    public static final String DEFAULT_GENERAL_TAB_NAME = "عام";
    private static final int DEFAULT_MAX_GENERAL_TAB_SIZE = 30;

    /**
     * Static, so every instance shares it; getItemsInTabs resets it and then counts the pinned
     * rows it reads.
     */
    public static int numberStickyItems = 0;

    /**
     * Set only by the one-argument constructor; the other constructor leaves it null.
     */
    Context mContext;

    public DBHelperClipboard(Context context) {
        super(context, DATA_BASE_NAME,null,DATABASE_VERSION);
        mContext = context;
    }

    public DBHelperClipboard(Context context,String databaseName ,
                             SQLiteDatabase.CursorFactory factory,int version) {
        super(context, databaseName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+ CLIPBOARD_TABLE_NAME_LAST +
                "(_id integer primary key ," +
                "tab_id integer ,"+
                "text text,time text)");
        // This seed note goes in before the unique index and the trigger exist, so it is the first
        // recent row.
        insertInitTabWhenCreated(db,"هنا يتم حفظ النسخ المؤقت ، "+MAX_COUNT_SAVE_ITEMS+" كحد أقصى"+" وللاحتفاظ به قم بنقله للمثبت .");
        // With this index, inserting text that is already present fails, and
        // insertGeneralClipboardItemLast then gets -1 from insert.
        db.execSQL(" CREATE UNIQUE INDEX idx_last_copied ON lastClipboardTable (text);");
        db.execSQL("create table "+ CLIPBOARD_TABLE_NAME_PIN +
                "(_id integer primary key ," +
                "tab_id integer ,"+
                "text text,time text)");
        insertInitPinTabWhenCreated(db, "هنا يتم حفظ النصوص المثبتة بعدد غير محدود .");


        // tabName is unique, so insertTab gets -1 for a name that is already stored and creates no
        // table.
        db.execSQL("create table "+TABS_TABLE_NAME+
                "(tab_id integer primary key " +
                ",tabName text unique" +
                ", maxNumber integer" +
                ",timeData text)");

        String mTime = System.currentTimeMillis() + "";
        // The general tab gets id 0 explicitly, which is the id that tabTable and getItemsInTabs
        // map to the pinned table.
        String sql = "INSERT INTO " + TABS_TABLE_NAME + "(tab_id, tabName, maxNumber, timeData ) VALUES (0,'عام',30, '"+ mTime +"')";
        db.execSQL(sql);
        // The trigger is created last, so the seed inserts above do not fire it.
        String createOldestItemTrigger = insertRecordTriggerV2();
        db.execSQL(createOldestItemTrigger);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ CLIPBOARD_TABLE_NAME_LAST);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ CLIPBOARD_TABLE_NAME_PIN );
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABS_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP trigger IF EXISTS add_last_item");
        onCreate(sqLiteDatabase);
    }

    public List<ClipboardItem> getLastItemsGeneral(){
        SQLiteDatabase db = this.getReadableDatabase();
        List<ClipboardItem> array_list = new ArrayList<>();

        // Times made here are millisecond strings in a text column, so DESC sorts them as text;
        // this gives newest first while all of them have the same number of digits.
        Cursor res =  db.rawQuery( "select * from "+ CLIPBOARD_TABLE_NAME_LAST+
                " ORDER BY "+ TIME_COLUMN+" DESC;", null );
        while(res.moveToNext()){
            ClipboardItem item =new ClipboardItem();
            item.setId(res.getInt(res.getColumnIndexOrThrow(ID_COLUMN)));
            item.setTabContainer(CLIPBOARD_TABLE_NAME_LAST);
            item.setSticky(false);
            item.setText(res.getString(res.getColumnIndexOrThrow(TEXT_COLUMN)));
            item.setDate(res.getString(res.getColumnIndexOrThrow(TIME_COLUMN)));
            // The position is the index the item gets in the returned list, 0 for the newest.
            item.setPositionInList(array_list.size());
            array_list.add(item);
        }
        res.close();
        return array_list;
    }

    private void insertInitPinTabWhenCreated (SQLiteDatabase db,String item) {
        ClipboardItem clipboardItem = new ClipboardItem(item,false,System.currentTimeMillis()+"");
        ContentValues values = new ContentValues();
        values.put(TEXT_COLUMN, clipboardItem.getText());
        values.put(TIME_COLUMN, clipboardItem.getDate());
        db.insert(CLIPBOARD_TABLE_NAME_PIN, null, values);
    }

    private void insertInitTabWhenCreated (SQLiteDatabase db,String item) {
        ClipboardItem clipboardItem = new ClipboardItem(item,false,System.currentTimeMillis()+"");
        clipboardItem.setTabContainer(CLIPBOARD_TABLE_NAME_LAST);
        ContentValues values = new ContentValues();
        values.put(TEXT_COLUMN, clipboardItem.getText());
        values.put(TIME_COLUMN, clipboardItem.getDate());
        db.insert(CLIPBOARD_TABLE_NAME_LAST, null, values);
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example for text already in the
     * recent table. After a successful insert the trigger may delete the oldest row.
     */
    public long insertGeneralClipboardItemLast(ClipboardItem item)
    {
        long id;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TEXT_COLUMN, item.getText());
        values.put(TIME_COLUMN, item.getDate());
        try{
            id = db.insert(CLIPBOARD_TABLE_NAME_LAST, null, values);
            db.close();
            return id;
        }catch (SQLException e){
            db.close();
            return -1;
        }
    }

    public boolean insertGeneralClipboardItemPin(ClipboardItem item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TEXT_COLUMN, item.getText());
        values.put(TIME_COLUMN, item.getDate());
        db.insert(CLIPBOARD_TABLE_NAME_PIN, null, values);
        db.close();
        return true;
    }

    /**
     * Spaces in tableName become underscores before quoting, so "My Notes" writes to the table
     * "My_Notes".
     */
    public boolean insertClipboardItem(ClipboardItem item,String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String table = quoteIdentifier(tableName.replace(" ", "_"));
        ContentValues values = new ContentValues();
        values.put(TEXT_COLUMN, item.getText());
        values.put(TIME_COLUMN, item.getDate());
        db.insert(table, null, values);
        db.close();
        return true;
    }

    /**
     * Inserts every item into one tab table and returns copies that carry the new ids, in input
     * order.
     */
    public List<ClipboardItem> insertClipboardItemsV2(List<ClipboardItem> clipboardItemList ,String tableName){
        SQLiteDatabase db = this.getWritableDatabase();
        List<ClipboardItem> returnList = new ArrayList<>(clipboardItemList.size());
        String table = quoteIdentifier(tableName.replace(" ","_"));
        long time = System.currentTimeMillis();
        for(int i= 0;i<clipboardItemList.size();i++){
            ClipboardItem temp =  clipboardItemList.get(i);

            ContentValues values = new ContentValues();
            values.put(TEXT_COLUMN, temp.getText());
            // For three items at time T, the stored times are T, T-1 and T-2.
            values.put(TIME_COLUMN,String.valueOf(time));
            long newId = db.insert(table, null, values);
            ClipboardItem returnItem = new ClipboardItem(temp);
            // A failed insert gives -1, which is stored here as the id.
            returnItem.setId((int)newId);
            returnList.add(returnItem);
            // each following item gets an older timestamp so the list order is kept
            time = time - 1;
        }
        db.close();
        return returnList;
    }

    /**
     * Each item's tab container names its table, so one list may mix recent, pinned and tab items.
     */
    public boolean deleteClipboardItemsV2(List<ClipboardItem> toDeleteList ){
        SQLiteDatabase db = this.getWritableDatabase();
        for(int i = 0;i<toDeleteList.size();i++){
            ClipboardItem temp = toDeleteList.get(i);
            db.delete(quoteIdentifier(temp.getTabContainer().replace(" ","_"))
                    , "_id" + "=" + temp.getId(), null);
        }
        db.close();
        return  true;
    }

    public boolean updateClipboard (ClipboardItem clipboardItem)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TIME_COLUMN, clipboardItem.getDate());
        contentValues.put(TEXT_COLUMN, clipboardItem.getText());
        // Only the pinned table is updated; the row is matched by id and takes the item's time and
        // text.
        db.update(CLIPBOARD_TABLE_NAME_PIN, contentValues, ID_COLUMN + " = '" + clipboardItem.getId() + "'", null);
        return true;
    }

    public boolean removeClipboard(ClipboardItem clipboardItem)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes from the pinned table only, matching by id.
        db.execSQL("delete from " + CLIPBOARD_TABLE_NAME_PIN + " where " + ID_COLUMN +
                " = '" + clipboardItem.getId() + "'");
        return true;
    }

    public boolean removeItem(ClipboardItem clipboardItem ,String tableName)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + quoteIdentifier(tableName.replace(" ","_")) + " where " + ID_COLUMN +
                " = '" + clipboardItem.getId() + "'");
        return true;
    }

    /**
     * Removes only the row in the tabs table; in this class the tab's notes table is dropped only
     * by deleteTable.
     */
    public boolean removeTab(TabItem item){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABS_TABLE_NAME + " where " + TABS_ID_COLUMN +
                " = '" + item.getId() + "'");

        return true;
    }



    public ArrayList<ClipboardItem> getPinItemsLimit ( int offset,int count) {

        ArrayList<ClipboardItem> linkedList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // In SQLite, "LIMIT a, b" skips a rows and returns at most b. So offset rows are skipped
        // and count is a page size: (20, 10) returns rows 21 to 30.
        Cursor cursor = db.rawQuery("select * from " + CLIPBOARD_TABLE_NAME_PIN +
                " ORDER BY " + TIME_COLUMN + " DESC " +
                "LIMIT '" + offset + "', " + count
                ,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The true flag marks each row sticky and sets the pinned table as its container.
            linkedList.add(fetchItem(cursor,true));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return linkedList;
    }

    /**
     * Pages in the same way as getPinItemsLimit, but over a tab table given by name, with spaces
     * turned into underscores.
     */
    public ArrayList<ClipboardItem> getItemsLimit (String tableName, int offset,int count) {
        String tableNameGood =  tableName.replace(" ","_");
        ArrayList<ClipboardItem> linkedList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + quoteIdentifier(tableNameGood) +
                " ORDER BY " + TIME_COLUMN + " DESC " +
                "LIMIT '" + offset + "', " + count
            ,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The container is the underscored name, so deleteClipboardItemsV2 later resolves to
            // the same table.
            linkedList.add(fetchItem(cursor,tableNameGood));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return linkedList;
    }


    /**
     * Marks the item sticky whatever table it came from, and uses the given name as its container.
     */
    private ClipboardItem fetchItem(Cursor cursor ,String tableName){
        ClipboardItem item =new ClipboardItem();
        item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID_COLUMN)));
        item.setSticky(true);
        item.setTabContainer(tableName);
        item.setText(cursor.getString(cursor.getColumnIndexOrThrow(TEXT_COLUMN)));
        item.setDate(cursor.getString(cursor.getColumnIndexOrThrow(TIME_COLUMN)));
        return item;
    }
    private ClipboardItem fetchItem(Cursor cursor ,boolean isSticky){
        ClipboardItem item =new ClipboardItem();
        item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID_COLUMN)));
        if(isSticky){
            item.setSticky(true);
            item.setTabContainer(DBHelperClipboard.CLIPBOARD_TABLE_NAME_PIN);
        }else{
            item.setSticky(false);
            item.setTabContainer(DBHelperClipboard.CLIPBOARD_TABLE_NAME_LAST);
        }
        item.setText(cursor.getString(cursor.getColumnIndexOrThrow(TEXT_COLUMN)));
        item.setDate(cursor.getString(cursor.getColumnIndexOrThrow(TIME_COLUMN)));
        return item;
    }


    /**
     * Closes the database after counting.
     */
    public long getTabsCount () {
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABS_TABLE_NAME);
        db.close();
        return count;
    }

    /**
     * The name goes through the same underscore and quoting steps as the inserts, so it counts the
     * same table they write to.
     */
    public long getItemsCount(String tableName) {
        String tableNameGood =  tableName.replace(" ","_");
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, quoteIdentifier(tableNameGood));
        db.close();
        return count;
    }

    /**
     * Returns false when insert returns -1, such as for a name already in the tabs table;
     * otherwise returns the result of creating the tab's table.
     */
    public boolean insertTab (String tabName ,int maxNumberInTab){
        // Stored and made in the form the inserts and reads use: trimmed, spaces as underscores.
        tabName = tabName.trim().replace(" ", "_");
        SQLiteDatabase db = this.getWritableDatabase();
        long mTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(TAB_NAME, tabName.trim());
        values.put(TABS_MAX_NUMBER, maxNumberInTab);
        values.put(TABS_ADDED_TIME, mTime);
        long addResult = db.insert(TABS_TABLE_NAME, null, values);
        if(addResult != -1){
            return createTableForTab(tabName);
        }else{
            return false;
        }

    }

    /**
     * A SQLException, for example from a table of that name that already exists, becomes a false
     * result.
     */
    private boolean createTableForTab(String tabname) {

        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String createTableSql = "create table "+ quoteIdentifier(tabname)+
                    "(_id integer primary key " +
                    ",text text" +
                    ",time text)";
            db.execSQL(createTableSql);

            return true;
        }catch (SQLException e){
            return false;
        }
    }

    /**
     * Same as removeTab(TabItem), but takes the id directly.
     */
    public boolean removeTab(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABS_TABLE_NAME + " where " + TABS_ID_COLUMN +
                " = '" + id + "'");

        return true;
    }

    /**
     * Lists tabs by added time, oldest first.
     */
    public List<TabItem> getAllTabs() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TabItem> array_list = new ArrayList<TabItem>();
        Cursor res =  db.rawQuery( "select * from " + TABS_TABLE_NAME
                + " ORDER BY " + TABS_ADDED_TIME + " ASC;", null );
        while(res.moveToNext()){
            TabItem item =new TabItem();
            item.setId(res.getInt(res.getColumnIndexOrThrow(TABS_ID_COLUMN)));
            item.setMaxNumber(res.getInt(res.getColumnIndexOrThrow(TABS_MAX_NUMBER)));
            // Underscores turn back into spaces, so a stored "My_Notes" shows as "My Notes".
            item.setName(res.getString(res.getColumnIndexOrThrow(TAB_NAME)).replace("_"," "));
            item.setDate(res.getString(res.getColumnIndexOrThrow(TABS_ADDED_TIME)));
            array_list.add(item);
        }
        res.close();
        return array_list;
    }

    /**
     * Pinned rows come first, then the rows of the tab when its id is not 0, with positions
     * running on across both. With 3 pinned rows and 2 tab rows, positions are 0 to 4 and
     * numberStickyItems ends at 3.
     */
    public List<ClipboardItem> getItemsInTabs(int tabId)
    {
        numberStickyItems = 0;
        ArrayList<ClipboardItem> array_list = new ArrayList<ClipboardItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + CLIPBOARD_TABLE_NAME_PIN + " ORDER BY " + TIME_COLUMN + " DESC;", null );
        while(res.moveToNext()){
            ClipboardItem item =new ClipboardItem();
            item.setId(res.getInt(res.getColumnIndexOrThrow(ID_COLUMN)));
            item.setSticky(true);
            item.setText(res.getString(res.getColumnIndexOrThrow(TEXT_COLUMN)));
            item.setDate(res.getString(res.getColumnIndexOrThrow(TIME_COLUMN)));
            item.setPositionInList(array_list.size());
            array_list.add(item);
            numberStickyItems++;
        }
        res.close();
        // The general tab's notes are the pinned ones above; a user tab's are in its own table.
        if (tabId == 0) {
            return array_list;
        }

        // tabTable looks the name up in the tabs table; an id with no row there makes
        // stringForQuery throw.
        Cursor res1 =  db.rawQuery( "select * from " + tabTable(db, tabId) + " ORDER BY " + TIME_COLUMN + " DESC;", null );
        while(res1.moveToNext()){
            ClipboardItem item =new ClipboardItem();
            item.setId(res1.getInt(res1.getColumnIndexOrThrow(ID_COLUMN)));
            item.setSticky(false);
            item.setText(res1.getString(res1.getColumnIndexOrThrow(TEXT_COLUMN)));
            item.setDate(res1.getString(res1.getColumnIndexOrThrow(TIME_COLUMN)));
            item.setPositionInList(array_list.size());
            array_list.add(item);
        }
        res1.close();
        return array_list;
    }

    public void removeAllItemsInTab(int tabId){
        SQLiteDatabase db = this.getWritableDatabase();
        // For tab 0 this clears the pinned table.
        db.execSQL("delete from " + tabTable(db, tabId));
    }

    /**
     * The quoted table holding a tab's notes: the pinned table for the general tab (id 0), else
     * the table named after the tab.
     */
    private static String tabTable(SQLiteDatabase db, int tabId) {
        // A non-zero id becomes the stored name, underscored and quoted, and each call runs a
        // query on the tabs table.
        return tabId == 0 ? CLIPBOARD_TABLE_NAME_PIN : quoteIdentifier(DatabaseUtils.stringForQuery(db,
                "select " + TAB_NAME + " from " + TABS_TABLE_NAME + " where " + TABS_ID_COLUMN + " = ?",
                new String[]{String.valueOf(tabId)}).replace(" ", "_"));
    }

    public void deleteTable(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // The name is quoted as given, without the space-to-underscore step the other table
        // methods apply, so callers pass the stored form.
        db.execSQL("drop TABLE IF EXISTS " + quoteIdentifier(name) + " ");
        db.close();
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b"
        // and SQLite reads it as one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void getAllTables()
    {
        Cursor c = this.getWritableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'",null);

        if (c.moveToFirst()) {
            while ( !c.isAfterLast() ) {
                c.moveToNext();
            }
        }
        c.close();
    }


    // Trigger that keeps only the newest MAX_COUNT_SAVE_ITEMS rows in the recent table
    public String insertRecordTriggerV2(){
        // After each insert into the recent table that leaves more than MAX_COUNT_SAVE_ITEMS rows,
        // deletes the rows whose time is not among the newest MAX_COUNT_SAVE_ITEMS times: with
        // times 1 to 5 and a cap of 4, the row with time 1 is removed.
        return "CREATE TRIGGER if not exists add_last_item AFTER INSERT  ON["+
                DBHelperClipboard.CLIPBOARD_TABLE_NAME_LAST+"] " +
                " WHEN (SELECT COUNT(*) FROM "+DBHelperClipboard.CLIPBOARD_TABLE_NAME_LAST+") > "+
                DBHelperClipboard.MAX_COUNT_SAVE_ITEMS +
                " BEGIN  delete From "+DBHelperClipboard.CLIPBOARD_TABLE_NAME_LAST+
                " where " +TIME_COLUMN +" not in(select "+
                TIME_COLUMN+" from "+DBHelperClipboard.CLIPBOARD_TABLE_NAME_LAST+" ORDER BY "+TIME_COLUMN+" DESC limit "+
                DBHelperClipboard.MAX_COUNT_SAVE_ITEMS+"); END;";
    }
}

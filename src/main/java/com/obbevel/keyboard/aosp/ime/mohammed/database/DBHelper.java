/*
 * Stores keyboard themes in an SQLite database with two tables of nearly the same columns:
 * theme_table, which also carries a flat flag, and theme_custom_table, which does not and whose
 * row with _id 100 holds the active theme. Writers turn a Theme into ContentValues column by
 * column, and fetchTheme turns a cursor row back into a CustomTheme, so a new column must be
 * handled in onCreate, in every writer and in fetchTheme. Readers pick a table, filter by
 * backgroundType, order by the stored insert time and can page with LIMIT. Lookups that find no
 * row fall back to DefaultTheme or DefaultThemeNight. Each method opens the database through
 * SQLiteOpenHelper on demand; only the bulk insert and the count methods close it afterwards.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbevel.keyboard.aosp.ime.latin.settings.Settings;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.CustomTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultTheme;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.DefaultThemeNight;
import com.obbevel.keyboard.aosp.ime.mohammed.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the schema and every query for both theme tables; the context passed in is kept only to
 * build the Theme objects handed back to callers.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Database file name given to SQLiteOpenHelper; changing it opens a different file, which
     * starts with empty tables from onCreate.
     */
    private static final String DATA_BASE_NAME = "appDatabase";

    /**
     * Table read with isCustomTheme true in fetchTheme; its row with _id 100 is reserved by
     * getActiveTheme() and updateActiveTheme.
     */
    public static final String THEME_CUSTOM_TABLE_NAME = "theme_custom_table" ;

    /**
     * Table whose rows carry isFLat; the color, gradient and image readers split it by
     * backgroundType 0, 1 and 2.
     */
    public static final String THEME_TABLE_NAME = "theme_table" ;
    /**
     * Declared integer primary key in both tables, so it aliases the SQLite rowid and is filled in
     * automatically when an insert leaves it out; updateActiveTheme is the only writer that sets
     * it explicitly.
     */
    public static final String THEME_COLUMN_ID = "_id";

    /**
     * Apart from _id and backgroundType every column is declared text, so ints, floats and
     * booleans put through ContentValues are kept with text affinity and fetchTheme converts them
     * back with getInt or getFloat.
     */
    public static final String THEME_COLUMN_NAME = "name";
    public static final String THEME_COLUMN_KEY_COLOR = "keyColor";
    public static final String THEME_COLUMN_CUSTOM_KEY_COLOR = "customKeyColor";

    public static final String THEME_COLUMN_LETTER_KEY_COLOR = "letterKeyColor";
    public static final String THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR = "letterCustomKeyColor";

    public static final String THEME_COLUMN_BACKGROUND_COLOR = "backgroundColor";
    public static final String THEME_COLUMN_PRESSED_COLOR = "pressedColor";
    public static final String THEME_COLUMN_SELECTED_COLOR = "selectedColor";

    public static final String THEME_COLUMN_BAR_COLOR = "barColor";
    public static final String THEME_COLUMN_BAR_ICONS_COLOR = "barIconsColor";
    public static final String THEME_COLUMN_BAR_HIDE_BUTTON_COLOR = "barHideBColor";

    public static final String THEME_COLUMN_FONT = "font";
    public static final String THEME_COLUMN_FONT_INDEX = "fontIndex";
    public static final String THEME_COLUMN_FONT_SIZE = "fontSize";

    public static final String THEME_COLUMN_KEY_STROKE_COLOR = "keyStrokeColor";
    public static final String THEME_COLUMN_LETTER_STROKE_COLOR = "letterStrokeColor";
    public static final String THEME_COLUMN_KEY_STROKE_SIZE = "keyStrokeSize";
    public static final String THEME_COLUMN_LETTER_STROKE_SIZE = "letterStrokeSize";

    public static final String THEME_COLUMN_KEY_SHADOW_COLOR = "keyShadowColor";
    public static final String THEME_COLUMN_LETTER_SHADOW_COLOR = "letterShadowColor";
    public static final String THEME_COLUMN_KEY_SHADOW_SIZE = "keyShadowSize";
    public static final String THEME_COLUMN_LETTER_SHADOW_SIZE = "letterShadowSize";

    public static final String THEME_COLUMN_KEY_X_PADDING = "xPadding";
    public static final String THEME_COLUMN_KEY_Y_PADDING = "yPadding";
    public static final String THEME_COLUMN_KEY_CORNER_SIZE = "corner";
    /**
     * Exists only in theme_table; getContentValues and insertNewTheme write it, while the
     * custom-table writers leave it out and fetchTheme skips it for custom rows.
     */
    public static final String THEME_COLUMN_KEY_IS_FLAT = "isFLat";

    /**
     * The one column declared integer besides _id; the queries compare it with quoted literals
     * such as '0', which SQLite converts to numbers when compared with an integer column, so they
     * still match stored ints.
     */
    public static final String THEME_COLUMN_BACKGROUND_TYPE = "backgroundType";
    public static final String THEME_COLUMN_BACKGROUND_COLOR_1 = "Color1";
    public static final String THEME_COLUMN_BACKGROUND_COLOR_2 = "Color2";
    public static final String THEME_COLUMN_BACKGROUND_COLOR_3 = "Color3";

    public static final String THEME_COLUMN_IS_COLOR_3_ENABLE = "isColor3Enable";

    public static final String THEME_COLUMN_BACKGROUND_PATH = "pathImage";

    /**
     * Holds System.currentTimeMillis() from the last insert or update of the row, and is the sort
     * key for every date-ordered listing.
     */
    public static final String THEME_COLUMN_ADDED_DATE = "date";

    /**
     * Five per-row values written from getRow_0 to getRow_4 and read back with getFloat, so
     * fractional values survive the text column.
     */
    public static final String ROW_0 = "row_0";
    public static final String ROW_1 = "row_1";
    public static final String ROW_2 = "row_2";
    public static final String ROW_3 = "row_3";
    public static final String ROW_4 = "row_4";


    public static final String ENTER_COLOR = "enterColor";
    public static final String ENTER_ICON_COLOR = "enterIconColor";

    public static final String POPUP_COLOR = "popupColor";
    public static final String POPUP_CORNER = "popupCorner";

    public static final String SPACE_COLOR = "spaceColor";

    /**
     * Flags for key, custom key and enter key gradients; fetchTheme turns each back into a boolean
     * by testing the stored value for 1.
     */
    public static final String KEY_GRADIENT = "keyGradient";
    public static final String CUSTOM_KEY_GRADIENT = "customKeyGradient";
    public static final String ENTER_KEY_GRADIENT = "enterKeyGradient";

    public static final String COLOR_KEY_GRADIENT = "colorkGradient";
    public static final String COLOR_CUSTOM_KEY_GRADIENT = "colorCkGradient";
    public static final String COLOR_ENTER_KEY_GRADIENT = "colorEkGradient";


    /**
     * Angle column names kept private, unlike the other names, so code outside this class cannot
     * refer to them.
     */
    private static final String GRADIENT_KEY_ANGLE = "angleGradientKey";
    private static final String GRADIENT_C_KEY_ANGLE = "angleGradientCKey";
    private static final String GRADIENT_E_KEY_ANGLE = "angleGradientEKey";


    private final String TAGS = "printTable";

    /**
     * Context handed to every DefaultTheme, DefaultThemeNight and CustomTheme that the readers
     * create.
     */
    Context mContext ;


    /**
     * Only records the context; SQLiteOpenHelper defers opening the file and running onCreate or
     * onUpgrade until the first getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context)
    {
        // Schema version 2: a database stamped with a lower version runs onUpgrade on its next
        // open, which drops every stored theme.
        super(context, DATA_BASE_NAME , null, 2);
        mContext = context ;
    }

    /**
     * Runs when the database file is first created, and again from onUpgrade after both tables are
     * dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here differs from the custom table below, where the background columns come
        // after popupCorner, so columns must be looked up by name, as fetchTheme does with
        // getColumnIndexOrThrow, and never by position.
        db.execSQL("create table "+THEME_TABLE_NAME+"("+THEME_COLUMN_ID+" integer primary key ,"+
                THEME_COLUMN_NAME+" text, "+THEME_COLUMN_KEY_COLOR+" text,"+
                THEME_COLUMN_CUSTOM_KEY_COLOR+" text,"+
                THEME_COLUMN_LETTER_KEY_COLOR+" text,"+
                THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR+" text,"+
                THEME_COLUMN_BACKGROUND_COLOR+" text, "+
                THEME_COLUMN_PRESSED_COLOR+" text,"+
                THEME_COLUMN_SELECTED_COLOR+" text,"+
                THEME_COLUMN_BAR_COLOR+" text, "+
                THEME_COLUMN_BAR_ICONS_COLOR+" text,"+
                THEME_COLUMN_BAR_HIDE_BUTTON_COLOR+" text,"+
                THEME_COLUMN_FONT+" text,"+
                THEME_COLUMN_FONT_INDEX+" text,"+
                THEME_COLUMN_FONT_SIZE+" text,"+
                THEME_COLUMN_KEY_STROKE_COLOR+" text,"+
                THEME_COLUMN_LETTER_STROKE_COLOR+" text,"+
                THEME_COLUMN_KEY_STROKE_SIZE+" text,"+
                THEME_COLUMN_LETTER_STROKE_SIZE+" text,"+
                THEME_COLUMN_KEY_SHADOW_COLOR+" text,"+
                THEME_COLUMN_LETTER_SHADOW_COLOR+" text,"+
                THEME_COLUMN_KEY_SHADOW_SIZE+" text,"+
                THEME_COLUMN_LETTER_SHADOW_SIZE+" text,"+
                THEME_COLUMN_KEY_X_PADDING+" text,"+
                THEME_COLUMN_KEY_Y_PADDING+" text,"+
                THEME_COLUMN_KEY_CORNER_SIZE+" text,"+
                THEME_COLUMN_KEY_IS_FLAT+" text,"+
                THEME_COLUMN_BACKGROUND_TYPE+" integer,"+
                THEME_COLUMN_BACKGROUND_COLOR_1+" text,"+
                THEME_COLUMN_BACKGROUND_COLOR_2+" text,"+
                THEME_COLUMN_BACKGROUND_COLOR_3+" text,"+
                THEME_COLUMN_IS_COLOR_3_ENABLE+" text,"+
                THEME_COLUMN_BACKGROUND_PATH+" text,"+
                ROW_0+" text,"+
                ROW_1+" text,"+
                ROW_2+" text,"+
                ROW_3+" text,"+
                ROW_4+" text,"+
                ENTER_COLOR+" text,"+
                ENTER_ICON_COLOR+" text,"+
                KEY_GRADIENT+" text,"+
                CUSTOM_KEY_GRADIENT+" text,"+
                ENTER_KEY_GRADIENT+" text,"+
                COLOR_KEY_GRADIENT+" text,"+
                COLOR_CUSTOM_KEY_GRADIENT+" text,"+
                COLOR_ENTER_KEY_GRADIENT+" text,"+
                GRADIENT_KEY_ANGLE+" text,"+
                GRADIENT_C_KEY_ANGLE+" text,"+
                GRADIENT_E_KEY_ANGLE+" text,"+
                SPACE_COLOR+" text,"+
                POPUP_COLOR+" text,"+
                POPUP_CORNER+" text,"+

                THEME_COLUMN_ADDED_DATE+" text)" );

        // The custom table has no isFLat column
        db.execSQL("create table "+THEME_CUSTOM_TABLE_NAME+"("+THEME_COLUMN_ID+" integer primary key ,"+
                THEME_COLUMN_NAME+" text, "+THEME_COLUMN_KEY_COLOR+" text,"+
                THEME_COLUMN_CUSTOM_KEY_COLOR+" text,"+
                THEME_COLUMN_LETTER_KEY_COLOR+" text,"+
                THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR+" text,"+
                THEME_COLUMN_BACKGROUND_COLOR+" text, "+
                THEME_COLUMN_PRESSED_COLOR+" text,"+
                THEME_COLUMN_SELECTED_COLOR+" text,"+
                THEME_COLUMN_BAR_COLOR+" text, "+
                THEME_COLUMN_BAR_ICONS_COLOR+" text,"+
                THEME_COLUMN_BAR_HIDE_BUTTON_COLOR+" text,"+
                THEME_COLUMN_FONT+" text,"+
                THEME_COLUMN_FONT_INDEX+" text,"+
                THEME_COLUMN_FONT_SIZE+" text,"+
                THEME_COLUMN_KEY_STROKE_COLOR+" text,"+
                THEME_COLUMN_LETTER_STROKE_COLOR+" text,"+
                THEME_COLUMN_KEY_STROKE_SIZE+" text,"+
                THEME_COLUMN_LETTER_STROKE_SIZE+" text,"+
                THEME_COLUMN_KEY_SHADOW_COLOR+" text,"+
                THEME_COLUMN_LETTER_SHADOW_COLOR+" text,"+
                THEME_COLUMN_KEY_SHADOW_SIZE+" text,"+
                THEME_COLUMN_LETTER_SHADOW_SIZE+" text,"+
                THEME_COLUMN_KEY_X_PADDING+" text,"+
                THEME_COLUMN_KEY_Y_PADDING+" text,"+
                THEME_COLUMN_KEY_CORNER_SIZE+" text,"+

                ROW_0+" text,"+
                ROW_1+" text,"+
                ROW_2+" text,"+
                ROW_3+" text,"+
                ROW_4+" text,"+
                ENTER_COLOR+" text,"+
                ENTER_ICON_COLOR+" text,"+
                KEY_GRADIENT+" text,"+
                CUSTOM_KEY_GRADIENT+" text,"+
                ENTER_KEY_GRADIENT+" text,"+
                COLOR_KEY_GRADIENT+" text,"+
                COLOR_CUSTOM_KEY_GRADIENT+" text,"+
                COLOR_ENTER_KEY_GRADIENT+" text,"+
                GRADIENT_KEY_ANGLE+" text,"+
                GRADIENT_C_KEY_ANGLE+" text,"+
                GRADIENT_E_KEY_ANGLE+" text,"+
                SPACE_COLOR+" text,"+
                POPUP_COLOR+" text,"+
                POPUP_CORNER+" text,"+

                THEME_COLUMN_BACKGROUND_TYPE+" integer,"+
                THEME_COLUMN_BACKGROUND_COLOR_1+" text,"+
                THEME_COLUMN_BACKGROUND_COLOR_2+" text,"+
                THEME_COLUMN_BACKGROUND_COLOR_3+" text,"+
                THEME_COLUMN_IS_COLOR_3_ENABLE+" text,"+
                THEME_COLUMN_BACKGROUND_PATH+" text,"+


                THEME_COLUMN_ADDED_DATE+" text)" );
    }

    /**
     * Ignores the old and new version numbers and rebuilds from scratch, so any upgrade deletes
     * all themes in both tables, including the active row 100.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // IF EXISTS keeps the drop from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS "+THEME_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+THEME_CUSTOM_TABLE_NAME);

        // Recreates the same schema that a newly created database gets.
        onCreate(db);
    }

    /**
     * Bulk-inserts themes into theme_table within one transaction, so the inserts that ran are
     * committed together, or none are if an exception escapes the loop. It closes the database
     * when done and returns true whenever it does not throw; an empty list commits an empty
     * transaction.
     */
    public boolean insertColorsListThemes(ArrayList<Theme> themes) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Without the transaction each insert would commit on its own, and a failure midway would
        // leave a partial list stored.
        db.beginTransaction();
        try {
            for (Theme t : themes) {
                // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
                // and that result is not read here, so such a row is passed over while the rest
                // still commit.
                db.insert(THEME_TABLE_NAME, null, getContentValues(t));
            }
            // Must come after the loop: endTransaction commits only if this was called, and rolls
            // back otherwise.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // After close, the next getReadableDatabase or getWritableDatabase call on this helper
        // opens the connection again.
        db.close();
        return true;
    }

    /**
     * Builds a theme_table row for one theme with literal column names that equal the constants
     * above. It includes isFLat, so the result fits theme_table but not the custom table, which
     * has no such column; a renamed constant has to be renamed here too.
     */
    private ContentValues getContentValues(Theme theme) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", theme.getThemeName());
        contentValues.put("keyColor", theme.getKeyColor());
        contentValues.put("customKeyColor", theme.getCustomKeyColor());
        contentValues.put("letterKeyColor", theme.getLetterKeyColor());
        contentValues.put("letterCustomKeyColor", theme.getLetterCustomKeyColor());
        contentValues.put("backgroundColor", theme.getBackgroundColor());
        contentValues.put("pressedColor", theme.getPressedKeyColor());
        contentValues.put("selectedColor", theme.getSelectedKeyColor());
        contentValues.put("barColor", theme.getBarColor());
        contentValues.put("barIconsColor", theme.getBarIconsColor());
        contentValues.put("barHideBColor", theme.getBarHideButtonColor());
        contentValues.put("font", theme.getSelectedFont());
        contentValues.put("fontIndex", theme.getSelectedFontIndex());
        contentValues.put("fontSize", theme.getTextSize());
        contentValues.put("keyStrokeColor", theme.getKeyStrokeColor());
        contentValues.put("letterStrokeColor", theme.getLetterStrokeColor());
        contentValues.put("keyStrokeSize", theme.getKeyStrokeSize());
        contentValues.put("letterStrokeSize", theme.getLetterStrokeSize());
        contentValues.put("keyShadowColor", theme.getKeyShadowColor());
        contentValues.put("letterShadowColor", theme.getLetterShadowColor());
        contentValues.put("keyShadowSize", theme.getKeyShadowSize());
        contentValues.put("letterShadowSize", theme.getLetterShadowRadius());
        contentValues.put("xPadding", theme.getKeyXPadding());
        contentValues.put("yPadding", theme.getKeyYPadding());
        contentValues.put("corner", theme.getKeyCornerSize());
        // A Boolean put in ContentValues is bound as 1 or 0, which is what fetchTheme compares
        // against when it rebuilds the flag.
        contentValues.put("isFLat", theme.isFlatTheme());
        contentValues.put("row_0", theme.getRow_0());
        contentValues.put("row_1", theme.getRow_1());
        contentValues.put("row_2", theme.getRow_2());
        contentValues.put("row_3", theme.getRow_3());
        contentValues.put("row_4", theme.getRow_4());
        // The only value stored in an integer column, and the one the per-type readers and counts
        // filter on.
        contentValues.put("backgroundType", theme.getBackgroundType());
        contentValues.put("pathImage", theme.getBackgroundPath());
        contentValues.put("Color1", theme.getColor1());
        contentValues.put("Color2", theme.getColor2());
        contentValues.put("Color3", theme.getColor3());
        contentValues.put("isColor3Enable", theme.isColor3Enable());
        contentValues.put("enterColor", theme.getEnterColor());
        contentValues.put("enterIconColor", theme.getEnterIconColor());
        contentValues.put("keyGradient", theme.isKeyGradient());
        contentValues.put("customKeyGradient", theme.isCustomKeyGradient());
        contentValues.put("enterKeyGradient", theme.isEnterKeyGradient());
        contentValues.put("colorkGradient", theme.getColorGradientKey());
        contentValues.put("colorCkGradient", theme.getColorGradientCustomKey());
        contentValues.put("colorEkGradient", theme.getColorGradientEnterKey());
        contentValues.put("angleGradientKey", theme.getAngleGradientKey());
        contentValues.put("angleGradientCKey", theme.getAngleGradientCustomKey());
        contentValues.put("angleGradientEKey", theme.getAngleGradientEnterKey());
        contentValues.put("spaceColor", theme.getSpaceColor());
        contentValues.put("popupColor", theme.getPopupColor());
        contentValues.put("popupCorner", theme.getPopupCorner());
        // Taken when the row is built, so it records insert time rather than anything held by the
        // Theme.
        contentValues.put("date", System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Inserts one theme into theme_table with the same columns as getContentValues, written
     * through the constants; it leaves the database open and returns true without reading the id
     * that insert gives back.
     */
    public boolean insertNewTheme(Theme theme)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(THEME_COLUMN_NAME, theme.getThemeName());
        contentValues.put(THEME_COLUMN_KEY_COLOR, theme.getKeyColor());
        contentValues.put(THEME_COLUMN_CUSTOM_KEY_COLOR, theme.getCustomKeyColor());
        contentValues.put(THEME_COLUMN_LETTER_KEY_COLOR, theme.getLetterKeyColor());
        contentValues.put(THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR, theme.getLetterCustomKeyColor());

        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR, theme.getBackgroundColor());
        contentValues.put(THEME_COLUMN_PRESSED_COLOR, theme.getPressedKeyColor());
        contentValues.put(THEME_COLUMN_SELECTED_COLOR, theme.getSelectedKeyColor());

        contentValues.put(THEME_COLUMN_BAR_COLOR, theme.getBarColor());
        contentValues.put(THEME_COLUMN_BAR_ICONS_COLOR, theme.getBarIconsColor());
        contentValues.put(THEME_COLUMN_BAR_HIDE_BUTTON_COLOR, theme.getBarHideButtonColor());

        contentValues.put(THEME_COLUMN_FONT, theme.getSelectedFont());
        contentValues.put(THEME_COLUMN_FONT_INDEX, theme.getSelectedFontIndex());
        contentValues.put(THEME_COLUMN_FONT_SIZE, theme.getTextSize());

        contentValues.put(THEME_COLUMN_KEY_STROKE_COLOR, theme.getKeyStrokeColor());
        contentValues.put(THEME_COLUMN_LETTER_STROKE_COLOR, theme.getLetterStrokeColor());

        contentValues.put(THEME_COLUMN_KEY_STROKE_SIZE, theme.getKeyStrokeSize());
        contentValues.put(THEME_COLUMN_LETTER_STROKE_SIZE, theme.getLetterStrokeSize());

        contentValues.put(THEME_COLUMN_KEY_SHADOW_COLOR, theme.getKeyShadowColor());
        contentValues.put(THEME_COLUMN_LETTER_SHADOW_COLOR, theme.getLetterShadowColor());

        contentValues.put(THEME_COLUMN_KEY_SHADOW_SIZE, theme.getKeyShadowSize());
        contentValues.put(THEME_COLUMN_LETTER_SHADOW_SIZE, theme.getLetterShadowRadius());

        contentValues.put(THEME_COLUMN_KEY_X_PADDING, theme.getKeyXPadding());
        contentValues.put(THEME_COLUMN_KEY_Y_PADDING, theme.getKeyYPadding());
        contentValues.put(THEME_COLUMN_KEY_CORNER_SIZE, theme.getKeyCornerSize());

        // Only theme_table has this column; the custom writers below have no such line.
        contentValues.put(THEME_COLUMN_KEY_IS_FLAT, theme.isFlatTheme());

        contentValues.put(ROW_0, theme.getRow_0());
        contentValues.put(ROW_1, theme.getRow_1());
        contentValues.put(ROW_2, theme.getRow_2());
        contentValues.put(ROW_3, theme.getRow_3());
        contentValues.put(ROW_4, theme.getRow_4());

        contentValues.put(THEME_COLUMN_BACKGROUND_TYPE, theme.getBackgroundType());
        contentValues.put(THEME_COLUMN_BACKGROUND_PATH, theme.getBackgroundPath());

        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_1, theme.getColor1());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_2, theme.getColor2());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_3, theme.getColor3());
        contentValues.put(THEME_COLUMN_IS_COLOR_3_ENABLE, theme.isColor3Enable());

        contentValues.put(ENTER_COLOR, theme.getEnterColor());
        contentValues.put(ENTER_ICON_COLOR, theme.getEnterIconColor());

        contentValues.put(KEY_GRADIENT, theme.isKeyGradient());
        contentValues.put(CUSTOM_KEY_GRADIENT, theme.isCustomKeyGradient());
        contentValues.put(ENTER_KEY_GRADIENT, theme.isEnterKeyGradient());

        contentValues.put(COLOR_KEY_GRADIENT, theme.getColorGradientKey());
        contentValues.put(COLOR_CUSTOM_KEY_GRADIENT, theme.getColorGradientCustomKey());
        contentValues.put(COLOR_ENTER_KEY_GRADIENT, theme.getColorGradientEnterKey());

        contentValues.put(GRADIENT_KEY_ANGLE, theme.getAngleGradientKey());
        contentValues.put(GRADIENT_C_KEY_ANGLE, theme.getAngleGradientCustomKey());
        contentValues.put(GRADIENT_E_KEY_ANGLE, theme.getAngleGradientEnterKey());

        contentValues.put(SPACE_COLOR, theme.getSpaceColor());

        contentValues.put(POPUP_COLOR, theme.getPopupColor());
        contentValues.put(POPUP_CORNER, theme.getPopupCorner());

        // Insert time, which the oldest-first listings of theme_table sort by.
        contentValues.put(THEME_COLUMN_ADDED_DATE, System.currentTimeMillis());

        db.insert(THEME_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Inserts into theme_custom_table with every column except isFLat and returns what insert
     * gives back: -1 on failure, otherwise the new _id, which SQLite normally picks as one more
     * than the largest existing id; with rows 1, 2 and the active row 100 present, the next id is
     * 101.
     */
    public long insertNewCustomTheme(Theme theme)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(THEME_COLUMN_NAME, theme.getThemeName());
        contentValues.put(THEME_COLUMN_KEY_COLOR, theme.getKeyColor());
        contentValues.put(THEME_COLUMN_CUSTOM_KEY_COLOR, theme.getCustomKeyColor());
        contentValues.put(THEME_COLUMN_LETTER_KEY_COLOR, theme.getLetterKeyColor());
        contentValues.put(THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR, theme.getLetterCustomKeyColor());

        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR, theme.getBackgroundColor());
        contentValues.put(THEME_COLUMN_PRESSED_COLOR, theme.getPressedKeyColor());
        contentValues.put(THEME_COLUMN_SELECTED_COLOR, theme.getSelectedKeyColor());

        contentValues.put(THEME_COLUMN_BAR_COLOR, theme.getBarColor());
        contentValues.put(THEME_COLUMN_BAR_ICONS_COLOR, theme.getBarIconsColor());
        contentValues.put(THEME_COLUMN_BAR_HIDE_BUTTON_COLOR, theme.getBarHideButtonColor());

        contentValues.put(THEME_COLUMN_FONT, theme.getSelectedFont());
        contentValues.put(THEME_COLUMN_FONT_INDEX, theme.getSelectedFontIndex());
        contentValues.put(THEME_COLUMN_FONT_SIZE, theme.getTextSize());

        contentValues.put(THEME_COLUMN_KEY_STROKE_COLOR, theme.getKeyStrokeColor());
        contentValues.put(THEME_COLUMN_LETTER_STROKE_COLOR, theme.getLetterStrokeColor());


        contentValues.put(THEME_COLUMN_KEY_STROKE_SIZE, theme.getKeyStrokeSize());
        contentValues.put(THEME_COLUMN_LETTER_STROKE_SIZE, theme.getLetterStrokeSize());

        contentValues.put(THEME_COLUMN_KEY_SHADOW_COLOR, theme.getKeyShadowColor());
        contentValues.put(THEME_COLUMN_LETTER_SHADOW_COLOR, theme.getLetterShadowColor());

        contentValues.put(THEME_COLUMN_KEY_SHADOW_SIZE, theme.getKeyShadowSize());
        contentValues.put(THEME_COLUMN_LETTER_SHADOW_SIZE, theme.getLetterShadowRadius());

        contentValues.put(THEME_COLUMN_KEY_X_PADDING, theme.getKeyXPadding());
        contentValues.put(THEME_COLUMN_KEY_Y_PADDING, theme.getKeyYPadding());
        contentValues.put(THEME_COLUMN_KEY_CORNER_SIZE, theme.getKeyCornerSize());

        contentValues.put(ROW_0, theme.getRow_0());
        contentValues.put(ROW_1, theme.getRow_1());
        contentValues.put(ROW_2, theme.getRow_2());
        contentValues.put(ROW_3, theme.getRow_3());
        contentValues.put(ROW_4, theme.getRow_4());

        contentValues.put(THEME_COLUMN_BACKGROUND_TYPE, theme.getBackgroundType());
        contentValues.put(THEME_COLUMN_BACKGROUND_PATH, theme.getBackgroundPath());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_1, theme.getColor1());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_2, theme.getColor2());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_3, theme.getColor3());
        contentValues.put(THEME_COLUMN_IS_COLOR_3_ENABLE, theme.isColor3Enable());

        contentValues.put(ENTER_COLOR, theme.getEnterColor());
        contentValues.put(ENTER_ICON_COLOR, theme.getEnterIconColor());

        contentValues.put(KEY_GRADIENT, theme.isKeyGradient());
        contentValues.put(CUSTOM_KEY_GRADIENT, theme.isCustomKeyGradient());
        contentValues.put(ENTER_KEY_GRADIENT, theme.isEnterKeyGradient());

        contentValues.put(COLOR_KEY_GRADIENT, theme.getColorGradientKey());
        contentValues.put(COLOR_CUSTOM_KEY_GRADIENT, theme.getColorGradientCustomKey());
        contentValues.put(COLOR_ENTER_KEY_GRADIENT, theme.getColorGradientEnterKey());

        contentValues.put(GRADIENT_KEY_ANGLE, theme.getAngleGradientKey());
        contentValues.put(GRADIENT_C_KEY_ANGLE, theme.getAngleGradientCustomKey());
        contentValues.put(GRADIENT_E_KEY_ANGLE, theme.getAngleGradientEnterKey());

        contentValues.put(SPACE_COLOR, theme.getSpaceColor());

        contentValues.put(POPUP_COLOR, theme.getPopupColor());
        contentValues.put(POPUP_CORNER, theme.getPopupCorner());

        contentValues.put(THEME_COLUMN_ADDED_DATE, System.currentTimeMillis());

       return db.insert(THEME_CUSTOM_TABLE_NAME, null, contentValues);

    }

    /**
     * Updates the custom row whose _id matches and returns the number of rows changed, which is 0
     * when no row has that id.
     */
    public long updateCustomTheme(Theme theme , int _id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // Every column except _id and isFLat is overwritten with the Theme's current value;
        // nothing from the stored row is merged in.
        contentValues.put(THEME_COLUMN_NAME, theme.getThemeName());
        contentValues.put(THEME_COLUMN_KEY_COLOR, theme.getKeyColor());
        contentValues.put(THEME_COLUMN_CUSTOM_KEY_COLOR, theme.getCustomKeyColor());
        contentValues.put(THEME_COLUMN_LETTER_KEY_COLOR, theme.getLetterKeyColor());
        contentValues.put(THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR, theme.getLetterCustomKeyColor());

        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR, theme.getBackgroundColor());
        contentValues.put(THEME_COLUMN_PRESSED_COLOR, theme.getPressedKeyColor());
        contentValues.put(THEME_COLUMN_SELECTED_COLOR, theme.getSelectedKeyColor());

        contentValues.put(THEME_COLUMN_BAR_COLOR, theme.getBarColor());
        contentValues.put(THEME_COLUMN_BAR_ICONS_COLOR, theme.getBarIconsColor());
        contentValues.put(THEME_COLUMN_BAR_HIDE_BUTTON_COLOR, theme.getBarHideButtonColor());

        contentValues.put(THEME_COLUMN_FONT, theme.getSelectedFont());
        contentValues.put(THEME_COLUMN_FONT_INDEX, theme.getSelectedFontIndex());
        contentValues.put(THEME_COLUMN_FONT_SIZE, theme.getTextSize());

        contentValues.put(THEME_COLUMN_KEY_STROKE_COLOR, theme.getKeyStrokeColor());
        contentValues.put(THEME_COLUMN_LETTER_STROKE_COLOR, theme.getLetterStrokeColor());


        contentValues.put(THEME_COLUMN_KEY_STROKE_SIZE, theme.getKeyStrokeSize());
        contentValues.put(THEME_COLUMN_LETTER_STROKE_SIZE, theme.getLetterStrokeSize());

        contentValues.put(THEME_COLUMN_KEY_SHADOW_COLOR, theme.getKeyShadowColor());
        contentValues.put(THEME_COLUMN_LETTER_SHADOW_COLOR, theme.getLetterShadowColor());

        contentValues.put(THEME_COLUMN_KEY_SHADOW_SIZE, theme.getKeyShadowSize());
        contentValues.put(THEME_COLUMN_LETTER_SHADOW_SIZE, theme.getLetterShadowRadius());

        contentValues.put(THEME_COLUMN_KEY_X_PADDING, theme.getKeyXPadding());
        contentValues.put(THEME_COLUMN_KEY_Y_PADDING, theme.getKeyYPadding());
        contentValues.put(THEME_COLUMN_KEY_CORNER_SIZE, theme.getKeyCornerSize());

        contentValues.put(ROW_0, theme.getRow_0());
        contentValues.put(ROW_1, theme.getRow_1());
        contentValues.put(ROW_2, theme.getRow_2());
        contentValues.put(ROW_3, theme.getRow_3());
        contentValues.put(ROW_4, theme.getRow_4());

        contentValues.put(THEME_COLUMN_BACKGROUND_TYPE, theme.getBackgroundType());
        contentValues.put(THEME_COLUMN_BACKGROUND_PATH, theme.getBackgroundPath());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_1, theme.getColor1());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_2, theme.getColor2());
        contentValues.put(THEME_COLUMN_BACKGROUND_COLOR_3, theme.getColor3());
        contentValues.put(THEME_COLUMN_IS_COLOR_3_ENABLE, theme.isColor3Enable());

        contentValues.put(ENTER_COLOR, theme.getEnterColor());
        contentValues.put(ENTER_ICON_COLOR, theme.getEnterIconColor());

        contentValues.put(KEY_GRADIENT, theme.isKeyGradient());
        contentValues.put(CUSTOM_KEY_GRADIENT, theme.isCustomKeyGradient());
        contentValues.put(ENTER_KEY_GRADIENT, theme.isEnterKeyGradient());

        contentValues.put(COLOR_KEY_GRADIENT, theme.getColorGradientKey());
        contentValues.put(COLOR_CUSTOM_KEY_GRADIENT, theme.getColorGradientCustomKey());
        contentValues.put(COLOR_ENTER_KEY_GRADIENT, theme.getColorGradientEnterKey());

        contentValues.put(GRADIENT_KEY_ANGLE, theme.getAngleGradientKey());
        contentValues.put(GRADIENT_C_KEY_ANGLE, theme.getAngleGradientCustomKey());
        contentValues.put(GRADIENT_E_KEY_ANGLE, theme.getAngleGradientEnterKey());

        contentValues.put(SPACE_COLOR, theme.getSpaceColor());

        contentValues.put(POPUP_COLOR, theme.getPopupColor());
        contentValues.put(POPUP_CORNER, theme.getPopupCorner());

        // Refreshed on every update, so an edited theme moves to the front of the newest-first
        // custom listings.
        contentValues.put(THEME_COLUMN_ADDED_DATE, System.currentTimeMillis());

        // _id is an int joined into the where clause, so the filter is a numeric equality on the
        // primary key and matches at most one row.
        return db.update(THEME_CUSTOM_TABLE_NAME, contentValues, THEME_COLUMN_ID+"="+_id, null);

    }

    /**
     * Looks one theme up by _id in theme_table when isColorTheme is true and in the custom table
     * otherwise. A missing row yields a new DefaultTheme rather than null; a found row is rebuilt
     * by fetchTheme with isCustomTheme set opposite to isColorTheme, so isFLat is read only from
     * theme_table.
     */
    public Theme getActiveTheme(int themeID, boolean isColorTheme) {
        SQLiteDatabase db = this.getReadableDatabase();
        // themeID is an int, so concatenating it can only put a number into the query.
        Cursor cursor = db.rawQuery(isColorTheme ? "select *  from " + THEME_TABLE_NAME + " where " + THEME_COLUMN_ID + "=" + themeID : "select *  from " + THEME_CUSTOM_TABLE_NAME + " where " + THEME_COLUMN_ID + "=" + themeID, null);
        cursor.moveToFirst();
        // With a primary-key filter the count is 0 or 1, and a count of 1 means the moveToFirst
        // below lands on that row.
        if(cursor.getCount()==0){

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return  new DefaultTheme((mContext));
        } else {
            Theme t = new CustomTheme((mContext));
            if (cursor.moveToFirst()){
                // fetchTheme copies every column out of the current row before the cursor is
                // closed.
                t =  fetchTheme(cursor,!isColorTheme) ;

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            return t;
        }

    }

    /**
     * Variant keyed by backgroundType: any type other than Theme.THEME_CUSTOM is looked up in
     * theme_table and must also match that type, while THEME_CUSTOM looks only at the custom table
     * by id. With no match it returns DefaultTheme only when the current settings are not in night
     * mode and isApplyNightMode is false; for example isNightMode false with isApplyNightMode true
     * still yields DefaultThemeNight.
     */
    public Theme getActiveTheme(int themeID, int backgroundType, boolean isApplyNightMode) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Requiring both backgroundType and _id means an id stored under another type counts as
        // missing and falls back to a default.
        Cursor cursor = db.rawQuery((backgroundType!=Theme.THEME_CUSTOM)? "select *  from "+THEME_TABLE_NAME+" where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+backgroundType+"'"+ " AND "+ THEME_COLUMN_ID+"="+themeID: "select *  from "+THEME_CUSTOM_TABLE_NAME+" where "+
                THEME_COLUMN_ID+"="+themeID ,null);
        cursor.moveToFirst();
        if(cursor.getCount()==0){
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Night mode from the settings and the isApplyNightMode argument each force the night
            // default on their own.
            if(!Settings.getInstance().getCurrent().isNightMode&&!isApplyNightMode){
                return new DefaultTheme(mContext);
            }else{
                return new DefaultThemeNight(mContext);
            }
        } else {
            Theme t = new CustomTheme((mContext));
            if (cursor.moveToFirst()){
                // isCustomTheme follows the table that was queried, keeping fetchTheme away from
                // the isFLat column that only theme_table has.
                t =  fetchTheme(cursor,(backgroundType==Theme.THEME_CUSTOM)) ;

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return t;
        }
    }

    /**
     * Same lookup as the backgroundType overload of getActiveTheme, but the fallback depends on
     * isApplyNightMode alone and never reads Settings.
     */
    public Theme getActiveThemeFirstTimeJust(int themeID, int backgroundType,  boolean isApplyNightMode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery((backgroundType!=Theme.THEME_CUSTOM)? "select *  from "+THEME_TABLE_NAME+" where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+backgroundType+"'"+ " AND "+ THEME_COLUMN_ID+"="+themeID: "select *  from "+THEME_CUSTOM_TABLE_NAME+" where "+
                THEME_COLUMN_ID+"="+themeID ,null);
        cursor.moveToFirst();
        if(cursor.getCount()==0){
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(isApplyNightMode){
                return new DefaultThemeNight(mContext);
            }else{
                return new DefaultTheme(mContext);
            }
        } else {
            Theme t = new CustomTheme((mContext));
            if (cursor.moveToFirst()){
                t =  fetchTheme(cursor,(backgroundType==Theme.THEME_CUSTOM)) ;

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return t;
        }
    }

    /**
     * Returns the largest _id in the custom table; because the active theme is stored at _id 100,
     * the result is at least 100 whenever that row exists.
     */
    public int getMaxThemeID(){
        SQLiteDatabase db = this.getReadableDatabase();
        // An aggregate without GROUP BY returns one row even on an empty table, where MAX yields
        // NULL and the value then comes from getInt on a null column.
        Cursor cursor = db.rawQuery("select MAX("+THEME_COLUMN_ID+") " + " from " + THEME_CUSTOM_TABLE_NAME , null);
        cursor.moveToFirst();
        int maxThemeID = 0 ;
        if (cursor.moveToFirst()){
            // The result column is named after the expression text MAX(_id), so this lookup string
            // has to match the select list exactly.
            maxThemeID =  cursor.getInt(cursor.getColumnIndexOrThrow("MAX("+THEME_COLUMN_ID+")")) ;
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return maxThemeID ;
    }

    /**
     * Returns every theme_table row in whatever order SQLite scans them, with no backgroundType
     * filter and no sort.
     */
    public  ArrayList<Theme> getThemes() {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + THEME_TABLE_NAME, null);
        cursor.moveToFirst();
        // Each pass hands the cursor, positioned on the current row, to fetchTheme, which reads
        // only that row; on an empty result the cursor is already after the last row and the list
        // comes back empty.
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor , false));
            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return themes;
    }

    /**
     * Returns all theme_table rows with backgroundType 0, oldest first by stored insert time.
     */
    public  ArrayList<Theme> getColorThemesUnLimit() {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor  = db.rawQuery( "select * from "+THEME_TABLE_NAME+ " where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+0+"'"+" ORDER BY date ASC ", null );
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,false));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Pages through the same rows as getColorThemesUnLimit; limit should be the page size used for
     * earlier pages so consecutive calls neither skip nor repeat rows. The quoted offset is
     * integer text, which SQLite converts to a number.
     */
    public  ArrayList<Theme> getColorThemesLimit( int currentLimit ,int limit , int count ) {
        ArrayList<Theme> themes = new ArrayList<Theme>();

        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite reads "LIMIT a, b" as skip a rows, then return at most b rows. So
        // currentLimit*limit is the number of rows skipped and count is the page size. With
        // currentLimit 2, limit 10 and count 10, this returns the 21st to 30th color themes by
        // date.
        Cursor cursor  = db.rawQuery( "select * from "+THEME_TABLE_NAME+ " where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+0+"'"+" ORDER BY date ASC LIMIT '"+currentLimit*limit+"', "+count, null );
        // An offset past the last row leaves the cursor after the last row at once, so a page
        // beyond the end returns an empty list.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,false));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Returns every custom-table row newest first, including the active-theme row 100, which
     * getThemes(false) skips.
     */
    public  ArrayList<Theme> getCustomThemesUnLimit() {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        // date holds millisecond values as text; strings of the same digit count sort as text in
        // the same order as their numbers.
        Cursor cursor  = db.rawQuery( "select * from "+THEME_CUSTOM_TABLE_NAME+" ORDER BY date DESC ", null );

        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,true));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Newest-first page of custom rows with the same offset rule; row 100 is not excluded, so it
     * takes a place on whichever page its date puts it.
     */
    public  ArrayList<Theme> getCustomThemesLimit( int currentLimit ,int limit , int count ) {
        ArrayList<Theme> themes = new ArrayList<Theme>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Same paging as getColorThemesLimit: currentLimit*limit rows are skipped and count rows
        // are returned, here newest first.
        Cursor cursor  = db.rawQuery( "select * from "+THEME_CUSTOM_TABLE_NAME+" ORDER BY date DESC LIMIT '"+currentLimit*limit+"', "+count, null );
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,true));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Page of theme_table rows with backgroundType 1, oldest first, with the same offset rule as
     * getColorThemesLimit; currentLimit 0 with count 10 gives the first ten.
     */
    public  ArrayList<Theme> getGradientThemesLimit( int currentLimit ,int limit , int count ) {
        ArrayList<Theme> themes = new ArrayList<Theme>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor  = db.rawQuery( "select * from "+THEME_TABLE_NAME+ " where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+1+"'"+" ORDER BY date ASC LIMIT '"+currentLimit*limit+"', "+count, null );
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,false));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * All backgroundType 1 rows of theme_table, oldest first, without paging.
     */
    public  ArrayList<Theme> getGradientThemesUnLimit() {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor  = db.rawQuery( "select * from "+THEME_TABLE_NAME+ " where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+1+"'"+" ORDER BY date ASC ", null );
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,false));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Page of backgroundType 2 rows, following the same offset rule as the other paged readers.
     */
    public  ArrayList<Theme> getImageThemesLimit( int currentLimit ,int limit , int count ) {
        ArrayList<Theme> themes = new ArrayList<Theme>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor  = db.rawQuery( "select * from "+THEME_TABLE_NAME+ " where "+THEME_COLUMN_BACKGROUND_TYPE+" = '"+2+"'"+ " ORDER BY date ASC LIMIT '"+currentLimit*limit+"', "+count, null );
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,false));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * All backgroundType 2 rows of theme_table, oldest first, without paging.
     */
    public  ArrayList<Theme> getImageThemesUnLimit() {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor  = db.rawQuery( "select * from "+THEME_TABLE_NAME+ " where "+ THEME_COLUMN_BACKGROUND_TYPE+" = '"+2+"'"+" ORDER BY date ASC ", null );
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            themes.add(fetchTheme(cursor ,false));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Counts theme_table rows with backgroundType 0 through queryNumEntries, which runs a COUNT(*)
     * with the given where clause, then closes the database.
     */
    public long getColorsThemeCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, THEME_TABLE_NAME , THEME_COLUMN_BACKGROUND_TYPE+" = '"+0+"'");
        db.close();
        return count ;
    }

    /**
     * Same count for backgroundType 1.
     */
    public long getGradientThemeCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, THEME_TABLE_NAME , THEME_COLUMN_BACKGROUND_TYPE+" = '"+1+"'");
        db.close();
        return count ;
    }

    /**
     * Same count for backgroundType 2.
     */
    public long getImageThemeCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, THEME_TABLE_NAME , THEME_COLUMN_BACKGROUND_TYPE+" = '"+2+"'");
        db.close();
        return count ;
    }

    /**
     * Counts every custom row, so the active-theme row 100 is included when present.
     */
    public long getCustomThemeCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, THEME_CUSTOM_TABLE_NAME);
        db.close();
        return count ;
    }

    /**
     * Returns all theme_table rows, of every backgroundType, oldest first.
     */
    public ArrayList<Theme> getColorsThemes() {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + THEME_TABLE_NAME + " ORDER BY date ASC" , null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
                themes.add(fetchTheme(cursor , false));

                cursor.moveToNext();

        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return themes;
    }

    /**
     * Lists one whole table oldest first: theme_table when isColorTheme is true, otherwise the
     * custom table without the active-theme row.
     */
    public  ArrayList<Theme> getThemes(boolean isColorTheme) {
        ArrayList<Theme> themes = new ArrayList<Theme>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Both branches sort by date ascending, unlike getCustomThemesUnLimit, which lists the
        // custom table newest first.
        Cursor cursor  = isColorTheme ? db.rawQuery("select * from "+THEME_TABLE_NAME+" ORDER BY date ASC", null ): db.rawQuery("select * from "+THEME_CUSTOM_TABLE_NAME+" ORDER BY date ASC", null );
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {

            // Row 100 of the custom table holds the active theme
            if (!isColorTheme && cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_ID)) == 100) {
                // The cursor has to advance before continue, or the loop would keep reading row
                // 100.
                cursor.moveToNext();
                continue;
            }
            themes.add(fetchTheme(cursor , !isColorTheme));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return themes;
    }

    /**
     * Builds a CustomTheme from the row the cursor is on, looking every column up by name with
     * getColumnIndexOrThrow, so a column absent from the result set throws
     * IllegalArgumentException. isCustomTheme must be true for custom-table rows. Text columns are
     * parsed back with getInt or getFloat, so a stored "12" reads as 12.
     */
    private Theme fetchTheme(Cursor cursor , boolean isCustomTheme) {
        Theme t = new CustomTheme(mContext) ;
        t.set_id(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_ID)));
        t.setThemeName(cursor.getString(cursor.getColumnIndexOrThrow(THEME_COLUMN_NAME)));
        t.setKeyColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_COLOR)));
        t.setCustomKeyColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_CUSTOM_KEY_COLOR)));
        t.setLetterKeyColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_LETTER_KEY_COLOR)));
        t.setLetterCustomKeyColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_LETTER_CUSTOM_KEY_COLOR)));

        t.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BACKGROUND_COLOR)));
        t.setPressedKeyColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_PRESSED_COLOR)));
        t.setSelectedKeyColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_SELECTED_COLOR)));

        t.setBarColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BAR_COLOR)));
        t.setBarIconsColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BAR_ICONS_COLOR)));
        t.setBarHideButtonColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BAR_HIDE_BUTTON_COLOR)));

        t.setSelectedFont(cursor.getString(cursor.getColumnIndexOrThrow(THEME_COLUMN_FONT)));
        t.setSelectedFontIndex(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_FONT_INDEX)));

        t.setTextSize(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_FONT_SIZE)));

        t.setKeyStrokeColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_STROKE_COLOR)));
        t.setLetterStrokeColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_LETTER_STROKE_COLOR)));

        t.setKeyStrokeSize(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_STROKE_SIZE)));
        t.setLetterStrokeSize(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_LETTER_STROKE_SIZE)));

        t.setKeyShadowColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_SHADOW_COLOR)));
        t.setLetterShadowColor(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_LETTER_SHADOW_COLOR)));

        t.setKeyShadowSize(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_SHADOW_SIZE)));
        // The letterShadowSize column feeds setLetterShadowRadius, matching the writers, which
        // fill it from getLetterShadowRadius.
        t.setLetterShadowRadius(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_LETTER_SHADOW_SIZE)));

        // Paddings and corner size are read with getFloat, keeping fractional values.
        t.setKeyXPadding(cursor.getFloat(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_X_PADDING)));
        t.setKeyYPadding(cursor.getFloat(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_Y_PADDING)));
        t.setKeyCornerSize(cursor.getFloat(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_CORNER_SIZE)));

        t.setBackgroundType(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BACKGROUND_TYPE)));
        t.setBackgroundPath(cursor.getString(cursor.getColumnIndexOrThrow(THEME_COLUMN_BACKGROUND_PATH)));

        t.setColor1(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BACKGROUND_COLOR_1)));
        t.setColor2(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BACKGROUND_COLOR_2)));
        t.setColor3(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_BACKGROUND_COLOR_3)));
        // Flags read back as true only when the stored value equals 1; any other value becomes
        // false.
        t.setColor3Enable(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_IS_COLOR_3_ENABLE)) == 1);

        t.setRow_0(cursor.getFloat(cursor.getColumnIndexOrThrow(ROW_0)));
        t.setRow_1(cursor.getFloat(cursor.getColumnIndexOrThrow(ROW_1)));
        t.setRow_2(cursor.getFloat(cursor.getColumnIndexOrThrow(ROW_2)));
        t.setRow_3(cursor.getFloat(cursor.getColumnIndexOrThrow(ROW_3)));
        t.setRow_4(cursor.getFloat(cursor.getColumnIndexOrThrow(ROW_4)));

        // Guarded because getColumnIndexOrThrow would throw on a custom-table row; custom themes
        // keep whatever flat setting a new CustomTheme starts with.
        if (!isCustomTheme)
            t.setFlatTheme(cursor.getInt(cursor.getColumnIndexOrThrow(THEME_COLUMN_KEY_IS_FLAT)) == 1);

        t.setEnterColor(cursor.getInt(cursor.getColumnIndexOrThrow(ENTER_COLOR)));
        t.setEnterIconColor(cursor.getInt(cursor.getColumnIndexOrThrow(ENTER_ICON_COLOR)));

        t.setKeyGradient(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_GRADIENT)) == 1);
        t.setCustomKeyGradient(cursor.getInt(cursor.getColumnIndexOrThrow(CUSTOM_KEY_GRADIENT)) == 1);
        t.setEnterKeyGradient(cursor.getInt(cursor.getColumnIndexOrThrow(ENTER_KEY_GRADIENT)) == 1);

        t.setColorGradientKey(cursor.getInt(cursor.getColumnIndexOrThrow(COLOR_KEY_GRADIENT)));
        t.setColorGradientCustomKey(cursor.getInt(cursor.getColumnIndexOrThrow(COLOR_CUSTOM_KEY_GRADIENT)));
        t.setColorGradientEnterKey(cursor.getInt(cursor.getColumnIndexOrThrow(COLOR_ENTER_KEY_GRADIENT)));

        t.setAngleGradientKey(cursor.getInt(cursor.getColumnIndexOrThrow(GRADIENT_KEY_ANGLE)));
        t.setAngleGradientCustomKey(cursor.getInt(cursor.getColumnIndexOrThrow(GRADIENT_C_KEY_ANGLE)));
        t.setAngleGradientEnterKey(cursor.getInt(cursor.getColumnIndexOrThrow(GRADIENT_E_KEY_ANGLE)));

        t.setSpaceColor(cursor.getInt(cursor.getColumnIndexOrThrow(SPACE_COLOR)));

        t.setPopupColor(cursor.getInt(cursor.getColumnIndexOrThrow(POPUP_COLOR)));
        t.setPopupCorner(cursor.getInt(cursor.getColumnIndexOrThrow(POPUP_CORNER)));

        return t;
    }

    /**
     * Deletes the row with the given _id from theme_table or, when isColorTheme is false, from the
     * custom table; an id with no row deletes nothing, and true is returned either way.
     */
    public boolean deleteTheme (int theme_id , boolean isColorTheme) {
        SQLiteDatabase db = this.getWritableDatabase();
       if(isColorTheme){
           // The id is quoted as text, but _id is an integer primary key, so SQLite converts the
           // literal and the match is numeric.
           db.execSQL(
                   "delete from "+THEME_TABLE_NAME+" where " +
                           THEME_COLUMN_ID + " = '" +
                           theme_id + "'");
       }else{
           db.execSQL(
                   "delete from "+THEME_CUSTOM_TABLE_NAME +" where " +
                           THEME_COLUMN_ID + " = '" +
                           theme_id + "'");
       }
        return true ;
    }

    /**
     * Empties one whole table; on the custom side this also removes the active-theme row 100, so
     * getActiveTheme() returns a DefaultTheme afterwards.
     */
    public boolean deleteThemes( boolean isColorTheme )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        if(isColorTheme){
            db.execSQL(
                    "delete from "+THEME_TABLE_NAME) ;
        }else{
            db.execSQL(
                    "delete from "+THEME_CUSTOM_TABLE_NAME) ;
        }
        return true ;
    }

    /**
     * Reads the active theme from custom row 100, yielding a DefaultTheme if updateActiveTheme has
     * not stored one or the row was deleted.
     */
    public Theme getActiveTheme() {
        return getActiveTheme(100, false);
    }

    /**
     * Stores the given theme as the active one in custom row 100 with three separate statements: a
     * delete, an insert of a bare row, then a full update.
     */
    public void updateActiveTheme(Theme theme) {
        // Removing the old row first lets the following insert reuse _id 100 without a primary key
        // conflict.
        deleteTheme(100, false);
        // updateCustomTheme only updates a row, so an empty row 100 is put first.
        getWritableDatabase().execSQL("insert into " + THEME_CUSTOM_TABLE_NAME + "(" + THEME_COLUMN_ID + ") values (?)", new Object[]{100});
        // Fills every column except isFLat and stamps the current date, so the active row sorts
        // first in the newest-first custom listings.
        updateCustomTheme(theme, 100);
    }

    /**
     * Dumps a table as text, one string per row with a name: value line for each column; the name
     * is joined into the query unquoted, so it has to be one of the table names above.
     */
    public List<String> getTableAsString(String tableName) {
        List<String> tableString=new ArrayList<String>();
        SQLiteDatabase db=this.getReadableDatabase();
        // The header goes only into the first row's string, since rowString is reset after each
        // add; with two rows the list holds two strings and only the first starts with the table
        // line.
        String rowString = String.format("Table %s:\n", tableName);
        Cursor allRows  = db.rawQuery("SELECT * FROM " + tableName, null);
        // On an empty table moveToFirst fails and the loop never runs, so the header is dropped
        // and the list is empty.
        if (allRows.moveToFirst() ){
            String[] columnNames = allRows.getColumnNames();
            do {
                for (String name: columnNames) {
                    // A NULL cell comes back from getString as null, which String.format prints as
                    // the word null.
                    rowString += String.format("%s: %s\n", name,
                            allRows.getString(allRows.getColumnIndex(name)));
                }
                rowString += "\n";
                tableString.add
                        (rowString);
                rowString = "";
            } while (allRows.moveToNext());
        }
        // The cursor is always open at this point, so it is closed without the isClosed check the
        // list readers use.
        allRows.close();
        return tableString;
    }
}

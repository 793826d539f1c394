/*
 * Stores push-related data in a SQLite file through one shared helper: a push table of status
 * columns and a table of personalized tip masks. Callers get the helper from getInstance, then
 * insert rows through methods that open the writable database lazily and keep it in a field.
 * Schema changes are made in onUpgrade, which adds any missing status column to the push table and
 * then reruns the create statements, which skip tables that already exist.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportTips;

/**
 * The static instance and the cached database handle are shared by every caller in the process.
 */
public class PushSQLiteOpenHelper extends SQLiteOpenHelper {
    private static PushSQLiteOpenHelper openHelper;
    private SQLiteDatabase sqLiteDatabase;

    public static String TAG = "PushSQLiteOpenHelper";

    /**
     * Marker values for a row's processing state; the two values are distinct so a row can be told
     * apart as skipped or pending.
     */
    public static final int PROCESSED = 456; // 已经处理过 跳过本条
    public static final int NO_PROCESSED = 123; // 还未处理 不用跳过



    private static final String DATABASE_NAME = "push.db";
    /**
     * Raising this number makes the framework call onUpgrade on an existing database file the next
     * time it is opened.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String TABLE_NAME = "push_table";//新闻推送的表名

    //表中列名
    public static final String COLUMN_STATUS = "status";

    public static final String SHOW_STATUS_COLUMN = "show_status";
    public static final String DEL_STATUS_COLUMN = "del_status";
    public static final String CLICK_STATUS_COLUMN = "click_status";
    /**
     * The column is stored under the name insert_name; reads and writes must use this constant
     * rather than the literal text.
     */
    public static final String INSERT_TIME_COLUMN = "insert_name";

    public static final String USER_PERSONALIZED_TABLE = "user_personalized";//用户个性化数据的表名


    /**
     * In the personalized table, id is the autoincrement primary key, so inserts supply only the
     * personalized text.
     */
    private static final String PERSONALIZED_ID = "id";
    private static final String PERSONALIZED_COLUMN = "personalized";

    //创建表 包括用户数据表 新闻数据表
    private static final String CRESTE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + "id" + " INTEGER , "
            + COLUMN_STATUS + " INTEGER ," + SHOW_STATUS_COLUMN + " TEXT , " + CLICK_STATUS_COLUMN + " TEXT , "
            + DEL_STATUS_COLUMN + " TEXT , " + INSERT_TIME_COLUMN + " TEXT )";

    /**
     * The push table's id is a plain INTEGER with no key constraint, so duplicate ids are
     * accepted, while the personalized table gets a fresh id for each row.
     */
    private static final String CREATE_USER_PROPERTIES_TABLE = "CREATE TABLE IF NOT EXISTS " + USER_PERSONALIZED_TABLE + " ( " + PERSONALIZED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + PERSONALIZED_COLUMN + " TEXT )";

    /*删除表*/
    private static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final String ALERT_COLUMNS_SHOW_STATUS = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + SHOW_STATUS_COLUMN + " TEXT ";
    private static final String ALERT_COLUMNS_DEL_STATUS = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + DEL_STATUS_COLUMN + " TEXT ";
    private static final String ALERT_COLUMNS_CLICK_STATUS = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CLICK_STATUS_COLUMN + " TEXT ";
    private static final String ALERT_COLUMNS_INSERT_TIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + INSERT_TIME_COLUMN + " TEXT ";


    /**
     * The application context is kept rather than the caller's context, so a short-lived Activity
     * is not held by the static instance; synchronized stops two threads from each building a
     * helper.
     */
    public static synchronized PushSQLiteOpenHelper getInstance(Context context) {
        if (openHelper == null)
            openHelper = new PushSQLiteOpenHelper(context.getApplicationContext());
        return openHelper;
    }


    /**
     * Every insert path calls this first, so the writable database is opened once on first use and
     * reused afterwards.
     */
    public void checkDatabaseNull() {
        if (sqLiteDatabase == null) {
            sqLiteDatabase = getWritableDatabase();
        }
    }

    /**
     * Stores only the bean's tip mask; each call adds a new row, so inserting the same bean twice
     * gives two rows.
     */
    public void insertPersonalized(WeatherReportTips bean) {
        checkDatabaseNull();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PERSONALIZED_COLUMN, bean.getTipMask());
        sqLiteDatabase.insert(USER_PERSONALIZED_TABLE, null, contentValues);
    }

    /**
     * Each insert runs inside one transaction: if any insert throws, endTransaction runs without
     * setTransactionSuccessful and all rows from this call are rolled back. A null list throws
     * from the loop before any row is written.
     */
    public void insertPersonalizedFromList(List<WeatherReportTips> strings) {
        checkDatabaseNull();
        sqLiteDatabase.beginTransaction();
        try {
            for (WeatherReportTips bean : strings) {
                insertPersonalized(bean);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


    public PushSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CRESTE_TABLE);
        db.execSQL(CREATE_USER_PROPERTIES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A query with no rows still exposes the table's column names, so getColumnIndex returns
        // -1 exactly for the columns that are missing.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(SHOW_STATUS_COLUMN);
            if (index == -1) {
                synchronized (this) {
                    //该表中无 SHOW_STATUS_COLUMN列 添加修改
                    db.execSQL(ALERT_COLUMNS_SHOW_STATUS);
                }
            }
            int indexDel = cursor.getColumnIndex(DEL_STATUS_COLUMN);
            if (indexDel == -1) {
                synchronized (this) {
                    db.execSQL(ALERT_COLUMNS_DEL_STATUS);
                }
            }
            int indexClick = cursor.getColumnIndex(CLICK_STATUS_COLUMN);
            if (indexClick == -1) {
                synchronized (this) {
                    db.execSQL(ALERT_COLUMNS_CLICK_STATUS);
                }
            }
            int indexTime = cursor.getColumnIndex(INSERT_TIME_COLUMN);
            if (indexTime == -1) {
                synchronized (this) {
                    db.execSQL(ALERT_COLUMNS_INSERT_TIME);
                }
            }
            cursor.close();
        }
        // Both create statements use IF NOT EXISTS, so this leaves the upgraded push table in
        // place and only adds the personalized table if it is absent.
        onCreate(db);
    }
}

/*
 * Records a notification's status changes in push_table through PushSQLiteOpenHelper on a pool
 * thread, then sends push statistics events. The integer status extra is written only when both an
 * id and a status are present and the table has a status column. Each boolean flag (del_status,
 * click_status, show_status) that is true writes "true" to its own column. A true del_status sends
 * "push_user_cancel"; a true click_status sends "push_user_action" and then the market events,
 * both through the PUSH_NOTIFICATION_ID instance of PushEventUtils.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import weather.forecast.widget.weatherandclock.common.WidgetScheduledThreadPool;

public class PushIntentReceiver extends BroadcastReceiver {
    public static final String EXTRA_PUSH_MID = "push_mId";
    public static final String EXTRA_PUSH_INTENT = "push_intent";
    /**
     * Extra keys: EXTRA_PUSH_ID is the row id used in every "id=?" update, and EXTRA_PUSH_INTENT
     * is the integer status value.
     */
    public static final String EXTRA_PUSH_ID = "push_id";                   // 当前push的数据库id

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("ReceiverUtils", "PushIntentReceiver: " + intent.getAction());
        // A zero delay runs the task on the pool thread as soon as possible, so onReceive returns
        // at once and the database work stays off the caller's thread.
        WidgetScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                PushSQLiteOpenHelper mDbHelper = new PushSQLiteOpenHelper(context);
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                if (intent != null) {
                    String id = intent.getStringExtra(EXTRA_PUSH_ID);
                    intent.getStringExtra(EXTRA_PUSH_MID);
                    int status = intent.getIntExtra(EXTRA_PUSH_INTENT, -1);
                    // A missing id or a status of -1, the default when the extra is absent, skips
                    // the status write.
                    if (!TextUtils.isEmpty(id) && status != -1) {
                        ContentValues values = new ContentValues();
                        values.put("status", status);
                        // Reads all rows only to look up the status column; getColumnIndex returns
                        // -1 when the column does not exist.
                        Cursor cursor = db.query("push_table", null, null, null, null, null, null);
                        if (cursor != null && cursor.getColumnIndex("status") != -1) {
                            db.update("push_table", values, "id=?", new String[]{id});
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // The three flags are checked separately, so a single intent can mark deleted,
                    // clicked and shown together.
                    boolean del_status = intent.getBooleanExtra("del_status", false);
                    if (del_status) {
                        ContentValues values = new ContentValues();
                        values.put("del_status", "true");
                        db.update("push_table", values, "id=?", new String[]{id});
                    }

                    boolean click_status = intent.getBooleanExtra("click_status", false);
                    if (click_status) {
                        ContentValues values = new ContentValues();
                        values.put("click_status", "true");
                        db.update("push_table", values, "id=?", new String[]{id});
                    }

                    boolean show_status = intent.getBooleanExtra("show_status", false);
                    if (show_status) {
                        ContentValues values = new ContentValues();
                        values.put("show_status", "true");
                        db.update("push_table", values, "id=?", new String[]{id});
                    }

                    if (del_status) {
                        PushEventUtils.getInstance(context, PushEventUtils.PUSH_NOTIFICATION_ID).sendEvent("push_user_cancel");
                    }

                    if (click_status) {
                        // The Google Play fields are set before "push_user_action" so that this
                        // event includes them; sendMarketEvent then sends one event per other
                        // installed market.
                        PushEventUtils.getInstance(context, PushEventUtils.PUSH_NOTIFICATION_ID).setGooglePlayStatus();
                        PushEventUtils.getInstance(context, PushEventUtils.PUSH_NOTIFICATION_ID).sendEvent("push_user_action");
                        PushEventUtils.getInstance(context, PushEventUtils.PUSH_NOTIFICATION_ID).sendMarketEvent();
                    }
                }
                // The database and helper are opened and closed within each task.
                db.close();
                mDbHelper.close();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }
}

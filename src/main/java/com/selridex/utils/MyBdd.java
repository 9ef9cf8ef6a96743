package com.selridex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database (table "parametres"). One helper, so one open database, is shared per process:
 * the activity and the player service each build a MyBdd but get the same link.
 */
public class MyBdd extends SQLiteOpenHelper
{
    /**
     * Changing this name opens a different file, so every stored setting would seem lost.
     */
    private static final String DATABASE_NAME    = "radio.db";
    private static final int    DATABASE_VERSION = 1;

    private static MyBdd shared = null ;

    private final Context appContext ;

    public MyBdd(Context context)
    {
        // The application context keeps the helper from holding an activity that the service
        // outlives.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(MyBddParam.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Settings, alarm and song history live here: nothing is ever dropped.
    }

    /**
     * The shared database, left open for the life of the process.
     */
    public SQLiteDatabase getLink()
    {
        synchronized (MyBdd.class)
        {
            // A helper with another application context takes over. With the same context, the
            // first helper and its open database are reused.
            if (shared == null || shared.appContext != appContext)
                shared = this;
            // The first call creates the file and runs onCreate.
            return shared.getWritableDatabase();
        }
    }
}

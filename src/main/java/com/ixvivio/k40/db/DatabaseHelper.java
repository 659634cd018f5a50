/*
 * Creates and maintains the local SQLite schema for links, categories and viewing history, plus
 * two views that join them. SQLiteOpenHelper calls onCreate when the database has no schema yet.
 * It calls onUpgrade or onDowngrade when the stored version differs from 4. Both of those run
 * dropAll and then onCreate, so any version change throws away all local rows. onCreate builds
 * CATS, LINKS and HIST before the two views that select from them, then EXTRA_CAT and two indexes.
 */
package com.ixvivio.k40.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * VLINKS inner-joins LINKS to CATS on CATS_ID, so a link whose CATS_ID matches no category row
     * is left out. Each row gets the category TITLE and IS_VISIBLE.
     */
    private final String createVLinksSql = "CREATE VIEW [VLINKS] AS  SELECT LINKS.ID AS ID,  LINKS.URL AS URL , LINKS.CATS_ID AS CATS_ID,LINKS.IS_FAV AS IS_FAV, LINKS.IMAGE_TYPE, LINKS.IS_NEW AS IS_NEW, CATS.TITLE AS TITLE ,LINKS.TAGS AS TAGS, LINKS.W AS W, LINKS.H AS H, LINKS.IS_SEEN AS IS_SEEN,LINKS.FEED_ORDER AS FEED_ORDER, CATS.IS_VISIBLE AS IS_VISIBLE, LINKS.BG AS BG, LINKS.IMAGE_TITLE AS IMAGE_TITLE, LINKS.USES AS USES FROM LINKS, CATS ON LINKS.CATS_ID = CATS.ID";
    /**
     * VRECENT has one row per HIST entry. Its ID column is the HIST id, and LINK_ID points at the
     * link.
     */
    private final String createRecentViewSql = "CREATE VIEW [VRECENT] AS  SELECT HIST.LINK_ID,  LINKS.URL  , LINKS.CATS_ID, LINKS.IS_FAV, LINKS.IMAGE_TYPE,HIST.ID AS ID , CATS.TITLE AS TITLE FROM HIST, LINKS, CATS ON HIST.LINK_ID = LINKS.ID and LINKS.CATS_ID = CATS.ID";
    // Indexes on the LINKS columns CATS_ID, IS_NEW and FEED_ORDER
    private final String createIndex1Sql = "CREATE INDEX IND1 ON LINKS (CATS_ID  ) ";
    private final String createIndex2Sql = "CREATE INDEX IND2 ON LINKS (IS_NEW  ) ";
    private final String createIndex3Sql = "CREATE INDEX IND3 ON LINKS (FEED_ORDER  ) ";
    private final String createExtraCatSql = "CREATE TABLE [EXTRA_CAT] ([ID] INTEGER  NOT NULL PRIMARY KEY ,[TITLE] TEXT  NOT NULL,[PS] TEXT  NOT NULL,[LINK] TEXT  NOT NULL)";
    private final String createVecImagesSql = "CREATE TABLE [VEC_IMAGES] ([ID] TEXT  NOT NULL,[URL] TEXT  NOT NULL,[TITLE] TEXT  NOT NULL,CAT_ID TEXT  NOT NULL,IMG_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT)";
    private final String createCatsSql = "CREATE TABLE [CATS] ([ID] INTEGER  NOT NULL PRIMARY KEY ,[TITLE] TEXT  NOT NULL,[IS_NEW] INTEGER DEFAULT 0, POS INTEGER,[INDEX_PATH] TEXT, [LINK] TEXT,[IS_VISIBLE] INTEGER DEFAULT 0)";
    /**
     * IS_NEW defaults to 1, so inserted links count as new until changed. BG defaults to
     * '#EFEFEF', the same default ImageLink sets.
     */
    private final String createLinksSql = "CREATE TABLE [LINKS] ([ID] INTEGER  NOT NULL PRIMARY KEY ,[URL] TEXT  NOT NULL,[CATS_ID] INTEGER, [IS_FAV] INTEGER DEFAULT 0,[IMAGE_TYPE] INTEGER DEFAULT 1,[IS_NEW] INTEGER DEFAULT 1, TAGS TEXT  NOT NULL, W TEXT, H TEXT,[IS_SEEN] INTEGER DEFAULT 0,[FEED_ORDER] INTEGER DEFAULT 0, BG TEXT DEFAULT '#EFEFEF', IMAGE_TITLE TEXT, USES INTEGER DEFAULT 0)";
    /**
     * Dots become underscores, so the database file is named com_ixvivio_k40.
     */
    private static final String databaseName = "com.ixvivio.k40".replace(".", "_");
    private Context context = null;

    public DatabaseHelper(Context context) {
        // Version 4 is compared with the stored version on open, and a different number triggers a
        // full drop and rebuild on existing installs.
        super(context, databaseName, null, 4);
        this.context = context;
    }

    private static void dropAll(SQLiteDatabase db) {
        try {
            // "Links" matches LINKS because SQLite names are case-insensitive. These table drops
            // are outside the inner try blocks, so an SQLException here skips every later drop and
            // is only printed.
            db.execSQL("DROP TABLE IF EXISTS Links");
            db.execSQL("DROP TABLE IF EXISTS CATS");
            db.execSQL("DROP TABLE IF EXISTS HIST");
            db.execSQL("DROP TABLE IF EXISTS EXTRA_CAT");
            // Each view and index drop has its own try, so one failure does not stop the drops
            // after it.
            try
            {
                db.execSQL("DROP VIEW IF EXISTS VRECENT");
            }
            catch (Exception ignored)
            {
            }

            try
            {
                db.execSQL("DROP VIEW IF EXISTS VLINKS");
            }
            catch (Exception ignored)
            {
            }

            try
            {
                db.execSQL("DROP INDEX IF EXISTS IND1");
            }
            catch (Exception ignored)
            {
            }

            try
            {
                db.execSQL("DROP INDEX IF EXISTS IND2");
            }
            catch (Exception ignored)
            {
            }

            try
            {
                db.execSQL("DROP INDEX IF EXISTS IND3");
            }
            catch (Exception ignored)
            {
            }

            try
            {
                // This group also clears IMAGES and RECENT, names onCreate never creates. The CATS
                // and VRECENT drops repeat earlier ones, and IF EXISTS makes them do nothing by
                // now.
                db.execSQL("DROP TABLE IF EXISTS IMAGES");
                db.execSQL("DROP TABLE IF EXISTS CATS");
                db.execSQL("DROP TABLE IF EXISTS RECENT");
                db.execSQL("DROP VIEW IF EXISTS VRECENT");
            }
            catch (Exception ignored)
            {
            }

            try
            {
                db.execSQL("DROP VIEW IF EXISTS VIMAGES");
            }
            catch (Exception ignored)
            {
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement skips every statement after it and is only printed, so opening still
        // succeeds with whatever was created up to that point.
        try {

            db.execSQL(createCatsSql);
            db.execSQL(createLinksSql);

            db.execSQL("create table [HIST] ([ID] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,LINK_ID INTEGER not null);");

            db.execSQL(createRecentViewSql);

            db.execSQL(createVLinksSql);
            db.execSQL(createExtraCatSql);
            db.execSQL(createIndex1Sql);
            db.execSQL(createIndex2Sql);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every upgrade path does the same drop and
        // rebuild.
        dropAll(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {

        dropAll(db);
        onCreate(db);
    }
}

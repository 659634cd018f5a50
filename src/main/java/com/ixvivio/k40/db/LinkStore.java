/*
 * Stores image links and their categories in SQLite and reads them back. Batches are written into
 * the LINKS, CATS and EXTRA_CAT tables, and most reads go through VLINKS and turn rows into
 * ImageLink or SettingsItem objects; toLink also rewrites each URL. The per-link flags IS_FAV,
 * IS_NEW and IS_SEEN, the USES value, and the category IS_VISIBLE flag and IS_NEW counter are
 * state that the writers set and the queries filter or sort on. Most methods open their own
 * DatabaseHelper, catch their own exceptions and return 0, null or whatever list was built before
 * the failure. Methods without a Context parameter use appContext, so it must be assigned before
 * they are called.
 */
package com.ixvivio.k40.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivio.k40.AdDefaults;
import com.ixvivio.k40.R;
import com.ixvivio.k40.model.ListItem;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.model.Model;
import com.ixvivio.k40.model.TextEntry;
import com.ixvivio.k40.model.SettingsItem;
import com.ixvivio.k40.util.AppLog;
import com.ixvivio.k40.util.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class LinkStore {

    /**
     * Shared context for every method that takes no Context argument, such as resetSeenFlags, the
     * load methods and replaceCategories. It must be assigned before any of them runs.
     */
    public static Context appContext;

    /**
     * Returns the largest ID in VLINKS. MAX yields a single row, so the loop reads one value. Any
     * exception leaves the result at 0.
     */
    public static int getMaxLinkId(Context context) {
        int id = 0;
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  MAX(ID) FROM [VLINKS]";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Replaces the whole LINKS table with the given links and returns how many inserts gave a
     * positive row id. An empty list returns 0 before the database is opened, so the existing rows
     * stay in place.
     */
    public static int replaceLinks(List<ImageLink> links, Context context) {
        int counter = 0;
        try {


            if (links.isEmpty()) {
                return 0;
            }
            DatabaseHelper dbhelper = new DatabaseHelper(context);

            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // SQLite does not allow VACUUM inside an open transaction, so it runs before
            // beginTransaction and again after endTransaction. A failure is ignored.
            try {
                String sqlQuery = "VACUUM";
                db.execSQL(sqlQuery);
            } catch (Exception e) {

            }



            db.beginTransaction();
            // The delete runs inside the same transaction as the inserts, so the old rows
            // disappear together with the commit of the new ones.
            int deleted = db.delete("LINKS", null, null);


            int cacheLimit = AdDefaults.cacheLimit.intValue() + 1600;
            for (ImageLink link : links) {
                // random initial use count
                Random random = new Random();
                int min = 0;
                // Example: if AdDefaults.cacheLimit is 400, cacheLimit is 2000 and max is 2001, so
                // nextInt gives a starting USES value from 0 to 2000 inclusive.
                int max = min + cacheLimit + 1;
                int uses = random.nextInt(max) + min;

                ContentValues values = new ContentValues();
                values.put("URL", link.url);
                values.put("CATS_ID", link.categoryId);
                // Width and height are stored as strings. toLink reads them back with
                // Integer.parseInt.
                values.put("W", String.valueOf(link.width));
                // A full replacement marks every link as not new. insertNewLinks writes "1" here
                // instead.
                values.put("IS_NEW", "0");
                values.put("H", String.valueOf(link.height));
                values.put("IMAGE_TYPE", link.imageType);
                values.put("BG", link.backgroundColor);
                values.put("TAGS", link.description);
                values.put("ID", link.photoId);
                values.put("FEED_ORDER", link.sortOrder);
                values.put("IMAGE_TITLE", link.label);
                values.put("USES", uses);
                try {
                    // SQLiteDatabase.insert returns -1 when the row is not written without
                    // throwing. Only a positive row id is counted.
                    long id = db.insert("LINKS", null, values);
                    if (id > 0) {
                        counter++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown exception stops the loop at that link. The transaction is still
                    // marked successful, so the deletion and the rows inserted before it are
                    // committed.
                    break;
                }


            }


            db.setTransactionSuccessful();
            db.endTransaction();
            try {
                String sqlQuery = "VACUUM";
                db.execSQL(sqlQuery);
            } catch (Exception e) {

            }

            // The helper is closed first, and the database is closed only if it is still open
            // after that.
            dbhelper.close();

            if (db.isOpen()) {
                db.close();
            }
            AppLog.logInt("-----------Adding Links", counter);
        } catch (Exception e) {
        }
        return counter;
    }

    /**
     * Looks up one category with a query template from string resources and maps the row into a
     * SettingsItem. Returns null when no row matches or the lookup fails.
     */
    public static SettingsItem findCategoryById(Context context, String id) {


        SettingsItem item = null;
        DatabaseHelper dbhelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            dbhelper = new DatabaseHelper(context);
            db = dbhelper.getWritableDatabase();
            // The id goes through Integer.valueOf, so a non-numeric or null id throws before the
            // query runs. The catch logs it and the method returns null.
            String selectQuery = String.format(Locale.ENGLISH, context.getString(R.string.fav_cat_by_id), Integer.valueOf(id));
            cursor = db.rawQuery(selectQuery, null);
            // If several rows match, each one overwrites item, and the last row is returned.
            if (cursor.moveToFirst()) {
                do {
                    item = new SettingsItem();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.url = cursor.getString(cursor.getColumnIndex("LINK"));
                    item.newCount = 0;
                    // Column 4 fills count, and priority is fixed at 2. loadFavoriteCategories
                    // uses the same mapping, while loadCategoriesWithLinks sets priority 1.
                    item.count = cursor.getInt(4);
                    item.priority = 2;

                } while (cursor.moveToNext());
            } else {
                item = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log(e.getMessage());

        }
        // The catch does not return, so this cleanup runs after both success and failure.
        try {
            if (cursor != null) {
                cursor.close();
            }
            if (dbhelper != null) {
                dbhelper.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception ex) {

        }
        return item;
    }

    // Builds a link from a row of the VLINKS view, looking columns up by name
    private static ImageLink toLink(Cursor cursor, int imageType) {
        // IS_FAV is read outside any try. A missing column makes getColumnIndex return -1 and
        // getString throw, and a null value makes equals throw. Either exception reaches the
        // caller, whose loop then stops and returns the links built so far.
        ImageLink link = new ImageLink();
        link.photoId = cursor.getString(cursor.getColumnIndex("ID"));
        link.url = cursor.getString(cursor.getColumnIndex("URL"));
        link.categoryId = cursor.getString(cursor.getColumnIndex("CATS_ID"));
        link.isFavorite = cursor.getString(cursor.getColumnIndex("IS_FAV")).equals("1");
        link.imageType = imageType;
        try {
            link.backgroundColor = cursor.getString(cursor.getColumnIndex("BG"));
            // A stored colour without a leading hash gets one added: "ff8800" becomes "#ff8800". A
            // null BG throws inside the try and stays null.
            if (!link.backgroundColor.startsWith("#")) {
                link.backgroundColor = "#" + link.backgroundColor;
            }
        } catch (Exception e) {

        }
        try {
            // isNew comes from IS_NEW, while isFavorite above comes from IS_FAV.
            link.isNew = cursor.getString(cursor.getColumnIndex("IS_NEW")).equals("1");
        } catch (Exception e) {

        }
        // Title and label share one try, so a failure reading TITLE also leaves label unset.
        try {
            link.title = cursor.getString(cursor.getColumnIndex("TITLE"));
            link.label = cursor.getString(cursor.getColumnIndex("IMAGE_TITLE"));
        } catch (Exception e) {

        }
        try {
            link.description = cursor.getString(cursor.getColumnIndex("TAGS"));
        } catch (Exception e) {

        }
        try {
            // getColumnIndexOrThrow fails on a missing column, and uses then keeps its default
            // value.
            link.uses = cursor.getInt(cursor.getColumnIndexOrThrow("USES"));
        } catch (Exception e) {

        }
        try {
            // Height is parsed first, so a bad H value also skips the width. For example, "640"
            // becomes 640.
            link.height = Integer.parseInt(cursor.getString(cursor.getColumnIndex("H")));
            link.width = Integer.parseInt(cursor.getString(cursor.getColumnIndex("W")));
        } catch (Exception e) {

        }
        // rawUrl keeps the stored form. url becomes the resolved form, and fixLinkUrl then
        // rewrites it further.
        link.rawUrl = link.url;
        link.url = AppSettings.resolveUrl(link.rawUrl);
        return fixLinkUrl(link);
    }

    /**
     * Clears IS_SEEN on every link row. loadRandomLinks calls it when no unseen visible link is
     * left.
     */
    public static void resetSeenFlags() {
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_SEEN", 0);
            db.update("LINKS", values, null, null);
            db.close();
        } catch (Exception e) {
        }

    }

    /**
     * Adds one to uses when the link is a favorite and subtracts one otherwise, updating both the
     * object and the row. Nothing keeps the value from going below zero.
     */
    public static void updateLinkUses(ImageLink link) {
        DatabaseHelper dbhelper = null;
        try {
            if (link.isFavorite) {
                link.uses = link.uses + 1;
            } else {
                link.uses = link.uses - 1;
            }
            dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("USES", link.uses);
            // The row is matched by photoId. If no row matches, only the in-memory uses value
            // changes.
            db.update("LINKS", values, "ID=?", new String[]{link.photoId});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            if (dbhelper != null) {
                dbhelper.close();
            }

        } catch (Exception ex) {


        }
    }

    /**
     * Sets or clears the favourite flag on the row with the given photo id.
     */
    public static void setFavorite(String photoId, int flag) {
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The flag is stored as a string. toLink treats only "1" as a favourite, so any flag
            // other than 1 reads back as not favourite.
            values.put("IS_FAV", Integer.toString(flag));
            db.update("LINKS", values, "ID=?", new String[]{photoId});
            db.close();
        } catch (Exception e) {
        }

    }

    public static void replaceCategories(List<SettingsItem> categories) {
        // Captures the current IS_VISIBLE state before the delete below. Read afterwards, it would
        // reflect only the fresh rows.
        List<Model> items = getCategoryItems();
        DatabaseHelper dbhelper = new DatabaseHelper(appContext);
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.beginTransaction();
            // The delete and all inserts share one transaction and are committed together.
            int deletedCount = db.delete("CATS", null, null);

            for (SettingsItem category : categories) {
                ContentValues values = new ContentValues();
                values.put("ID", category.id);
                values.put("TITLE", category.title);
                values.put("INDEX_PATH", category.indexPath);
                values.put("LINK", category.url);
                // POS is filled from sortOrder, and loadCategoriesWithLinks orders by POS.
                values.put("POS", category.sortOrder);
                try {
                    long id = db.insert("CATS", null, values);
                    AppLog.logLong("New Cat Added " + category.title, id);

                } catch (Exception e) {
                    AppLog.log(e.getMessage());
                }
            }


            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            AppLog.log(e.getMessage());
        } finally {
            // The helper is closed in finally, so it is also released when beginTransaction or the
            // commit throws.
            dbhelper.close();
        }

        // When CATS was empty before the call, there is no earlier visibility to restore, and the
        // new rows keep whatever IS_VISIBLE value the insert left them.
        if (!items.isEmpty()) {
            try {
                List<String> visibleIds = new ArrayList<String>();
                List<String> hiddenIds = new ArrayList<String>();
                for (Model item : items) {
                    // The cast holds because getCategoryItems builds only TextEntry objects.
                    TextEntry topic = (TextEntry) item;
                    if (topic.selected) {
                        visibleIds.add(topic.categoryId);
                    }
                }
                // hiddenIds is always empty here, so nothing is explicitly hidden; ids no longer
                // present in CATS simply match no row.
                setCategoriesVisibility(visibleIds, hiddenIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets IS_VISIBLE to 1 for each id in visibleIds and to 0 for each id in hiddenIds, all in one
     * transaction. Empty lists update nothing.
     */
    public static void setCategoriesVisibility(List<String> visibleIds,
                                               List<String> hiddenIds) {

        try {
            DatabaseHelper dbhelper;

            dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.beginTransaction();
            for (String id : visibleIds) {
                ContentValues values = new ContentValues();
                values.put("IS_VISIBLE", 1);
                // An id that has no CATS row matches nothing and is skipped without error.
                db.update("CATS", values, "ID=?", new String[]{id});
            }

            for (String id : hiddenIds) {
                ContentValues values = new ContentValues();
                values.put("IS_VISIBLE", 0);
                db.update("CATS", values, "ID=?", new String[]{id});
            }


            db.setTransactionSuccessful();
            db.endTransaction();

            // VACUUM runs only after endTransaction, since SQLite rejects it inside a transaction.
            try {
                String sqlQuery = "VACUUM";
                db.execSQL(sqlQuery);
            } catch (Exception e) {

            }

            dbhelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Counts the rows in LINKS, either all of them or those in one category. Any failure returns
     * 0.
     */
    public static int countLinks(String categoryId) {
        int count = 0;

        try {
            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery;
            String[] args;

            // A categoryId of "0" means all categories. A null categoryId throws here, and the
            // method returns 0.
            if (categoryId.equals("0")) {
                selectQuery = "SELECT  count(ID) FROM [LINKS]";
                args = null;
            } else {
                selectQuery = "SELECT  count(ID) FROM [LINKS]  WHERE CATS_ID = ?";
                args = new String[]{categoryId};
            }


            Cursor cursor = db.rawQuery(selectQuery, args);
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbhelper.close();
        } catch (Exception e) {
        }


        return count;
    }

    /**
     * Adds a batch of links on top of the existing ones and marks only this batch as new. Returns
     * how many inserts gave a positive row id. An empty list returns 0 without touching the
     * database.
     */
    public static int insertNewLinks(List<ImageLink> links, Context context) {

        int counter = 0;
        try {


            if (links.isEmpty()) {
                return 0;
            }

            DatabaseHelper dbhelper = new DatabaseHelper(context);

            SQLiteDatabase db = dbhelper.getWritableDatabase();

            // VACUUM runs before any write. No explicit transaction is opened in this method, so
            // each update and insert below takes effect on its own.
            try {
                String sqlQuery = "VACUUM";
                db.execSQL(sqlQuery);
            } catch (Exception e) {

            }

            // Clears IS_NEW in LINKS and CATS first, so afterwards only the links in this batch
            // carry the new flag.
            ContentValues notNew = new ContentValues();
            notNew.put("IS_NEW", "0");
            db.update("LINKS", notNew, null, null);
            // In CATS, IS_NEW is a counter, so this resets every category's new count to 0 before
            // the increments below.
            db.update("CATS", notNew, null, null);


            // Example: if AdDefaults.cacheLimit is 100, cacheLimit is 600, max is 601, and USES
            // starts from 0 to 600 inclusive. The offset here is smaller than the 1600 used in
            // replaceLinks.
            int cacheLimit = AdDefaults.cacheLimit.intValue() + 500;
            for (ImageLink link : links) {
                // random initial use count
                Random random = new Random();
                int min = 0;
                int max = min + cacheLimit + 1;
                int uses = random.nextInt(max) + min;

                ContentValues values = new ContentValues();
                values.put("URL", link.url);
                values.put("CATS_ID", link.categoryId);
                values.put("W", String.valueOf(link.width));
                values.put("IS_NEW", "1");
                values.put("H", String.valueOf(link.height));
                values.put("IMAGE_TYPE", link.imageType);
                values.put("BG", link.backgroundColor);
                values.put("TAGS", link.description);
                values.put("ID", link.photoId);
                values.put("FEED_ORDER", link.sortOrder);
                values.put("USES", uses);
                values.put("IMAGE_TITLE", link.label);
                String catId = link.categoryId;
                try {
                    // A -1 result skips the counter and the category increment. A thrown exception
                    // ends the whole batch at that link.
                    long id = db.insert("LINKS", null, values);
                    if (id > 0) {
                        counter++;
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }


                // Adds one to the category's new-link counter for every link stored.
                String sql = "update CATS set is_new=is_new+1 where id=? ";

                // Example: three links stored for category "7" raise that category's IS_NEW from 0
                // to 3. Links that fail to insert do not count.
                db.execSQL(sql, new String[]{catId});


            }

            try {
                String sqlQuery = "VACUUM";
                db.execSQL(sqlQuery);
            } catch (Exception e) {

            }

            dbhelper.close();

            if (db.isOpen()) {
                db.close();
            }
            AppLog.logInt("-----------Adding Links", counter);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logException("Error", e);
        }
        return counter;
    }

    /**
     * Removes a category-derived prefix from the URL. It takes categoryId minus one and replaces
     * "<n>_" with "_" for staticflickr URLs and with "-" for other URLs. Example: categoryId "12"
     * gives 11, so ".../abc11_x.jpg" on staticflickr becomes ".../abc_x.jpg".
     */
    private static ImageLink fixLinkUrl(ImageLink link) {
        try {
            // A null or non-numeric categoryId throws, the catch prints it, and the URL is
            // returned unchanged.
            int categoryId = Integer.parseInt(link.categoryId) - 1;
            if (link.url.contains("staticflickr")) {
                link.url = link.url.replace(Integer.toString(categoryId) + "_", "_");
            } else {
                link.url = link.url.replace(Integer.toString(categoryId) + "_", "-");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return link;
    }

    /**
     * Returns the links flagged IS_NEW, newest id first, with at most 200 links.
     */
    public static List<ImageLink> loadNewLinks() {
        List<ImageLink> links = new ArrayList<>();
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [VLINKS]  WHERE IS_NEW = 1  ORDER BY id desc limit 200 ";

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // toLink is given imageType 5 here. The other queries pass 2, 6 or 1.
                    ImageLink link = toLink(cursor, 5);
                    links.add(link);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbhelper.close();
        } catch (Exception e) {

        }
        return links;
    }

    /**
     * Pages through one category's favourites by descending id. A pos of "0" starts from the
     * newest link. Any other pos returns only ids below it, so passing the last id of one page
     * fetches the next page.
     */
    public static List<ImageLink> loadFavoriteLinks(String categoryId, String pos, String limit) {
        List<ImageLink> links = new ArrayList<>();
        try {

            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [VLINKS]  WHERE IS_FAV=1 AND CATS_ID = ?   ORDER BY id desc limit  ?";
            String[] args = {categoryId, limit};
            // Example: pos "120" with limit "20" returns up to 20 favourites whose id is below
            // 120.
            if (!pos.equals("0")) {
                selectQuery = "SELECT  * FROM [VLINKS]  WHERE IS_FAV=1 AND CATS_ID = ? and id < ?   ORDER BY id desc limit  ?";
                args = new String[]{categoryId, pos, limit};
            }
            Cursor cursor = db.rawQuery(selectQuery, args);
            if (cursor.moveToFirst()) {
                do {
                    ImageLink link = toLink(cursor, 2);
                    links.add(link);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbhelper.close();
        } catch (Exception e) {

        }
        return links;
    }

    /**
     * For each category, takes up to 5 of its latest links, stores that number as the category's
     * IS_NEW count, and flags those links IS_NEW. Flags on other links are not cleared here.
     */
    public static void markNewLinksInCategories(Context context) {

        try {
            DatabaseHelper dbhelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            List<SettingsItem> categories = loadAllCategories(context);
            for (SettingsItem category : categories) {
                List<ImageLink> links = loadLatestCategoryLinks(context, category.id, "5");
                ContentValues categoryValues = new ContentValues();
                // Example: a category with only 2 links gets IS_NEW "2" and both links flagged. A
                // category with 9 links gets "5".
                categoryValues.put("IS_NEW", Integer.toString(links.size()));
                db.update("CATS", categoryValues, "ID=?", new String[]{category.id});
                for (ImageLink link : links) {
                    ContentValues linkValues = new ContentValues();
                    linkValues.put("IS_NEW", "1");
                    db.update("LINKS", linkValues, "ID=?", new String[]{link.photoId});
                }
            }

            dbhelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets IS_SEEN on each given link inside one transaction. An empty list commits no change.
     */
    private static void markLinksSeen(List<ImageLink> links) {
        try {

            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("IS_SEEN", Integer.toString(1));
            for (ImageLink link : links) {
                db.update("LINKS", values, "ID=?", new String[]{link.photoId});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception e) {
        }

    }

    /**
     * Reads columns by position rather than by name and does not resolve or rewrite URLs the way
     * toLink does. markNewLinksInCategories uses only the photoId and the list size.
     */
    private static List<ImageLink> loadLatestCategoryLinks(Context context, String categoryId, String limit) {
        List<ImageLink> links = new ArrayList<>();
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [VLINKS]  WHERE   CATS_ID = ?  ORDER BY ID DESC  limit  ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId, limit});
            if (cursor.moveToFirst()) {
                do {
                    ImageLink link = new ImageLink();
                    link.photoId = cursor.getString(0);
                    link.url = cursor.getString(1);
                    link.categoryId = cursor.getString(2);
                    link.isFavorite = cursor.getString(3).equals("1");
                    // Every link from this query gets imageType 1.
                    link.imageType = 1;
                    try {
                        link.backgroundColor = cursor.getString(9);
                    } catch (Exception e) {

                    }
                    try {
                        link.isNew = cursor.getString(5).equals("1");
                    } catch (Exception e) {

                    }
                    try {
                        link.title = cursor.getString(6);
                    } catch (Exception e) {

                    }
                    try {
                        link.description = cursor.getString(7);
                    } catch (Exception e) {

                    }
                    links.add(link);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbhelper.close();
        } catch (Exception e) {

        }
        return links;
    }

    /**
     * Returns up to limit random links from visible categories that have not been shown yet. When
     * every visible link is seen, the seen flags are reset and it draws once more.
     */
    public static List<ImageLink> loadRandomLinks(String limit) {
        List<ImageLink> links = loadUnseenLinks(limit);
        if (links.isEmpty()) {
            resetSeenFlags();
            // If VLINKS has no visible rows at all, the second draw is also empty, and an empty
            // list is returned.
            links = loadUnseenLinks(limit);
        }
        return links;
    }

    /**
     * Draws up to limit links at random from visible categories that have not been marked seen,
     * then marks the drawn links seen.
     */
    private static List<ImageLink> loadUnseenLinks(String limit) {
        List<ImageLink> links = new ArrayList<>();
        DatabaseHelper dbhelper = null;
        SQLiteDatabase db = null;

        try {
            dbhelper = new DatabaseHelper(appContext);
            db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [VLINKS]  WHERE IS_VISIBLE = 1 AND IS_SEEN=0  ORDER BY RANDOM()   limit  ?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{limit});
            if (cursor.moveToFirst()) {
                do {
                    // Links from this query get imageType 6.
                    ImageLink link = toLink(cursor, 6);
                    links.add(link);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {

        } finally {
            try {
                if (dbhelper != null) {
                    dbhelper.close();
                }
                if (db != null) {

                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Returned links are flagged IS_SEEN, so later calls exclude them until resetSeenFlags
        // clears the flag.
        markLinksSeen(links);
        return links;
    }

    /**
     * Picks up to limit random links from one category. loadCategoriesWithLinks uses it to attach
     * three sample URLs to each category.
     */
    private static List<ImageLink> loadRandomLinks(String categoryId, String limit) {
        DatabaseHelper dbhelper = new DatabaseHelper(appContext);
        List<ImageLink> links = new ArrayList<>();
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [VLINKS]  WHERE CATS_ID = ?   ORDER BY RANDOM() limit  ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId, limit});
            if (cursor.moveToFirst()) {
                do {
                    ImageLink link = toLink(cursor, 1);
                    links.add(link);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbhelper.close();
        } catch (Exception e) {

        } finally {
            dbhelper.close();
        }
        return links;
    }

    /**
     * Pages through one category by descending id, in the same way as loadFavoriteLinks but
     * without the favourite filter. A pos of "0" starts from the newest link.
     */
    public static List<ImageLink> loadCategoryLinks(String categoryId, String pos, String limit) {
        DatabaseHelper dbhelper = new DatabaseHelper(appContext);
        List<ImageLink> links = new ArrayList<>();
        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [VLINKS]  WHERE CATS_ID = ?   ORDER BY id desc limit  ?";
            String[] args = {categoryId, limit};
            if (!pos.equals("0")) {
                selectQuery = "SELECT  * FROM [VLINKS]  WHERE CATS_ID = ? and id < ?   ORDER BY id desc limit  ?";
                args = new String[]{categoryId, pos, limit};
            }
            Cursor cursor = db.rawQuery(selectQuery, args);
            if (cursor.moveToFirst()) {
                do {
                    ImageLink link = toLink(cursor, 1);
                    links.add(link);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbhelper.close();
        } catch (Exception e) {

        } finally {
            dbhelper.close();
        }
        return links;
    }

    /**
     * Returns every CATS row as a TextEntry with its id, title and visibility. replaceCategories
     * relies on this list to restore visibility.
     */
    public static List<Model> getCategoryItems() {
        List<Model> items = new ArrayList<>();

        DatabaseHelper dbhelper = null;
        SQLiteDatabase db = null;

        try {
            dbhelper = new DatabaseHelper(appContext);
            db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [CATS] ";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    TextEntry item = new TextEntry();
                    item.categoryId = cursor.getString(0);
                    // selected carries IS_VISIBLE, and replaceCategories relies on it to restore
                    // visibility.
                    item.selected = (cursor.getInt(cursor.getColumnIndex("IS_VISIBLE")) == 1);
                    item.title = cursor.getString(1);
                    item.link = cursor.getString(cursor.getColumnIndex("LINK"));
                    // The LINK value read above is replaced by an image address built from the
                    // category id.
                    item.link = "http://cdn.photos.example/ar_new/cats/c" + item.categoryId + ".jpg";
                    items.add(item);
                } while (cursor.moveToNext());
            }
            try {
                cursor.close();
            } catch (Exception e) {

            }
        } catch (Exception e) {
            AppLog.log(e.getMessage());


        } finally {
            try {
                if (dbhelper != null) {
                    dbhelper.close();
                }
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {

            }

        }


        return items;
    }

    /**
     * Runs a favourite-category query taken from string resources. Each category found gets the
     * URLs of up to 3 of its newest favourite links in tags.
     */
    public static List<SettingsItem> loadFavoriteCategories(Context context) {
        List<SettingsItem> items = new ArrayList<>();
        DatabaseHelper dbhelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            dbhelper = new DatabaseHelper(context);
            db = dbhelper.getWritableDatabase();
            String selectQuery = context.getString(R.string.fav_cat);
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    SettingsItem item = new SettingsItem();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.url = cursor.getString(cursor.getColumnIndex("LINK"));
                    item.newCount = 0;
                    item.count = cursor.getInt(4);
                    item.priority = 2;


                    // Each category triggers a separate loadFavoriteLinks call, which opens its
                    // own helper while this cursor is still open.
                    List<ImageLink> links = loadFavoriteLinks(item.id, "0", "3");
                    for (ImageLink link : links) {
                        item.tags.add(link.url);
                    }

                    items.add(item);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log(e.getMessage());
            // On error, returns the categories built so far.
            return items;

        }
        try {

            if (cursor != null) {
                cursor.close();
            }
            if (dbhelper != null) {
                dbhelper.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception ignored) {

        }
        return items;
    }

    /**
     * Runs one count query per category against VLINKS and writes the result into each item's
     * count. It returns the same objects it was given, and an exception returns only those counted
     * before it.
     */
    private static List<SettingsItem> countLinksPerCategory(List<SettingsItem> items) {
        List<SettingsItem> newItems = new ArrayList<>();
        try {
            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            for (SettingsItem item : items) {
                String selectQuery = "SELECT  count(ID) FROM [VLINKS]  WHERE CATS_ID = ?";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{item.id});
                if (cursor.moveToFirst()) {
                    // The item is changed in place, so the caller's objects also carry the new
                    // count.
                    item.count = cursor.getInt(0);
                    newItems.add(item);
                }
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
            dbhelper.close();
        } catch (Exception e) {

        }
        return newItems;
    }


    /**
     * Replaces all EXTRA_CAT rows with the given list in one transaction. A failed insert is
     * logged and the loop goes on to the next item.
     */
    public static void replaceExtraCategories(List<ListItem> extraCategories, Context context) {

        try {
            DatabaseHelper dbhelper = new DatabaseHelper(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.beginTransaction();
            int deletedCount = db.delete("EXTRA_CAT", null, null);
            for (ListItem extraCategory : extraCategories) {
                ContentValues values = new ContentValues();
                values.put("ID", extraCategory.id);
                values.put("TITLE", extraCategory.title);
                values.put("PS", extraCategory.photosetId);
                values.put("LINK", extraCategory.url);
                try {
                    db.insert("EXTRA_CAT", null, values);
                } catch (Exception e) {
                    AppLog.log(e.getMessage());
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            dbhelper.close();

            AppLog.logText("addExtraCat", "Done");
        } catch (Exception e) {
            AppLog.log(e.getMessage());
        }
    }

    /**
     * Returns the categories in POS order that have at least one link. Each one carries its
     * new-link count and up to 3 random link URLs in tags.
     */
    public static List<SettingsItem> loadCategoriesWithLinks() {
        List<SettingsItem> items = new ArrayList<>();

        try {
            DatabaseHelper dbhelper = new DatabaseHelper(appContext);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [CATS] ORDER BY POS";
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SettingsItem item = new SettingsItem();
                        item.id = cursor.getString(0);
                        item.title = cursor.getString(1);
                        item.url = cursor.getString(cursor.getColumnIndex("LINK"));
                        item.url = "http://cdn.photos.example/ar_new/cats/c" + item.id + ".jpg";
                        // IS_NEW must be numeric. A parse failure ends the loop, and only the
                        // categories read before it are kept.
                        item.newCount = Integer.parseInt(cursor.getString(2));
                        item.indexPath = cursor.getString(4);
                        // Priority is 1 here, while the favourite and by-id lookups set 2.
                        item.priority = 1;
                        // Each category triggers a separate random query, so a call runs one extra
                        // query per CATS row.
                        List<ImageLink> links = loadRandomLinks(item.id, "3");
                        for (ImageLink link : links) {
                            item.tags.add(link.url);
                        }
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                try {
                    cursor.close();
                    dbhelper.close();
                    db.close();
                } catch (Exception ignored) {

                }
            }
        } catch (Exception e) {
            AppLog.log(e.getMessage());


        }
        // Counting happens after the cursor and database are closed. It also runs after a failure,
        // and then uses the categories read before it.
        items = countLinksPerCategory(items);
        List<SettingsItem> cats = new ArrayList<>();
        for (SettingsItem item : items) {
            // Example: a category with no rows in VLINKS gets count 0 and is left out of the
            // result.
            if (item.count > 0) {
                cats.add(item);
            }
        }
        return cats;
    }

    /**
     * Reads every CATS row into a SettingsItem and then fills in link counts.
     * markNewLinksInCategories uses this as its list of categories.
     */
    private static List<SettingsItem> loadAllCategories(Context context) {
        List<SettingsItem> items = new ArrayList<>();
        DatabaseHelper dbhelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            dbhelper = new DatabaseHelper(context);
            db = dbhelper.getWritableDatabase();
            String selectQuery = "SELECT  * FROM [CATS] ";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    SettingsItem item = new SettingsItem();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.url = cursor.getString(cursor.getColumnIndex("LINK"));
                    item.newCount = Integer.parseInt(cursor.getString(2));
                    item.indexPath = cursor.getString(4);
                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLog.log(e.getMessage());
            // On error, the categories read so far are still counted and returned.
            return countLinksPerCategory(items);

        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            if (dbhelper != null) {
                dbhelper.close();
            }

            if (db != null) {
                db.close();
            }
        } catch (Exception ignored) {

        }
        items = countLinksPerCategory(items);
        return items;
    }

    /**
     * Returns every EXTRA_CAT row as a ListItem. A failure returns the items read before it.
     */
    public static List<ListItem> loadExtraCategories() {
        List<ListItem> extraItems = new ArrayList<>();
        DatabaseHelper dbhelper = null;
        SQLiteDatabase db = null;
        try {
            dbhelper = new DatabaseHelper(appContext);
            db = dbhelper.getWritableDatabase();

            String selectQuery = "SELECT  * FROM [EXTRA_CAT]";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ListItem item = new ListItem();
                    // The four fields are read by column position 0 to 3, not by column name.
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.photosetId = cursor.getString(2);
                    item.url = cursor.getString(3);
                    extraItems.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.log(e.getMessage());
            return extraItems;

        }
        try {
            if (dbhelper != null) {
                dbhelper.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception ex) {

        }
        return extraItems;
    }
}

/*
 * Keeps News objects as rows of one SQLite table whose name is given per instance, inside a single
 * database file shared by every instance. The table must exist through createTable before any read
 * or write, since nothing else creates it. addNews and updateNews flatten a News into column
 * values, joining its images into one string with mergeImages. getNews and getAllNews read the
 * columns back by position and rebuild the News, splitting the images string again with
 * splitImages.
 */
package es.brirenex.adtriple.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import es.brirenex.adtriple.model.News;

import java.util.ArrayList;

public class NewsDatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "news2.db";
    // Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_SECTION = "section";
    private static final String KEY_SUBSECTION = "subSection";
    private static final String KEY_PUB_DATE = "pubDate";
    private static final String KEY_LINK = "link";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_NOTICIA = "noticia";
    private static final String KEY_IMAGES = "images";
    private static final String KEY_THUMB = "thumb";
    private static final String KEY_IS_FAVOURITE = "isFavourite";
    private static final String KEY_SECTION_NAME = "sectionName";
    /**
     * Numeric publication time; getAllNews sorts on it, so rows with larger values come first.
     */
    private static final String KEY_PUB_DATE_SECONDS = "pubDateSeconds";

    /**
     * Joined into SQL text unquoted, so it must be a valid SQL identifier with no spaces;
     * FileUtils replaces spaces with underscores before passing names here.
     */
    private String tableName;

    public NewsDatabaseHandler(Context context, String tableName) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.tableName = tableName;
    }

    // Tables are created on demand through createTable
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // Creating Table
    public void createTable(SQLiteDatabase db) {
        // Column order here also fixes the positions used by getAllNews, which selects with SELECT
        // * and reads by index; reordering columns breaks that mapping. IF NOT EXISTS makes
        // repeated calls on the same name harmless.
        String CREATE_NEWS_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + KEY_ID + " TEXT PRIMARY KEY," + KEY_SECTION + " INTEGER," + KEY_SUBSECTION + " INTEGER,"
                + KEY_PUB_DATE + " TEXT," + KEY_LINK + " TEXT,"
                + KEY_TITLE + " TEXT," + KEY_DESCRIPTION + " TEXT," + KEY_NOTICIA + " TEXT,"
                + KEY_IMAGES + " TEXT," + KEY_THUMB + " TEXT,"
                + KEY_IS_FAVOURITE + " INTEGER,"
                + KEY_PUB_DATE_SECONDS + " INTEGER" + ")";

        db.execSQL(CREATE_NEWS_TABLE);
        // Closes the database passed in, so a caller must not keep using that handle after this
        // call.
        db.close();
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + this.tableName);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    // Adding new news, replacing does not allow repetition
    public void addNews(News news, Boolean replacing) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, news.getId());
        values.put(KEY_SECTION, news.getSection());
        values.put(KEY_SUBSECTION, news.getSubSection());
        values.put(KEY_PUB_DATE, news.getPubDate());
        values.put(KEY_LINK, news.getLink());
        values.put(KEY_TITLE, news.getTitle());
        values.put(KEY_DESCRIPTION, news.getDescription());
        values.put(KEY_NOTICIA, news.getNoticia());
        values.put(KEY_IMAGES, news.mergeImages());
        values.put(KEY_THUMB, news.getThumb());
        // Stored in an INTEGER column and read back by comparing with 1.
        values.put(KEY_IS_FAVOURITE, news.isFavourite());
        values.put(KEY_PUB_DATE_SECONDS, news.getPubDateSeconds());

        // Inserting Row
        if (replacing) {
            // replacing is a Boolean object, so passing null throws on unboxing. With true, a row
            // with the same id is deleted and this row inserted in its place.
            db.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // With false, an existing row with the same id is left as it was and this insert is
            // dropped without error.
            db.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }

        db.close(); // Closing database connection
    }

    // Getting single news
    public News getNews(String id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Columns are listed in table order, so cursor positions 0 to 11 match id, section,
        // subSection, pubDate, link, title, description, noticia, images, thumb, isFavourite and
        // pubDateSeconds.
        Cursor cursor = db.query(this.tableName, new String[]{KEY_ID,
                        KEY_SECTION, KEY_SUBSECTION, KEY_PUB_DATE, KEY_LINK,
                        KEY_TITLE, KEY_DESCRIPTION, KEY_NOTICIA, KEY_IMAGES,
                        KEY_THUMB, KEY_IS_FAVOURITE, KEY_PUB_DATE_SECONDS}, KEY_ID + "=?",
                new String[]{id}, null, null, null, null);
        // If no row matches, the id is not stored: null is returned.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }

        // Constructor order is section, subSection, id, null, pubDate, link, title, description,
        // noticia, an empty image list, thumb and pubDateSeconds. A null section, subSection or
        // pubDateSeconds column makes the parse throw instead of returning.
        News news = new News(Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)),
                cursor.getString(0),
                null,
                cursor.getString(3), cursor.getString(4),
                cursor.getString(5), cursor.getString(6),
                cursor.getString(7), new ArrayList<String>(),
                cursor.getString(9), Long.valueOf(cursor.getString(11)));
        // The images column holds the single string made by mergeImages; splitting it fills the
        // empty list passed to the constructor.
        news.splitImages(cursor.getString(8));
        // Only a stored 1 counts as favourite; 0 or any other number gives false, and a null
        // column makes parseInt throw.
        Boolean isFavourite = (Integer.parseInt(cursor.getString(10)) == 1);
        news.setIsFavourite(isFavourite);
        cursor.close();

        return news;
    }

    // Getting All News ordered by date
    public ArrayList<News> getAllNews() {
        ArrayList<News> newsList = new ArrayList<News>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + this.tableName + " ORDER BY " + KEY_PUB_DATE_SECONDS + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come out newest first by pubDateSeconds, so a row with 200 is listed before one
        // with 100.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Same positional mapping as getNews, which holds because SELECT * returns columns
                // in createTable order.
                News news = new News(Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2)),
                        cursor.getString(0),
                        null,
                        cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), new ArrayList<String>(),
                        cursor.getString(9), Long.valueOf(cursor.getString(11)));
                news.splitImages(cursor.getString(8));
                Boolean isFavourite = (Integer.parseInt(cursor.getString(10)) == 1);
                news.setIsFavourite(isFavourite);

                // Adding news to list
                newsList.add(news);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return news list
        return newsList;
    }

    // Getting news Count
    public int getNewsCount() {
        // Fetches every row only to read the cursor's row count; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + this.tableName;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();

        cursor.close();

        // return count
        return count;
    }

    // Updating single news
    public int updateNews(News news) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is written as well as used as the match key, so the row keeps the same id.
        values.put(KEY_ID, news.getId());
        values.put(KEY_SECTION, news.getSection());
        values.put(KEY_SUBSECTION, news.getSubSection());
        values.put(KEY_PUB_DATE, news.getPubDate());
        values.put(KEY_LINK, news.getLink());
        values.put(KEY_TITLE, news.getTitle());
        values.put(KEY_DESCRIPTION, news.getDescription());
        values.put(KEY_NOTICIA, news.getNoticia());
        values.put(KEY_IMAGES, news.mergeImages());
        values.put(KEY_THUMB, news.getThumb());
        values.put(KEY_IS_FAVOURITE, news.isFavourite());
        values.put(KEY_PUB_DATE_SECONDS, news.getPubDateSeconds());

        // updating row
        return db.update(tableName, values, KEY_ID + " = ?",
                new String[]{news.getId()});
    }

    // Deleting single news
    public void deleteNews(News news) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an id that is not stored changes nothing and raises no error.
        db.delete(this.tableName, KEY_ID + " = ?",
                new String[]{news.getId()});
        db.close();
    }

}

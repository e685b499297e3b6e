/*
 * Stores favourite videos in one SQLite table of text columns keyed by an autoincrement _id, and
 * turns rows to and from Pojo. The add, remove and list methods each open the database, run their
 * one statement and close it again. The nested DatabaseManager enum instead holds a single
 * long-lived writable connection, which must be opened with init before it is closed.
 */
package com.video.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites table: one row a video, in the order they were added.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "favorite.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_FAVORITE = "favorite";

	/**
	 * Declared in the same order that getAllData lists and reads them by index.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_VID = "vid";
	private static final String KEY_VIDEO_NAME = "video_name";
	private static final String KEY_VIDEO_URL = "video_url";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_CATEGORY_NAME = "category_name";
	private static final String KEY_CAT_ID = "cat_id";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_IMAGE_URL = "image_url";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is separate from the id column and records each row's insertion order.
		db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_ID + " TEXT, " + KEY_VID + " TEXT, " + KEY_VIDEO_NAME + " TEXT, "
				+ KEY_VIDEO_URL + " TEXT, " + KEY_DURATION + " TEXT, " + KEY_CATEGORY_NAME + " TEXT, "
				+ KEY_CAT_ID + " TEXT, " + KEY_DESCRIPTION + " TEXT, " + KEY_IMAGE_URL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Nothing here keeps vid unique, so adding the same video twice stores two rows.
	 */
	public void AddtoFavorite(Pojo pojo) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, pojo.getId());
		values.put(KEY_VID, pojo.getVId());
		values.put(KEY_VIDEO_NAME, pojo.getVideoName());
		values.put(KEY_VIDEO_URL, pojo.getVideoUrl());
		values.put(KEY_DURATION, pojo.getDuration());
		values.put(KEY_CATEGORY_NAME, pojo.getCategoryName());
		values.put(KEY_CAT_ID, pojo.getCatId());
		values.put(KEY_DESCRIPTION, pojo.getDescription());
		values.put(KEY_IMAGE_URL, pojo.getImageUrl());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_FAVORITE, null, values);
		db.close();
	}

	public void RemoveFav(Pojo pojo) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches on vid alone, so only getVId of the argument matters, and every row with that
		// vid is deleted.
		db.delete(TABLE_FAVORITE, KEY_VID + " = ?", new String[]{pojo.getVId()});
		db.close();
	}

	public List<Pojo> getAllData() {
		List<Pojo> list = new ArrayList<Pojo>();
		SQLiteDatabase db = getReadableDatabase();
		// This column list must stay in the Pojo constructor's argument order, because the loop
		// below reads by position 0 to 8. Ordering by _id returns favourites oldest first.
		Cursor cursor = db.query(TABLE_FAVORITE, new String[]{KEY_ID, KEY_VID, KEY_VIDEO_NAME,
				KEY_VIDEO_URL, KEY_DURATION, KEY_CATEGORY_NAME, KEY_CAT_ID, KEY_DESCRIPTION,
				KEY_IMAGE_URL}, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(new Pojo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7), cursor.getString(8)));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * One connection to the favourites database that a page keeps open while it shows.
	 */
	public enum DatabaseManager {
		/**
		 * The single enum constant makes this connection one per process.
		 */
		INSTANCE;

		private SQLiteDatabase database;

		public void init(Context context) {
			database = new DatabaseHandler(context).getWritableDatabase();
		}

		public boolean isDatabaseClosed() {
			// True before init has run, as well as after closeDatabase.
			return database == null || !database.isOpen();
		}

		public void closeDatabase() {
			// init must have run first, or database is still null here.
			database.close();
		}
	}
}

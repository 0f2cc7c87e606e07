package id.web.jadwalevent.jadwaljobfair.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.web.jadwalevent.jadwaljobfair.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of bookmarked posts, one row a post keyed by the post id.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "JadwalJobFairDB";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_BOOKMARK = "bookmark";
	private static final String KEY_ID = "id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DATE = "date";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_TITLE + " TEXT, " + KEY_DATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
		onCreate(db);
	}

	public void addBookmark(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, bookmark.getId());
		values.put(KEY_TITLE, bookmark.getTitle());
		values.put(KEY_DATE, bookmark.getDate());
		getWritableDatabase().insert(TABLE_BOOKMARK, null, values);
	}

	public boolean isExistBookmark(Bookmark bookmark) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BOOKMARK, KEY_ID + " = ?",
				new String[] { String.valueOf(bookmark.getId()) }) > 0;
	}

	/** Returns the number of rows removed. */
	public int deleteBookmark(Bookmark bookmark) {
		return getWritableDatabase().delete(TABLE_BOOKMARK, KEY_ID + " = ?", new String[] { String.valueOf(bookmark.getId()) });
	}

	public int getBookmarksCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BOOKMARK);
	}

	public List<Bookmark> getAllBookmarks() {
		List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Bookmark bookmark = new Bookmark();
			bookmark.setId(cursor.getInt(0));
			bookmark.setTitle(cursor.getString(1));
			bookmark.setDate(cursor.getString(2));
			bookmarks.add(bookmark);
		}
		cursor.close();
		return bookmarks;
	}
}

/*
 * Opens one shared SQLite database and fills it on first creation by running each non-blank line
 * of the bundled script as a statement. getDatabase must run before getInstance returns anything
 * but null, because only getDatabase builds the helper. Callers then pass the returned database
 * back into getCategories and getJokesPage. Categories come back with their counts from one
 * grouped query. Joke pages are read as an id range within one category, so paging depends on each
 * category's ids rising.
 */
package com.cyneno.jokespack.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyneno.jokespack.model.JokeCategory;
import com.cyneno.jokespack.model.JokePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The jokes database, created on first use from assets/jokes.sql (one statement a line). A
 * joke's id is its pointer; each category's jokes stand on consecutive ids.
 */
public class JokesDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jokes.db";
	private static final String SCRIPT_ASSET = "jokes.sql";
	private static final int PAGE_SIZE = 10;
	/**
	 * The one helper, replaced whenever a call brings a different application context.
	 */
	private static JokesDatabase instance;
	private final Context context;

	private JokesDatabase(Context context) {
		// The version stays 1, so SQLiteOpenHelper calls onCreate only when jokes.db does not
		// exist yet.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// Keying on the application context means the helper never holds an activity, and a repeat
		// call from any activity of the same app reuses it.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new JokesDatabase(appContext);
		}
		// On the first call this creates the file and runs onCreate before returning.
		return instance.getWritableDatabase();
	}

	public static JokesDatabase getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(SCRIPT_ASSET), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank or whitespace-only lines are skipped, so execSQL only receives lines that
				// have text.
				if (!line.trim().isEmpty()) {
					db.execSQL(line);
				}
			}
		} catch (IOException e) {
			// The unchecked exception makes getWritableDatabase fail, and SQLiteOpenHelper runs
			// onCreate inside a transaction, so the statements already run are rolled back and the
			// next call starts over.
			throw new IllegalStateException("Cannot read " + SCRIPT_ASSET, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** All categories in id order, each with its number of jokes. */
	public List<JokeCategory> getCategories(SQLiteDatabase db) {
		List<JokeCategory> categories = new ArrayList<JokeCategory>();
		// The LEFT JOIN keeps a category that has no jokes, and COUNT(j._id) counts only matched
		// rows, so such a category gets 0 rather than 1.
		Cursor cursor = db.rawQuery("SELECT c._id, c.name, COUNT(j._id) FROM categories c"
				+ " LEFT JOIN jokes j ON j.category_id = c._id GROUP BY c._id ORDER BY c._id", null);
		try {
			while (cursor.moveToNext()) {
				categories.add(new JokeCategory(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
			}
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}
		return categories;
	}

	/**
	 * Up to ten jokes of the category from the joke id pointer on (-1: from its first joke); the
	 * page's pointer is the id of its first joke.
	 */
	public JokePage getJokesPage(SQLiteDatabase db, int categoryId, int pointer) {
		JokePage page = new JokePage();
		// Both values are bound as strings, and with pointer -1 every id of the category passes.
		// Example: pointer 41 returns the first ten of the category's jokes whose id is at least
		// 41, that is 41 to 50 when they are consecutive.
		Cursor cursor = db.rawQuery("SELECT _id, text FROM jokes WHERE category_id = ? AND _id >= ?"
				+ " ORDER BY _id LIMIT " + PAGE_SIZE,
				new String[] { String.valueOf(categoryId), String.valueOf(pointer) });
		try {
			// With no matching row, the page keeps pointer -1 and null jokes.
			if (cursor.moveToFirst()) {
				// The first row's id becomes the page pointer, not the requested value, so a
				// request with -1 comes back holding the category's lowest id.
				page.setPointer(cursor.getInt(0));
				List<String> jokes = new ArrayList<String>();
				do {
					jokes.add(cursor.getString(1));
				} while (cursor.moveToNext());
				page.setJokes(jokes);
			}
		} finally {
			cursor.close();
		}
		return page;
	}
}

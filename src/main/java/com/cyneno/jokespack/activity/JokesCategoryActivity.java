/*
 * Shows the joke categories from the bundled database as a grid. Each cell gets an icon chosen by
 * its position, an optional label from string resources and the category's joke count. Tapping a
 * cell reads that category's saved reading position from the "categoryPointers" preferences. It
 * then opens JokesContainerActivity with the category id, name, joke count, page count and any
 * saved pointer and page. An interstitial ad is requested at creation and again on resume, gated
 * by interstitialShown, which each tap clears so that coming back from a category shows another.
 */
package com.cyneno.jokespack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelix.init.AdToApp;
import com.cyneno.jokespack.database.JokesDatabase;
import com.cyneno.jokespack.model.JokeCategory;
import com.cyneno.jokespack2_0.R;

import java.util.ArrayList;
import java.util.List;

public class JokesCategoryActivity extends Activity {

	private GridView gridView;
	private SQLiteDatabase database;
	private List<JokeCategory> categories;
	/**
	 * Kept so the anonymous adapter's getView can reach the layout inflater service.
	 */
	private final Context context = this;
	private SharedPreferences prefs;
	/**
	 * Cleared on every grid tap and set after the first interstitial in onResume, so only the
	 * first resume after a tap shows an ad.
	 */
	private boolean interstitialShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.cyneno.jokespack2_0.R.layout.activity_coke_category);
		// The database must be open before setupGrid, which queries categories from it.
		database = JokesDatabase.getDatabase(this);
		setupGrid();
		initAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initAds() {
		AdToApp.initializeSDK(this,
				"YOUR_ADTOAPP_SDK_KEY",
				63);
		AdToApp.setLogging(false);
		AdToApp.showInterstitialAd();

	}

	private void setupGrid() {
		gridView = (GridView) findViewById(R.id.gridView1);

		categories = JokesDatabase.getInstance().getCategories(database);

		// Keeps only the first 32 categories, one for each icon case 0 to 31 in getView; the query
		// must return at least 32 rows for subList to succeed.
		ArrayList<JokeCategory> newList = new ArrayList<JokeCategory>(categories.subList(0, 32));
		categories.clear();
		categories = new ArrayList<JokeCategory>(newList);

		// Captured as final by both the adapter and the click listener, so a grid position indexes
		// the same category in both.
		final JokeCategory categoryArray[] = new JokeCategory[categories.size()];
		categories.toArray(categoryArray);

		ArrayAdapter<JokeCategory> adapter = new ArrayAdapter<JokeCategory>(this, com.cyneno.jokespack2_0.R.layout.categories,
				categoryArray) {

			// A fresh cell is inflated on every call and convertView is ignored, so the label and
			// icon are always set from scratch.
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View iconView = inflater.inflate(com.cyneno.jokespack2_0.R.layout.categories, parent, false);

				TextView grid_item_label = (TextView) iconView.findViewById(com.cyneno.jokespack2_0.R.id.grid_item_label);
				grid_item_label.setText(categoryArray[position].getName());
				ImageView imageView = (ImageView) iconView.findViewById(com.cyneno.jokespack2_0.R.id.grid_item_image);

				// Position alone picks the icon, so the order of rows from the database must match
				// this table. Cases 6, 7, 10, 13, 16, 28 and 31 also replace the database name
				// with a string resource. Any position past 31 falls to the default icon.
				switch (position) {
				case 0:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.miscelaneous);

					break;
				case 1:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.aforizm);

					break;
				case 2:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.quote);

					break;
				case 3:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.famil);

					break;
				case 4:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.army);

					break;
				case 5:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.sex);

					break;
				case 6:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.student);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.stud));
					break;
				case 7:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.med);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.med));
					break;
				case 8:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.man);

					break;
				case 9:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.narod);

					break;
				case 10:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.nark);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.nark));
					break;
				case 11:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.mazor);

					break;
				case 12:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.vova);

					break;
				case 13:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.comp);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.comp));
					break;
				case 14:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.sport);

					break;
				case 15:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.ussr);

					break;
				case 16:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.nation);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.abroad));
					break;

				case 17:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.doroga);
					break;
				case 18:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.animals);
					break;
				case 19:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.black_humor);
					break;
				case 20:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.skazka);
					break;

				case 21:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.evrei);
					break;
				case 22:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.kriminal);
					break;
				case 23:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.poruchik);
					break;
				case 24:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.woman);
					break;
				case 25:

					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.shtirlic);
					break;
				case 26:

					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.wow);
					break;
				case 27:

					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.batman);
					break;
				case 28:

					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.alco);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.alco));

					break;
				case 29:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.chukcha);
					break;
				case 30:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.advertise);
					break;
				case 31:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.boroda);
					grid_item_label.setText(getText(com.cyneno.jokespack2_0.R.string.beard));

					break;
				default:
					imageView.setImageResource(com.cyneno.jokespack2_0.R.drawable.sport);

					break;
				}
				// Runs after any label override, so the count is appended to the final text; a
				// label "X" with 57 jokes becomes "X\n(57)".
				grid_item_label.setText(grid_item_label.getText() + "\n(" + categoryArray[position].getJokesAmount() + ")");

				return iconView;
			}
		};

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Lets the next onResume, after returning from the opened category, show an
				// interstitial again.
				interstitialShown = false;
				Intent containerIntent = new Intent(JokesCategoryActivity.this, JokesContainerActivity.class);
				prefs = getSharedPreferences("categoryPointers", Context.MODE_PRIVATE);
				// The pointer is stored under the bare category id and the page under id + "_" +
				// name; JokesContainerActivity writes both keys. A missing key reads as -1.
				int cashedLastJokePointer = prefs.getInt(String.valueOf(categoryArray[position].getId()), -1);
				int cashedCurrentPageNumber = prefs.getInt(String.valueOf(categoryArray[position].getId()) + "_" + categoryArray[position].getName(), -1);

				// Only positive values are forwarded, so a missing value (-1) or a zero leaves the
				// container to use its own defaults: pointer -1 and page 1.
				if (cashedLastJokePointer > 0) {
					containerIntent.putExtra("cashedLastJokePointer", cashedLastJokePointer);
				}

				if (cashedCurrentPageNumber > 0) {
					containerIntent.putExtra("cashedCurrentPageNumber", cashedCurrentPageNumber);
				}

				containerIntent.putExtra("jokeCategoryId", categoryArray[position].getId());
				containerIntent.putExtra("jokesCategoryName", categoryArray[position].getName());
				// The joke count also drives the page count on the next line: 25 jokes gives
				// ceil(25 / 10.0) = 3 pages, where the 10.0 forces floating division so that a
				// partial page counts.
				containerIntent.putExtra("jokesAmountInCategory", categoryArray[position].getJokesAmount());
				// ten jokes per page
				containerIntent.putExtra("pageAmountInCategory", (int) Math.ceil((categoryArray[position].getJokesAmount() / 10.0)));
				startActivity(containerIntent);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdToApp.onResume(this);
		// Shows at most one interstitial per resume cycle; onCreate's initAds has already
		// requested one before this first runs.
		if (!interstitialShown) {
			AdToApp.showInterstitialAd();
			interstitialShown = true;
		}

	}

	@Override
	protected void onPause() {
		// The ad SDK receives each lifecycle event before the framework's pause handling.
		AdToApp.onPause(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AdToApp.onDestroy(this);
		super.onDestroy();
	}

}

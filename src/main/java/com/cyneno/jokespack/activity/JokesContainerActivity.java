/*
 * Shows one category's jokes ten at a time, either as text in a scroll view or as a list built by
 * JokeListAdapter. It has previous and next buttons, a night theme and adjustable text size.
 * Paging state lives in currentPointer, startPointer and lastJokePointer. loadJokes fetches the
 * page at a pointer from JokesDatabase, updates currentPointer, and saves it with the page number
 * to the "categoryPointers" preferences that JokesCategoryActivity reads to resume. initViews
 * depends on the intent extras that onCreate reads first. Touch gestures on the text go through
 * static state in TextZoomHelper, and text size is saved to the same preferences.
 */
package com.cyneno.jokespack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnelix.init.AdToApp;
import com.cyneno.jokespack.adapters.JokeListAdapter;
import com.cyneno.jokespack.database.JokesDatabase;
import com.cyneno.jokespack.model.JokePage;
import com.cyneno.jokespack.touch.TextZoomHelper;
import com.cyneno.jokespack.touch.TouchMode;

import java.util.ArrayList;
import java.util.List;

public class JokesContainerActivity extends Activity implements OnTouchListener {

	private TextView jokesText, pageIndicator;
	private ScrollView scrollView;
	private ListView listView;
	private LinearLayout listLayout;
	private RelativeLayout pagingPanel;
	/**
	 * Pointers are positions passed to JokesDatabase.getJokesPage; a page spans ten of them, and
	 * paging moves currentPointer by 10.
	 */
	private int currentPointer, pageAmount, pageNumber, lastJokePointer,
			startPointer, categoryId;
	private ImageButton nextButton, previousButton;
	private SQLiteDatabase database;
	private boolean listMode, nightMode;
	private String categoryName;
	private SharedPreferences prefs;
	private Editor prefsEditor;
	private boolean restoredFromCache;
	/**
	 * False until the first successful load, which takes its pointer from the returned page
	 * instead of from the request.
	 */
	private boolean pointerLoaded = false;
	private JokePage currentPage;
	int scrollPosition = 0;
	/**
	 * Toggles between 0 and 1 in loadJokes to space out interstitials.
	 */
	int interstitialCounter = 0;
	private Menu menu;
	private JokeListAdapter listAdapter;
	private Object clipboardService;
	/**
	 * Size in pixels; replaced in initViews by the saved size, which defaults to 38.
	 */
	private float textSize = 31;

	public void disablePreviousArrow() {
		previousButton
				.setImageResource(com.cyneno.jokespack2_0.R.drawable.arrow_disabled);
	}

	public void enablePreviousArrow() {
		previousButton
				.setImageResource(com.cyneno.jokespack2_0.R.drawable.arrow);
	}

	public void disableNextArrow() {
		nextButton
				.setImageResource(com.cyneno.jokespack2_0.R.drawable.arrow2_disabled);
	}

	public void enableNextArrow() {
		nextButton
				.setImageResource(com.cyneno.jokespack2_0.R.drawable.arrow2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.cyneno.jokespack2_0.R.layout.activity_joke_container);
		// A new instance still has categoryId 0, so the id comes from the intent; it stays 0 if
		// the extra is missing.
		if (categoryId == 0) {
			Intent categoryIntent = getIntent();
			categoryId = categoryIntent.getIntExtra("jokeCategoryId", 0);

		}
		Intent categoryIntent = getIntent();
		categoryName = categoryIntent.getStringExtra("jokesCategoryName");
		// For now this holds the joke count. initViews turns it into an end pointer on a first
		// visit, or replaces it with the saved value when resuming.
		lastJokePointer = categoryIntent.getIntExtra("jokesAmountInCategory",
				-1);
		// Page 1 unless the category screen forwarded a saved page.
		pageNumber = categoryIntent.getIntExtra("cashedCurrentPageNumber", 1);
		pageAmount = categoryIntent.getIntExtra("pageAmountInCategory", -1);
		setTitle(categoryName);

		database = JokesDatabase.getDatabase(this);
		initViews();
		initAds();

	}

	public void initAds() {
		AdToApp.initializeSDK(
				this,
				"YOUR_ADTOAPP_SDK_KEY",
				63);

		AdToApp.setLogging(false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(
				com.cyneno.jokespack2_0.R.menu.menu_jokes_container,
				menu);
		this.menu = menu;
		return true;
	}

	public void initViews() {
		clipboardService = getSystemService(CLIPBOARD_SERVICE);
		jokesText = (TextView) findViewById(com.cyneno.jokespack2_0.R.id.jokesTextView);
		jokesText.setOnTouchListener(this);
		scrollView = (ScrollView) findViewById(com.cyneno.jokespack2_0.R.id.scrollView);
		prefs = getSharedPreferences("categoryPointers", Context.MODE_PRIVATE);
		// The size is applied in pixels (COMPLEX_UNIT_PX), which matches how the zoom handlers
		// read getTextSize.
		textSize = prefs.getFloat("TextSize", 38);
		jokesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		listLayout = (LinearLayout) findViewById(com.cyneno.jokespack2_0.R.id.lisLayout);
		listView = (ListView) findViewById(com.cyneno.jokespack2_0.R.id.list_view);
		pagingPanel = (RelativeLayout) findViewById(com.cyneno.jokespack2_0.R.id.pagging_panel);
		pageIndicator = (TextView) findViewById(com.cyneno.jokespack2_0.R.id.pagging);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// TextZoomHelper keeps the display size in static fields for its gesture calculations.
		TextZoomHelper.displayWidth = display.getWidth();
		TextZoomHelper.displayHeight = display.getHeight();

		nextButton = (ImageButton) findViewById(com.cyneno.jokespack2_0.R.id.imageButton);
		previousButton = (ImageButton) findViewById(com.cyneno.jokespack2_0.R.id.imageButton2);
		// Every page starts with previous disabled; only a resumed position past the first page
		// re-enables it below.
		previousButton.setEnabled(false);
		disablePreviousArrow();

		// A saved pointer is present only when the category screen forwarded one; otherwise -1
		// asks the database for the category's first page.
		currentPointer = getIntent().getIntExtra("cashedLastJokePointer", -1);
		if (currentPointer > -1) {
			prefs = getSharedPreferences("categoryPointers",
					Context.MODE_PRIVATE);

			// When resuming, the start and end pointers from the first visit are used, because
			// lastJokePointer from the intent is a count, not a pointer.
			lastJokePointer = prefs.getInt(
					String.valueOf(categoryId) + "lastJokePointer", -1);
			startPointer = prefs.getInt(
					String.valueOf(categoryId) + "startPointer", -1);
			// Marks the pointer as known, so loadJokes keeps the requested pointer instead of the
			// page's.
			pointerLoaded = true;
			restoredFromCache = true;
			if (currentPointer != startPointer) {

				previousButton.setEnabled(true);
				enablePreviousArrow();
			}

		}
		loadJokes(currentPointer, false);

		// On a first visit the start and end pointers are derived from the loaded page. If the
		// page reports pointer 500 and the category has 25 jokes, lastJokePointer becomes 525 and
		// startPointer 500. Since 500 + 10 < 525, next stays enabled.
		if (!restoredFromCache) {

			lastJokePointer = currentPointer + lastJokePointer;
			if (currentPointer + 10 >= lastJokePointer) {
				nextButton.setEnabled(false);
				disableNextArrow();
			}
			startPointer = currentPointer;
			prefs = getSharedPreferences("categoryPointers",
					Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// Saved so a later resumed visit can rebuild the paging bounds without the first
			// page's pointer.
			prefsEditor.putInt(categoryId + "startPointer", startPointer);
			prefsEditor.putInt(categoryId + "lastJokePointer", lastJokePointer);
			prefsEditor
					.putInt(categoryId + "_" + categoryName, pageNumber)
					.commit();
		}

		// Shows the page as "current|total", for example "2|3".
		pageIndicator.setText(pageNumber + "|" + pageAmount);
		nextButton.setOnClickListener(nextListener);
		previousButton.setOnClickListener(previousListener);
		applyTheme();

	}

	private OnClickListener previousListener = new OnClickListener() {

		public void onClick(View arg0) {
			// The page number changes before the load, and the previousArrow flag is passed as
			// true.
			pageNumber--;
			pageIndicator.setText(pageNumber + "|" + pageAmount);
			boolean pointerChanged = loadJokes(currentPointer - 10, true);

			// An empty result clears the text and stops further backward paging.
			if (!pointerChanged) {
				jokesText.setText("");
				previousButton.setEnabled(false);
				disablePreviousArrow();

			} else {

				// Reaching the first visit's start pointer disables previous. Next is re-enabled
				// unconditionally, because stepping back always leaves a page ahead.
				if (currentPointer <= startPointer) {
					previousButton.setEnabled(false);
					disablePreviousArrow();
				}

				nextButton.setEnabled(true);
				enableNextArrow();

			}

		}
	};

	private OnClickListener nextListener = new OnClickListener() {

		public void onClick(View view) {

			// The text is cleared before loading, so a failed load leaves the view empty.
			jokesText.setText("");
			pageNumber++;
			pageIndicator.setText(pageNumber + "|" + pageAmount);
			boolean pointerChanged = loadJokes(currentPointer + 10, false);
			// loadJokes may already have disabled next when the new page reaches lastJokePointer;
			// this branch also covers a load that returned nothing.
			if (!pointerChanged) {

				nextButton.setEnabled(false);
				disableNextArrow();

			} else {

				previousButton.setEnabled(true);
				enablePreviousArrow();

			}
		}
	};

	public boolean loadJokes(int pointer, boolean previousArrow) {
		// an interstitial is shown on every second page load
		if (interstitialCounter == 1) {
			interstitialCounter = 0;
			AdToApp.showInterstitialAd();
		} else {
			interstitialCounter++;
		}
		// Replaced by the query result at 544; the fresh page only covers the time before that
		// call.
		currentPage = new JokePage();
		boolean pointerChanged = false;
		if (!listMode) {
			scrollView.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			jokesText.setText("");
		}

		// A pointer of -1 means "first page", where the end pointer is not yet known, so the end
		// check is skipped.
		if (pointer != -1) {
			// Disables next once fewer than ten pointers remain: with lastJokePointer 525, pointer
			// 520 gives 530 >= 525.
			if (pointer + 10 >= lastJokePointer) {
				nextButton.setEnabled(false);
				disableNextArrow();

			}
		}
		currentPage = JokesDatabase.getInstance().getJokesPage(database, categoryId, pointer);

		// In list mode the adapter is rebuilt from the new page before the result is checked. In
		// night mode, buildListAdapterColored restores the scroll position instead.
		if (listMode) {
			listLayout.setVisibility(View.VISIBLE);

			scrollView.setVisibility(View.GONE);

			if (!nightMode) {
				scrollPosition = listView.getFirstVisiblePosition();
				buildListAdapter();
				listView.setSelection(scrollPosition);
			} else {
				buildListAdapterColored(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_text_color));
			}

			listView.setAdapter(listAdapter);
		}

		if (currentPage != null && currentPage.getJokes() != null) {

			// The first load adopts the pointer the database chose for a -1 request; later loads
			// record the pointer that was asked for.
			if (!pointerLoaded) {
				currentPointer = currentPage.getPointer();
				pointerLoaded = true;
			} else if (pointerLoaded) {
				currentPointer = pointer;
			}

			pointerChanged = true;
			if (!listMode) {
				for (String joke : currentPage.getJokes()) {

					// The stored text uses a literal backslash-n for line breaks, which is
					// converted here.
					joke = joke.replace("\\n", "\n");
					if (!listMode) {
						jokesText.append(joke);
						jokesText.append("\n \n");
					}

				}
			}

			scrollView.scrollTo(0, 0);

		} else {
			pointerChanged = false;
		}
		// Only successful loads overwrite the saved pointer and page, so a failed load keeps the
		// last good resume point.
		if (pointerChanged) {
			prefs = getSharedPreferences("categoryPointers", Context.MODE_PRIVATE);

			prefsEditor = prefs.edit();

			prefsEditor.putInt(String.valueOf(categoryId), currentPointer);
			prefsEditor.putInt(categoryId + "_" + categoryName, pageNumber)
					.commit();
		}
		return pointerChanged;
	}

	/**
	 * Text mode colours the text view directly. List mode rebuilds the adapter with the text
	 * colour, since list items take their colours from JokeListAdapter.
	 */
	private void applyTheme() {
		if (!listMode) {
			if (nightMode) {
				jokesText.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));
				jokesText.setTextColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_text_color));
				pageIndicator.setTextColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.pagging_night_color));
				listLayout.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));

				listView.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));
				pagingPanel.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));
			} else {
				jokesText.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));
				jokesText.setTextColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_text_color));
				pageIndicator.setTextColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.pagging_normal_color));
				listLayout.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));

				listView.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));
				pagingPanel.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));
			}
		} else {

			if (nightMode) {
				listView.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));
				listLayout.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));
				pageIndicator.setTextColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.pagging_night_color));

				pagingPanel.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_color));
				buildListAdapterColored(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.night_text_color));

			} else {
				listView.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));
				listLayout.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));
				pageIndicator.setTextColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.pagging_normal_color));

				pagingPanel.setBackgroundColor(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_color));
				buildListAdapterColored(getResources().getColor(
						com.cyneno.jokespack2_0.R.color.normal_text_color));
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == com.cyneno.jokespack2_0.R.id.night_mode_id) {

			nightMode = nightMode ? false : true;
			applyTheme();

		} else if (id == com.cyneno.jokespack2_0.R.id.book_mode_id
				|| id == com.cyneno.jokespack2_0.R.id.list_mode_id) {

			// Book and list menu items share this toggle. Afterwards only the item for the other
			// mode stays visible, which relies on menu having been stored in onCreateOptionsMenu.
			listMode = listMode ? false : true;
			if (listMode) {

				scrollPosition = listView.getFirstVisiblePosition();
				buildListAdapter();
				listLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				listView.setSelection(scrollPosition);

			} else {
				showTextJokes();
				scrollView.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}

			if (id == com.cyneno.jokespack2_0.R.id.book_mode_id) {
				menu.findItem(com.cyneno.jokespack2_0.R.id.book_mode_id)
						.setVisible(false);
				menu.findItem(com.cyneno.jokespack2_0.R.id.list_mode_id)
						.setVisible(true);
			}
			if (id == com.cyneno.jokespack2_0.R.id.list_mode_id) {
				menu.findItem(com.cyneno.jokespack2_0.R.id.book_mode_id)
						.setVisible(true);
				menu.findItem(com.cyneno.jokespack2_0.R.id.list_mode_id)
						.setVisible(false);
			}

			// Reapplied so the newly shown view gets the current day or night colours.
			applyTheme();

		} else {

			if (id == com.cyneno.jokespack2_0.R.id.zoom_in) {
				if (!listMode) {

					// Text mode changes the size by one pixel from the view's current size (38
					// becomes 39) and saves the result.
					jokesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							jokesText.getTextSize() + 1);
					textSize = jokesText.getTextSize();
					saveTextSize(textSize);
				} else {
					if (!nightMode) {
						scrollPosition = listView.getFirstVisiblePosition();

						// List mode has no text view to read from, so the textSize field is
						// changed and the list rebuilt with it.
						textSize++;
						buildListAdapter();
						listView.setSelection(scrollPosition);
					} else {

						textSize++;
						buildListAdapterColored(getResources().getColor(
								com.cyneno.jokespack2_0.R.color.night_text_color));
					}
					saveTextSize(textSize);
				}
			}
			if (id == com.cyneno.jokespack2_0.R.id.zoom_out) {
				if (!listMode) {
					jokesText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							jokesText.getTextSize() - 1);
					textSize = jokesText.getTextSize();
					saveTextSize(textSize);
				} else {
					if (!nightMode) {
						scrollPosition = listView.getFirstVisiblePosition();

						textSize--;
						buildListAdapter();
						listView.setSelection(scrollPosition);
					} else {

						textSize--;
						buildListAdapterColored(getResources().getColor(
								com.cyneno.jokespack2_0.R.color.night_text_color));
					}
					saveTextSize(textSize);
				}
			}

			// Zoom items and any other items also reach the framework handler, and its result is
			// what gets returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}

	/**
	 * Redraws from currentPage without a database query; after a load that found no page it shows
	 * nothing.
	 */
	public void showTextJokes() {
		jokesText.setText("");

		for (String joke : pageJokes()) {

			joke = joke.replace("\\n", "\n");
			if (!listMode) {
				jokesText.append(joke);
				jokesText.append("\n \n");
			}

		}
	}

	/**
	 * The constructor without a colour argument builds list items in JokeListAdapter's default
	 * colours.
	 */
	public void buildListAdapter() {
		listAdapter = new JokeListAdapter(this, pageJokes(), textSize,
				clipboardService);
		listView.setAdapter(listAdapter);
	}

	public void buildListAdapterColored(int nightText) {
		// Only a non-zero first visible position overwrites scrollPosition, so a rebuild while the
		// list reports 0 falls back to the last saved position.
		if (listView.getFirstVisiblePosition() != 0)
			scrollPosition = listView.getFirstVisiblePosition();
		listAdapter = new JokeListAdapter(this, pageJokes(), textSize,
				nightText, clipboardService);
		listView.setAdapter(listAdapter);
		listView.setSelection(scrollPosition);
	}

	/** The loaded page's jokes; none when the last load found no page. */
	private List<String> pageJokes() {
		return currentPage.getJokes() != null ? currentPage.getJokes() : new ArrayList<String>();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A first finger starts a drag from its position. A second finger switches to zoom when
		// the pinch spacing exceeds 10. Lifting a finger ends the gesture and stores the last
		// scroll as the next drag's origin. Returning true keeps every event on the text view.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			TextZoomHelper.mode = TouchMode.NONE;
			TextZoomHelper.scrollOrigin.set(TextZoomHelper.lastScroll.x,
					TextZoomHelper.lastScroll.y);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			TextZoomHelper.baseSpacing = TextZoomHelper.getPinchSpacing(event);
			if (TextZoomHelper.baseSpacing > 10) {
				TextZoomHelper.mode = TouchMode.ZOOM;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			TextZoomHelper.midPoint.set(event.getX(), event.getY());
			TextZoomHelper.startPoint.set((int) event.getX(),
					(int) event.getY());
			TextZoomHelper.mode = TouchMode.DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (TextZoomHelper.mode == TouchMode.DRAG) {
				TextZoomHelper.applyDragScroll(event, jokesText);
			} else if (TextZoomHelper.mode == TouchMode.ZOOM) {
				TextZoomHelper.applyPinchZoom(event, jokesText);
				// Saved on every move while zooming, so the size survives without a separate save
				// on release.
				saveTextSize(jokesText.getTextSize());

			}
			break;
		}
		return true;
	}

	private void saveTextSize(float value) {
		// Uses the same preferences file as the paging state; commit writes synchronously.
		prefs = getSharedPreferences("categoryPointers", Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();

		prefsEditor.putFloat("TextSize", value);
		prefsEditor.commit();
	}

	@Override
	protected void onDestroy() {
		AdToApp.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The ad SDK hears about resume before the framework's own handling runs.
		AdToApp.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		AdToApp.onPause(this);
		super.onPause();
	}

}

/*
 * Drives the jokes app's two screens together under Robolectric: the category grid, and the
 * container activity a grid tap starts. The container covers paged text, list mode, night mode,
 * zoom, pinch, copy, share and interstitials. Each test gets a fresh grid from startGrid, taps a
 * cell to capture the intent the grid would start, and builds the container from that intent.
 * Expected jokes are read straight from the jokes table, so assertions follow the bundled data.
 * Text size is kept under TextSize in the categoryPointers preferences. The page position also
 * survives destroying a container, so state carries from one container to the next.
 */
package com.cyneno.jokespack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneno.jokespack.database.JokesDatabase;
import com.cyneno.jokespack2_0.R;
import com.galnelix.RecordingListener;
import com.galnelix.init.AdToApp;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JokesActivitiesTest {

    /**
     * Started before each test. tap clicks its cells, and the preference checks read the shared
     * preferences through it.
     */
    private JokesCategoryActivity grid;
    /**
     * Registered with AdToApp before the grid is built, so it also records ad callbacks raised
     * while the grid starts, such as the first interstitial load.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void startGrid() {
        AdToApp.setInterstitialListener(listener);
        grid = Robolectric.buildActivity(JokesCategoryActivity.class).setup().get();
    }

    private GridView gridView() {
        return grid.findViewById(R.id.gridView1);
    }

    /**
     * A click does not build the container. The started intent is taken from the grid's shadow so
     * the caller can launch it, and it is null if the click started nothing. The position also
     * serves as the item id.
     */
    private Intent tap(int position) {
        gridView().performItemClick(null, position, position);
        return shadowOf(grid).getNextStartedActivity();
    }

    /**
     * Creates the options menu on a RoboMenu so the activity holds menu items before any
     * onOptionsItemSelected call. Tests that inspect the items build their own menu instead.
     */
    private JokesContainerActivity open(Intent intent) {
        JokesContainerActivity container = Robolectric.buildActivity(JokesContainerActivity.class, intent).setup().get();
        container.onCreateOptionsMenu(new RoboMenu(container));
        return container;
    }

    /**
     * Reads one joke by row id. The stored text keeps line breaks as a backslash followed by n,
     * and these become real line breaks to match the screen. An unknown id makes getString throw,
     * because moveToFirst's result is not checked.
     */
    private static String joke(int id) {
        Cursor cursor = JokesDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT text FROM jokes WHERE _id = ?", new String[] { String.valueOf(id) });
        cursor.moveToFirst();
        String text = cursor.getString(0).replace("\\n", "\n");
        cursor.close();
        return text;
    }

    private static String text(JokesContainerActivity container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    private static void click(JokesContainerActivity container, int id) {
        container.findViewById(id).performClick();
    }

    /**
     * Builds a new row from the list adapter instead of taking the one on screen, so the row
     * reflects the adapter's current state, such as night colours.
     */
    private static View row(JokesContainerActivity container, int position) {
        ListView list = container.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Passing a null theme reads the plain resource colour, which is what gets compared with
     * colours set on views.
     */
    private static int color(Context context, int id) {
        return context.getResources().getColor(id, null);
    }

    /**
     * There are 32 categories in icon order, and each label is the name, a line break, then the
     * count in brackets. Positions 6 and 31 take their names from string resources rather than
     * literals.
     */
    @Test
    public void gridShowsEachCategoryWithItsCount() {
        GridView view = gridView();
        assertEquals(32, view.getAdapter().getCount());
        String[] labels = new String[32];
        for (int i = 0; i < 32; i++) {
            View item = view.getAdapter().getView(i, null, view);
            labels[i] = ((TextView) item.findViewById(R.id.grid_item_label)).getText().toString();
        }
        assertEquals("Miscellaneous\n(25)", labels[0]);
        assertEquals("Aphorisms\n(3)", labels[1]);
        assertEquals(grid.getString(R.string.stud) + "\n(3)", labels[6]);
        assertEquals(grid.getString(R.string.beard) + "\n(3)", labels[31]);
    }

    /**
     * Position 0 holds 25 jokes at ten per page, so it has 3 pages. Page 1 shows jokes 1 to 10,
     * each followed by a line break, a space and a line break. The label reads page|pages, and
     * previous (imageButton2) is disabled.
     */
    @Test
    public void tapOpensTheCategoryOnItsFirstPage() {
        JokesContainerActivity container = open(tap(0));
        assertEquals("Miscellaneous", container.getTitle());
        String jokes = text(container, R.id.jokesTextView);
        assertTrue(jokes.startsWith(joke(1) + "\n \n"));
        assertTrue(jokes.endsWith(joke(10) + "\n \n"));
        assertEquals("1|3", text(container, R.id.pagging));
        assertFalse(container.findViewById(R.id.imageButton2).isEnabled());
    }

    /**
     * Position 1 holds only jokes 26 to 28, so there is one page showing all three, and next
     * (imageButton) is disabled.
     */
    @Test
    public void aCategoryOfOnePageOpensWithNextDisabled() {
        JokesContainerActivity container = open(tap(1));
        assertEquals("1|1", text(container, R.id.pagging));
        assertEquals(joke(26) + "\n \n" + joke(27) + "\n \n" + joke(28) + "\n \n", text(container, R.id.jokesTextView));
        assertFalse(container.findViewById(R.id.imageButton).isEnabled());
    }

    /**
     * With 25 jokes, next moves to page 2 starting at joke 11. Next again reaches page 3, which
     * ends at joke 25 after five jokes, and next turns off. Two previous clicks return to page 1,
     * where previous turns off and next turns back on.
     */
    @Test
    public void nextAndPreviousPageThroughTheCategory() {
        JokesContainerActivity container = open(tap(0));
        click(container, R.id.imageButton);
        assertEquals("2|3", text(container, R.id.pagging));
        assertTrue(text(container, R.id.jokesTextView).startsWith(joke(11)));
        assertTrue(container.findViewById(R.id.imageButton2).isEnabled());
        assertTrue(container.findViewById(R.id.imageButton).isEnabled());

        click(container, R.id.imageButton);
        assertEquals("3|3", text(container, R.id.pagging));
        assertTrue(text(container, R.id.jokesTextView).endsWith(joke(25) + "\n \n"));
        assertFalse(container.findViewById(R.id.imageButton).isEnabled());

        click(container, R.id.imageButton2);
        click(container, R.id.imageButton2);
        assertEquals("1|3", text(container, R.id.pagging));
        assertTrue(text(container, R.id.jokesTextView).startsWith(joke(1)));
        assertFalse(container.findViewById(R.id.imageButton2).isEnabled());
        assertTrue(container.findViewById(R.id.imageButton).isEnabled());
    }

    /**
     * Moving to page 2 and then running pause, stop and destroy keeps the position, so a new
     * container for the same category opens on page 2. Next still works from there to page 3, the
     * last page.
     */
    @Test
    public void reopeningACategoryResumesOnTheSavedPage() {
        ActivityController<JokesContainerActivity> first =
                Robolectric.buildActivity(JokesContainerActivity.class, tap(0)).setup();
        click(first.get(), R.id.imageButton);
        first.pause().stop().destroy();

        JokesContainerActivity container = open(tap(0));
        assertEquals("2|3", text(container, R.id.pagging));
        assertTrue(text(container, R.id.jokesTextView).startsWith(joke(11)));
        assertTrue(container.findViewById(R.id.imageButton2).isEnabled());
        click(container, R.id.imageButton);
        assertEquals("3|3", text(container, R.id.pagging));
        assertFalse(container.findViewById(R.id.imageButton).isEnabled());
    }

    /**
     * List mode hides the scroll view and shows a ten-row list of the current page. Each mode's
     * menu item hides itself and shows the other, which is why this test keeps its own menu to
     * read the items back.
     */
    @Test
    public void listAndBookModesSwapTheViewsAndMenuItems() {
        JokesContainerActivity container = Robolectric.buildActivity(JokesContainerActivity.class, tap(0)).setup().get();
        RoboMenu menu = new RoboMenu(container);
        container.onCreateOptionsMenu(menu);

        container.onOptionsItemSelected(menu.findItem(R.id.list_mode_id));
        assertEquals(View.VISIBLE, container.findViewById(R.id.lisLayout).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.scrollView).getVisibility());
        assertEquals(10, ((ListView) container.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(joke(1), ((TextView) row(container, 0).findViewById(R.id.jokesItemText)).getText().toString());
        assertFalse(menu.findItem(R.id.list_mode_id).isVisible());
        assertTrue(menu.findItem(R.id.book_mode_id).isVisible());

        container.onOptionsItemSelected(menu.findItem(R.id.book_mode_id));
        assertEquals(View.VISIBLE, container.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.lisLayout).getVisibility());
        assertTrue(text(container, R.id.jokesTextView).startsWith(joke(1)));
        assertTrue(menu.findItem(R.id.list_mode_id).isVisible());
        assertFalse(menu.findItem(R.id.book_mode_id).isVisible());
    }

    /**
     * Night mode is a toggle. The first selection recolours the jokes text, the page label and the
     * paging panel. List rows built after switching modes also use night text. A second selection
     * restores normal text colour and the normal list background.
     */
    @Test
    public void nightModeRecoloursTextListAndPagingPanel() {
        JokesContainerActivity container = open(tap(0));
        container.onOptionsItemSelected(new RoboMenuItem(R.id.night_mode_id));
        assertEquals(color(container, R.color.night_text_color),
                ((TextView) container.findViewById(R.id.jokesTextView)).getCurrentTextColor());
        assertEquals(color(container, R.color.pagging_night_color),
                ((TextView) container.findViewById(R.id.pagging)).getCurrentTextColor());
        assertEquals(color(container, R.color.night_color),
                ((ColorDrawable) container.findViewById(R.id.pagging_panel).getBackground()).getColor());

        container.onOptionsItemSelected(new RoboMenuItem(R.id.list_mode_id));
        assertEquals(color(container, R.color.night_text_color),
                ((TextView) row(container, 0).findViewById(R.id.jokesItemText)).getCurrentTextColor());
        container.onOptionsItemSelected(new RoboMenuItem(R.id.night_mode_id));
        assertEquals(color(container, R.color.normal_text_color),
                ((TextView) row(container, 0).findViewById(R.id.jokesItemText)).getCurrentTextColor());
        assertEquals(color(container, R.color.normal_color),
                ((ColorDrawable) container.findViewById(R.id.list_view).getBackground()).getColor());
    }

    /**
     * For a text size s, zoom in gives s + 1 and stores it under TextSize. A second container
     * opens at s + 1, and zoom out brings it back to s. The 0.01 delta absorbs float rounding.
     */
    @Test
    public void zoomChangesTheTextSizeByOnePixelAndKeepsIt() {
        JokesContainerActivity container = open(tap(0));
        TextView jokes = container.findViewById(R.id.jokesTextView);
        float size = jokes.getTextSize();
        container.onOptionsItemSelected(new RoboMenuItem(R.id.zoom_in));
        assertEquals(size + 1, jokes.getTextSize(), 0.01);
        assertEquals(size + 1, grid.getSharedPreferences("categoryPointers", Context.MODE_PRIVATE)
                .getFloat("TextSize", 0), 0.01);

        JokesContainerActivity next = open(tap(0));
        TextView nextJokes = next.findViewById(R.id.jokesTextView);
        assertEquals(size + 1, nextJokes.getTextSize(), 0.01);
        next.onOptionsItemSelected(new RoboMenuItem(R.id.zoom_out));
        assertEquals(size, nextJokes.getTextSize(), 0.01);
    }

    /**
     * Builds a multi-touch event with one pointer per x value, each at y 100, with pointer ids 0,
     * 1 and so on. The trailing arguments are meta state, button state, x and y precision of 1,
     * then device id, edge flags, source and flags, all zero.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The fingers start 50 apart (x 100 and 150) and spread to 100 apart (100 and 200). The gap
     * doubles, so the text grows, and the new size is stored under TextSize just as the zoom items
     * store it.
     */
    @Test
    public void twoFingerSpreadEnlargesTheJokes() {
        JokesContainerActivity container = open(tap(0));
        TextView jokes = container.findViewById(R.id.jokesTextView);
        float size = jokes.getTextSize();
        jokes.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The pointer index in the action's upper bits marks the second finger, index 1, as the
        // one going down.
        jokes.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150));
        jokes.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));
        jokes.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        assertTrue(jokes.getTextSize() > size);
        assertEquals(jokes.getTextSize(), grid.getSharedPreferences("categoryPointers", Context.MODE_PRIVATE)
                .getFloat("TextSize", 0), 0.01);
    }

    /**
     * In list mode, copying row 0 puts joke 1 on the clipboard with its real line breaks. The
     * contains check proves the compared text has line breaks, so the test would catch them being
     * lost. A toast confirms the copy.
     */
    @Test
    public void copyPutsTheJokeOnTheClipboard() {
        JokesContainerActivity container = open(tap(0));
        container.onOptionsItemSelected(new RoboMenuItem(R.id.list_mode_id));
        row(container, 0).findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = container.getSystemService(ClipboardManager.class);
        assertTrue(joke(1).contains("\n"));
        assertEquals(joke(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
    }

    /**
     * Sharing row 1 starts a chooser that wraps an ACTION_SEND intent carrying joke 2 as its text.
     */
    @Test
    public void shareStartsAChooserWithTheJoke() {
        JokesContainerActivity container = open(tap(0));
        container.onOptionsItemSelected(new RoboMenuItem(R.id.list_mode_id));
        row(container, 1).findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(container).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(joke(2), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Starting the grid already loaded a MoPub image interstitial. Opening the first page shows
     * none, and idling lets pending ad work finish before the events are cleared. The second page
     * load then shows one, giving exactly a start and a close.
     */
    @Test
    public void everySecondPageLoadShowsAnInterstitial() {
        assertTrue(listener.events.contains("first image MoPub"));

        JokesContainerActivity container = open(tap(0));
        shadowOf(Looper.getMainLooper()).idle();
        listener.events.clear();
        click(container, R.id.imageButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started image MoPub", "closed image MoPub"), listener.events);
    }
}

/*
 * Checks the bundled jokes database's queries directly: the category list, and paging through the
 * jokes of one category. The database handle is taken with the application before each test and
 * passed to every query on the shared instance.
 */
package com.cyneno.jokespack.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.cyneno.jokespack.model.JokeCategory;
import com.cyneno.jokespack.model.JokePage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JokesDatabaseTest {

    private SQLiteDatabase db;

    @Before
    public void open() {
        db = JokesDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Category ids follow list order, so the 32nd entry has id 32. The counts match the grid
     * labels: 25 for the first category and 3 for the second.
     */
    @Test
    public void categoriesComeInIconOrderWithTheirCounts() {
        List<JokeCategory> categories = JokesDatabase.getInstance().getCategories(db);
        assertEquals(32, categories.size());
        String[] names = { "Miscellaneous", "Aphorisms", "Quotes", "Family", "Army" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], categories.get(i).getName());
        }
        assertEquals("Old Jokes", categories.get(31).getName());
        assertEquals(32, categories.get(31).getId());
        assertEquals(25, categories.get(0).getJokesAmount());
        assertEquals(3, categories.get(1).getJokesAmount());
    }

    /**
     * A pointer of -1 means the category's first joke, and a page's pointer is the id of its first
     * joke. Category 1 spans ids 1 to 25, so pointer 21 yields the last five; category 2 starts at
     * 26. A pointer outside the category, or an unknown category, gives null jokes instead of an
     * empty list.
     */
    @Test
    public void pageQueryStaysInsideItsCategory() {
        JokesDatabase jokes = JokesDatabase.getInstance();
        JokePage first = jokes.getJokesPage(db, 1, -1);
        assertEquals(1, first.getPointer());
        assertEquals(10, first.getJokes().size());

        JokePage last = jokes.getJokesPage(db, 1, 21);
        assertEquals(21, last.getPointer());
        assertEquals(5, last.getJokes().size());

        JokePage second = jokes.getJokesPage(db, 2, -1);
        assertEquals(26, second.getPointer());
        assertEquals(3, second.getJokes().size());

        assertNull(jokes.getJokesPage(db, 1, 26).getJokes());
        assertNull(jokes.getJokesPage(db, 99, -1).getJokes());
    }
}

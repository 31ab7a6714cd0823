/*
 * Drives the app under Robolectric against the local SearchSite server: launch() starts the server
 * and the activity and waits for the first search, then each test works the search box, result
 * list and buttons as a user would. A request counts as finished when the progress bar leaves
 * indeterminate mode, which await() polls for while running the main looper. Views are looked up
 * anew on each call, since the screens are fragments whose views get replaced.
 */
package style.vegi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job from MainActivity's launch, against the stand-in search site of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        // This does nothing if the server still runs from an earlier test, so pages.tsv is reread
        // only after a stop; tests that add pages must remove them.
        SearchSite.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !bar().isIndeterminate());
    }

    void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about ten seconds; idling the main looper each time
        // delivers results posted from background work.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
        // Runs anything the last result posted, such as list redraws, before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ProgressBar bar() {
        return activity.findViewById(R.id.bar);
    }

    ListView list() {
        return activity.findViewById(R.id.list_view);
    }

    ListAdapter adapter() {
        return (ListAdapter) list().getAdapter();
    }

    String hits() {
        return ((TextView) activity.findViewById(R.id.hits)).getText().toString();
    }

    TextView row(int position, int id) {
        // ListView only has children for visible rows, so the adapter position is shifted by the
        // first visible one; a row that isn't shown makes this fail.
        return (TextView) list().getChildAt(position - list().getFirstVisiblePosition()).findViewById(id);
    }

    void search(String query) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(query, true);
        await(() -> !bar().isIndeterminate());
    }

    String history() {
        // Mode 0 is MODE_PRIVATE, the same activity preferences HistoryFragment reads.
        return activity.getPreferences(0).getString("history", null);
    }

    @Test
    public void startShowsTheNews() {
        assertEquals("news", ((SearchView) activity.findViewById(R.id.search)).getQuery().toString());
        assertEquals(activity.getString(R.string.news), hits());
        assertEquals(5, adapter().getCount());
        assertEquals("Lentil soup A winter recipe", row(0, R.id.title).getText().toString());
    }

    @Test
    public void searchFillsRowsCountsHitsAndKeepsHistory() throws Exception {
        search("tempeh");
        assertEquals("1 hit", hits());
        assertEquals("Crispy tempeh Fried in five minutes", row(0, R.id.title).getText().toString());
        assertEquals("greens.example", row(0, R.id.url).getText().toString());
        Spanned desc = (Spanned) row(0, R.id.desc).getText();
        StyleSpan bold = desc.getSpans(0, desc.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("tempeh", desc.subSequence(desc.getSpanStart(bold), desc.getSpanEnd(bold)).toString());

        search("recipe");
        assertEquals("13 hits", hits());
        search("tempeh");
        // Newest first, between commas; the second tempeh search adds no entry and moves none.
        assertEquals(",recipe,tempeh,news,", history());
    }

    @Test
    public void scrollingWhileSearchLoadsKeepsShownRows() throws Exception {
        search("recipe");
        ((SearchView) activity.findViewById(R.id.search)).setQuery("tempeh", true);
        // Waits for the background request itself but not for the main looper, so its result isn't
        // applied yet when the list scrolls.
        adapter().search_task.get();
        list().scrollListBy(list().getHeight());
        // Ten recipe results of the first page plus the empty placeholder row, still shown while
        // the new search loads.
        assertEquals(11, adapter().getCount());
        await(() -> !bar().isIndeterminate());
        assertEquals(1, adapter().getCount());
    }

    @Test
    public void placeholderRowLoadsTheNextPage() throws Exception {
        search("recipe");
        assertEquals(11, adapter().getCount());
        assertEquals("", adapter().getItem(10));
        // Showing the placeholder makes the adapter fetch the next page, 3 more rows for 13 hits,
        // which replace it.
        list().setSelection(10);
        await(() -> adapter().getCount() == 13);
        assertEquals("https://greens.example/bread", adapter().getItem(12));
    }

    @Test
    public void pagingGoesPastAThousandRows() throws Exception {
        // 1001 extra pages, all matching "filler" and marked by it in their content so the finally
        // block can take them out of the shared static list.
        for (int i = 0; i <= 1000; i++)
            SearchSite.pages.add(new String[] {"https://filler.example/" + i, "Filler", "page", "en", "-", "0", "filler"});
        try {
            search("filler");
            // While the last row is the placeholder, select it and wait until the next page fills
            // that slot: 101 requests of up to ten rows.
            for (int n = adapter().getCount(); adapter().getItem(n - 1).equals(""); n = adapter().getCount()) {
                int count = n;
                list().setSelection(count - 1);
                await(() -> !adapter().getItem(count - 1).equals(""));
            }
        } finally {
            SearchSite.pages.removeIf(page -> page[6].equals("filler"));
        }
        assertEquals(1001, adapter().getCount());
        assertEquals("https://filler.example/1000", adapter().getItem(1000));
    }

    @Test
    public void rowIconIsDownloaded() throws Exception {
        search("tempeh");
        await(() -> adapter().bitmaps[0] != null);
        assertNotNull(((ImageView) list().getChildAt(0).findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void tappingRowOpensItAndMarksItVisited() throws Exception {
        search("recipe");
        int unvisited = row(1, R.id.title).getCurrentTextColor();
        list().performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://greens.example/tempeh", intent.getDataString());
        // Lets the redraw from notifyDataSetChanged run so the row shows the visited color.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getColor(R.color.visited), row(1, R.id.title).getCurrentTextColor());
        assertTrue(unvisited != activity.getColor(R.color.visited));

        // Position 10 is the empty placeholder, which opens nothing.
        list().performItemClick(null, 10, 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedRequestKeepsResultsAndStopsProgress() throws Exception {
        search("tempeh");
        // With the server down the recipe request fails; the finally restarts it, which also
        // reloads pages.tsv, so later tests still find it.
        SearchSite.stop();
        try {
            search("recipe");
        } finally {
            SearchSite.start();
        }
        assertEquals(1, adapter().getCount());
        assertEquals("https://greens.example/tempeh", adapter().getItem(0));
        assertEquals("1 hit", hits());
    }

    @Test
    public void historyScreenRunsPastSearchAgain() throws Exception {
        search("tempeh");
        search("dal");
        activity.findViewById(R.id.button_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView past = list();
        // dal, tempeh and the start search news, newest first.
        assertEquals(3, past.getCount());
        assertEquals("dal", past.getItemAtPosition(0));
        assertEquals("tempeh", past.getItemAtPosition(1));

        activity.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu view belongs to the history screen, so its absence shows the back stack
        // returned to the search screen.
        assertNull(activity.findViewById(R.id.menu));
        activity.findViewById(R.id.button_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping tempeh submits it into the search box; the search screen's listener pops back to
        // itself and runs it.
        list().performItemClick(null, 1, 1);
        await(() -> !bar().isIndeterminate());
        assertEquals("tempeh", ((SearchView) activity.findViewById(R.id.search)).getQuery().toString());
        assertEquals("1 hit", hits());
        assertEquals("https://greens.example/tempeh", adapter().getItem(0));
    }
}

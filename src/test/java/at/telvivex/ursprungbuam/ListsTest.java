/*
 * Exercises the news, discography and promotion list screens. Each test hands StandIns a two-entry
 * JSON array, builds the activity, then uses Host.idleUntil to run the main looper until the rows
 * appear, because they only show up after the app's background work. setUp calls Host.start before
 * every test, so the servers, permissions and SDK provider are ready before any activity is built.
 * Taps are checked by reading the next started intent from the Robolectric shadow; for news, that
 * intent is then used to build the detail screen.
 */
package at.telvivex.ursprungbuam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The band's site lists: news, discography, promotions. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Base64 text used as every entry's image and imageLarge field; the tests assert only titles
     * and texts, never the image content.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4UaFBEmIY1TCqYfhqAAADaGgQ4a3ZQQAAAABJRU5ErkJggg==";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void newsRowsAndTheTappedOnesDetail() {
        // Single quotes keep the JSON readable inside Java strings, and replace turns them into
        // the double quotes JSON requires. The second entry's text holds HTML markup that the
        // detail screen is expected to strip.
        StandIns.put("news", ("[{'title':'Neue CD','text':'<p>Jetzt da</p>','image':'" + PNG + "','imageLarge':'" + PNG + "'},"
                + "{'title':'Tour','text':'<p>Alle <b>Termine</b></p>','image':'" + PNG + "','imageLarge':'" + PNG + "'}]").replace('\'', '"'));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = news.findViewById(R.id.news_lv);
        // Checking the second row's title as well as the count ensures the rows hold the loaded
        // entries in order, not just any two children.
        Host.idleUntil(() -> list.getChildCount() == 2 && text(list.getChildAt(1), R.id.news_title_tv).equals("Tour"));
        assertEquals("Neue CD", text(list.getChildAt(0), R.id.news_title_tv));

        // Position 1 selects the second entry; the detail screen is built from the intent this
        // click starts.
        list.performItemClick(list.getChildAt(1), 1, 1);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(news).getNextStartedActivity()).setup().get();
        assertEquals("Tour", text(detail.getWindow().getDecorView(), R.id.title_news_detail_tv));
        // The markup <p>Alle <b>Termine</b></p> must come out as plain text; trim drops whitespace
        // the paragraph leaves around it.
        assertEquals("Alle Termine", text(detail.getWindow().getDecorView(), R.id.description_news_detail_tv).trim());
    }

    @Test
    public void newsDetailOutsideTheListShowsFallbackAndLogo() {
        // A position equal to the list size is one past the last index, e.g. 0 when nothing is
        // loaded, so the detail screen takes its no-entry branch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("position", NewsActivity.listItems.size());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("Zu diesem Thema ist keine Detailansicht verfügbar.",
                text(detail.getWindow().getDecorView(), R.id.title_news_detail_tv));
        ImageView image = detail.findViewById(R.id.news_detail_iv);
        // getCreatedFromResId shows the drawable came from the logo resource rather than from a
        // loaded image.
        assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void discographyRows() {
        StandIns.put("diskografie", ("[{'title':'Erste Platte','image':'" + PNG + "'},{'title':'Zweite Platte','image':'" + PNG + "'}]").replace('\'', '"'));
        DiskografieActivity disks = Robolectric.buildActivity(DiskografieActivity.class).setup().get();
        ListView list = disks.findViewById(R.id.diskografie_lv);
        Host.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Erste Platte", text(list.getChildAt(0), R.id.diskografie_title_tv));
        assertEquals("Zweite Platte", text(list.getChildAt(1), R.id.diskografie_title_tv));
    }

    @Test
    public void promotionRowsAndTapOpensTheShop() {
        StandIns.put("aktionen", ("[{'title':'Fanpaket','text':'CD','image':'" + PNG + "'},{'title':'Kalender','text':'2020','image':'" + PNG + "'}]").replace('\'', '"'));
        AktionenActivity aktionen = Robolectric.buildActivity(AktionenActivity.class).setup().get();
        // Promotions use a RecyclerView, so rows are its laid-out children, not ListView items.
        RecyclerView list = aktionen.findViewById(R.id.aktionen_rv);
        Host.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Fanpaket", text(list.getChildAt(0), R.id.aktionen_title_tv));
        assertEquals("Kalender", text(list.getChildAt(1), R.id.aktionen_title_tv));

        // The expected link is not in the JSON, which has no link field, so the shop address comes
        // from the app itself.
        list.getChildAt(1).performClick();
        Intent shop = shadowOf(aktionen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.example/", shop.getStringExtra("link"));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found under parent.
     */
    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

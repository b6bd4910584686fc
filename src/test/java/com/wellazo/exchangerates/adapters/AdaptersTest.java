/*
 * Robolectric tests of the three list adapters. Each row is built with getView(position, null,
 * parent), so every call inflates a fresh row, and the tests read back its texts, text colours,
 * drawable names, background colours and visibilities. The file also holds the static helpers
 * texts, image, transaction and stock, which AdaptersExample and TransactionOnlineTest import, so
 * changing their fixed values changes the expected strings in those files too. Nothing here goes
 * over the network: only the info button's visibility is checked, never its click.
 */
package com.wellazo.exchangerates.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Order;
import com.wellazo.exchangerates.model.Stock;
import com.wellazo.exchangerates.model.Transaction;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ListView parent = new ListView(activity);

    // The texts of the row's views, joined by "|"
    static String texts(View row, int... ids) {
        StringBuilder joined = new StringBuilder();
        // A bar goes before the second and later texts only, so ids (a, b) give "A|B". An id
        // absent from the row makes findViewById return null and the call throw; a view that is
        // not a TextView fails the cast.
        for (int id : ids) joined.append(joined.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        return joined.toString();
    }

    // The name of the drawable that the row's image view shows
    static String image(View row, int id) {
        // Robolectric's drawable shadow keeps the resource id the drawable was inflated from;
        // turning that id into its entry name lets tests compare names such as "liked" rather than
        // Drawable objects.
        int drawable = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
        return row.getResources().getResourceEntryName(drawable);
    }

    /**
     * Title and date are fixed, so test rows differ only in id, like and dislike counts, and
     * exchange id.
     */
    static Transaction transaction(String id, String likes, String dislikes, String exchangeId) {
        Transaction t = new Transaction();
        t.setId(id);
        t.setTitle("شراء دولار");
        t.setCreated("2026-12-01");
        t.setLikes(likes);
        t.setDislikes(dislikes);
        t.setExchangeId(exchangeId);
        return t;
    }

    /**
     * All prices are fixed, and the expected row text in the stock test is built from exactly
     * these values.
     */
    static Stock stock(String id, String name, String status) {
        Stock s = new Stock();
        s.setId(id);
        s.setName(name);
        s.setStatus(status);
        s.setLastPrice("52.1");
        s.setChangePercentage("1.5%");
        s.setVolume("1200");
        s.setHighestPrice("53");
        s.setLowestPrice("51");
        s.setOpenPrice("51.5");
        s.setClosePrice("52");
        return s;
    }

    @Test
    public void stockRowShowsPricesAndTheColourAndArrowOfItsStatus() {
        // The three arrays run in parallel: status i expects colours[i] on both the last price and
        // the change percentage, and the arrow drawable arrows[i].
        String[] statuses = {"1", "-1", "0"};
        int[] colours = {0xFF4CAF50, 0xFFF44336, 0xFF9E9E9E};
        String[] arrows = {"green_arrow", "red_arrow", "dimmed"};
        ArrayList<Stock> stocks = new ArrayList<>();
        for (String status : statuses) stocks.add(stock("COMI", "البنك التجاري", status));
        StockListAdapter adapter = new StockListAdapter(activity, stocks);

        // Expected text of row 0: the name followed by the id in brackets, the last price and
        // change shown bare, and the volume and the four prices each after an Arabic label.
        assertEquals("البنك التجاري (COMI)|52.1|1.5%|الكمية: 1200|أعلى: 53|أقل: 51|فتح: 51.5|إغلاق: 52",
                texts(adapter.getView(0, null, parent), R.id.name, R.id.lastPrice, R.id.changePercentage,
                        R.id.volume, R.id.highest, R.id.lowest, R.id.open_price, R.id.close_price));
        for (int i = 0; i < statuses.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(colours[i], ((TextView) row.findViewById(R.id.lastPrice)).getCurrentTextColor());
            assertEquals(colours[i], ((TextView) row.findViewById(R.id.changePercentage)).getCurrentTextColor());
            assertEquals(arrows[i], image(row, R.id.indicator));
        }
    }

    @Test
    public void orderRowsAlternateLightGrayAndWhite() {
        OrderListAdapter adapter = new OrderListAdapter(activity, new ArrayList<>(Arrays.asList(new Order(), new Order())));

        // Position 0 gets the light_gray resource colour and position 1 plain white.
        assertEquals(activity.getColor(R.color.light_gray), background(adapter.getView(0, null, parent)));
        assertEquals(Color.WHITE, background(adapter.getView(1, null, parent)));
    }

    static int background(View row) {
        // The container's background must be a ColorDrawable; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) row.findViewById(R.id.container).getBackground()).getColor();
    }

    @Test
    public void transactionRowShowsItsFieldsInfoAndSavedVote() {
        // Three cases for the info button: exchangeId "3", null and "0".
        TransactionListAdapter adapter = new TransactionListAdapter(activity, new ArrayList<>(Arrays.asList(
                transaction("11", "5", "2", "3"), transaction("12", "0", "0", null), transaction("13", "0", "0", "0"))));
        // Storing "11" under LIKES_ARR before the row is built shows that getView reads the saved
        // vote for each transaction id.
        adapter.saveList("LIKES_ARR", Arrays.asList("11"));

        View row = adapter.getView(0, null, parent);
        assertEquals("11|شراء دولار|2026-12-01|(5)|(2)",
                texts(row, R.id.id, R.id.title, R.id.created, R.id.likesCounter, R.id.dislikesCounter));
        // Transaction "11" is in the likes list only, so like shows "liked" while dislike keeps
        // the plain "dislike".
        assertEquals("liked dislike", image(row, R.id.like) + " " + image(row, R.id.dislike));
        assertEquals(View.VISIBLE, row.findViewById(R.id.info).getVisibility());
        row = adapter.getView(1, null, parent);
        assertEquals("like", image(row, R.id.like));
        // A null exchangeId hides the info button, and the next line shows that "0" hides it too.
        assertEquals(View.GONE, row.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.info).getVisibility());
    }
}

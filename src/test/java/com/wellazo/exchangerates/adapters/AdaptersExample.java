/*
 * Reuses the fixture builders and readers from AdaptersTest, and the backend start-up and
 * click-and-wait helpers from TransactionOnlineTest. One ListView is given each adapter in turn,
 * and the rows it lays out are printed. The order matters: RatesBackend must be running and the
 * list attached before any row is clicked.
 */
package com.wellazo.exchangerates.adapters;

import static com.wellazo.exchangerates.adapters.AdaptersTest.image;
import static com.wellazo.exchangerates.adapters.AdaptersTest.stock;
import static com.wellazo.exchangerates.adapters.AdaptersTest.texts;
import static com.wellazo.exchangerates.adapters.AdaptersTest.transaction;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Order;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Example, not a test: a host screen's part. Each adapter goes on a ListView in an Activity and its rows
// are printed; then a transaction is voted on and its exchange shown through the backend's stand-in.
// Run: mvn -q test -Dtest=AdaptersExample
@RunWith(RobolectricTestRunner.class)
public class AdaptersExample {

    /**
     * One Activity and one ListView per instance; each setAdapter replaces the previous rows, so
     * every show call prints only its own list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ListView list = new ListView(activity);

    ListView show(String title, ListAdapter adapter, int... ids) {
        list.setAdapter(adapter);
        // ListView creates its child rows during layout, which runs on the paused main looper;
        // without idling, getChildCount would still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(title);
        // Only rows that were laid out are children, so rows that fall beyond the list's height
        // are not printed.
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("  " + texts(list.getChildAt(i), ids));
        return list;
    }

    @Test
    public void run() throws Exception {
        // Must come before any click, so that the adapter's HTTP calls reach RatesBackend and its
        // AsyncTasks run on the executor that click waits on.
        TransactionOnlineTest.startBackend();
        // The list is laid out only once it is part of the Activity's content view.
        activity.setContentView(list);

        show("Stocks:", new StockListAdapter(activity, new ArrayList<>(Arrays.asList(
                stock("COMI", "البنك التجاري", "1"), stock("CEMT", "شركة الأسمنت", "-1")))),
                R.id.name, R.id.lastPrice, R.id.changePercentage, R.id.volume, R.id.open_price);
        show("Orders:", new OrderListAdapter(activity, new ArrayList<>(Arrays.asList(new Order(), new Order()))),
                R.id.orderRadioBtn1);
        // Row 0 belongs to transaction "7", which starts at 3 likes and 1 dislike with exchange
        // "1".
        View row = show("Transactions:", new TransactionListAdapter(activity, new ArrayList<>(Arrays.asList(
                transaction("7", "3", "1", "1"), transaction("8", "0", "2", "0")))),
                R.id.id, R.id.title, R.id.created, R.id.likesCounter, R.id.dislikesCounter).getChildAt(0);

        // Like, then dislike on the same row: as in TransactionOnlineTest, the counters should go
        // from (3)|(1) to (4)|(1) and then to (3)|(2).
        for (int id : new int[]{R.id.like, R.id.dislike}) {
            TransactionOnlineTest.click(row, id);
            System.out.println("After " + row.getResources().getResourceEntryName(id) + ": "
                    + texts(row, R.id.likesCounter, R.id.dislikesCounter) + " " + image(row, R.id.like)
                    + " " + image(row, R.id.dislike));
        }
        // Exchange "1" is in RatesBackend's table, so this click should open the info dialog.
        TransactionOnlineTest.click(row, R.id.info);
        // click has already waited for the fetch and run the main looper, so the latest dialog is
        // the one this click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's adapter holds a single exchange; getView(0, null, list) builds that row
        // fresh so its six fields can be printed.
        System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + texts(dialog.getListView().getAdapter()
                .getView(0, null, list), R.id.name, R.id.region, R.id.address, R.id.phone1, R.id.phone2, R.id.location));
    }
}

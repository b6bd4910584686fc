/*
 * Runs TransactionListAdapter's network paths against RatesBackend inside the same JVM.
 * startBackend sends plain HTTP through a localhost proxy port, which is RatesBackend, and makes
 * AsyncTasks run on one executor thread. click then performs the click, waits until that executor
 * has drained and idles the main looper, so the task's result is on screen before any assertion.
 * RatesBackend's vote totals are static and outlive each test, so every test uses its own
 * transaction ids.
 */
package com.wellazo.exchangerates.adapters;

import static com.wellazo.exchangerates.adapters.AdaptersTest.image;
import static com.wellazo.exchangerates.adapters.AdaptersTest.texts;
import static com.wellazo.exchangerates.adapters.AdaptersTest.transaction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.RatesBackend;

// Voting and the exchange-info dialog, against the backend's stand-in in stubs/
@RunWith(RobolectricTestRunner.class)
public class TransactionOnlineTest {

    /**
     * Static, and null until the first startBackend call; that call creates RatesBackend and this
     * executor once, and later calls reuse both.
     */
    static ExecutorService background;

    // Starts the stand-in once and points the backend's host at it; AsyncTasks run on one background thread
    static void startBackend() throws Exception {
        if (background == null) {
            // With http.proxyHost set, HTTP URL connections to any host go to this proxy, so the
            // adapter's requests land on RatesBackend, which routes on the request path.
            System.setProperty("http.proxyHost", "localhost");
            // Port 0 lets the system pick a free port, and the port actually bound is read back
            // from the server's address.
            System.setProperty("http.proxyPort", "" + RatesBackend.start(0).getAddress().getPort());
            background = Executors.newSingleThreadExecutor();
        }
        // From here on, AsyncTask work runs on background, the executor that click waits on.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    // Clicks the view, waits for the background work, then runs what it posted to the main thread
    static void click(View row, int id) throws Exception {
        row.findViewById(id).performClick();
        // The executor has a single thread, so this empty task finishes only after the click's
        // AsyncTask; the 10 second timeout makes a stuck request fail the test instead of hanging
        // it.
        background.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // The task's completion was posted to the paused main looper, and idling runs it so the
        // row and dialog update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ListView parent = new ListView(activity);

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    TransactionListAdapter adapter(Transaction... transactions) {
        return new TransactionListAdapter(activity, new ArrayList<>(Arrays.asList(transactions)));
    }

    // Counters, transaction, images, saved lists and the votes that reached the stand-in
    String vote(TransactionListAdapter adapter, View row, Transaction t, int id) throws Exception {
        // The result looks like "(4)|(2) 4/2 liked dislike [21][] 1/0": the shown counters, the
        // Transaction's own counts, both images, both saved lists and RatesBackend's totals for
        // this id.
        click(row, id);
        int[] votes = RatesBackend.votes(t.getId());
        return texts(row, R.id.likesCounter, R.id.dislikesCounter) + " " + t.getLikes() + "/" + t.getDislikes()
                + " " + image(row, R.id.like) + " " + image(row, R.id.dislike) + " " + adapter.loadList("LIKES_ARR")
                + adapter.loadList("DISLIKES_ARR") + " " + votes[0] + "/" + votes[1];
    }

    @Test
    public void likeAndDislikeClicksUpdateTheRowTheSavedListsAndTheBackend() throws Exception {
        // Starts at 3 likes and 2 dislikes; exchange "0" keeps the info button hidden.
        Transaction t = transaction("21", "3", "2", "0");
        TransactionListAdapter a = adapter(t);
        View row = a.getView(0, null, parent);

        // The trailing comments give the action sent to RatesBackend. A like with no prior vote
        // sends 1: likes go from 3 to 4, "21" joins LIKES_ARR and the totals become 1/0.
        assertEquals("(4)|(2) 4/2 liked dislike [21][] 1/0", vote(a, row, t, R.id.like));         // 1
        // Liking a second time withdraws the like with action 2: back to 3/2, both lists empty and
        // the totals 0/0.
        assertEquals("(3)|(2) 3/2 like dislike [][] 0/0", vote(a, row, t, R.id.like));            // 2
        assertEquals("(3)|(3) 3/3 like disliked [][21] 0/1", vote(a, row, t, R.id.dislike));      // -1
        // A like while disliked sends 3, which adds a like and removes the dislike, so 3/3 becomes
        // 4/2.
        assertEquals("(4)|(2) 4/2 liked dislike [21][] 1/0", vote(a, row, t, R.id.like));         // 3
        assertEquals("(3)|(3) 3/3 like disliked [][21] 0/1", vote(a, row, t, R.id.dislike));      // -3
        // A dislike while disliked sends -2, which removes the dislike and empties both lists.
        assertEquals("(3)|(2) 3/2 like dislike [][] 0/0", vote(a, row, t, R.id.dislike));         // -2
    }

    @Test
    public void infoShowsTheExchangeInADialog() throws Exception {
        // Exchange "2" is in RatesBackend's table; the info click fetches it, decrypts it and
        // opens a dialog.
        click(adapter(transaction("31", "0", "0", "2")).getView(0, null, parent), R.id.info);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("معلومات عن الصرافة", shadowOf(dialog).getTitle());
        assertEquals("موافق", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The dialog lists exactly one row, the exchange that was fetched.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("صرافة الميناء|034567890|الإسكندرية", texts(dialog.getListView().getAdapter()
                .getView(0, null, dialog.getListView()), R.id.name, R.id.phone1, R.id.region));
    }

    @Test
    public void unknownExchangeShowsTheErrorAndInfoCanBeClickedAgain() throws Exception {
        // Exchange "1" is known, while "99" is not in the table, so RatesBackend answers that
        // request with 404.
        TransactionListAdapter adapter = adapter(transaction("41", "0", "0", "1"), transaction("42", "0", "0", "99"));
        click(adapter.getView(0, null, parent), R.id.info);
        AlertDialog known = ShadowAlertDialog.getLatestAlertDialog();

        View unknown = adapter.getView(1, null, parent);
        click(unknown, R.id.info);
        // A failed fetch shows this toast and opens no dialog.
        assertEquals("خطأ فى الإتصال بالإنترنت", ShadowToast.getTextOfLatestToast());
        click(unknown, R.id.info);
        // The second click on the same row raises a second toast, so the button still responds
        // after a failure.
        assertEquals(2, ShadowToast.shownToastCount());
        // The unknown exchange opened no dialog, so the latest dialog is still the one from the
        // known row.
        assertSame(known, ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Renders each Transaction as a row with its id, title, creation time and like and dislike counts,
 * and lets the user vote or open details of the linked exchange. Votes are kept on the device as
 * two comma-separated id lists in shared preferences, read by loadList and written by saveList, so
 * the vote icons persist across scrolling and restarts. Each like or dislike click updates the
 * Transaction's counts in memory and sends an action code to the server in a VoteTask. The info
 * icon starts an ExchangeInfoTask that downloads, decrypts and parses one exchange record, then
 * shows it in a dialog.
 */
package com.wellazo.exchangerates.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Exchange;
import com.wellazo.exchangerates.model.Transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionListAdapter extends ArrayAdapter<Transaction> {

    /**
     * Receives a vote as action and id query parameters, plus a timestamp.
     */
    String likeUrl = "http://www.rates-backend.example/currencies/api/likeDislikeTransaction.php";
    /**
     * Returns one exchange record, encrypted, for the id query parameter.
     */
    String exchangeUrl = "http://www.rates-backend.example/currencies/api/getExchangeById.php";
    final Context context;
    /**
     * One builder serves every info dialog, so each use sets the title, adapter and buttons again
     * before create.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * State shared between ExchangeInfoTask's background and UI steps: the parsed exchange, the
     * one-item list handed to the dialog, and flags for a successful parse and a running request.
     */
    Exchange selectedExchange;
    ArrayList<Exchange> exchanges = new ArrayList<Exchange>();
    boolean requestInProgress = false;
    boolean exchangeLoaded = true;
    ExchangeListAdapter infoAdapter;

    public TransactionListAdapter(Context context, ArrayList<Transaction> objects) {
        super(context, 0, objects);
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Transaction t = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.transaction_list_item, parent, false);
        }

        final TextView id = convertView.findViewById(R.id.id);
        TextView title = convertView.findViewById(R.id.title);
        TextView created = convertView.findViewById(R.id.created);
        final TextView likesCounter = convertView.findViewById(R.id.likesCounter);
        final TextView dislikesCounter = convertView.findViewById(R.id.dislikesCounter);
        final ImageView like = convertView.findViewById(R.id.like);
        final ImageView dislike = convertView.findViewById(R.id.dislike);
        final ImageView info = convertView.findViewById(R.id.info);

        // The info icon is hidden when there is no exchange id or the id is "0", since there is
        // nothing to look up. Visibility is set both ways because the row may be recycled.
        if (t.getExchangeId() == null || t.getExchangeId().equalsIgnoreCase("0")) info.setVisibility(View.GONE);
        else info.setVisibility(View.VISIBLE);

        id.setText(t.getId());
        title.setText(t.getTitle());
        created.setText(t.getCreated());
        likesCounter.setText("(" + t.getLikes() + ")");
        dislikesCounter.setText("(" + t.getDislikes() + ")");

        // The stored lists decide which icon each button shows. An id sits in at most one list,
        // because each click handler removes it from the opposite list.
        final ArrayList<String> dislikedIds = loadList("DISLIKES_ARR");
        final ArrayList<String> likedIds = loadList("LIKES_ARR");

        if (dislikedIds.contains(t.getId())) dislike.setImageResource(R.drawable.disliked);
        else dislike.setImageResource(R.drawable.dislike);

        if (likedIds.contains(t.getId())) like.setImageResource(R.drawable.liked);
        else like.setImageResource(R.drawable.like);

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = t.getId();
                // The lists are reloaded on each click rather than taken from getView, since
                // another click after the row was drawn may have changed them.
                ArrayList<String> likedIds = loadList("LIKES_ARR");
                ArrayList<String> dislikedIds = loadList("DISLIKES_ARR");

                String action = "";
                // The action follows the current vote: "1" for a fresh like, "2" to withdraw a
                // like, "3" to turn a dislike into a like. For example, with likes "4", dislikes
                // "2" and the id in the dislike list, the row shows (5) and (1) and the
                // Transaction stores those counts. Counts are strings parsed each time, so a
                // non-numeric count throws NumberFormatException.
                if (!dislikedIds.contains(id) && !likedIds.contains(id)) {
                    action = "1";
                    likesCounter.setText("(" + (Integer.parseInt(t.getLikes()) + 1) + ")");
                    t.setLikes((Integer.parseInt(t.getLikes()) + 1) + "");
                } else if (likedIds.contains(id) && !dislikedIds.contains(id)) {
                    action = "2";
                    likesCounter.setText("(" + (Integer.parseInt(t.getLikes()) - 1) + ")");
                    t.setLikes((Integer.parseInt(t.getLikes()) - 1) + "");
                } else if (!likedIds.contains(id) && dislikedIds.contains(id)) {
                    action = "3";
                    likesCounter.setText("(" + (Integer.parseInt(t.getLikes()) + 1) + ")");
                    dislikesCounter.setText("(" + (Integer.parseInt(t.getDislikes()) - 1) + ")");
                    t.setDislikes((Integer.parseInt(t.getDislikes()) - 1) + "");
                    t.setLikes((Integer.parseInt(t.getLikes()) + 1) + "");
                }

                // The like list is toggled whichever branch ran. The id is always dropped from the
                // dislike list, so the two votes stay exclusive.
                if (!likedIds.contains(id)) {
                    ((ImageView) v).setImageResource(R.drawable.liked);
                    likedIds.add(id);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.like);
                    likedIds.remove(id);
                }
                dislikedIds.remove(id);
                dislike.setImageResource(R.drawable.dislike);

                // Both lists are written back with commit on every click, so the next loadList
                // sees the change.
                saveList("LIKES_ARR", likedIds);
                saveList("DISLIKES_ARR", dislikedIds);

                // The request is fired without waiting. The counts on screen are already updated
                // and are not rolled back if it fails.
                new VoteTask(action, id).execute();
            }
        });

        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = t.getId();
                ArrayList<String> dislikedIds = loadList("DISLIKES_ARR");
                ArrayList<String> likedIds = loadList("LIKES_ARR");

                String action = "";
                // Mirrors the like handler: "-1" adds a dislike, "-2" withdraws one, and "-3"
                // moves one count from likes to dislikes.
                if (!dislikedIds.contains(id) && !likedIds.contains(id)) {
                    action = "-1";
                    dislikesCounter.setText("(" + (Integer.parseInt(t.getDislikes()) + 1) + ")");
                    t.setDislikes((Integer.parseInt(t.getDislikes()) + 1) + "");
                } else if (dislikedIds.contains(id) && !likedIds.contains(id)) {
                    action = "-2";
                    dislikesCounter.setText("(" + (Integer.parseInt(t.getDislikes()) - 1) + ")");
                    t.setDislikes((Integer.parseInt(t.getDislikes()) - 1) + "");
                } else if (!dislikedIds.contains(id) && likedIds.contains(id)) {
                    action = "-3";
                    dislikesCounter.setText("(" + (Integer.parseInt(t.getDislikes()) + 1) + ")");
                    likesCounter.setText("(" + (Integer.parseInt(t.getLikes()) - 1) + ")");
                    t.setDislikes((Integer.parseInt(t.getDislikes()) + 1) + "");
                    t.setLikes((Integer.parseInt(t.getLikes()) - 1) + "");
                }

                if (!dislikedIds.contains(id)) {
                    ((ImageView) v).setImageResource(R.drawable.disliked);
                    dislikedIds.add(id);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.dislike);
                    dislikedIds.remove(id);
                }
                likedIds.remove(id);
                like.setImageResource(R.drawable.like);

                saveList("LIKES_ARR", likedIds);
                saveList("DISLIKES_ARR", dislikedIds);

                new VoteTask(action, id).execute();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running lookup are ignored. The flag is cleared only in
                // showExchangeDialog, on both its success and failure paths.
                if (!requestInProgress) {
                    requestInProgress = true;
                    String exchangeId = t.getExchangeId();
                    new ExchangeInfoTask(exchangeId).execute();
                }
            }
        });

        // Same striping as the other lists: odd rows white, even rows light gray, reapplied for
        // recycled views.
        if (position % 2 == 1) convertView.findViewById(R.id.container).setBackgroundColor(Color.WHITE);
        else
            convertView.findViewById(R.id.container).setBackgroundColor(context.getResources().getColor(R.color.light_gray));

        return convertView;
    }

    /**
     * Downloads, decrypts and parses one exchange in the background, then shows it on the UI
     * thread through onPostExecute.
     */
    private class ExchangeInfoTask extends AsyncTask<Void, Void, Void> {
        String exchangeId;

        public ExchangeInfoTask(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpFetcher h = new HttpFetcher();
            // The timestamp is in whole seconds and appended as ts, so the URL changes from one
            // second to the next.
            long ts = System.currentTimeMillis() / 1000;
            String finalUrl = exchangeUrl + "?id=" + exchangeId + "&ts=" + ts;
            String jsonData = h.download(finalUrl);

            // AES key for the encrypted exchange data
            String token = "YOUR_16_BYTE_KEY";

            // decrypt yields null when the download or decryption fails. That null skips parsing
            // and leaves exchangeLoaded false.
            String decryptedData = decrypt(jsonData, token);
            System.out.println("=========>> " + decryptedData);

            // The list and flag are reset before parsing, so an earlier result is not shown after
            // a failed lookup.
            exchanges = new ArrayList<Exchange>();
            exchangeLoaded = false;
            if (decryptedData != null) {
                try {
                    // Every key is read with a getter that throws when the key is absent, so any
                    // missing field ends in the catch with exchangeLoaded false.
                    JSONObject ob = new JSONObject(decryptedData);
                    selectedExchange = new Exchange();
                    selectedExchange.setId(ob.getInt("id"));
                    selectedExchange.setName(ob.getString("name"));
                    selectedExchange.setRegion(ob.getString("region"));
                    selectedExchange.setAddress(ob.getString("address"));
                    selectedExchange.setPhone1(ob.getString("phone1"));
                    selectedExchange.setPhone2(ob.getString("phone2"));
                    selectedExchange.setLongitude(ob.getString("long"));
                    selectedExchange.setLatitude(ob.getString("lat"));
                    exchanges.add(selectedExchange);

                    exchangeLoaded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    exchangeLoaded = false;
                }
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            showExchangeDialog(result);
        }

        protected void showExchangeDialog(Void result) {
            // The base onPostExecute is called here, because onPostExecute only forwards to this
            // method.
            super.onPostExecute(result);

            // A failed load shows an error toast instead of a dialog and releases the flag, so the
            // user can tap again.
            if (!exchangeLoaded) {
                Toast.makeText(context, "خطأ فى الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
                requestInProgress = false;
                return;
            }
            dialogBuilder.setTitle("معلومات عن الصرافة");
            // A new ExchangeListAdapter over the one-item list is built for each dialog. Tapping
            // the item or the positive button closes the dialog.
            infoAdapter = new ExchangeListAdapter(context, exchanges);
            dialogBuilder.setAdapter(infoAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            requestInProgress = false;
        }
    }

    /**
     * Sends one vote to the server in the background. The response is not read.
     */
    private class VoteTask extends AsyncTask<Void, Void, Void> {

        private String action;
        private String transactionId;

        public VoteTask(String action, String transactionId) {
            this.action = action;
            this.transactionId = transactionId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpFetcher h = new HttpFetcher();
                // Milliseconds divided by 5000 give a value that changes every five seconds,
                // unlike the per-second ts in ExchangeInfoTask.
                long ts = System.currentTimeMillis() / 5000;
                String finalUrl = likeUrl + "?action=" + action + "&id=" + transactionId + "&ts=" + ts;
                h.download(finalUrl);
            } catch (Exception ex) {
                Toast.makeText(context, "خطأ فى الإتصال بالإنترنت", Toast.LENGTH_LONG).show();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            onVoteDone(result);
        }

        /**
         * Only calls the base onPostExecute, so nothing on screen changes after a vote completes.
         */
        protected void onVoteDone(Void result) {
            super.onPostExecute(result);
        }
    }

    // Stores the list as a comma-separated string in the preferences
    public void saveList(String key, List<String> myList) {
        // Each element is followed by a comma, so ["12","40"] becomes "12,40," and an empty list
        // becomes an empty string.
        Iterator it = myList.iterator();
        String listContent = "";
        while (it.hasNext()) listContent += it.next() + ",";
        System.out.println(key + " >>>>>>>> " + listContent);
        // saveList and loadList must use the same preferences file name. Changing it in only one
        // of them would lose the stored votes.
        SharedPreferences settings = context.getSharedPreferences("bkamFelbank", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, listContent);
        editor.commit();
    }

    public ArrayList<String> loadList(String key) {
        SharedPreferences settings = context.getSharedPreferences("bkamFelbank", Context.MODE_PRIVATE);
        // StringTokenizer skips empty tokens, so the trailing comma and a missing key add no
        // entries, and "12,40," loads as [12, 40]. An id containing a comma would come back as two
        // entries.
        StringTokenizer st = new StringTokenizer(settings.getString(key, ""), ",");
        ArrayList<String> newList = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            newList.add(st.nextToken());
        }
        return newList;
    }


    /**
     * Base64-decodes the text, decrypts it with AES in ECB mode with PKCS5 padding using the
     * token's bytes as the key, and returns the result in the platform default charset. Any
     * exception, such as a key length AES rejects or bad padding, is printed and yields null.
     */
    private String decrypt(String text, String token) {
        byte[] raw = null;

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(token.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            raw = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        if (raw != null)
            return new String(raw);

        return null;
    }
}

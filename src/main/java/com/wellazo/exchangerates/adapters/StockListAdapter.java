/*
 * Builds one list row per Stock, showing its name with the id in parentheses, the last price, the
 * change percentage, the volume, and the low, high, open and close prices. The stock's status
 * string picks one color for the price and percentage texts, along with the matching indicator
 * image.
 */
package com.wellazo.exchangerates.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Stock;

import java.util.ArrayList;

public class StockListAdapter extends ArrayAdapter<Stock> {

    final Context context;

    public StockListAdapter(Context context, ArrayList<Stock> values) {
        super(context, 0, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Stock s = getItem(position);

        // A row is inflated only when the list offers no recycled view. Every field below is then
        // overwritten, so nothing from a previous stock remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.stocks_list_item, parent, false);
        }

        TextView name = convertView.findViewById(R.id.name);
        TextView lastPrice = convertView.findViewById(R.id.lastPrice);
        TextView changePercentage = convertView.findViewById(R.id.changePercentage);
        TextView volume = convertView.findViewById(R.id.volume);
        TextView lowest = convertView.findViewById(R.id.lowest);
        TextView highest = convertView.findViewById(R.id.highest);
        TextView open_price = convertView.findViewById(R.id.open_price);
        TextView close_price = convertView.findViewById(R.id.close_price);
        ImageView indicator = convertView.findViewById(R.id.indicator);

        // Populate text data
        name.setText(s.getName() + " (" + s.getId() + ")");
        lastPrice.setText(s.getLastPrice());
        changePercentage.setText(s.getChangePercentage());

        // Status "1" selects green with the green arrow, and "-1" selects red with the red arrow.
        // Any other value, including an empty one, selects gray with the dimmed image. A null
        // status would throw here, because equals is called on it.
        if (s.getStatus().equals("1")) {
            changePercentage.setTextColor(Color.parseColor("#4CAF50"));
            lastPrice.setTextColor(Color.parseColor("#4CAF50"));
            indicator.setImageResource(R.drawable.green_arrow);
        } else if (s.getStatus().equals("-1")) {
            changePercentage.setTextColor(Color.parseColor("#F44336"));
            lastPrice.setTextColor(Color.parseColor("#F44336"));
            indicator.setImageResource(R.drawable.red_arrow);
        } else {
            changePercentage.setTextColor(Color.parseColor("#9E9E9E"));
            lastPrice.setTextColor(Color.parseColor("#9E9E9E"));
            indicator.setImageResource(R.drawable.dimmed);
        }

        // Each detail line is a fixed label followed by the value exactly as the Stock returns it,
        // with no number formatting.
        volume.setText("الكمية: " + s.getVolume());
        highest.setText("أعلى: " + s.getHighestPrice());
        lowest.setText("أقل: " + s.getLowestPrice());
        open_price.setText("فتح: " + s.getOpenPrice());
        close_price.setText("إغلاق: " + s.getClosePrice());

        return convertView;
    }
}

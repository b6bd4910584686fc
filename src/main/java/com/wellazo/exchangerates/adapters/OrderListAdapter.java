/*
 * Supplies one list row per Order by inflating the order list item layout, or reusing a recycled
 * row, and giving the row a background that alternates with its position.
 */
package com.wellazo.exchangerates.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Order;

import java.util.ArrayList;

public class OrderListAdapter extends ArrayAdapter<Order> {

    private Context context;

    public OrderListAdapter(Context context, ArrayList<Order> values) {
        super(context, 0, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Order o = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_list_item, parent, false);
        }

        RadioButton rbtn1 = convertView.findViewById(R.id.orderRadioBtn1);

        // Odd positions get white and even ones the light gray resource, so rows 0, 1, 2 are gray,
        // white, gray. The color is set on every call because a recycled view keeps its old color.
        if (position % 2 == 1) convertView.findViewById(R.id.container).setBackgroundColor(Color.WHITE);
        else
            convertView.findViewById(R.id.container).setBackgroundColor(context.getResources().getColor(R.color.light_gray));

        return convertView;
    }
}

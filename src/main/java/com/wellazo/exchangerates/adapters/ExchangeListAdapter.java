/*
 * Turns a list of Exchange records into list rows. getView takes the item at the position and
 * inflates exchange_list_item only when no recycled row is passed in. It then writes the name,
 * region, address, both phones and a "latitude, longitude" text into that row's text views.
 */
package com.wellazo.exchangerates.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellazo.exchangerates.R;
import com.wellazo.exchangerates.model.Exchange;

import java.util.ArrayList;

public class ExchangeListAdapter extends ArrayAdapter<Exchange> {

    final Context context;

    public ExchangeListAdapter(Context context, ArrayList<Exchange> values) {
        // The resource id 0 goes unused because getView is overridden and inflates its own layout.
        super(context, 0, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Exchange e = getItem(position);

        // A recycled row is kept as it is, since every text view below is overwritten with this
        // item's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.exchange_list_item, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.name)).setText(e.getName());
        ((TextView) convertView.findViewById(R.id.region)).setText(e.getRegion());
        ((TextView) convertView.findViewById(R.id.address)).setText(e.getAddress());
        ((TextView) convertView.findViewById(R.id.phone1)).setText(e.getPhone1());
        ((TextView) convertView.findViewById(R.id.phone2)).setText(e.getPhone2());
        ((TextView) convertView.findViewById(R.id.location)).setText(e.getLatitude() + ", " + e.getLongitude());

        return convertView;
    }
}
